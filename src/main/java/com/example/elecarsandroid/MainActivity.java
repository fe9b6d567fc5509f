/*
 * Runs the app's main screen as a TabActivity whose tabs are other activities. A sliding side menu
 * chooses a page, meaning a group of tabs, and bottom button bars choose a tab inside that group.
 * onCreate restores the cached menu height and user fields from the local database and binds the
 * views. It then either logs in or resumes push, builds the side menu and loads page 1. Side-menu
 * clicks go through LeftMenuClick to SetMainPage, which clears every tab and calls one Init method
 * to add the new ones; bottom-bar clicks go through BottomMenuClick, which swaps highlight icons
 * and selects a tab by index. Push alias registration runs through mHandler and two
 * TagAliasCallback objects, and incoming push payloads enter through HandlerMsg, which sets alarm
 * indicators through fireHandler.
 */
package com.example.elecarsandroid;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.ralrabex.common.base.RalrabexApplication;
import com.ralrabex.common.util.Tools;
import com.ralrabex.common.view.CustomProgressDialog;
import com.ralrabex.common.view.HScrollViewCustom;
import com.ralrabex.common.widgets.AsyncImageView;
import com.ralrabex.http.requesthandler.HttpRequestHandlerPost;
import com.ralrabex.http.responsehandler.ResponseResultHandler;
import com.ralrabex.jpush.ExampleUtil;
import com.ralrabex.slidingmenu.lib.SlidingMenu;
import com.ralrabex.update.UpdateManager;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own View.OnClickListener, so every button and menu row registered in
 * onCreate and InitSlidingMenu shares the single onClick dispatcher, which switches on the view
 * id. The static instance field gives other code a handle back to this screen.
 */
@SuppressLint({ "NewApi", "ResourceAsColor", "HandlerLeak" })
public class MainActivity extends TabActivity implements View.OnClickListener {
	// 定义一个全局变量（MainActivity实例）

	public static MainActivity instance = null;
	// 加载dialog
	private CustomProgressDialog dialog = null;

	// 声明一个屏幕宽高对象
	public Display display = null;

	// 声明一个资源对象
	private Resources re = null;

	// 声明一个tabhost对象
	private TabHost tabHost = null;

	// 声明一个Tabhost容器
	public FrameLayout main_frameLayout = null;

	// 声明一个头部标题布局
	public RelativeLayout top_main_relative = null;

	// 声明一个水平滚动条对象
	private HScrollViewCustom hScrollView = null;

	// 声明左侧菜单底部切换布局
	private LinearLayout bottom_change_linear = null;

	// 声明底部菜单布局
	private LinearLayout bottomLinear;

	// 声明当前显示的底部菜单布局
	private LinearLayout displayLinear = null;

	// 顶部菜单按钮
	private Button top_menu_btn = null;

	// 声明一个管理页面底部菜单按钮
	private Button guanli_btn1 = null;
	// Management buttons 1 to 8 select tab indexes 0 to 7 of page 1 in onClick, in the order
	// InitGuanli adds the tabs.
	private Button guanli_btn2 = null;
	private Button guanli_btn3 = null;
	private Button guanli_btn4 = null;
	private Button guanli_btn5 = null;
	private Button guanli_btn6 = null;
	private Button guanli_btn7 = null;
	private Button guanli_btn8 = null;

	// 声明一个用于显示当前显示页面的一个tabhost的底部菜单按钮对象
	private Button jiankong_up_btn = null;

	// 声明侧滑菜单头像对象
	public AsyncImageView main_head_iv = null;

	// 声明管理、社区页面底部菜单布局
	private LinearLayout guanli_bottom_linear;
	private LinearLayout shequ_bottom_linear;

	// 声明商品页面底部菜单布局
	private LinearLayout shangpin_bottom_linear;

	// 声明库存管理页面底部菜单布局
	private LinearLayout stock_bottom_linear;

	// 声明品类型号页面底部菜单布局
	private LinearLayout manage_bottom_linear;

	// 声明一个头部区域标题文本对象
	private TextView top_title_tv = null;

	// 声明监控页面左右滚动箭头图标对象
	private ImageView scroll_left_iv = null;
	// The two arrows are shown or hidden by the scroll-stop listener set in onCreate; InitGuanli
	// resets them to left hidden and right shown.
	private ImageView scroll_right_iv = null;

	// 声明社区底部菜单按钮
	private Button shequ_btn1 = null;
	// Community buttons don't switch tabs. ShequBottomMenuClick passes a type to TaggingActivity
	// instead: btn3 is 0, btn2 is 1, btn1 is 2 and btn4 is 3.
	private Button shequ_btn2 = null;
	private Button shequ_btn3 = null;
	private Button shequ_btn4 = null;

	// 声明商品底部菜单按钮
	private Button shangpin_btn1 = null;
	// Product buttons 1 to 4 select tab indexes 0 to 3 of the page built by InitBusinessman.
	private Button shangpin_btn2 = null;
	private Button shangpin_btn3 = null;
	private Button shangpin_btn4 = null;

	// 声明品类型号底部菜单按钮
	private Button manage_btn1 = null;
	// Brand, model and colour buttons select tab indexes 0 to 2 of the page built by
	// InitTypeManage.
	private Button manage_btn2 = null;
	private Button manage_btn3 = null;

	// 声明库存管理底部菜单按钮
	private Button stock_btn1 = null;
	// Stock buttons 1 to 3 select tab indexes 0 to 2 of the page built by InitStockManage.
	private Button stock_btn2 = null;
	private Button stock_btn3 = null;

	// 声明用户显示文本对象
	private TextView user_tv = null;

	// 声明左侧菜单布局
	private LinearLayout left_menu_linear2;
	// Side-menu rows are numbered 2 to 18, with no 1 or 4. onClick maps each row to a page number
	// for SetMainPage: row 2 gives page 1, row 3 page 2, row 5 page 4 and row 18 page 17.
	private LinearLayout left_menu_linear3;
	private LinearLayout left_menu_linear5;
	private LinearLayout left_menu_linear6;
	private LinearLayout left_menu_linear7;
	private LinearLayout left_menu_linear8;
	private LinearLayout left_menu_linear9;
	private LinearLayout left_menu_linear10;
	private LinearLayout left_menu_linear11;
	private LinearLayout left_menu_linear12;
	private LinearLayout left_menu_linear13;
	private LinearLayout left_menu_linear14;
	private LinearLayout left_menu_linear15;
	private LinearLayout left_menu_linear16;
	private LinearLayout left_menu_linear17;
	private LinearLayout left_menu_linear18;

	// 声明左侧菜单图片
	private ImageView left_menu_iv2;
	private ImageView left_menu_iv3;
	private ImageView left_menu_iv5;
	private ImageView left_menu_iv6;
	private ImageView left_menu_iv7;
	private ImageView left_menu_iv8;
	private ImageView left_menu_iv9;
	private ImageView left_menu_iv10;
	private ImageView left_menu_iv11;
	private ImageView left_menu_iv12;
	private ImageView left_menu_iv13;
	private ImageView left_menu_iv14;
	private ImageView left_menu_iv15;
	private ImageView left_menu_iv16;
	private ImageView left_menu_iv17;
	private ImageView left_menu_iv18 = null;

	// 声明左侧菜单文本
	private TextView left_menu_tv2;
	private TextView left_menu_tv3;
	private TextView left_menu_tv5;
	private TextView left_menu_tv6;
	private TextView left_menu_tv7;
	private TextView left_menu_tv8;
	private TextView left_menu_tv9;
	private TextView left_menu_tv10;
	private TextView left_menu_tv11;
	private TextView left_menu_tv12;
	private TextView left_menu_tv13;
	private TextView left_menu_tv14;
	private TextView left_menu_tv15;
	private TextView left_menu_tv16;
	private TextView left_menu_tv17;
	private TextView left_menu_tv18 = null;

	// 声明左侧菜单上次选中的布局、图片、文本对象
	private LinearLayout up_menu_linear;
	// Together with up_menu_linear, these point at the side-menu row that is highlighted now, so
	// LeftMenuClick can give it back its plain look. InitSlidingMenu starts them at row 2.
	private ImageView up_menu_iv;
	private TextView up_menu_tv;

	// 声明上次选中菜单图片
	private int up_menu_drawableId = 0;

	// 声明一个上次选中底部按钮背景
	private int up_bottomMenu_drawableId = 0;

	// 声明当前一级页面标识
	public int upPage = 1;

	// 声明是否更新标识
	public boolean isUpdate = false;

	// 声明左侧菜单切换图片对象
	private ImageView busi_menu_iv = null;
	// The user and business switch icons, swapped between plain and highlighted drawables by
	// LeftMenuChange.
	private ImageView user_menu_iv;

	// 声明左侧菜单切换布局
	private LinearLayout busi_menu_linear;
	// The two panels of the side menu. LeftMenuChange shows one at a time and animates the switch
	// between them.
	private LinearLayout user_menu_linear;

	// 声明左侧菜单切换按钮
	private LinearLayout busi_menu_btn_linear = null;
	// Tapping these rows calls LeftMenuChange with 0 for the user panel and 1 for the business
	// panel.
	private LinearLayout user_menu_btn_linear = null;

	// 声明左侧菜单切换文本对象
	private TextView busi_menu_tv = null;
	private TextView user_menu_tv = null;

	// 声明是否首次显示左菜单切换界面
	private boolean isFirstShowMenu = true;

	// 声明是否刷新信息
	public boolean[] isRefresh = { true, true, true, true, true, true, true,
			true };

	// 声明一个更新版本对象
	private UpdateManager update = null;

	// 声明一个报警描述对象
	private JSONObject bodyJson = null;

	// 声明登录设备imei
	private String loginImei = "";

	// 声明推送成功标识
	public boolean isPushNotices = false;

	// 声明是否重新登录
	public boolean isReLogin = false;

	// 声明左右侧滑动画对象
	private TranslateAnimation transLeft;
	// Both animations are rebuilt on each LeftMenuChange from the current width of
	// user_menu_linear, so the slide distance always matches the laid-out panel.
	private TranslateAnimation transRight = null;

	// 声明角色
	private String roleStr = "";

	// 声明是否刷新消息标识
	public boolean isRefreshMsg = false;

	// 声明是否刷新报警消息标识
	public boolean isRefreshAlarmMsg = false;

	// 声明menu
	private SlidingMenu slidingMenu = null;

	// The order is needed: stored user fields are loaded before InitSlidingMenu reads userType to
	// pick rows. Views are bound before any click or Init method uses them. The page-1 tabs come
	// last, after the bottom-bar state they rely on.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// The height is measured from the loading screen's text view only while that activity
		// still exists. The first value is stored in menu_height, and later launches read it back
		// from the table.
		if (LoadActivity.instance != null) {
			if (SelectMenu().equals("")) {
				RalrabexApplication.gAppContext.menuHeight = LoadActivity.instance.load_tv.getHeight();
				SaveMenu();
			} else {
				RalrabexApplication.gAppContext.menuHeight = Integer
						.parseInt(SelectMenu());
			}
		}
		// If any of the three identity fields is empty, the last logged-in user is reloaded from
		// the database. InitSlidingMenu and the login code both depend on these fields.
		if (RalrabexApplication.gAppContext.userId.equals("")
				|| RalrabexApplication.gAppContext.username.equals("")
				|| RalrabexApplication.gAppContext.userType.equals("")) {
			SelectUserInfo();
		}
		// The display is read here for its width, which sizes the management buttons below.
		display = this.getWindowManager().getDefaultDisplay();
		re = this.getResources();
		main_frameLayout = (FrameLayout) findViewById(R.id.main_frameLayout);
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		top_main_relative = (RelativeLayout) findViewById(R.id.top_main_relative);
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_menu_btn = (Button) findViewById(R.id.top_menu_btn);
		top_menu_btn.setOnClickListener(this);
		bottomLinear = (LinearLayout) findViewById(R.id.bottomLinear);
		guanli_bottom_linear = (LinearLayout) findViewById(R.id.guanli_bottom_linear);
		shequ_bottom_linear = (LinearLayout) findViewById(R.id.shequ_bottom_linear);
		shangpin_bottom_linear = (LinearLayout) findViewById(R.id.shangpin_bottom_linear);
		manage_bottom_linear = (LinearLayout) findViewById(R.id.manage_bottom_linear);
		stock_bottom_linear = (LinearLayout) findViewById(R.id.stock_bottom_linear);
		// displayLinear starts as the management bar to match page 1. SetBottomMenu hides
		// whichever bar it points to before showing the next one.
		displayLinear = guanli_bottom_linear;

		hScrollView = (HScrollViewCustom) findViewById(R.id.hScrollView);
		scroll_left_iv = (ImageView) findViewById(R.id.scroll_left_iv);
		scroll_right_iv = (ImageView) findViewById(R.id.scroll_right_iv);
		guanli_btn1 = (Button) findViewById(R.id.guanli_btn1);
		guanli_btn2 = (Button) findViewById(R.id.guanli_btn2);
		guanli_btn3 = (Button) findViewById(R.id.guanli_btn3);
		guanli_btn4 = (Button) findViewById(R.id.guanli_btn4);
		guanli_btn5 = (Button) findViewById(R.id.guanli_btn5);
		guanli_btn6 = (Button) findViewById(R.id.guanli_btn6);
		guanli_btn7 = (Button) findViewById(R.id.guanli_btn7);
		guanli_btn8 = (Button) findViewById(R.id.guanli_btn8);
		// jiankong_up_btn must point at a real button before BottomMenuClick or
		// ShequBottomMenuClick runs, because both restyle it as the previously selected button.
		jiankong_up_btn = guanli_btn1;
		// 设置按钮宽度
		ViewGroup.LayoutParams guanliLayoutParams = guanli_btn1.getLayoutParams();
		// Each management button is a quarter of the screen width plus 20 px, so eight of them
		// overflow the screen and the bar scrolls. On a 720 px display each is 200 px, 1600 px in
		// all.
		guanliLayoutParams.width = display.getWidth() / 4 + 20;
		// The same LayoutParams object is handed to all eight buttons, so they share one width.
		guanli_btn1.setLayoutParams(guanliLayoutParams);
		guanli_btn2.setLayoutParams(guanliLayoutParams);
		guanli_btn3.setLayoutParams(guanliLayoutParams);
		guanli_btn4.setLayoutParams(guanliLayoutParams);
		guanli_btn5.setLayoutParams(guanliLayoutParams);
		guanli_btn6.setLayoutParams(guanliLayoutParams);
		guanli_btn7.setLayoutParams(guanliLayoutParams);
		guanli_btn8.setLayoutParams(guanliLayoutParams);
		guanli_btn1.setOnClickListener(this);
		guanli_btn2.setOnClickListener(this);
		guanli_btn3.setOnClickListener(this);
		guanli_btn4.setOnClickListener(this);
		guanli_btn5.setOnClickListener(this);
		guanli_btn6.setOnClickListener(this);
		guanli_btn7.setOnClickListener(this);
		guanli_btn8.setOnClickListener(this);

		// 添加左右滚动事件
		hScrollView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				// On move or lift the custom view's scroller task is started so it can report the
				// stop position through the listener below. Returning false lets the scroll view
				// still handle the touch itself.
				if (event.getAction() == MotionEvent.ACTION_UP
						|| event.getAction() == MotionEvent.ACTION_MOVE) {
					hScrollView.startScrollerTask();
				}
				return false;
			}
		});

		// 水平滚动条停止后事件
		hScrollView
				.setOnScrollStopListner(new HScrollViewCustom.OnScrollStopListner() {

					@Override
					public void onScrollToRightEdge() {
						// At the right edge only the right arrow hides. The left arrow keeps
						// whatever state the last middle or stop callback gave it.
						scroll_right_iv.setVisibility(View.GONE);
					}

					@Override
					public void onScrollToMiddle() {
						// Away from both edges both arrows are shown again. onScrollStoped below
						// does the same.
						if (scroll_left_iv.getVisibility() == View.GONE) {
							scroll_left_iv.setVisibility(View.VISIBLE);
						}
						if (scroll_right_iv.getVisibility() == View.GONE) {
							scroll_right_iv.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onScrollToLeftEdge() {
						scroll_left_iv.setVisibility(View.GONE);
					}

					@Override
					public void onScrollStoped() {
						if (scroll_left_iv.getVisibility() == View.GONE) {
							scroll_left_iv.setVisibility(View.VISIBLE);
						}
						if (scroll_right_iv.getVisibility() == View.GONE) {
							scroll_right_iv.setVisibility(View.VISIBLE);
						}
					}
				});

		// 社区管理
		shequ_btn1 = (Button) findViewById(R.id.shequ_btn1);
		shequ_btn2 = (Button) findViewById(R.id.shequ_btn2);
		shequ_btn3 = (Button) findViewById(R.id.shequ_btn3);
		shequ_btn4 = (Button) findViewById(R.id.shequ_btn4);
		shequ_btn1.setOnClickListener(this);
		shequ_btn2.setOnClickListener(this);
		shequ_btn3.setOnClickListener(this);
		shequ_btn4.setOnClickListener(this);

		// 商品管理
		shangpin_btn1 = (Button) findViewById(R.id.shangpin_btn1);
		shangpin_btn2 = (Button) findViewById(R.id.shangpin_btn2);
		shangpin_btn3 = (Button) findViewById(R.id.shangpin_btn3);
		shangpin_btn4 = (Button) findViewById(R.id.shangpin_btn4);
		shangpin_btn1.setOnClickListener(this);
		shangpin_btn2.setOnClickListener(this);
		shangpin_btn3.setOnClickListener(this);
		shangpin_btn4.setOnClickListener(this);

		// 品类型号
		manage_btn1 = (Button) findViewById(R.id.manage_btn1);
		manage_btn2 = (Button) findViewById(R.id.manage_btn2);
		manage_btn3 = (Button) findViewById(R.id.manage_btn3);
		manage_btn1.setOnClickListener(this);
		manage_btn2.setOnClickListener(this);
		manage_btn3.setOnClickListener(this);

		// 库存管理
		stock_btn1 = (Button) findViewById(R.id.stock_btn1);
		stock_btn2 = (Button) findViewById(R.id.stock_btn2);
		stock_btn3 = (Button) findViewById(R.id.stock_btn3);
		stock_btn1.setOnClickListener(this);
		stock_btn2.setOnClickListener(this);
		stock_btn3.setOnClickListener(this);

		// loginMode "1" sends a fresh server login, and on success that login resumes push and
		// sets the alias itself. Any other mode resumes push and sets the alias at once with the
		// stored username.
		if (RalrabexApplication.gAppContext.loginMode.equals("1")) {
			// 请求登录
			toLogin();
		} else {
			JPushInterface.resumePush(getApplicationContext());
			setJPushAlias(RalrabexApplication.gAppContext.username);
		}

		// 侧滑
		InitSlidingMenu();
		
		// 初始化
		InitGuanli();

		// The update manager is only queried from onResume, which runs after onCreate, so it
		// exists by then.
		update = new UpdateManager(MainActivity.this);

		// instance is assigned only after every view is bound. Code reading MainActivity.instance
		// sees null until onCreate has finished, and again once onDestroy has run.
		instance = this;
	}

	// Builds the left sliding menu, binds its views, marks row 2 as selected and reveals the rows
	// for the current userType. It must run after userType is known, since both the visible rows
	// and the role label under the avatar come from it.
	public void InitSlidingMenu() {
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(0);
		slidingMenu.setMenu(R.layout.left_menu);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setBackgroundResource(R.drawable.img_frame_background);
		slidingMenu.attachToActivity(this, 1);

		// 用户名称显示
		user_tv = (TextView) slidingMenu.findViewById(R.id.user_tv);
		// 头像显示
		main_head_iv = (AsyncImageView) slidingMenu
				.findViewById(R.id.main_head_iv);
		main_head_iv.picId = R.drawable.user;
		main_head_iv.setUrl(RalrabexApplication.gAppContext.imgUrl);
		// 左侧用户菜单布局、左侧业务菜单布局、底部菜单布局
		user_menu_linear = (LinearLayout) slidingMenu
				.findViewById(R.id.user_menu_linear);
		busi_menu_linear = (LinearLayout) slidingMenu
				.findViewById(R.id.busi_menu_linear);
		bottom_change_linear = (LinearLayout) slidingMenu
				.findViewById(R.id.bottom_change_linear);

		busi_menu_btn_linear = (LinearLayout) slidingMenu
				.findViewById(R.id.busi_menu_btn_linear);
		user_menu_btn_linear = (LinearLayout) slidingMenu
				.findViewById(R.id.user_menu_btn_linear);
		busi_menu_iv = (ImageView) slidingMenu
				.findViewById(R.id.busi_menu_iv);
		user_menu_iv = (ImageView) slidingMenu
				.findViewById(R.id.user_menu_iv);
		busi_menu_tv = (TextView) slidingMenu
				.findViewById(R.id.busi_menu_tv);
		user_menu_tv = (TextView) slidingMenu
				.findViewById(R.id.user_menu_tv);
		busi_menu_btn_linear.setOnClickListener(this);
		user_menu_btn_linear.setOnClickListener(this);

		// 初始化左侧菜单
		// 管理
		left_menu_linear2 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear2);

		// 社区
		left_menu_linear3 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear3);

		// 遥控
		left_menu_linear5 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear5);

		// 商品
		left_menu_linear6 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear6);

		// 销售
		left_menu_linear7 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear7);

		// 入库
		left_menu_linear8 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear8);

		// 发货
		left_menu_linear9 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear9);

		// 售后
		left_menu_linear10 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear10);

		// 配件
		left_menu_linear11 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear11);

		// 系统设置
		left_menu_linear12 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear12);

		// 保修
		left_menu_linear13 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear13);

		// 用户
		left_menu_linear14 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear14);

		// 保修卡
		left_menu_linear15 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear15);

		// 品类型号
		left_menu_linear16 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear16);

		// 库存
		left_menu_linear17 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear17);

		// 管理图标图片和文本对象
		left_menu_iv2 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv2);
		left_menu_tv2 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv2);

		// 社区图标图片和文本对象
		left_menu_iv3 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv3);
		left_menu_tv3 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv3);

		// 遥控图片和文本对象
		left_menu_iv5 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv5);
		left_menu_tv5 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv5);

		// 商品图片和文本对象
		left_menu_iv6 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv6);
		left_menu_tv6 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv6);

		// 销售图标图片和文本对象
		left_menu_iv7 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv7);
		left_menu_tv7 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv7);

		// 入库图标图片和文本对象
		left_menu_iv8 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv8);
		left_menu_tv8 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv8);

		// 发货图标图片和文本对象
		left_menu_iv9 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv9);
		left_menu_tv9 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv9);

		// 售后图标图片和文本对象
		left_menu_iv10 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv10);
		left_menu_tv10 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv10);

		// 配件图标图片和文本对象
		left_menu_iv11 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv11);
		left_menu_tv11 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv11);

		// 系统设置图标图片和文本对象
		left_menu_iv12 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv12);
		left_menu_tv12 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv12);

		// 保修图标图片和文本对象
		left_menu_iv13 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv13);
		left_menu_tv13 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv13);

		// 用户图片和文本对象
		left_menu_iv14 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv14);
		left_menu_tv14 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv14);

		// 保修卡图片和文本对象
		left_menu_iv15 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv15);
		left_menu_tv15 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv15);

		// 品类型号图片和文本对象
		left_menu_iv16 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv16);
		left_menu_tv16 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv16);

		// 库存图片和文本对象
		left_menu_iv17 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv17);
		left_menu_tv17 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv17);

		// 社区微店
		left_menu_linear18 = (LinearLayout) slidingMenu
				.findViewById(R.id.left_menu_linear18);
		left_menu_iv18 = (ImageView) slidingMenu
				.findViewById(R.id.left_menu_iv18);
		left_menu_tv18 = (TextView) slidingMenu
				.findViewById(R.id.left_menu_tv18);

		// 初始化上次选中的菜单
		up_menu_drawableId = R.drawable.side_nav_2;
		// Row 2 starts as the selected row because the screen opens on page 1, which row 2
		// selects. up_menu_drawableId holds the plain icon to put back when another row is chosen.
		up_menu_linear = left_menu_linear2;
		up_menu_iv = left_menu_iv2;
		up_menu_tv = left_menu_tv2;

		// 绑定事件
		left_menu_linear2.setOnClickListener(this);
		left_menu_linear3.setOnClickListener(this);
		left_menu_linear5.setOnClickListener(this);
		left_menu_linear6.setOnClickListener(this);
		left_menu_linear7.setOnClickListener(this);
		left_menu_linear8.setOnClickListener(this);
		left_menu_linear9.setOnClickListener(this);
		left_menu_linear10.setOnClickListener(this);
		left_menu_linear11.setOnClickListener(this);
		left_menu_linear12.setOnClickListener(this);
		left_menu_linear13.setOnClickListener(this);
		left_menu_linear14.setOnClickListener(this);
		left_menu_linear15.setOnClickListener(this);
		left_menu_linear16.setOnClickListener(this);
		left_menu_linear17.setOnClickListener(this);
		left_menu_linear18.setOnClickListener(this);

		// 判断用户类型
		// 维修员
		if (RalrabexApplication.gAppContext.userType.equals("0")) {
			// userType "0" hides the user/business switch and leaves the role label empty. Each
			// other known type reveals its own rows and the switch. An unknown type changes
			// nothing, so rows keep their layout visibility and roleStr stays empty.
			bottom_change_linear.setVisibility(View.GONE);
			roleStr = "";
			// 运营商
		} else if (RalrabexApplication.gAppContext.userType.equals("1")) {
			// Types 1 and 3 both reveal rows 6, 7, 8, 10, 14, 17 and 18; type 3 also reveals row
			// 9.
			left_menu_linear6.setVisibility(View.VISIBLE);
			left_menu_linear8.setVisibility(View.VISIBLE);
			left_menu_linear10.setVisibility(View.VISIBLE);
			left_menu_linear14.setVisibility(View.VISIBLE);
			left_menu_linear17.setVisibility(View.VISIBLE);
			left_menu_linear18.setVisibility(View.VISIBLE);

			bottom_change_linear.setVisibility(View.VISIBLE);

			left_menu_linear7.setVisibility(View.VISIBLE);
			roleStr = re.getString(R.string.userType_busi_title);
			// 经销商
		} else if (RalrabexApplication.gAppContext.userType.equals("2")) {
			// Type 2 reveals rows 7, 9 and 13 to 18, including the type-model row 16 that no other
			// type gets.
			left_menu_linear9.setVisibility(View.VISIBLE);
			left_menu_linear13.setVisibility(View.VISIBLE);
			left_menu_linear14.setVisibility(View.VISIBLE);
			left_menu_linear15.setVisibility(View.VISIBLE);
			left_menu_linear16.setVisibility(View.VISIBLE);
			left_menu_linear17.setVisibility(View.VISIBLE);
			left_menu_linear18.setVisibility(View.VISIBLE);

			bottom_change_linear.setVisibility(View.VISIBLE);

			left_menu_linear7.setVisibility(View.VISIBLE);
			roleStr = re.getString(R.string.userType_product_title);
		} else if (RalrabexApplication.gAppContext.userType.equals("3")) { // 代理商
			left_menu_linear6.setVisibility(View.VISIBLE);
			left_menu_linear8.setVisibility(View.VISIBLE);
			left_menu_linear10.setVisibility(View.VISIBLE);
			left_menu_linear9.setVisibility(View.VISIBLE);
			left_menu_linear14.setVisibility(View.VISIBLE);
			left_menu_linear17.setVisibility(View.VISIBLE);
			left_menu_linear18.setVisibility(View.VISIBLE);

			bottom_change_linear.setVisibility(View.VISIBLE);

			left_menu_linear7.setVisibility(View.VISIBLE);

			roleStr = re.getString(R.string.userType_agent_title);
		} else if (RalrabexApplication.gAppContext.userType.equals("4")) { // 供货商
			// Type 4 reveals only the parts row 11 and the shop row 18.
			left_menu_linear11.setVisibility(View.VISIBLE);
			left_menu_linear18.setVisibility(View.VISIBLE);

			bottom_change_linear.setVisibility(View.VISIBLE);
			roleStr = re.getString(R.string.userType_supplier_title);
		} else if (RalrabexApplication.gAppContext.userType.equals("5")) { // 维修点
			// Type 5 reveals only the after-sales row 10 and the shop row 18.
			left_menu_linear10.setVisibility(View.VISIBLE);
			left_menu_linear18.setVisibility(View.VISIBLE);

			bottom_change_linear.setVisibility(View.VISIBLE);
			roleStr = re.getString(R.string.shequ_weixiu_title);
		}

		// Four fixed usernames are shown as a generic experience account followed by the role. Any
		// other user sees their own username followed by the role.
		if (RalrabexApplication.gAppContext.username.equals("13999999999")
				|| RalrabexApplication.gAppContext.username.equals("13400000001")
				|| RalrabexApplication.gAppContext.username.equals("13777777777")
				|| RalrabexApplication.gAppContext.username.equals("13666666666")) {
			user_tv.setText(re
					.getString(R.string.main_experience_user_title) + " " + roleStr);
		} else {
			user_tv.setText(RalrabexApplication.gAppContext.username + " "
					+ roleStr);
		}
	}

	// 初始化管理部分
	public void InitGuanli() {
		// When guanli_btn1 is already the highlighted button, as on first launch, BottomMenuClick
		// changes nothing. The two assignments after it record the same state anyway, so the bar
		// is consistent either way.
		BottomMenuClick(guanli_btn1, R.drawable.bottom_wode_gl,
				R.drawable.bottom_wode, 0);
		jiankong_up_btn = guanli_btn1;
		up_bottomMenu_drawableId = R.drawable.bottom_wode;
		// Page 1 always reopens scrolled to the left edge, so only the right arrow is shown.
		hScrollView.scrollTo(0, 0);
		scroll_left_iv.setVisibility(View.GONE);
		scroll_right_iv.setVisibility(View.VISIBLE);
		top_title_tv.setText(re.getString(R.string.main_guanli_title));
		// 个人信息管理Tab
		Intent tab1Intent = new Intent(this, CartListActivity.class);
		// Tabs are reached only by index through setCurrentTab, in the order they are added here.
		// That order must match the indexes the management buttons pass in onClick. HandlerMsg
		// also relies on index 3 being CartMsgActivity.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
		Intent tab2Intent = new Intent(this, CartAttentionActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("")
				.setContent(tab2Intent));
		Intent tab3Intent = new Intent(this, CartShareActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("")
				.setContent(tab3Intent));
		Intent tab4Intent = new Intent(this, CartMsgActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("")
				.setContent(tab4Intent));
		Intent tab5Intent = new Intent(this, MonitorRealActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("")
				.setContent(tab5Intent));

		Intent tab6Intent = new Intent(this, MonitorPositionActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab6").setIndicator("")
				.setContent(tab6Intent));

		Intent tab7Intent = new Intent(this, MonitorBackActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab7").setIndicator("")
				.setContent(tab7Intent));
		// 电子围栏
		Intent tab8Intent = new Intent(this, EnclosureActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab8").setIndicator("")
				.setContent(tab8Intent));
	}

	// 初始化遥控部分
	public void InitMobileControl() {
		// The remote-control page (4) has one tab, and SetMainPage hides the bottom bar for it.
		// The other single-tab pages below follow the same pattern.
		top_title_tv.setText(re.getString(R.string.main_yaokong_title));
		Intent tab1Intent = new Intent(this, MobileControlActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 初始化社区部分
	public void InitShequ() {
		// The community page keeps a single tab. Its bottom buttons filter inside TaggingActivity
		// instead of switching tabs, and btn3 is marked as the first selection.
		BottomMenuClick(shequ_btn3, R.drawable.bottom_xiaoshou_gl,
				R.drawable.bottom_xiaoshou, 0);
		jiankong_up_btn = shequ_btn3;
		up_bottomMenu_drawableId = R.drawable.bottom_xiaoshou;
		top_title_tv.setText(re.getString(R.string.main_shequ_title));
		Intent tab1Intent = new Intent(this, TaggingActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 设置
	public void InitSysSet() {
		// Records community button 3 as the highlighted bottom button, although SetMainPage hides
		// the bottom bar for this page (11).
		BottomMenuClick(shequ_btn3, R.drawable.bottom_xiaoshou_gl,
				R.drawable.bottom_xiaoshou, 0);
		jiankong_up_btn = shequ_btn3;
		up_bottomMenu_drawableId = R.drawable.bottom_xiaoshou;
		top_title_tv.setText(re.getString(R.string.action_settings));
		Intent tab1Intent = new Intent(this, SysSetActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 商品部分
	public void InitBusinessman() {
		// 选中第一个底部按钮
		BottomMenuClick(shangpin_btn1, R.drawable.bottom_chaxun_gl,
				R.drawable.bottom_chaxun, 0);
		jiankong_up_btn = shangpin_btn1;
		up_bottomMenu_drawableId = R.drawable.bottom_chaxun;
		top_title_tv.setText(re.getString(R.string.main_shangpin_title));
		// 商品管理Tab
		Intent tab1Intent = new Intent(this, GoodsCarListActivity.class);
		// Page 5 tab order is: index 0 cars, 1 goods list, 2 renewal card, 3 sell cart. This
		// matches product buttons 1 to 4.
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
		Intent tab2Intent = new Intent(this, GoodsListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("")
				.setContent(tab2Intent));
		Intent tab3Intent = new Intent(this, RenewalCardActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("")
				.setContent(tab3Intent));
		Intent tab4Intent = new Intent(this, SellCartActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("")
				.setContent(tab4Intent));
	}

	// 入库
	public void InitStorage() {
		// Storage is page 7; it has one tab and no bottom bar.
		top_title_tv.setText(re.getString(R.string.main_ruku_title));
		Intent tab1Intent = new Intent(this, StorageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 发货
	public void InitSendGoods() {
		// Shipping is page 8, reached from side-menu row 9.
		top_title_tv.setText(re.getString(R.string.main_fahuo_title));
		Intent tab1Intent = new Intent(this, SendOrderListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 售后部分
	public void InitAfterScale() {
		// After-sales is page 9, reached from row 10.
		top_title_tv.setText(re.getString(R.string.main_shouhou_title));
		Intent tab1Intent = new Intent(this, RepairListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 保修
	public void InitGuarantee() {
		// Warranty is page 12, reached from row 13.
		top_title_tv.setText(re.getString(R.string.main_baoxiu_title));
		Intent tab1Intent = new Intent(this, GuaranteeActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 用户管理
	public void InitUserManage() {
		// User management is page 13, reached from row 14.
		top_title_tv.setText(re.getString(R.string.main_user_title));
		Intent tab1Intent = new Intent(this, UserManageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 保修卡
	public void InitGuaranteeCard() {
		// Warranty card is page 14, reached from row 15.
		top_title_tv.setText(re.getString(R.string.main_bxk_title));
		Intent tab1Intent = new Intent(this, GuaranteeCardActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 零件
	public void InitComponentSelect() {
		// Parts is page 10, reached from row 11.
		top_title_tv.setText(re.getString(R.string.main_peijian_title));
		Intent tab1Intent = new Intent(this, ComponentListActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 社区微店
	public void InitCommunityShop() {
		// Community shop is page 17, reached from row 18.
		top_title_tv.setText(re.getString(R.string.main_sqwd_title));
		Intent tab1Intent = new Intent(this, PersonalActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 品类型号部分
	public void InitTypeManage() {
		// Page 15 tab order is brand, model, colour, matching manage buttons 1 to 3.
		BottomMenuClick(manage_btn1, R.drawable.bottom_pinpai_gl,
				R.drawable.bottom_pinpai, 0);
		jiankong_up_btn = manage_btn1;
		up_bottomMenu_drawableId = R.drawable.bottom_pinpai;
		top_title_tv.setText(re.getString(R.string.main_type_title));
		// 品类型号管理Tab
		Intent tab1Intent = new Intent(this, BrandManageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
		Intent tab2Intent = new Intent(this, ModelManageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("")
				.setContent(tab2Intent));
		Intent tab3Intent = new Intent(this, ColorManageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("")
				.setContent(tab3Intent));
	}

	// 库存管理
	public void InitStockManage() {
		// Page 16 tab order is stock data, stock records, stock add, matching stock buttons 1 to
		// 3.
		BottomMenuClick(stock_btn1, R.drawable.bottom_kucun_gl,
				R.drawable.bottom_kucun, 0);
		jiankong_up_btn = stock_btn1;
		up_bottomMenu_drawableId = R.drawable.bottom_kucun;
		top_title_tv.setText(re.getString(R.string.main_stock_title));
		// 库存管理Tab
		Intent tab1Intent = new Intent(this, StockDataActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
		Intent tab2Intent = new Intent(this, StockManageActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("")
				.setContent(tab2Intent));
		Intent tab3Intent = new Intent(this, StockAddActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("")
				.setContent(tab3Intent));
	}

	// 销售部分
	public void InitSale() {
		// Sales is page 6, reached from row 7.
		top_title_tv.setText(re.getString(R.string.main_xiaoshou_title));
		Intent tab1Intent = new Intent(this, ScaleActivity.class);
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("")
				.setContent(tab1Intent));
	}

	// 设置一级页面跳转
	public void SetMainPage(int mainType) {
		// 不相同才操作
		if (upPage != mainType) {
			// A page change removes every tab and one Init method adds the new page's tabs. Asking
			// for the page already shown skips all of this and only toggles the menu.
			tabHost.clearAllTabs();
			
			// Only the community page limits menu sliding to the screen margin, so drags across
			// its content don't open the menu. Every other page starts in fullscreen sliding, and
			// page 1's buttons may change that per tab.
			if (mainType == 2) {// 社区页面切换侧滑触摸模式
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			} else {
				slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			}
			
			// Pages 4, 6 to 14 and 17 have no bottom bar. Pages 1, 2, 5, 15 and 16 show it, and
			// page 16 may hide it again below.
			if (mainType==4 || mainType==6 || mainType==7  || mainType==8  || mainType==9  || mainType==10 
					|| mainType==11 || mainType==12 || mainType==13 || mainType==14 || mainType==17) {
				bottomLinear.setVisibility(View.GONE);
			}else {
				bottomLinear.setVisibility(View.VISIBLE);
			}
			// Pages that have their own bottom bar also switch which bar is visible through
			// SetBottomMenu. Other pages keep the last bar assigned, but hidden along with
			// bottomLinear.
			switch (mainType) {
			case 1:
				InitGuanli();
				SetBottomMenu(guanli_bottom_linear);
				break;

			case 2:
				InitShequ();
				SetBottomMenu(shequ_bottom_linear);
				break;

			case 4:
				InitMobileControl();
				break;
			case 5:
				InitBusinessman();
				SetBottomMenu(shangpin_bottom_linear);
				break;
			case 6:
				InitSale();
				break;
			case 7:
				InitStorage();
				break;
			case 8:
				InitSendGoods();
				break;
			case 9:
				InitAfterScale();
				break;
			case 10:
				InitComponentSelect();
				break;
			case 11:
				InitSysSet();
				break;
			case 12:
				InitGuarantee();
				break;
			case 13:
				InitUserManage();
				break;
			case 14:
				InitGuaranteeCard();
				break;
			case 15:
				InitTypeManage();
				SetBottomMenu(manage_bottom_linear);
				break;
			case 16:
				InitStockManage();
				SetBottomMenu(stock_bottom_linear);
				// On the stock page only userType "2" keeps the bottom bar. For every other type
				// it is hidden again right after SetBottomMenu showed the stock bar.
				if (RalrabexApplication.gAppContext.userType.equals("2")) {//经销商
					
				}else {
					bottomLinear.setVisibility(View.GONE);
				}
				break;
			case 17:
				InitCommunityShop();
				break;
			}
			// upPage is read by HandlerMsg and fireHandler to decide how alarm indicators are
			// drawn. isRefresh is replaced with a new eight-entry array that is all true.
			upPage = mainType;
			isRefresh = new boolean[] { true, true, true, true, true, true,
					true, true };
		}
		// The toggle runs whether or not the page changed, so a menu choice always closes the
		// menu.
		slidingMenu.toggle();
	}

	// 显示侧滑上边栏点击效果
	public void LeftMenuClick(LinearLayout clickLinear, ImageView clickIv,
			TextView clickTv, int drawableId1, int drawableId2, int menuIndex) {

		// Clicking the row that is already selected only closes the menu. Otherwise the old row
		// gets a transparent background, white text and its saved plain icon, or the dotted icon
		// when it is row 2 with an unread alarm. The new row is highlighted with drawableId1.
		// drawableId2 is saved as the icon to restore later, and then SetMainPage loads menuIndex.
		if (clickLinear != up_menu_linear) {
			up_menu_linear.setBackgroundResource(R.color.transparent);
			clickLinear.setBackgroundResource(R.drawable.left_menu_gl);
			if (up_menu_iv == left_menu_iv2 && isRefreshAlarmMsg) {
				up_menu_iv.setImageResource(R.drawable.side_nav_2_dot);
			} else {
				up_menu_iv.setImageResource(up_menu_drawableId);
			}

			up_menu_tv.setTextColor(re.getColor(R.color.white));
			clickTv.setTextColor(re
					.getColor(R.color.left_menu_bgcolor));
			clickIv.setImageResource(drawableId1);

			up_menu_linear = clickLinear;
			up_menu_iv = clickIv;
			up_menu_tv = clickTv;
			up_menu_drawableId = drawableId2;
			SetMainPage(menuIndex);
		} else {
			slidingMenu.toggle();
		}
	}

	// 点击底部菜单
	public void BottomMenuClick(Button clickBtn, int drawableId1,
			int drawableId2, int index) {
		// Nothing happens if clickBtn is already highlighted, and index is ignored in that case.
		// Otherwise the old button gets back the plain icon saved when it was selected. Going from
		// guanli_btn1 to guanli_btn2, btn1 gets bottom_wode, btn2 gets bottom_guanzhu_gl, and
		// bottom_guanzhu is kept for the next swap.
		if (jiankong_up_btn != clickBtn) {
			setButtonDrawable(jiankong_up_btn, up_bottomMenu_drawableId, 1);
			jiankong_up_btn.setTextColor(re
					.getColor(R.color.tabhost_btn_color));
			setButtonDrawable(clickBtn, drawableId1, 1);
			clickBtn.setTextColor(re
					.getColor(R.color.tabhost_btn_gl_color));
			up_bottomMenu_drawableId = drawableId2;
			jiankong_up_btn = clickBtn;
			tabHost.setCurrentTab(index);
		}
	}

	// 改变左侧菜单
	public void LeftMenuChange(int type) {
		// Both panels are first set to the taller one's current height, so the switch doesn't
		// change the menu height. With a 400 px user panel and a 300 px business panel, the
		// business panel becomes 400 px.
		if (user_menu_linear.getHeight() > busi_menu_linear.getHeight()) {
			ViewGroup.LayoutParams layoutParams = busi_menu_linear.getLayoutParams();
			layoutParams.height = user_menu_linear.getHeight();
			busi_menu_linear.setLayoutParams(layoutParams);
		} else {
			ViewGroup.LayoutParams layoutParams = user_menu_linear.getLayoutParams();
			layoutParams.height = busi_menu_linear.getHeight();
			user_menu_linear.setLayoutParams(layoutParams);
		}

		// Type 0 acts only when the user panel isn't already visible. The user panel slides in
		// from one width to the left while the business panel slides one width to the right, both
		// over 500 ms.
		if (type == 0
				&& user_menu_linear.getVisibility() != View.VISIBLE) {
			user_menu_iv.setImageResource(R.drawable.user_menu_gl);
			busi_menu_iv.setImageResource(R.drawable.busi_menu);

			user_menu_tv.setTextColor(re
					.getColor(R.color.left_menu_bgcolor));
			busi_menu_tv.setTextColor(re
					.getColor(R.color.bottom_menu_font_color));

			transRight = new TranslateAnimation(0.0f,
					user_menu_linear.getWidth(), 0.0f, 0.0f);
			transRight.setDuration(500);
			transLeft = new TranslateAnimation(
					-user_menu_linear.getWidth(), 0.0f, 0.0f, 0.0f);
			transLeft.setDuration(500);
			user_menu_linear.setAnimation(transLeft);
			busi_menu_linear.setAnimation(transRight);
			user_menu_linear.setVisibility(View.VISIBLE);
			busi_menu_linear.setVisibility(View.GONE);
		} else if (type == 1
				&& (busi_menu_linear.getVisibility() != View.VISIBLE || isFirstShowMenu)) {
			// Type 1 mirrors type 0. isFirstShowMenu lets the first request run even when the
			// business panel already reports visible, so its icons and colours get their
			// highlighted state once.
			user_menu_iv.setImageResource(R.drawable.user_menu);
			busi_menu_iv.setImageResource(R.drawable.busi_menu_gl);

			user_menu_tv.setTextColor(re
					.getColor(R.color.bottom_menu_font_color));
			busi_menu_tv.setTextColor(re
					.getColor(R.color.left_menu_bgcolor));

			transRight = new TranslateAnimation(0.0f,
					-user_menu_linear.getWidth(), 0.0f, 0.0f);
			transRight.setDuration(500);
			transLeft = new TranslateAnimation(
					user_menu_linear.getWidth(), 0.0f, 0.0f, 0.0f);
			transLeft.setDuration(500);
			user_menu_linear.setAnimation(transRight);
			busi_menu_linear.setAnimation(transLeft);
			user_menu_linear.setVisibility(View.GONE);
			busi_menu_linear.setVisibility(View.VISIBLE);
			isFirstShowMenu = false;
		}
	}

	// 社区页面的底部菜单点击效果
	public void ShequBottomMenuClick(Button clickBtn, int drawableId1,
			int drawableId2, int type) {
		// Unlike BottomMenuClick there is no same-button check and no tab switch. The highlight is
		// always redone, and the type goes to TaggingActivity's search only when that activity has
		// an instance.
		setButtonDrawable(jiankong_up_btn, up_bottomMenu_drawableId, 1);
		jiankong_up_btn.setTextColor(re
				.getColor(R.color.tabhost_btn_color));
		setButtonDrawable(clickBtn, drawableId1, 1);
		clickBtn.setTextColor(re.getColor(R.color.tabhost_btn_gl_color));
		up_bottomMenu_drawableId = drawableId2;
		jiankong_up_btn = clickBtn;
		if (TaggingActivity.instance != null) {
			TaggingActivity.instance.searchButtonProcess(type);
		}
	}

	// 设置底部每个页面对应的按钮布局
	public void SetBottomMenu(LinearLayout linear) {
		// Because displayLinear is hidden first, passing the bar that is already shown hides it
		// and shows it again, leaving it visible.
		displayLinear.setVisibility(View.GONE);
		linear.setVisibility(View.VISIBLE);
		displayLinear = linear;
	}

	@Override
	public void onClick(View view) {
		// One dispatcher for every registered view, keyed on view id. Ids without a case, such as
		// the unregistered rows, are ignored.
		switch (view.getId()) {
		case R.id.top_menu_btn: // 顶部菜单按钮
			slidingMenu.toggle();
			break;
		case R.id.guanli_btn1: // 个人信息底部菜单按钮
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			BottomMenuClick(guanli_btn1, R.drawable.bottom_wode_gl,
					R.drawable.bottom_wode, 0);
			break;
		case R.id.guanli_btn2: // 关注底部菜单按钮
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			BottomMenuClick(guanli_btn2, R.drawable.bottom_guanzhu_gl,
					R.drawable.bottom_guanzhu, 1);
			break;
		case R.id.guanli_btn3: // 分享底部菜单按钮
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			BottomMenuClick(guanli_btn3, R.drawable.bottom_fenxiang_gl,
					R.drawable.bottom_fenxiang, 2);
			break;
		case R.id.guanli_btn4: // 告警底部菜单按钮
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			// Opening the alarm tab while an alarm is unread puts the highlighted row 2 icon in
			// place of the dotted one. The top menu button loses its dot only when no general
			// message flag is also set.
			if (isRefreshAlarmMsg) {
				left_menu_iv2.setImageResource(R.drawable.side_nav_2_gl);
			}
			if (isRefreshAlarmMsg && !isRefreshMsg) {
				top_menu_btn.setBackgroundResource(R.drawable.menu_ganggang);
			}
			BottomMenuClick(guanli_btn4, R.drawable.bottom_gaojing_gl,
					R.drawable.bottom_gaojing, 3);
			break;
		case R.id.guanli_btn5: // 实时远程底部菜单按钮
			// Tabs 4 to 7 of page 1 (real-time, position, history, fence) limit sliding to the
			// margin, so horizontal drags inside them don't open the menu. Tabs 0 to 3 restore
			// fullscreen sliding.
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			BottomMenuClick(guanli_btn5, R.drawable.bottom_shishi_gl,
					R.drawable.bottom_shishi, 4);
			break;
		case R.id.guanli_btn6: // 定位底部菜单按钮
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			BottomMenuClick(guanli_btn6, R.drawable.bottom_weizhi_gl,
					R.drawable.bottom_weizhi, 5);
			break;
		case R.id.guanli_btn7: // 历史记录底部菜单按钮
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			BottomMenuClick(guanli_btn7, R.drawable.bottom_lishi_gl,
					R.drawable.bottom_lishi, 6);
			break;
		case R.id.guanli_btn8: // 电子围栏底部菜单按钮
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
			BottomMenuClick(guanli_btn8, R.drawable.bottom_weilan_gl,
					R.drawable.bottom_weilan, 7);
			break;
		case R.id.shequ_btn3: // 销售底部菜单按钮
			// Community buttons send a filter type instead of a tab index: sales 0, repair 1,
			// charging 2, shop 3.
			ShequBottomMenuClick(shequ_btn3, R.drawable.bottom_xiaoshou_gl,
					R.drawable.bottom_xiaoshou, 0);
			break;
		case R.id.shequ_btn2: // 维修底部菜单按钮
			ShequBottomMenuClick(shequ_btn2, R.drawable.bottom_weixiu_gl,
					R.drawable.bottom_weixiu, 1);
			break;
		case R.id.shequ_btn1: // 充电底部菜单按钮
			ShequBottomMenuClick(shequ_btn1, R.drawable.bottom_chongdian_gl,
					R.drawable.bottom_chongdian, 2);
			break;
		case R.id.shequ_btn4: // 微店底部菜单按钮
			ShequBottomMenuClick(shequ_btn4, R.drawable.bottom_pcs_gl,
					R.drawable.bottom_pcs, 3);
			break;
		case R.id.shangpin_btn1: // 查询底部菜单按钮
			BottomMenuClick(shangpin_btn1, R.drawable.bottom_chaxun_gl,
					R.drawable.bottom_chaxun, 0);
			break;
		case R.id.shangpin_btn2: // 折扣底部菜单按钮
			BottomMenuClick(shangpin_btn2, R.drawable.bottom_zkq_gl,
					R.drawable.bottom_zkq, 1);
			break;
		case R.id.shangpin_btn3: // 续期底部菜单按钮
			BottomMenuClick(shangpin_btn3, R.drawable.bottom_xuqi_gl,
					R.drawable.bottom_xuqi, 2);
			break;
		case R.id.shangpin_btn4: // 入库底部菜单按钮
			BottomMenuClick(shangpin_btn4, R.drawable.bottom_ruku_gl,
					R.drawable.bottom_ruku, 3);
			break;
		case R.id.manage_btn1: // 品牌底部菜单按钮
			BottomMenuClick(manage_btn1, R.drawable.bottom_pinpai_gl,
					R.drawable.bottom_pinpai, 0);
			break;
		case R.id.manage_btn2: // 型号底部菜单按钮
			BottomMenuClick(manage_btn2, R.drawable.bottom_xinghao_gl,
					R.drawable.bottom_xinghao, 1);
			break;
		case R.id.manage_btn3: // 颜色底部菜单按钮
			BottomMenuClick(manage_btn3, R.drawable.bottom_yanse_gl,
					R.drawable.bottom_yanse, 2);
			break;
		case R.id.stock_btn1: // 库存底部菜单按钮
			BottomMenuClick(stock_btn1, R.drawable.bottom_kucun_gl,
					R.drawable.bottom_kucun, 0);
			break;
		case R.id.stock_btn2: // 入库记录底部菜单按钮
			BottomMenuClick(stock_btn2, R.drawable.bottom_rukujl_gl,
					R.drawable.bottom_rukujl, 1);
			break;
		case R.id.stock_btn3: // 商品入库底部菜单按钮
			BottomMenuClick(stock_btn3, R.drawable.bottom_sprk_gl,
					R.drawable.bottom_sprk, 2);
			break;
		case R.id.user_menu_btn_linear: // 用户菜单
			LeftMenuChange(0);
			break;
		case R.id.busi_menu_btn_linear: // 业务菜单
			LeftMenuChange(1);
			break;
		case R.id.left_menu_linear2: // 管理
			// While an alarm is unread, row 2 is highlighted with the dotted icon, but its saved
			// restore icon is always the plain side_nav_2. LeftMenuClick itself swaps in the
			// dotted plain icon when leaving row 2 with an alarm pending.
			if (isRefreshAlarmMsg) {
				LeftMenuClick(left_menu_linear2, left_menu_iv2,
						left_menu_tv2, R.drawable.side_nav_2_dot_gl,
						R.drawable.side_nav_2, 1);
			}else {
				LeftMenuClick(left_menu_linear2, left_menu_iv2,
						left_menu_tv2, R.drawable.side_nav_2_gl,
						R.drawable.side_nav_2, 1);
			}
			break;
		case R.id.left_menu_linear5: // 遥控
			LeftMenuClick(left_menu_linear5, left_menu_iv5, left_menu_tv5,
					R.drawable.side_nav_6_gl, R.drawable.side_nav_6, 4);
			break;
		case R.id.left_menu_linear3: // 社区
			LeftMenuClick(left_menu_linear3, left_menu_iv3, left_menu_tv3,
					R.drawable.side_nav_4_gl, R.drawable.side_nav_4, 2);
			break;
		case R.id.left_menu_linear12: // 系统设置
			LeftMenuClick(left_menu_linear12, left_menu_iv12, left_menu_tv12,
					R.drawable.side_nav_9_gl, R.drawable.side_nav_9, 11);
			break;
		case R.id.left_menu_linear6://商品
			LeftMenuClick(left_menu_linear6, left_menu_iv6, left_menu_tv6,
					R.drawable.side_nav_7_gl, R.drawable.side_nav_7, 5);
			break;
		case R.id.left_menu_linear8://入库
			LeftMenuClick(left_menu_linear8, left_menu_iv8, left_menu_tv8,
					R.drawable.side_nav_10_gl, R.drawable.side_nav_10, 7);
			break;
		case R.id.left_menu_linear9://发货
			LeftMenuClick(left_menu_linear9, left_menu_iv9, left_menu_tv9,
					R.drawable.side_nav_13_gl, R.drawable.side_nav_13, 8);
			break;
		case R.id.left_menu_linear10://售后
			LeftMenuClick(left_menu_linear10, left_menu_iv10, left_menu_tv10,
					R.drawable.side_nav_14_gl, R.drawable.side_nav_14, 9);
			break;
		case R.id.left_menu_linear11://零件
			LeftMenuClick(left_menu_linear11, left_menu_iv11, left_menu_tv11,
					R.drawable.side_nav_11_gl, R.drawable.side_nav_11, 10);
			break;
		case R.id.left_menu_linear14://用户
			LeftMenuClick(left_menu_linear14, left_menu_iv14, left_menu_tv14,
					R.drawable.side_nav_15_gl, R.drawable.side_nav_15, 13);
			break;
		case R.id.left_menu_linear13://保修
			LeftMenuClick(left_menu_linear13, left_menu_iv13, left_menu_tv13,
					R.drawable.side_nav_12_gl, R.drawable.side_nav_12, 12);
			break;
		case R.id.left_menu_linear16://品类型号
			LeftMenuClick(left_menu_linear16, left_menu_iv16, left_menu_tv16,
					R.drawable.side_nav_18_gl, R.drawable.side_nav_18, 15);
			break;
		case R.id.left_menu_linear17://库存
			LeftMenuClick(left_menu_linear17, left_menu_iv17, left_menu_tv17,
					R.drawable.side_nav_16_gl, R.drawable.side_nav_16, 16);
			break;
		case R.id.left_menu_linear7://销售
			LeftMenuClick(left_menu_linear7, left_menu_iv7, left_menu_tv7,
					R.drawable.side_nav_8_gl, R.drawable.side_nav_8, 6);
			break;
		case R.id.left_menu_linear15://保修卡
			LeftMenuClick(left_menu_linear15, left_menu_iv15, left_menu_tv15,
					R.drawable.side_nav_17_gl, R.drawable.side_nav_17, 14);
			break;
		case R.id.left_menu_linear18://社区微店
			LeftMenuClick(left_menu_linear18, left_menu_iv18, left_menu_tv18,
					R.drawable.side_nav_19_gl, R.drawable.side_nav_19, 17);
			break;
		}
	}

	// 设置按钮图标，按照drawable图片属性设置
	public void setButtonDrawable(Button btn, int drawableId, int direction) {
		// direction 0 puts the icon on the left and 1 puts it on top; any other value leaves the
		// button unchanged. Every caller in this class passes 1.
		Drawable drawable = this.getResources().getDrawable(drawableId);
		// 必须设置图片大小，否则不显示
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		if (direction == 0) {
			btn.setCompoundDrawables(drawable, null, null, null);
		} else if (direction == 1) {
			btn.setCompoundDrawables(null, drawable, null, null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean returnFlag = false;
		// Back doesn't finish this activity. It starts the home screen in a new task and returns
		// true to consume the key. Every other key returns false without calling super.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			//实现Home键效果  
            Intent i= new Intent(Intent.ACTION_MAIN);  
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            i.addCategory(Intent.CATEGORY_HOME);  
            startActivity(i);  
            returnFlag = true;
		}
		return returnFlag;
	}

	// 查询用户
	public void SelectUserInfo() {
		// Reads at most one row whose isLogin is '0'. With no such row the three fields keep their
		// empty values. The cursor is closed whether or not a row was found.
		String sql = "select * from user_info " + "where isLogin = '0' limit 1";
		Cursor c = RalrabexApplication.gAppContext.getmDBHelper().querySql(sql);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				RalrabexApplication.gAppContext.userId = c.getString(c
						.getColumnIndex("userId"));
				RalrabexApplication.gAppContext.username = c.getString(c
						.getColumnIndex("username"));
				RalrabexApplication.gAppContext.userType = c.getString(c
						.getColumnIndex("userType"));
			}
		}
		if (c != null) {
			c.close();
		}
	}

	// 查询高度
	public String SelectMenu() {
		// Returns the first stored height as text, or an empty string when the table has no rows.
		// onCreate treats the empty string as meaning nothing has been saved yet.
		String sql = "select height from menu_height limit 1";
		Cursor c = RalrabexApplication.gAppContext.getmDBHelper().querySql(sql);
		if (c != null && c.getCount() > 0) {
			while (c.moveToNext()) {
				String height = c.getString(c.getColumnIndex("height"));
				c.close();
				return height;
			}
		}
		if (c != null) {
			c.close();
		}
		return "";
	}

	// 保存高度
	public void SaveMenu() {
		// Each call inserts a new row. onCreate only calls it after SelectMenu found the table
		// empty, and SelectMenu reads a single row.
		RalrabexApplication.gAppContext.getmDBHelper().execSql(
				"insert into menu_height(height) values('"
						+ RalrabexApplication.gAppContext.menuHeight + "')");
	}

	// The payload is JSON with a "type" field. "0" is an alarm. "3" stores the message as
	// loginImei and posts message 3, which fireHandler leaves without action. "1" and any other
	// type do nothing. Empty strings are skipped, and malformed JSON or a missing field is caught
	// and printed.
	public void HandlerMsg(String msg) {
		if (msg.length() > 0) {
			try {
				bodyJson = new JSONObject(msg);
				// 警报
				if (bodyJson.getString("type").equals("0")) {
					// 设置震动效果
					Tools.Vibrate(MainActivity.instance);
					// 声音
					Tools.SoundRing();
					// If page 1 is showing tab index 3, the message list is refreshed in place and
					// no unread flag is set. Otherwise the dots are drawn through fireHandler,
					// which was created with the activity, so its view changes run on the main
					// thread's queue.
					if (upPage == 1 && tabHost.getCurrentTab() == 3) {
						if (CartMsgActivity.instance != null) {
							CartMsgActivity.instance.AlarmMsgOnRefresh();
						}
					} else {
						fireHandler.sendEmptyMessage(0);
						// 刷新消息提醒
						isRefreshAlarmMsg = true;
					}
					// 反馈
				} else if (bodyJson.getString("type").equals("1")) {

					// 登录
				} else if (bodyJson.getString("type").equals("3")) {
					// 获取用户信息
					loginImei = bodyJson.getString("message");
					fireHandler.sendEmptyMessage(3);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// The alias is posted to mHandler rather than set directly. The alias callback re-posts the
	// same message after a timeout, so the first attempt and every retry run the same code.
	private void setJPushAlias(String str) {
		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, str));
	}

	// Private message codes, read only by mHandler.
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	// Only code 6002 (timeout) leads to action. When connected, the tags are posted again after 60
	// s, which is 1000 × 60 ms. With no connection, or any other code, nothing is retried.
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 6002:
				// 超时，60秒后重试
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_TAGS, tags),
							1000 * 60);
				}
				break;

			default:
			}
		}

	};

	// Code 0 starts the server notice loop unless a notice has already succeeded, so each success
	// that finds isPushNotices false starts another NoticeServerJPush thread. Code 6002 re-posts
	// the same alias after 60 s when connected.
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				if (!isPushNotices) {
					// 通知服务端设置成功
					NoticeServerJPush();
				}
				break;

			case 6002:
				// 超时，60秒后重试
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(MSG_SET_ALIAS, alias),
							1000 * 60);
				}
				break;

			default:
			}
		}

	};

	// Each message kind calls setAliasAndTags with the other argument null. msg.obj carries either
	// the alias string or the tag set, matching what was posted.
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				JPushInterface.setAliasAndTags(getApplicationContext(),
						(String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				JPushInterface.setAliasAndTags(getApplicationContext(), null,
						(Set<String>) msg.obj, mTagsCallback);
				break;

			default:
			}
		}
	};

	// 提醒服务端已经推送成功
	public void NoticeServerJPush() {
		new Thread() {
			@Override
			public void run() {
				// The loop repeats the server notice every 8 s until an onSuccess reply with flag
				// "0" sets isPushNotices, the activity is destroyed or the thread is interrupted.
				// Each call to this method starts a separate thread.
				while (!isPushNotices && !isDestroyed()) {
					try {
						RequestJPush();
						sleep(1000 * 8);
					} catch (InterruptedException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}.start();
	}

	// 提醒服务端设置成功
	public void RequestJPush() {
		// Sends userId and the username as mobile only when the network check passes. Only flag
		// "0" in the reply sets isPushNotices and so ends the notice loop. Other flags, JSON
		// errors and failures leave it false, so the next pass of the loop asks again.
		if (Tools.isNetwork2(MainActivity.this)) {
			final JSONObject realJsonParam = new JSONObject();
			try {
				realJsonParam.put("userId", RalrabexApplication.gAppContext.userId);
				realJsonParam.put("mobile", RalrabexApplication.gAppContext.username);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(realJsonParam, "user_isPush.do"),
					new ResponseResultHandler<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(t);
								if (resultJson.getString("flag").equals("0")) {// 成功
									isPushNotices = true;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
						}
					});
		}
	}

	// Message 0 marks an unread alarm: a dot on the top menu button, a dotted row 2 icon (the
	// highlighted variant while page 1 is open) and a dotted alarm button icon. 1 only dots the
	// menu button, 3 does nothing, and 5 retries the login.
	private Handler fireHandler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				top_menu_btn.setBackgroundResource(R.drawable.menu_ganggang_dot);
				if (upPage == 1) {
					left_menu_iv2.setImageResource(R.drawable.side_nav_2_dot_gl);
				}else {
					left_menu_iv2.setImageResource(R.drawable.side_nav_2_dot);
				}
				setButtonDrawable(guanli_btn4, R.drawable.bottom_gaojing_dot, 1);
			} else if (msg.what == 1) {
				top_menu_btn.setBackgroundResource(R.drawable.menu_ganggang_dot);
			} else if (msg.what == 3) {

			} else if (msg.what == 5) {
				// 执行请求登录
				toLogin();
			}
		}
	};

	// 请求登录
	public void toLogin() {
		// Runs only when Tools.isNetwork passes; with no network nothing is sent and no retry is
		// scheduled. The progress dialog appears only for a relogin, and isReLogin is cleared
		// right away, so timed retries run without a dialog.
		if (Tools.isNetwork(MainActivity.this)) {
			if (isReLogin) {
				dialog = Tools.cereateProgressDialog(MainActivity.this, re
						.getString(R.string.login_request_title), 1);
				dialog.show();
				isReLogin = false;
			}
			final JSONObject loginJson = new JSONObject();
			try {
				loginJson.put("name",
						RalrabexApplication.gAppContext.username);
				loginJson.put("pwd",
						RalrabexApplication.gAppContext.password);
				loginJson.put("imei", RalrabexApplication.gAppContext.imei);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			HttpRequestHandlerPost post = new HttpRequestHandlerPost();
			post.post(Tools.getURL(loginJson, "user_login.do"),
					new ResponseResultHandler<String>() {
						@Override
						public void onSuccess(String t) {
							super.onSuccess(t);
							// flag "0" refreshes the avatar and resumes push with the username
							// alias. "1" means the password was changed: a dialog that can't be
							// cancelled marks every stored user as logged out, finishes this
							// activity and opens the login screen. Other flags do nothing.
							if (dialog != null) {
								dialog.cancel();
							}
							JSONObject resultJson = null;
							try {
								resultJson = new JSONObject(t);
								String resultCord = resultJson
										.getString("flag");
								if (resultCord.equals("0")) {// 成功
									RalrabexApplication.gAppContext.imgUrl = resultJson
											.getString("imgUrl");
									main_head_iv
											.setUrl(RalrabexApplication.gAppContext.imgUrl);
									JPushInterface
											.resumePush(getApplicationContext());
									setJPushAlias(RalrabexApplication.gAppContext.username);
								} else if (resultCord.equals("1")) { // 密码被修改
									AlertDialog.Builder builder = new AlertDialog.Builder(
											MainActivity.this);
									builder.setTitle("下线通知");
									builder.setCancelable(false);
									builder.setMessage("您的账户密码已修改，请重新登录。");
									builder.setNegativeButton(
											re.getString(R.string.dialog_confirm_title),
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int arg1) {
													dialog.dismiss();
													RalrabexApplication.gAppContext
															.getmDBHelper()
															.execSql(
																	"update user_info set isLogin='1'");
													Intent intent = new Intent(
															MainActivity.this,
															LoginActivity.class);
													finish();
													startActivity(intent);
													// When this activity runs inside a parent, the slide
													// transition is applied to the parent.
													if (getParent() != null) {
														getParent()
																.overridePendingTransition(
																		R.anim.slide_left_in,
																		R.anim.slide_left_out);
													} else {
														overridePendingTransition(
																R.anim.slide_left_in,
																R.anim.slide_left_out);
													}
												}
											});
									Dialog noticeDialog = builder.create();
									noticeDialog.show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(Throwable t, String strMsg) {
							super.onFailure(t, strMsg);
							// Each failure schedules message 5 on fireHandler, which calls toLogin
							// again. The cycle repeats for as long as requests keep failing and
							// the network check passes.
							if (dialog != null) {
								dialog.cancel();
							}
							// 重新登录失败，8 秒后再试
							fireHandler.sendEmptyMessageDelayed(5, 1000 * 8);
						}
					});
		}
	}

	public void isUpdateSys() {
		// Called from onResume, so the update check runs every time this screen comes back to the
		// foreground, not only at start.
		update.getInputStream();
	}

	@Override
	public void onResume() {
		super.onResume();
		isUpdateSys();
	}

	@Override
	public void onDestroy() {
		// The empty alias is queued on mHandler, so it is handled after stopPush has already been
		// called. instance is cleared last.
		super.onDestroy();
		setJPushAlias("");
		JPushInterface.stopPush(getApplicationContext());
		instance = null;
	}
}

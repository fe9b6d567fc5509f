/*
 * Covers MainActivity's shell: which side-menu entries each user type sees, switching pages and
 * tabs, push-message handling and the update prompt. Tests log in through the shared base, press
 * menu entries and bottom buttons by id, then check the title, the TabHost's current tab, which
 * bottom bar is visible and the tab activity's static instance. Push messages are sent as JPush
 * broadcasts to the app's package, and the looper is idled so the receivers run before the checks.
 */
package com.example.elecarsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellTest extends AppTestBase {

	/**
	 * Entry numbers whose visibility is compared; 1 and 4 are never checked.
	 */
	private static final int[] ENTRIES = { 2, 3, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18 };

	/**
	 * Builds a space-separated list of visible entry numbers in ENTRIES order, e.g. "2 3 5 12",
	 * looking up each id by name.
	 */
	private static String visibleEntries(MainActivity main) {
		StringBuilder out = new StringBuilder();
		for (int n : ENTRIES) {
			int id = main.getResources().getIdentifier("left_menu_linear" + n, "id", main.getPackageName());
			if (main.findViewById(id).getVisibility() == View.VISIBLE) {
				out.append(n).append(' ');
			}
		}
		return out.toString().trim();
	}

	@Test
	public void sideMenuFollowsUserType() {
		List<String> expected = Arrays.asList("2 3 5 12", "2 3 5 6 7 8 10 12 14 17 18", "2 3 5 7 9 12 13 14 15 16 17 18",
				"2 3 5 6 7 8 9 10 12 14 17 18", "2 3 5 11 12 18", "2 3 5 10 12 18");
		for (int type = 0; type <= 5; type++) {
			// Maps each type to a seeded mobile: type 0 uses 13800000001, type 1 uses 13800000000,
			// and other types append the digit, so type 3 uses 13800000003.
			String mobile = type == 0 ? "13800000001" : type == 1 ? "13800000000" : "1380000000" + type;
			MainActivity main = login(mobile, "123456");
			assertEquals("user type " + type, expected.get(type), visibleEntries(main));
			// Only type 0 has the bottom switch bar hidden.
			assertEquals(type == 0 ? View.GONE : View.VISIBLE, main.findViewById(R.id.bottom_change_linear).getVisibility());
		}
	}

	@Test
	public void menuEntriesSwitchPagesAndBottomButtonsSwitchTabs() {
		MainActivity main = login("13800000000", "123456");
		TextView title = (TextView) main.findViewById(R.id.top_title_tv);
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		main.findViewById(R.id.guanli_btn2).performClick();
		// guanli_btn2 selects tab index 1 and creates the attention page.
		assertEquals(1, tabHost.getCurrentTab());
		assertNotNull(CartAttentionActivity.instance);
		// 业务菜单：商品页有底部按钮
		main.findViewById(R.id.busi_menu_btn_linear).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.busi_menu_linear).getVisibility());
		main.findViewById(R.id.left_menu_linear6).performClick();
		assertEquals("商品", title.getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.shangpin_bottom_linear).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.guanli_bottom_linear).getVisibility());
		assertNotNull(GoodsCarListActivity.instance);
		main.findViewById(R.id.shangpin_btn3).performClick();
		assertEquals(2, tabHost.getCurrentTab());
		assertNotNull(RenewalCardActivity.instance);
		// 入库页没有底部按钮
		main.findViewById(R.id.left_menu_linear8).performClick();
		assertEquals("入库", title.getText().toString());
		assertEquals(View.GONE, main.findViewById(R.id.bottomLinear).getVisibility());
		// 社区页的底部按钮在地图上显示该类的点
		main.findViewById(R.id.user_menu_btn_linear).performClick();
		main.findViewById(R.id.left_menu_linear3).performClick();
		assertEquals("社区", title.getText().toString());
		// The community map starts with two markers, and its second bottom button narrows them to
		// one category.
		waitFor(() -> TaggingActivity.instance != null && mapMarkers(R.id.taggingMapView, TaggingActivity.instance) == 2);
		main.findViewById(R.id.shequ_btn2).performClick();
		waitFor(() -> mapMarkers(R.id.taggingMapView, TaggingActivity.instance) == 1);
		// 返回键等于 Home 键
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
		assertTrue(!main.isFinishing());
	}

	@Test
	public void pushAliasIsReportedAndAlarmsReachTheMainPage() throws Exception {
		MainActivity main = login("13800000000", "123456");
		JSONObject user = backend.state().getJSONArray("users").getJSONObject(0);
		// Waiting for the alias report makes sure the backend user record has its push flag before
		// it is checked.
		waitFor(() -> main.isPushNotices);
		assertTrue(user.optBoolean("push"));
		// 告警：震动、提示点
		push("{\"type\":\"0\",\"message\":\"驶出围栏\"}");
		assertTrue(main.isRefreshAlarmMsg);
		// An alarm-type message must set the refresh flag and start the vibrator.
		assertTrue(shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		// 打开告警标签后，新告警刷新列表
		main.findViewById(R.id.guanli_btn4).performClick();
		ListView msgList = (ListView) CartMsgActivity.instance.findViewById(R.id.msgList);
		waitFor(() -> msgList.getCount() == 2);
		// The new alarm is added to the backend before the push, so the refresh the push triggers
		// fetches three rows.
		backend.state().getJSONArray("alarms").put(new JSONObject().put("devId", "1002").put("alarmType", "4").put("content", "低电压").put("minutesAgo", 0));
		push("{\"type\":\"0\",\"message\":\"低电压\"}");
		waitFor(() -> msgList.getCount() == 3);
	}

	private static void push(String message) {
		// setPackage limits delivery to the app's own receivers.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(cn.jpush.android.api.JPushInterface.ACTION_MESSAGE_RECEIVED)
				.setPackage("com.example.elecarsandroid").putExtra(cn.jpush.android.api.JPushInterface.EXTRA_MESSAGE, message));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionOnResumeOffersTheDownload() {
		MainActivity main = login("13800000000", "123456");
		// The update dialog appears by itself after login, and accepting it must lead to an
		// install-package intent.
		waitFor(() -> dialogTitled("发现新版本") != null);
		assertTrue(main.isUpdate);
		clickDialog(dialogTitled("发现新版本"), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> {
			Intent next = nextStarted();
			return next != null && Intent.ACTION_INSTALL_PACKAGE.equals(next.getAction());
		});
	}
}

/*
 * Base class for Robolectric tests that run the real app against BackendServer. Before each test
 * the server is started and reset. Any static field on the listed page classes whose type is that
 * same class is set to null, so no page survives from an earlier test. The helpers act like a user
 * and run the main looper. waitFor polls until replies from background threads have been
 * delivered, and login walks the launch and login pages to reach MainActivity.
 */
package com.example.elecarsandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Starts the backend stand-in and drives the app as a user does: log in, open pages, wait for answers. */
public abstract class AppTestBase {

	protected BackendServer backend;

	@Before
	public void startBackend() throws Exception {
		backend = BackendServer.start();
		backend.reset();
		// 上一个测试留下的页面实例
		for (Class<?> page : new Class<?>[] { MainActivity.class, LoadActivity.class, CartListActivity.class, CartAttentionActivity.class,
				CartShareActivity.class, CartMsgActivity.class, MonitorRealActivity.class, MonitorPositionActivity.class, MonitorBackActivity.class,
				EnclosureActivity.class, MobileControlActivity.class, TaggingActivity.class, GoodsCarListActivity.class, GoodsListActivity.class,
				RenewalCardActivity.class, RenewalChoiceActivity.class, RepairAddActivity.class, SendOrderListActivity.class, GuaranteeCardActivity.class,
				GuaranteeCarDetailActivity.class, PersonalActivity.class, BrandManageActivity.class, ModelManageActivity.class, ColorManageActivity.class,
				StockDataActivity.class, StockManageActivity.class, ScaleActivity.class, SendOrderAddActivity.class, StorageDetailActivity.class,
				StockDetailActivity.class, GoodsCarDetailActivity.class }) {
			for (java.lang.reflect.Field field : page.getDeclaredFields()) {
				// Only static fields typed as their own class are cleared, such as an instance
				// holder; other statics keep their values.
				if (java.lang.reflect.Modifier.isStatic(field.getModifiers()) && field.getType() == page) {
					// Needed for private fields; with a null target, set writes the static field.
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
	}

	// 等待后台线程的回复到达主线程
	public static void waitFor(BooleanSupplier done) {
		// Allows 15 s of wall-clock time. Each round runs queued main-thread work, tests the
		// condition, then sleeps 20 ms so worker threads can move on.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt becomes an unchecked exception, so callers need no throws clause.
				throw new IllegalStateException(e);
			}
		}
		// A condition still false after the window fails the test.
		throw new AssertionError("timed out");
	}

	public static Intent nextStarted() {
		// Takes the oldest start intent not yet consumed, so calls return successive launches, or
		// null when none is queued.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	// 正在显示的、标题为 title 的对话框
	public static android.app.AlertDialog dialogTitled(String title) {
		// Checks every dialog shown so far and skips dismissed ones and non-AlertDialogs; returns
		// null when none matches.
		for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (dialog instanceof android.app.AlertDialog && dialog.isShowing()
					&& title.equals(String.valueOf(shadowOf((android.app.AlertDialog) dialog).getTitle()))) {
				return (android.app.AlertDialog) dialog;
			}
		}
		return null;
	}

	// 点对话框按钮，按钮的回调经消息执行
	public static void clickDialog(android.app.AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	// 地图上的标注数（不含缩放控件和信息窗）
	public static int mapMarkers(int mapId, Activity page) {
		android.view.ViewGroup map = (android.view.ViewGroup) page.findViewById(mapId);
		int count = 0;
		for (int i = 0; i < map.getChildCount(); i++) {
			// A child counts only when its tag is a LatLng, whatever kind of view it is.
			count += map.getChildAt(i).getTag() instanceof com.baidu.mapapi.model.LatLng ? 1 : 0;
		}
		return count;
	}

	// 相机等应用返回结果：经主页面交给标签页 tab，如同设备上 ActivityGroup 所做
	public static void returnToTab(MainActivity main, String tab, int requestCode, Intent data) {
		// Calls Activity.dispatchActivityResult by reflection with the tab name, RESULT_OK and the
		// data. The argument list must match this platform's signature, including the
		// ComponentCaller parameter.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, tab),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, requestCode),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(Intent.class, data),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.app.ComponentCaller.class, null),
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(String.class, "result"));
		// Runs whatever the result handler posted before the caller checks the page.
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// 从启动页登录，返回主页面
	public static MainActivity login(String mobile, String pwd) {
		// Runs the launch page and drains the looper; the intent it leaves queued then builds
		// LoginActivity.
		Robolectric.buildActivity(LoadActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
		((EditText) login.findViewById(R.id.login_mobile_et)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(pwd);
		((Button) login.findViewById(R.id.login_btn)).performClick();
		// Waits for the login page to finish, then builds MainActivity from the next queued
		// intent.
		waitFor(login::isFinishing);
		return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		// setup runs the page through create, start and resume and makes it visible before
		// returning it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

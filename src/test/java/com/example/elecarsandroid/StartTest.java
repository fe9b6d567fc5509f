/*
 * Robolectric tests that start the app from its launch screen against the local backend and check
 * login, the operator's main shell and re-login on later starts. Helpers such as login, start,
 * nextStarted, lastToast, waitFor and dialogTitled come from AppTestBase. backend.state() is
 * edited directly to make the server fail or to change a password partway through a test.
 */
package com.example.elecarsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void operatorLogsInAndSeesMainShell() {
		MainActivity main = login("13800000000", "123456");
		// 运营商的侧滑菜单：商品、入库、售后、用户、库存、社区微店、销售，没有发货
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_menu_linear6).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.left_menu_linear7).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.left_menu_linear9).getVisibility());
		// 管理页的第一个标签已创建
		assertNotNull(CartListActivity.instance);
		// This holds because ShadowRealActivity answers getParent with the framework's own parent,
		// which for the first tab page is the main activity.
		assertSame(main, CartListActivity.instance.getParent());
		// 菜单行高度取自启动页的文字高度
		assertEquals(LoadActivity.instance.load_tv.getHeight(), com.ralrabex.common.base.RalrabexApplication.gAppContext.menuHeight);
		assertTrue(com.ralrabex.common.base.RalrabexApplication.gAppContext.menuHeight > 0);
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPassword() {
		Robolectric.buildActivity(LoadActivity.class).setup();
		// Runs the work LoadActivity posted to the main looper, so its next activity has been
		// started before nextStarted reads it.
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = start(LoginActivity.class, nextStarted());
		Button loginBtn = (Button) login.findViewById(R.id.login_btn);
		loginBtn.performClick();
		assertEquals("请输入手机号", lastToast());
		((EditText) login.findViewById(R.id.login_mobile_et)).setText("13800000000");
		loginBtn.performClick();
		assertEquals("请输入密码", lastToast());
		((EditText) login.findViewById(R.id.login_pwd_et)).setText("654321");
		loginBtn.performClick();
		// The login answer arrives from another thread, so the test polls until the error toast
		// shows, and the screen must stay open.
		waitFor(() -> "手机号或密码错误".equals(lastToast()));
		assertEquals(false, login.isFinishing());
	}

	@Test
	public void savedLoginGoesStraightInAndChangedPasswordSendsBackToLogin() throws Exception {
		login("13800000000", "123456");
		// 下次启动：有保存的用户，直接进入主页面并重新验证密码
		Robolectric.buildActivity(LoadActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		android.content.Intent next = nextStarted();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// 服务出错时重新登录隔 8 秒再试，不立即重发
		Object users = backend.state().remove("users");
		MainActivity main = start(MainActivity.class, next);
		long failed = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > failed);
		// Puts the users back with a new password on the first user, so the delayed retry will be
		// refused.
		backend.state().put("users", users).getJSONArray("users").getJSONObject(0).put("pwd", "changed");
		long retried = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > retried);
		assertNull(dialogTitled("下线通知"));
		// The retry waits on the main looper's clock, so moving it on 8 s fires the retry; it now
		// fails the password check and shows the offline notice.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(8));
		waitFor(() -> dialogTitled("下线通知") != null);
		clickDialog(dialogTitled("下线通知"), DialogInterface.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		// 已退出登录：再启动进入登录页
		Robolectric.buildActivity(LoadActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}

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
	}

	// 等待后台线程的回复到达主线程
	public static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		throw new AssertionError("timed out");
	}

	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	public static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	// 从启动页登录，返回主页面
	public static MainActivity login(String mobile, String pwd) {
		Robolectric.buildActivity(LoadActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, nextStarted()).setup().get();
		((EditText) login.findViewById(R.id.login_mobile_et)).setText(mobile);
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(pwd);
		((Button) login.findViewById(R.id.login_btn)).performClick();
		waitFor(login::isFinishing);
		return Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}

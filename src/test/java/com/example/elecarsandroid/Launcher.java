/*
 * Drives the app end to end under Robolectric and saves a PNG of each stage. The load screen hands
 * off to login, where credentials come from system properties. Once the main page's cart list has
 * rows, it captures the main page, the opened side menu and one chosen page. launch() relies on
 * each activity starting the next through an intent that nextStarted() returns, so each start(...)
 * must come after the step that fires that intent.
 */
package com.example.elecarsandroid;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the program: the backend stand-in, then LoadActivity under Robolectric, logging in as
 * -Dmobile / -Dpwd (a seeded operator by default). Writes what shows to target/screens/*.png.
 * Run: mvn -q test -Dtest=Launcher [-Dmobile=... -Dpwd=...] [-Dpage=N] [-Dbutton=guanli_btn5]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launcher extends AppTestBase {

	@Test
	public void launch() throws Exception {
		// setup() runs the load screen up to resume, and idling the main looper lets its posted
		// work run so the login intent is queued for nextStarted().
		Robolectric.buildActivity(LoadActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		LoginActivity login = start(LoginActivity.class, nextStarted());
		screenshot(login, "login");
		((EditText) login.findViewById(R.id.login_mobile_et)).setText(System.getProperty("mobile", "13800000000"));
		((EditText) login.findViewById(R.id.login_pwd_et)).setText(System.getProperty("pwd", "123456"));
		((Button) login.findViewById(R.id.login_btn)).performClick();
		// Waiting until login finishes means the login reply has arrived and the main-page intent
		// has been fired before nextStarted() reads it.
		waitFor(login::isFinishing);
		MainActivity main = start(MainActivity.class, nextStarted());
		// The main shot waits until the cart tab has set its static instance and its list shows at
		// least one row, so the capture is not an empty list.
		waitFor(() -> CartListActivity.instance != null && ((android.widget.ListView) CartListActivity.instance.findViewById(R.id.cartList)).getCount() > 0);
		screenshot(main, "main");
		main.findViewById(R.id.top_menu_btn).performClick();
		screenshot(main, "menu");
		// -Dpage=N opens side-menu entry left_menu_linearN, -Dbutton=ID then presses a bottom button
		if (System.getProperty("page") != null) {
			// The page number is appended to the id name and looked up at run time, so -Dpage=6
			// presses left_menu_linear6.
			main.findViewById(main.getResources().getIdentifier("left_menu_linear" + System.getProperty("page"), "id", main.getPackageName())).performClick();
		} else {
			// Without -Dpage the menu button is pressed again to close the menu, so the last shot
			// shows the default page.
			main.findViewById(R.id.top_menu_btn).performClick();
		}
		if (System.getProperty("button") != null) {
			main.findViewById(main.getResources().getIdentifier(System.getProperty("button"), "id", main.getPackageName())).performClick();
		}
		// The sleep gives the opened page's background requests real time to answer, and
		// screenshot() then idles the looper so their results are drawn.
		Thread.sleep(1500);
		screenshot(main, "page");
	}

	public static void screenshot(Activity activity, String name) throws Exception {
		// Idling first lets pending layout and posted UI work land before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// The bitmap takes the decor's laid-out size, so the 360x640dp xhdpi qualifier gives a
		// 720x1280 pixel image.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		// mkdirs creates target/screens on the first run, and a later shot with the same name
		// overwrites the file.
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}

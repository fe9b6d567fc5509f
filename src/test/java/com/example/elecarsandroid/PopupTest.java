/*
 * Exercises the pop-up windows of the cart list, alarm, goods, fence and personal pages.
 * Robolectric keeps the popup most recently shown, so popup() and the pick, type and click helpers
 * act on whichever popup opened last, and a test must open one before using them. Each helper
 * click idles the main looper so posted UI work lands before assertions, while waitFor covers work
 * that depends on backend replies. Results are checked both on screen and in backend.state().
 */
package com.example.elecarsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PopupTest extends AppTestBase {

	/**
	 * The popup returned may already be dismissed, which is why tests check isShowing() on it.
	 */
	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	// 在下拉列表中选第 position 项
	static void pick(int position) {
		// Expects the latest popup to be a drop-down holding aListView, and passes position as
		// both the row position and the row id, with no row view.
		ListView list = (ListView) popup().getContentView().findViewById(R.id.aListView);
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Appends ';' after every item, so one item X gives "X;" and an empty list gives "", which the
	 * equality checks rely on.
	 */
	static String listText(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			out.append(list.getItemAtPosition(i)).append(';');
		}
		return out.toString();
	}

	static void type(PopupWindow popup, int id, String text) {
		((EditText) popup.getContentView().findViewById(id)).setText(text);
	}

	static void click(PopupWindow popup, int id) {
		popup.getContentView().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void dropDownWritesThePickBack() {
		MainActivity main = login("13800000000", "123456");
		CartListActivity cart = CartListActivity.instance;
		ListView cartList = (ListView) cart.findViewById(R.id.cartList);
		waitFor(() -> cartList.getCount() == 3);
		Button statusBtn = (Button) cart.findViewById(R.id.cart_status_btn);
		statusBtn.performClick();
		assertTrue(popup().isShowing());
		// The list index and the stored code differ: picking index 2 shows the offline label and
		// sets status to 1.
		pick(2);
		assertFalse(popup().isShowing());
		assertEquals("离线", statusBtn.getText().toString());
		assertEquals(1, cart.status);
		cart.findViewById(R.id.cart_search_btn).performClick();
		waitFor(() -> listText(cartList).equals("雅迪B2 (离线);"));
		// 告警页按设备筛选：设备列表来自 CartListActivity
		main.findViewById(R.id.guanli_btn4).performClick();
		CartMsgActivity msg = CartMsgActivity.instance;
		ListView msgList = (ListView) msg.findViewById(R.id.msgList);
		waitFor(() -> msgList.getCount() == 2);
		// 按告警类型筛选：只有"出围栏"
		msg.findViewById(R.id.msg_type_btn).performClick();
		// Index 1 of the alarm-type list stores alarmType 0.
		pick(1);
		assertEquals(0, msg.alarmType);
		msg.findViewById(R.id.msg_search_btn).performClick();
		waitFor(() -> msgList.getCount() == 1 && listText(msgList).contains("驶出围栏"));
		msg.findViewById(R.id.msg_type_btn).performClick();
		// Resetting the type filter to index 0 first means the next search filters by device
		// alone.
		pick(0);
		msg.findViewById(R.id.msg_dev_btn).performClick();
		// The device list comes from the cart page, and index 1 there is device 1002.
		pick(1);
		assertEquals("1002", msg.devId);
		msg.findViewById(R.id.msg_search_btn).performClick();
		waitFor(() -> msgList.getCount() == 1 && listText(msgList).contains("电源断开"));
		// 商品页按买卖状态筛选
		BusinessTest.open(main, 6);
		main.findViewById(R.id.shangpin_btn2).performClick();
		GoodsListActivity goods = GoodsListActivity.instance;
		ListView goodsList = (ListView) goods.findViewById(R.id.cartList);
		goods.findViewById(R.id.cart_status_btn).performClick();
		pick(2);
		goods.findViewById(R.id.cart_search_btn).performClick();
		waitFor(() -> listText(goodsList).equals("雅迪B2;"));
		goods.findViewById(R.id.cart_status_btn).performClick();
		pick(1);
		goods.findViewById(R.id.cart_search_btn).performClick();
		waitFor(() -> listText(goodsList).equals("绿源A1;爱玛C3;"));
		// 出售：成功后不再在售
		goodsList.performItemClick(goodsList, 0, 0);
		PopupWindow sell = popup();
		type(sell, R.id.share_mobile_et, "13900000008");
		click(sell, R.id.share_confirm_btn);
		waitFor(() -> !sell.isShowing() && listText(goodsList).equals("爱玛C3;"));
		assertEquals("出售成功", lastToast());
	}

	@Test
	public void shareChecksTheNumberThenShares() throws Exception {
		login("13800000000", "123456");
		CartListActivity cart = CartListActivity.instance;
		ListView cartList = (ListView) cart.findViewById(R.id.cartList);
		waitFor(() -> cartList.getCount() == 3);
		// A null row view is enough to open the share popup and set isPop.
		cartList.performItemClick(null, 0, 0);
		PopupWindow share = popup();
		assertTrue(cart.isPop);
		// The number's format and the check against the user's own number are tested locally, so
		// their toasts are asserted at once. The unregistered check needs a backend reply, hence
		// the waitFor.
		type(share, R.id.share_mobile_et, "12345");
		click(share, R.id.share_confirm_btn);
		assertEquals("请输入正确的手机号", lastToast());
		type(share, R.id.share_mobile_et, "13800000000");
		click(share, R.id.share_confirm_btn);
		assertEquals("不能分享给自己", lastToast());
		type(share, R.id.share_mobile_et, "13911112222");
		click(share, R.id.share_confirm_btn);
		waitFor(() -> "该手机号未注册".equals(lastToast()));
		type(share, R.id.share_mobile_et, "13800000002");
		click(share, R.id.share_confirm_btn);
		waitFor(() -> !share.isShowing());
		assertEquals("分享成功", lastToast());
		assertFalse(cart.isPop);
		// A successful share records the target number in the first device's shares array in the
		// backend.
		assertEquals("[\"13800000002\"]", backend.state().getJSONArray("devices").getJSONObject(0).getJSONArray("shares").toString());
	}

	static void tapMap(View map) {
		long now = SystemClock.uptimeMillis();
		// A DOWN and then an UP 50 ms later, both at the view's centre and with the same down
		// time, form one tap.
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f, 0));
	}

	@Test
	public void fencesAreAddedEditedDeletedAndBound() throws Exception {
		MainActivity main = login("13800000000", "123456");
		main.findViewById(R.id.guanli_btn8).performClick();
		EnclosureActivity enc = EnclosureActivity.instance;
		ListView encList = (ListView) enc.findViewById(R.id.encList);
		waitFor(() -> encList.getCount() == 1 && enc.items.size() == 3);
		// 点地图：放下标注，弹出添加
		tapMap(enc.findViewById(R.id.encMapView));
		assertNotNull(enc.targetMarker);
		PopupWindow add = popup();
		assertTrue(enc.isPop);
		// Validation order on save: empty name, a name over 8 characters (the 9-character one
		// fails), empty radius, a leading zero, then a range of 10 to 2000 (2001 fails).
		click(add, R.id.enc_save_btn);
		assertEquals("请输入围栏名称", lastToast());
		type(add, R.id.encNameEt, "一二三四五六七八九");
		click(add, R.id.enc_save_btn);
		assertEquals("围栏名称不能超过8个字", lastToast());
		type(add, R.id.encNameEt, "学校");
		click(add, R.id.enc_save_btn);
		assertEquals("请输入围栏半径", lastToast());
		type(add, R.id.encBjEt, "05");
		click(add, R.id.enc_save_btn);
		assertEquals("半径不能以0开头", lastToast());
		type(add, R.id.encBjEt, "2001");
		click(add, R.id.enc_save_btn);
		assertEquals("半径须在10到2000米之间", lastToast());
		type(add, R.id.encBjEt, "300");
		((CheckBox) add.getContentView().findViewById(R.id.encLeaveCb)).setChecked(true);
		click(add, R.id.enc_save_btn);
		waitFor(() -> encList.getCount() == 2);
		assertFalse(add.isShowing());
		JSONObject saved = backend.state().getJSONArray("fences").getJSONObject(1);
		assertEquals("学校", saved.getString("name"));
		// Ticking only the leave box is stored as alarmType "1,", and the stored latlng begins
		// with the radius, as in "300|".
		assertEquals("1,", saved.getString("alarmType"));
		assertTrue(saved.getString("latlng").startsWith("300|"));
		// 点列表：编辑已有围栏
		encList.performItemClick(null, 0, 0);
		PopupWindow edit = popup();
		// Editing the first fence fills the popup from its record: a radius of 500 with the arrive
		// box ticked.
		assertEquals("500", ((EditText) edit.getContentView().findViewById(R.id.encBjEt)).getText().toString());
		assertTrue(((CheckBox) edit.getContentView().findViewById(R.id.encArriveCb)).isChecked());
		click(edit, R.id.enc_cancel_btn);
		// 绑定设备：不勾选时提示，勾选后绑定到该围栏
		enc.findViewById(R.id.enc_bind_btn).performClick();
		PopupWindow bind = popup();
		click(bind, R.id.enc_confirm_btn);
		assertEquals("请选择要绑定的设备", lastToast());
		// The device is ticked directly in the backing item, and binding gives fence 0 a devIds of
		// "1001,1002". The lambda catches JSONException because the wait predicate cannot throw
		// it.
		enc.items.get(1).put("isCheck", true);
		click(bind, R.id.enc_confirm_btn);
		waitFor(() -> {
			try {
				return backend.state().getJSONArray("fences").getJSONObject(0).getString("devIds").equals("1001,1002");
			} catch (org.json.JSONException e) {
				return false;
			}
		});
		// 删除第二个围栏
		waitFor(() -> encList.getCount() == 2);
		encList.performItemClick(null, 1, 1);
		click(popup(), R.id.enc_del_btn);
		// Deleting asks for confirmation in a dialog, and the list shrinks only after the positive
		// button.
		clickDialog(dialogTitled("提示"), DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> encList.getCount() == 1);
	}

	@Test
	public void avatarMenusTakeAPhotoAndShowItLarge() {
		MainActivity main = login("13800000000", "123456");
		// 侧滑菜单的头像来自服务器
		waitFor(() -> avatarLoaded((ImageView) main.findViewById(R.id.main_head_iv)));
		main.findViewById(R.id.left_menu_linear18).performClick();
		PersonalActivity personal = PersonalActivity.instance;
		personal.findViewById(R.id.personal_head_iv).performClick();
		click(popup(), R.id.head_photo_btn);
		// The photo button fires the image-capture intent instead of opening a picture picker.
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		// The camera result is delivered through the tab host with a "data" bitmap, and the page
		// keeps that very Bitmap object as maxPhoto.
		returnToTab(main, "tab1", 1, new Intent().putExtra("data", photo));
		assertSame(photo, personal.maxPhoto);
		personal.findViewById(R.id.personal_max_btn).performClick();
		ImageView large = (ImageView) popup().getContentView().findViewById(R.id.maxFaceImg);
		assertSame(photo, ((BitmapDrawable) large.getDrawable()).getBitmap());
		// Showing the large view uses up maxPhoto, so the next open falls back to the server
		// image.
		assertNull(personal.maxPhoto);
		// 再看大图：服务器上的头像
		popup().dismiss();
		personal.findViewById(R.id.personal_max_btn).performClick();
		ImageView fromServer = (ImageView) popup().getContentView().findViewById(R.id.maxFaceImg);
		waitFor(() -> avatarLoaded(fromServer));
	}

	// 显示的是服务器上的头像 stubs/backend/head.png（橙色），而不是默认头像
	static boolean avatarLoaded(ImageView image) {
		// Comparing a single pixel is enough to tell the downloaded bitmap from the default
		// drawable.
		return image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(1, 1) == 0xFFE67E22;
	}
}

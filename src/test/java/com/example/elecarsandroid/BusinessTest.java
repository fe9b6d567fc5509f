/*
 * End-to-end tests that log in with different accounts and open pages from the side menu. They
 * check toasts, list contents and the backend's stored JSON after saves. Results from requests
 * arrive through background threads, so any check that depends on the server uses waitFor. Checks
 * of local validation are asserted at once.
 */
package com.example.elecarsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BusinessTest extends AppTestBase {

	/**
	 * Reads the current text of the TextView with this id.
	 */
	static String text(Activity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/**
	 * Replaces an EditText's content as if the user had typed it.
	 */
	static void type(Activity page, int id, String text) {
		((EditText) page.findViewById(id)).setText(text);
	}

	/**
	 * Every list page used with this helper keeps its list under the shared id cartList.
	 */
	static ListView list(Activity page) {
		return (ListView) page.findViewById(R.id.cartList);
	}

	// 打开侧滑菜单第 n 项
	static void open(MainActivity main, int n) {
		// Finds the menu entry by resource name, for example n 12 looks up left_menu_linear12, so
		// n must match an existing id.
		main.findViewById(main.getResources().getIdentifier("left_menu_linear" + n, "id", main.getPackageName())).performClick();
	}

	/**
	 * Builds the result a type picker sends back: typeId and typeName extras.
	 */
	static Intent typePicked(String id, String name) {
		return new Intent().putExtra("typeId", id).putExtra("typeName", name);
	}

	@Test
	public void aboutShowsVersionChecksUpdatesAndOpensPages() throws Exception {
		MainActivity main = login("13800000000", "123456");
		open(main, 12);
		// Pages opened from the menu live in the main page's LocalActivityManager under tab1.
		main.getLocalActivityManager().getActivity("tab1").findViewById(R.id.cart_search_btn).performClick();
		AboutActivity about = start(AboutActivity.class, nextStarted());
		assertEquals("电动车管家 1.0", text(about, R.id.about_name_tv));
		about.findViewById(R.id.sys_new_linear).performClick();
		// The server first reports a newer version, so the check shows the update dialog.
		waitFor(() -> dialogTitled("发现新版本") != null);
		// Lowering the stored server version to 1 makes the next check end in the up-to-date
		// toast.
		backend.state().getJSONObject("version").put("version", "1");
		about.findViewById(R.id.sys_new_linear).performClick();
		waitFor(() -> "当前已是最新版本".equals(lastToast()));
		about.findViewById(R.id.sys_function_btn).performClick();
		AboutWebActivity web = start(AboutWebActivity.class, nextStarted());
		assertEquals("功能介绍", text(web, R.id.top_title_tv));
		about.findViewById(R.id.sys_score_btn).performClick();
		// Rating opens the store details page for this package.
		assertEquals("market://details?id=com.example.elecarsandroid", nextStarted().getDataString());
		about.findViewById(R.id.about_back_btn).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void brandsAreAddedOnceAndEdited() throws Exception {
		MainActivity main = login("13800000002", "123456");
		open(main, 16);
		BrandManageActivity brands = BrandManageActivity.instance;
		// The backend starts with two brands.
		waitFor(() -> list(brands).getCount() == 2);
		brands.findViewById(R.id.cart_search_btn).performClick();
		Intent addIntent = nextStarted();
		// The add page is opened with addType 2, and the edit page later with 3.
		assertEquals("2", addIntent.getStringExtra("addType"));
		BrandAddActivity add = start(BrandAddActivity.class, addIntent);
		// An empty name is rejected locally, so the toast is checked without waiting.
		add.findViewById(R.id.add_submit_btn).performClick();
		assertEquals("请输入名称", lastToast());
		// This name is 21 characters, one over the limit.
		type(add, R.id.add_name_et, "一二三四五六七八九十一二三四五六七八九十一");
		add.findViewById(R.id.add_submit_btn).performClick();
		assertEquals("名称不能超过20个字", lastToast());
		type(add, R.id.add_name_et, "绿源");
		add.findViewById(R.id.add_submit_btn).performClick();
		// An existing name is refused by the backend, so this check has to wait.
		waitFor(() -> "名称已存在，请勿重复添加".equals(lastToast()));
		type(add, R.id.add_name_et, "小牛");
		add.findViewById(R.id.add_submit_btn).performClick();
		waitFor(add::isFinishing);
		waitFor(() -> list(brands).getCount() == 3);
		// 编辑：改成已有的名称被拒绝
		list(brands).performItemClick(null, 2, 2);
		Intent editIntent = nextStarted();
		assertEquals("3", editIntent.getStringExtra("addType"));
		BrandAddActivity edit = start(BrandAddActivity.class, editIntent);
		assertEquals("小牛", text(edit, R.id.add_name_et));
		type(edit, R.id.add_name_et, "雅迪");
		edit.findViewById(R.id.add_submit_btn).performClick();
		waitFor(() -> "名称已存在，请勿重复添加".equals(lastToast()) && !edit.isFinishing());
		// Saving the record under its own name is accepted, because a record does not clash with
		// itself.
		type(edit, R.id.add_name_et, "小牛");
		type(edit, R.id.add_remarks_et, "新品牌");
		edit.findViewById(R.id.add_submit_btn).performClick();
		waitFor(edit::isFinishing);
		// 添加页有内容时返回先询问
		BrandAddActivity again = start(BrandAddActivity.class, addIntent);
		type(again, R.id.add_remarks_et, "备注");
		again.findViewById(R.id.add_back_btn).performClick();
		clickDialog(dialogTitled("提示"), DialogInterface.BUTTON_POSITIVE);
		assertTrue(again.isFinishing());
	}

	@Test
	public void partsAreSearchedScannedAndOpened() throws Exception {
		MainActivity main = login("13800000004", "123456");
		open(main, 11);
		// Menu item 11 puts the parts list in tab1.
		ComponentListActivity parts = (ComponentListActivity) main.getLocalActivityManager().getActivity("tab1");
		parts.findViewById(R.id.componnet_search_btn).performClick();
		assertEquals("请输入配件编号", lastToast());
		type(parts, R.id.componnet_key_et, "XX");
		parts.findViewById(R.id.componnet_search_btn).performClick();
		// A key with no matching part ends in a toast rather than an empty list.
		waitFor(() -> "没有找到相关配件".equals(lastToast()));
		// 扫码：相机拍到的二维码识别后填入搜索框
		parts.findViewById(R.id.component_saoma_btn).performClick();
		// The capture page launches the camera itself, so its intent comes next.
		CaptureActivity capture = start(CaptureActivity.class, nextStarted());
		Intent camera = nextStarted();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// Draws a QR code for dc1001 into a 200×200 bitmap, black where a matrix bit is set and
		// white elsewhere.
		BitMatrix matrix = new QRCodeWriter().encode("dc1001", BarcodeFormat.QR_CODE, 200, 200);
		Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 200; x++) {
			for (int y = 0; y < 200; y++) {
				photo.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		// The photo goes back under the data extra, as a camera thumbnail result does.
		shadowOf(capture).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
		// The capture result is passed through the main page to tab1, which fills the search box.
		returnToTab(main, "tab1", 0, shadowOf(capture).getResultIntent());
		assertEquals("dc1001", text(parts, R.id.componnet_key_et));
		parts.findViewById(R.id.componnet_search_btn).performClick();
		ListView partList = (ListView) parts.findViewById(R.id.componentList);
		// The scanned key matches exactly one part.
		waitFor(() -> partList.getCount() == 1);
		partList.performItemClick(null, 0, 0);
		ComponentDetailActivity detail = start(ComponentDetailActivity.class, nextStarted());
		// The detail page loads its data in the background, so the part name is awaited.
		waitFor(() -> text(detail, R.id.part_name_tv).equals("电池"));
	}

	@Test
	public void soldCarDetailShowsTheCarDialsAndOpensAPart() {
		MainActivity main = login("13800000000", "123456");
		open(main, 6);
		GoodsCarListActivity cars = GoodsCarListActivity.instance;
		waitFor(() -> list(cars).getCount() == 1);
		list(cars).performItemClick(null, 0, 0);
		Intent open = nextStarted();
		GoodsCarDetailActivity detail = start(GoodsCarDetailActivity.class, open);
		// Details arrive in the background; the phone number showing up means they are loaded.
		waitFor(() -> text(detail, R.id.detail_carMobile_tv).equals("13900000007"));
		assertEquals("绿源", text(detail, R.id.detail_carType_tv));
		assertEquals("DC1001", text(detail, R.id.partC_num_tv));
		// The detail_kzq_linear row stays hidden for this car's data.
		assertEquals(View.GONE, detail.findViewById(R.id.detail_kzq_linear).getVisibility());
		detail.findViewById(R.id.detail_carMobile_tv).performClick();
		// Tapping the phone number starts a tel: intent with that number.
		assertEquals("tel:13900000007", nextStarted().getDataString());
		detail.findViewById(R.id.detail_dj_linear).performClick();
		// The part row passes its part number on as partId.
		assertEquals("DJ1001", nextStarted().getStringExtra("partId"));
		// 离线打开：没有详情，点配件行什么也不打开
		shadowOf((android.net.ConnectivityManager) detail.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		start(GoodsCarDetailActivity.class, open).findViewById(R.id.detail_dj_linear).performClick();
		assertEquals(null, nextStarted());
	}

	@Test
	public void salesStatisticsFilterAndDrawCharts() throws Exception {
		MainActivity main = login("13800000002", "123456");
		open(main, 7);
		ScaleActivity scale = ScaleActivity.instance;
		ListView scaleList = (ListView) scale.findViewById(R.id.scaleList);
		// The backend's initial sales data gives two rows.
		waitFor(() -> scaleList.getCount() == 2);
		// 缺数量的一行不列出，其后各行照常
		org.robolectric.util.ReflectionHelpers.setField(scale, "resultsArray", new org.json.JSONArray("[{\"name\":\"绿源\"},{\"name\":\"雅迪\",\"data\":\"2\"},"
				+ "{\"name\":\"爱玛\",\"data\":\"1\"},{\"name\":\"台铃\",\"data\":\"1\"}]"));
		// HandleScaleData rebuilds the list from resultsArray at once, so the count is checked
		// without waiting.
		scale.HandleScaleData();
		assertEquals(3, scaleList.getCount());
		// 品牌筛选：选择页有"全部"
		scale.findViewById(R.id.scale_brand_tv).performClick();
		Intent select = nextStarted();
		// selectType scale tells the picker which page it serves.
		assertEquals("scale", select.getStringExtra("selectType"));
		TypeSelectActivity types = start(TypeSelectActivity.class, select);
		ListView typeList = (ListView) types.findViewById(R.id.typeList);
		waitFor(() -> typeList.getCount() == 3);
		// Position 0 is the extra all entry, so position 1 is the first real brand.
		assertEquals("全部", typeList.getItemAtPosition(0));
		typeList.performItemClick(null, 1, 1);
		returnToTab(main, "tab1", 0, shadowOf(types).getResultIntent());
		assertEquals("绿源", text(scale, R.id.scale_brand_tv));
		scale.findViewById(R.id.scale_search_btn).performClick();
		// Filtering by that brand leaves one row.
		waitFor(() -> scaleList.getCount() == 1);
		// 柱状图和饼图用同样的数据
		scale.findViewById(R.id.rainBtn).performClick();
		assertEquals(View.VISIBLE, scale.findViewById(R.id.scaleRain).getVisibility());
		// The bar chart's first value and the pie total come to 4 for the filtered data.
		assertEquals(4, ((com.ralrabex.common.view.RainAnimotion) scale.findViewById(R.id.scaleRain)).scaleValues[0]);
		scale.findViewById(R.id.pinChartBtn).performClick();
		com.ralrabex.common.view.PinChart pie = (com.ralrabex.common.view.PinChart) scale.findViewById(R.id.scalePinChart);
		assertEquals(4, pie.sum);
		// 饼图和其下的图例都在饼图的高度之内
		waitFor(() -> pie.getHeight() > pie.top + pie.arcHeight + pie.rectRadius);
		// "全部"取消筛选；没有数据时提示
		returnToTab(main, "tab1", 0, typePicked("-2", "全部"));
		// typeId -2 puts the brand label back to its placeholder.
		assertEquals("品牌", text(scale, R.id.scale_brand_tv));
		scale.findViewById(R.id.scale_color_tv).performClick();
		returnToTab(main, "tab1", 0, typePicked("5", "红色"));
		scale.findViewById(R.id.scale_model_tv).performClick();
		returnToTab(main, "tab1", 0, typePicked("4", "B2"));
		scale.findViewById(R.id.scale_search_btn).performClick();
		// This color and model filter has no sales, so a toast is shown instead of rows.
		waitFor(() -> "所选时间内没有销售数据".equals(lastToast()));
	}

	@Test
	public void newSendOrderIsValidatedAndSaved() throws Exception {
		MainActivity main = login("13800000002", "123456");
		open(main, 9);
		// The instance field is named intance on this class.
		SendOrderListActivity orders = SendOrderListActivity.intance;
		waitFor(() -> list(orders).getCount() == 2);
		orders.findViewById(R.id.cart_search_btn).performClick();
		SendOrderAddActivity add = start(SendOrderAddActivity.class, nextStarted());
		// Customer options load in the background, and the customer popup needs userMobiles
		// filled.
		waitFor(() -> add.userMobiles != null);
		Button save = (Button) add.findViewById(R.id.save_add_btn);
		save.performClick();
		// Missing fields are reported one at a time in a fixed order: number, customer, brand,
		// count.
		assertEquals("请输入单号", lastToast());
		type(add, R.id.send_add_num_et, "FH20261201");
		save.performClick();
		assertEquals("请输入客户", lastToast());
		add.findViewById(R.id.send_add_mj_btn).performClick();
		// Picking the first popup entry fills both the shown customer name and customId.
		PopupTest.pick(0);
		assertEquals("吴车主", text(add, R.id.send_add_user_et));
		assertEquals("13900000007", add.customId);
		save.performClick();
		assertEquals("请输入选择品牌", lastToast());
		// Each picker click queues an intent; feeding a result back sets brand, model and color.
		String[][] picks = { { "brand", "1", "绿源" }, { "model", "3", "A1" }, { "color", "5", "红色" } };
		for (String[] pick : picks) {
			add.findViewById(pick[0].equals("brand") ? R.id.send_brand_linear : pick[0].equals("model") ? R.id.send_model_linear : R.id.send_color_linear).performClick();
			shadowOf(add).receiveResult(nextStarted(), Activity.RESULT_OK, typePicked(pick[1], pick[2]));
		}
		save.performClick();
		assertEquals("请输入数量", lastToast());
		type(add, R.id.send_add_count_et, "2");
		// 添加的商品行也要选择
		add.findViewById(R.id.send_add_goods_btn).performClick();
		save.performClick();
		assertEquals("请输入选择品牌", lastToast());
		((android.view.ViewGroup) add.findViewById(R.id.send_goods_linear)).getChildAt(5).findViewById(R.id.delBtn).performClick();
		clickDialog(dialogTitled("提示"), DialogInterface.BUTTON_POSITIVE);
		save.performClick();
		// The number typed first already exists on the backend.
		waitFor(() -> "单号已存在".equals(lastToast()));
		// A typed customer name that the backend does not know is refused.
		type(add, R.id.send_add_user_et, "张三");
		type(add, R.id.send_add_num_et, "FH20261299");
		save.performClick();
		waitFor(() -> "客户不存在".equals(lastToast()));
		// Picking from the popup again gives a known customer before the next save.
		add.findViewById(R.id.send_add_mj_btn).performClick();
		PopupTest.pick(0);
		type(add, R.id.send_add_num_et, "FH20261299");
		// A count of 11 is more than the stock, which the backend rejects.
		type(add, R.id.send_add_count_et, "11");
		save.performClick();
		waitFor(() -> "库存不足".equals(lastToast()));
		type(add, R.id.send_add_count_et, "2");
		save.performClick();
		waitFor(add::isFinishing);
		assertEquals("保存成功", lastToast());
		waitFor(() -> list(orders).getCount() == 3);
		JSONObject stock = backend.state().getJSONArray("stock").getJSONObject(0);
		// The saved order of 2 leaves stock row 0 at 8.
		assertEquals(8, stock.getInt("count"));
	}

	@Test
	public void sendOrderDateCannotBeInThePast() {
		login("13800000002", "123456");
		// Opened directly after login, without going through the list page.
		SendOrderAddActivity add = start(SendOrderAddActivity.class, new Intent());
		type(add, R.id.send_add_num_et, "FH1");
		type(add, R.id.send_add_user_et, "吴车主");
		((Button) add.findViewById(R.id.send_add_time_btn)).setText("2000-01-01");
		add.findViewById(R.id.save_add_btn).performClick();
		// Rejected locally, so no waiting is needed.
		assertEquals("交车日期不能早于今天", lastToast());
	}

	@Test
	public void stockIsViewedAndEdited() throws Exception {
		MainActivity main = login("13800000002", "123456");
		open(main, 17);
		StockDataActivity data = StockDataActivity.instance;
		waitFor(() -> list(data).getCount() == 2);
		list(data).performItemClick(null, 0, 0);
		// Opened from the data list, the detail is read-only and hides its submit button.
		StockDetailActivity view = start(StockDetailActivity.class, nextStarted());
		assertEquals("10", text(view, R.id.detail_count_tv));
		assertEquals(View.GONE, view.findViewById(R.id.detail_submit_btn).getVisibility());
		// The second stock button switches the main page to the manage list.
		main.findViewById(R.id.stock_btn2).performClick();
		StockManageActivity manage = StockManageActivity.instance;
		waitFor(() -> list(manage).getCount() == 2);
		list(manage).performItemClick(null, 1, 1);
		StockDetailActivity edit = start(StockDetailActivity.class, nextStarted());
		// Editing row 1 loads its count of 3 in the background.
		waitFor(() -> text(edit, R.id.stock_add_count_et).equals("3"));
		type(edit, R.id.stock_add_count_et, "0");
		edit.findViewById(R.id.detail_submit_btn).performClick();
		// A count of 0 is rejected locally before any request.
		assertEquals("请输入大于0的数量", lastToast());
		// 改成已有库存的品牌型号颜色
		edit.findViewById(R.id.stock_add_brand_linear).performClick();
		shadowOf(edit).receiveResult(nextStarted(), Activity.RESULT_OK, typePicked("1", "绿源"));
		edit.findViewById(R.id.stock_add_model_linear).performClick();
		shadowOf(edit).receiveResult(nextStarted(), Activity.RESULT_OK, typePicked("3", "A1"));
		edit.findViewById(R.id.stock_add_color_linear).performClick();
		shadowOf(edit).receiveResult(nextStarted(), Activity.RESULT_OK, typePicked("5", "红色"));
		type(edit, R.id.stock_add_count_et, "5");
		edit.findViewById(R.id.detail_submit_btn).performClick();
		// The backend refuses a combination that already has a stock row.
		waitFor(() -> "该品牌型号颜色的库存已存在".equals(lastToast()));
		edit.findViewById(R.id.stock_add_color_linear).performClick();
		shadowOf(edit).receiveResult(nextStarted(), Activity.RESULT_OK, typePicked("6", "白色"));
		// White makes the combination unique, so the save goes through and the page finishes.
		edit.findViewById(R.id.detail_submit_btn).performClick();
		waitFor(edit::isFinishing);
		// Row 1 now holds 5, and the list text is brand, model, color and count joined by spaces.
		assertEquals(5, backend.state().getJSONArray("stock").getJSONObject(1).getInt("count"));
		waitFor(() -> String.valueOf(list(manage).getItemAtPosition(1)).equals("绿源 A1 白色 5"));
	}

	@Test
	public void buyerHandlesAnOrderWithAStatusAndARemark() throws Exception {
		MainActivity main = login("13800000003", "123456");
		open(main, 8);
		SendOrderListActivity orders = (SendOrderListActivity) main.getLocalActivityManager().getActivity("tab1");
		waitFor(() -> list(orders).getCount() == 2);
		list(orders).performItemClick(null, 0, 0);
		Intent detailIntent = nextStarted();
		// Orders for this account open the detail in storageDetail mode.
		assertEquals("storageDetail", detailIntent.getStringExtra("detailType"));
		StorageDetailActivity detail = start(StorageDetailActivity.class, detailIntent);
		waitFor(() -> text(detail, R.id.storage_detail_order_tv).equals("FH20261201"));
		Button submit = (Button) detail.findViewById(R.id.storage_submit_btn);
		submit.performClick();
		assertEquals("请选择处理状态", lastToast());
		detail.findViewById(R.id.storage_detail_status_btn).performClick();
		PopupTest.pick(0);
		// The first popup entry sets status 1.
		assertEquals("1", detail.status);
		submit.performClick();
		assertEquals("请输入备注", lastToast());
		type(detail, R.id.storage_detail_remarks_et, "颜色不对");
		submit.performClick();
		waitFor(detail::isFinishing);
		// The finished detail's result is handed to tab1, which reloads the list.
		returnToTab(main, "tab1", 0, shadowOf(detail).getResultIntent());
		waitFor(() -> String.valueOf(list(orders).getItemAtPosition(0)).equals("FH20261201 赵经销 有疑问"));
		JSONObject order = backend.state().getJSONArray("orders").getJSONObject(0);
		assertEquals("1", order.getString("status"));
		// The remark is stored as the second entry of descVos.
		assertEquals("颜色不对", order.getJSONArray("descVos").getJSONObject(1).getString("shortDesc"));
	}

	@Test
	public void senderEditsAnOrderWithDeletedRows() throws Exception {
		MainActivity main = login("13800000002", "123456");
		open(main, 9);
		SendOrderListActivity orders = SendOrderListActivity.intance;
		waitFor(() -> list(orders).getCount() == 2);
		list(orders).performItemClick(null, 0, 0);
		Intent detailIntent = nextStarted();
		StorageDetailActivity detail = start(StorageDetailActivity.class, detailIntent);
		android.view.ViewGroup goods = (android.view.ViewGroup) detail.findViewById(R.id.goodsLinears);
		// The order has one goods row, and deleting the only row is refused.
		waitFor(() -> goods.getChildCount() == 1);
		goods.getChildAt(0).findViewById(R.id.delBtn).performClick();
		assertEquals("至少保留一条商品", lastToast());
		// 加一行白色 B2，删掉原来那行
		detail.findViewById(R.id.storage_add_goods_btn).performClick();
		// The row just added is child 1 of the goods container.
		View row = goods.getChildAt(1);
		String[][] picks = { { "brand", "2", "雅迪" }, { "model", "4", "B2" }, { "color", "6", "白色" } };
		for (String[] pick : picks) {
			row.findViewById(pick[0].equals("brand") ? R.id.add_item_brand_linear : pick[0].equals("model") ? R.id.add_item_model_linear : R.id.add_item_color_linear).performClick();
			shadowOf(detail).receiveResult(nextStarted(), Activity.RESULT_OK, typePicked(pick[1], pick[2]));
		}
		((EditText) row.findViewById(R.id.add_count_et)).setText("4");
		// Deleting the original row needs confirmation in the dialog.
		goods.getChildAt(0).findViewById(R.id.delBtn).performClick();
		clickDialog(dialogTitled("提示"), DialogInterface.BUTTON_POSITIVE);
		detail.findViewById(R.id.storage_submit_btn).performClick();
		// A count of 4 is more than that stock row holds.
		waitFor(() -> "库存不足".equals(lastToast()));
		((EditText) row.findViewById(R.id.add_count_et)).setText("3");
		type(detail, R.id.storage_Edetail_remarks_et, "周五发货");
		detail.findViewById(R.id.storage_submit_btn).performClick();
		waitFor(detail::isFinishing);
		StorageDetailActivity reopened = start(StorageDetailActivity.class, detailIntent);
		// Reopening shows the saved remark, so it was stored on the backend.
		waitFor(() -> text(reopened, R.id.storage_Edetail_remarks_et).equals("周五发货"));
		JSONObject order = backend.state().getJSONArray("orders").getJSONObject(0);
		assertEquals(1, order.getJSONArray("cars").length());
		// Only the new row remains, with model id 4.
		assertEquals("4", order.getJSONArray("cars").getJSONObject(0).getString("modelId"));
		// 删掉的行退回库存，新行扣减
		assertEquals(12, backend.state().getJSONArray("stock").getJSONObject(0).getInt("count"));
		assertEquals(0, backend.state().getJSONArray("stock").getJSONObject(1).getInt("count"));
	}
}

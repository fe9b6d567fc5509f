/*
 * Checks the real-time and position map pages against the seeded backend. Each test logs in, opens
 * a page with a bottom button, then reads its state through the activity's static instance and
 * public fields, and reads private text views through reflection. child() finds map children by
 * the type of their tag, so tests can click markers tagged with LatLng and detect the info window
 * tagged with InfoWindow. Some steps swap realJsonList by reflection and call LoadOverlay
 * directly, which feeds the page hand-written rows such as one without coordinates.
 */
package com.example.elecarsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;

import java.util.Calendar;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppTestBase {

	/**
	 * Returns the index-th child (zero-based) whose tag is an instance of tagType, or null if
	 * there are fewer. Thanks to &&, index is decremented only on matching children. Example: with
	 * tags [InfoWindow, LatLng, LatLng], asking for LatLng at index 1 returns the third child.
	 */
	private static View child(ViewGroup map, Class<?> tagType, int index) {
		for (int i = 0; i < map.getChildCount(); i++) {
			if (tagType.isInstance(map.getChildAt(i).getTag()) && index-- == 0) {
				return map.getChildAt(i);
			}
		}
		return null;
	}

	/**
	 * getDeclaredField looks only at the page's own class, not its superclasses. A missing field
	 * becomes an unchecked IllegalStateException, so the helper can be called inside waitFor
	 * lambdas.
	 */
	private static String text(Object page, String field) {
		try {
			java.lang.reflect.Field f = page.getClass().getDeclaredField(field);
			f.setAccessible(true);
			return ((TextView) f.get(page)).getText().toString();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void realTimeMapShowsTickedDevicesAndTheirDetail() throws Exception {
		MainActivity main = login("13800000000", "123456");
		main.findViewById(R.id.guanli_btn5).performClick();
		MonitorRealActivity real = MonitorRealActivity.instance;
		// Both counts must reach three, so the device menu has all rows before one is unticked.
		waitFor(() -> mapMarkers(R.id.realMapView, real) == 3 && real.items.size() == 3);
		// 设备菜单：去掉第二台设备后查询
		real.findViewById(R.id.real_menu_btn).performClick();
		ListView devList = (ListView) real.findViewById(R.id.realDevList);
		// The list gets a size before the adapter is asked for row 1, and clicking that row's
		// checkbox unticks the second device.
		devList.measure(0, 0);
		devList.layout(0, 0, 480, 600);
		devList.getAdapter().getView(1, null, devList).findViewById(R.id.devMenuCb).performClick();
		real.findViewById(R.id.real_search_btn).performClick();
		// After the search only the two devices still ticked are shown as markers.
		waitFor(() -> mapMarkers(R.id.realMapView, real) == 2);
		// 点标注：信息窗显示速度、时间和地址
		child(real.realMapView, LatLng.class, 0).performClick();
		// The wait ends only once the info window exists and the position line holds a latitude,
		// meaning the address lookup has come back.
		waitFor(() -> child(real.realMapView, InfoWindow.class, 0) != null && text(real, "real_map_position_tv").contains("北纬"));
		assertEquals("当前速度：18 km/h", text(real, "real_map_vel_tv"));
		assertTrue(text(real, "real_map_reportTime_tv").startsWith("定位时间："));
		// 6 秒刷新：在线设备移动
		LatLng before = (LatLng) child(real.realMapView, LatLng.class, 0).getTag();
		// Keeps the first marker's old position and waits until a refresh moves it.
		waitFor(() -> ((LatLng) child(real.realMapView, LatLng.class, 0).getTag()).latitude != before.latitude);
		// 路况、地图类型、缩放
		real.findViewById(R.id.generalBtn).performClick();
		assertEquals(BaiduMap.MAP_TYPE_SATELLITE, real.realMapView.getMap().getMapType());
		for (int i = 0; i < 5; i++) {
			real.findViewById(R.id.zoomInBtn).performClick();
		}
		// Five presses must reach the cap of 21, and the press that hits the cap produces the
		// max-zoom toast.
		assertEquals(21f, real.realMapView.getMap().getMapStatus().zoom, 0);
		assertEquals("已放大到最大级别", lastToast());
		// 一行缺坐标、一行没有定位时间：其余照常标注，信息窗随设备更新
		ReflectionHelpers.setField(real, "realJsonList", new JSONArray("[{\"devId\":\"1003\"},{\"devId\":\"1001\",\"devName\":\"绿源A1\","
				+ "\"carNum\":\"沪A10001\",\"status\":\"行驶中\",\"vel\":\"5\",\"reportTime\":null,\"lat\":\"31.3\",\"lng\":\"121.5\"}]"));
		// The row without lat/lng is skipped, so only the 1001 row is drawn, and the open info
		// window takes that row's speed of 5.
		real.LoadOverlay();
		assertEquals(1, mapMarkers(R.id.realMapView, real));
		assertEquals("当前速度：5 km/h", text(real, "real_map_vel_tv"));
		// 新的实时页取代它后，旧页的刷新线程停下
		Robolectric.buildActivity(MonitorRealActivity.class).setup();
		int ticks = ReflectionHelpers.getField(real, "devRefreshCount");
		long later = System.currentTimeMillis() + 6500;
		waitFor(() -> System.currentTimeMillis() > later);
		assertEquals(ticks, (int) ReflectionHelpers.getField(real, "devRefreshCount"));
	}

	@Test
	public void untickingEveryDeviceAsksForOne() {
		MainActivity main = login("13800000000", "123456");
		main.findViewById(R.id.guanli_btn5).performClick();
		MonitorRealActivity real = MonitorRealActivity.instance;
		waitFor(() -> real.items.size() == 3);
		// items hold the JSONObjects behind the device list, and clearing isCheck on every one
		// makes the search refuse with a toast. put throws a checked JSONException, which this
		// method does not declare, so it is wrapped.
		for (org.json.JSONObject item : real.items) {
			try {
				item.put("isCheck", false);
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		real.findViewById(R.id.real_search_btn).performClick();
		assertEquals("请选择要监控的设备", lastToast());
	}

	@Test
	public void positionsAtAPickedTime() throws Exception {
		MainActivity main = login("13800000000", "123456");
		main.findViewById(R.id.guanli_btn6).performClick();
		MonitorPositionActivity position = MonitorPositionActivity.instance;
		waitFor(() -> mapMarkers(R.id.positionMapview, position) == 3);
		// 选一个早于所有记录的时间：没有位置
		Button timeBtn = (Button) position.findViewById(R.id.timeBtn);
		timeBtn.performClick();
		android.app.AlertDialog picker = dialogTitled("选择时间");
		// The picker's month is one-based while Calendar.MONTH is zero-based, hence the +1 below.
		Calendar earlier = Calendar.getInstance();
		earlier.add(Calendar.DATE, -2);
		((NumberPicker) picker.findViewById(R.id.day)).setValue(earlier.get(Calendar.DATE));
		((NumberPicker) picker.findViewById(R.id.month)).setValue(earlier.get(Calendar.MONTH) + 1);
		((NumberPicker) picker.findViewById(R.id.year)).setValue(earlier.get(Calendar.YEAR));
		clickDialog(picker, DialogInterface.BUTTON_POSITIVE);
		// After confirming, the time button shows a time of day, which the colon marks.
		assertNotEquals(-1, timeBtn.getText().toString().indexOf(':'));
		position.findViewById(R.id.position_search_btn).performClick();
		waitFor(() -> mapMarkers(R.id.positionMapview, position) == 0);
		// 一行缺坐标：其后的设备照常标注，点开显示它自己的详情（没有定位时间）
		ReflectionHelpers.setField(position, "realJsonList", new JSONArray("[{\"devId\":\"1003\"},{\"devId\":\"1002\",\"devName\":\"雅迪B2\","
				+ "\"carNum\":\"沪A10002\",\"status\":\"静止\",\"vel\":\"0\",\"reportTime\":null,\"lat\":\"31.3\",\"lng\":\"121.5\"}]"));
		position.LoadOverlay();
		// Because the 1003 row has no coordinates, the first LatLng-tagged child is the 1002 row's
		// marker, and its info window must show that device's name.
		child(position.positionMapview, LatLng.class, 0).performClick();
		assertEquals("设备名称：雅迪B2", text(position, "real_map_devName_tv"));
	}
}

package com.example.elecarsandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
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
		assertSame(main, CartListActivity.instance.getParent());
	}
}

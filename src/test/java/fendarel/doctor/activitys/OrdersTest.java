/*
 * Drives the order list screen against the test server with a saved token: the first page and
 * paging by the footer, tab switching, the empty state, a rejected token, and opening one order.
 * Each test saves the token before building the screen, and rows are counted without the footer.
 */
package fendarel.doctor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fendarel.doctor.R;
import fendarel.doctor.Stub;
import fendarel.doctor.entitys.Order;
import fendarel.doctor.services.ServiceURL;
import fendarel.doctor.widgets.XListView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4 and 5: the order list of a logged-in doctor, and opening an order from it. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

	private Activity_Orders orders;
	private XListView list;

	private void open(String token) throws Exception {
		// The token is saved before the screen is built, so its first request carries it.
		Stub.saveToken(token);
		orders = Robolectric.buildActivity(Activity_Orders.class).setup().get();
		list = (XListView) orders.findViewById(R.id.xlist_orders);
	}

	private int rows() {
		// getCount includes the load-more footer, so it is subtracted.
		return list.getCount() - list.getFooterViewsCount();
	}

	private void untilRows(final int count) throws Exception {
		// Polls until exactly count rows are shown; if time runs out, the assert reports the real
		// count.
		Stub.until(() -> rows() == count);
		assertEquals(count, rows());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsPageOneOfStatusOneAndTheFooterLoadsPageTwo() throws Throwable {
		open(Stub.logIn("13800000001", "123456"));
		untilRows(10);
		// The row view is built once from the adapter and then watched while the avatar loads into
		// it.
		final View row = list.getAdapter().getView(0, null, list);
		assertEquals("患者01", text(row, R.id.tv_orderitem_name));
		assertEquals("21", text(row, R.id.tv_orderitem_age));
		// Gender is shown as a word on the row.
		assertEquals("女", text(row, R.id.tv_orderitem_gender));
		assertEquals("2026-12-02 09:01", text(row, R.id.tv_orderitem_time));
		assertEquals("专家: 孙思邈", text(row, R.id.tv_orderitem_export));
		// Expert, price and order number are shown with fixed prefixes in front of the values.
		assertEquals("价格: ￥101.00", text(row, R.id.tv_orderitem_price));
		assertEquals("订单号: 202612000001", text(row, R.id.tv_orderitem_ordernum));
		Stub.until(() -> { // the stand-in's 32 x 32 avatar replaces defult_head
			ImageView head = (ImageView) row.findViewById(R.id.civ_orderitem_head);
			return head.getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 32;
		});
		assertEquals(32, ((BitmapDrawable) ((ImageView) row.findViewById(R.id.civ_orderitem_head)).getDrawable()).getBitmap().getWidth());

		orders.checkBack(new JSONObject("{\"code\":\"0\",\"message\":\"busy\"}")); // a page that fails
		// A failed page leaves the rows as they were.
		assertEquals(10, rows());
		View hint = list.findViewById(R.id.xlistview_footer_hint_textview);
		Stub.tap(list.findViewById(R.id.xlistview_footer_content));
		// The tap hides the hint at once, before any reply.
		assertEquals(View.INVISIBLE, hint.getVisibility());
		untilRows(12); // page 2 still: the failed page did not advance pageNum
		assertEquals("患者12", ((Order) list.getItemAtPosition(11)).getName());
		// The hint is back after the page arrives, which shows stopLoadMore ran.
		assertEquals(View.VISIBLE, hint.getVisibility());

		// ServiceURL.getOrders is a mutable static; it is pointed at a path the server does not
		// serve, then restored in finally so later tests see the real URL.
		String pages = ServiceURL.getOrders;
		ServiceURL.getOrders = pages + "/gone"; // the server fails page 3
		try {
			Stub.tap(list.findViewById(R.id.xlistview_footer_content));
			// The hint coming back is the only sign that the failed request has finished.
			Stub.until(() -> hint.getVisibility() == View.VISIBLE);
		} finally {
			ServiceURL.getOrders = pages;
		}
		assertEquals(View.VISIBLE, hint.getVisibility());
		// The failure keeps the 12 rows already shown.
		assertEquals(12, rows());
	}

	@Test
	public void tabsSwitchStatusAndReloadFromPageOne() throws Throwable {
		open(Stub.logIn("13800000001", "123456"));
		untilRows(10);
		TextView unwrite = (TextView) orders.findViewById(R.id.tv_orders_unwrite);
		// Each tab reloads from page one for its own status.
		Stub.tap(unwrite);
		untilRows(10);
		assertEquals("患者13", ((Order) list.getItemAtPosition(0)).getName());
		// The active tab's text turns bg_green, and the tab left behind goes back to bg_black.
		assertEquals(orders.getResources().getColor(R.color.bg_green), unwrite.getCurrentTextColor());
		Stub.tap(list.findViewById(R.id.xlistview_footer_content));
		// The second page of this status holds one order, making 11 in all.
		untilRows(11);

		Stub.tap(orders.findViewById(R.id.tv_orders_unupload));
		untilRows(10);
		// Switching back starts again at page one rather than continuing where that tab was.
		assertEquals("患者01", ((Order) list.getItemAtPosition(0)).getName());
		assertEquals(orders.getResources().getColor(R.color.bg_black), unwrite.getCurrentTextColor());
	}

	@Test
	public void noOrdersShowsTheEmptyText() throws Throwable {
		// A doctor with no orders gets the empty text and no rows.
		open(Stub.logIn("13900000004", "222222"));
		Stub.until(() -> orders.findViewById(R.id.tv_orders_empty).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.tv_orders_empty).getVisibility());
		assertEquals(0, rows());
	}

	@Test
	public void badTokenIsClearedAndLoginOpens() throws Exception {
		// A token the server rejects is cleared to "" and the login screen replaces the list.
		open("expired");
		Stub.until(() -> orders.isFinishing());
		assertTrue(orders.isFinishing());
		assertEquals("", orders.readToken());
		assertEquals(Activity_Login.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void tappedRowOpensItsOrder() throws Throwable {
		open(Stub.logIn("13800000001", "123456"));
		untilRows(10);
		// Position 1 is the second order; the intent it starts is used to build the order screen
		// directly.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(orders).getNextStartedActivity();
		Activity_Order order = Robolectric.buildActivity(Activity_Order.class, intent).setup().get();
		assertEquals("患者02的订单", ((TextView) order.findViewById(R.id.tv_title_title)).getText().toString());
		assertEquals("患者02", ((TextView) order.findViewById(R.id.tv_order_name)).getText().toString());
		assertEquals("22", ((TextView) order.findViewById(R.id.tv_order_age)).getText().toString());
		assertEquals("男", ((TextView) order.findViewById(R.id.tv_order_gender)).getText().toString());
		assertEquals("202612000002", ((TextView) order.findViewById(R.id.tv_order_num)).getText().toString());
		// The orderid extra carries the order's id, not its order number.
		assertEquals("2", intent.getStringExtra("orderid"));

		order.findViewById(R.id.tv_title_back).performClick();
		assertTrue(order.isFinishing());
	}
}

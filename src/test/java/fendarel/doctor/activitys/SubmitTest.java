/*
 * Robolectric tests that drive Activity_Order's submit path end to end. Each test logs in or
 * stores a token through Stub, opens the order screen with an "orderid" extra, attaches photos
 * with photoRefresh, and then taps submit or calls upload directly. The reply arrives
 * asynchronously, so tests wait with Stub.until for a toast before asserting. Stored uploads are
 * counted in the folder under target/clinic-stub. The login prompt is checked by clicking its
 * dialog buttons and idling the main looper.
 */
package fendarel.doctor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import fendarel.doctor.R;
import fendarel.doctor.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9 and 10: an order's photos sent to the clinic server stand-in, and the login prompt. */
@RunWith(RobolectricTestRunner.class)
public class SubmitTest {

	/**
	 * setup() runs create, start and resume, so the order screen is fully shown before a test
	 * touches its views.
	 */
	private Activity_Order open(String orderid) {
		return Robolectric.buildActivity(Activity_Order.class, new Intent().putExtra("orderid", orderid)).setup().get();
	}

	/**
	 * Any toast ends the wait, which is why tests expecting a fresh toast call ShadowToast.reset
	 * first.
	 */
	private static void untilToast() throws Exception {
		Stub.until(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	/**
	 * getNextStartedActivity consumes the recorded intent, so a second call would see a later
	 * start.
	 */
	private static String startedActivity(Activity_Order order) {
		return shadowOf(order).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void submitSendsEveryPhotoAndClosesTheOrder() throws Throwable {
		Stub.logIn("13800000002", "654321");
		Activity_Order order = open("24");
		// Slots 1 and 4 differ, so both photos are kept and order 24's folder ends with two files.
		order.photoRefresh(OrderPhotosTest.photo(order, "face.jpg").getPath(), 1);
		order.photoRefresh(OrderPhotosTest.photo(order, "tongue.jpg").getPath(), 4);
		Stub.tap(order.findViewById(R.id.bt_order_submit));
		untilToast();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertTrue(order.isFinishing());
		assertEquals(2, new File("target/clinic-stub/uploads/24").list().length);
	}

	@Test
	public void submitErrorPaths() throws Throwable {
		// With an empty token, submit leaves for login at once, so no wait is needed after the
		// tap.
		Stub.saveToken("");
		Activity_Order order = open("25");
		Stub.tap(order.findViewById(R.id.bt_order_submit));
		assertTrue(order.isFinishing());
		assertEquals(Activity_Login.class.getName(), startedActivity(order));

		Stub.logIn("13800000002", "654321");
		order = open("25");
		Stub.tap(order.findViewById(R.id.bt_order_submit));
		// No photos are attached yet, so submit is refused locally with a toast before any
		// request.
		assertEquals("您尚未选择添加图片", ShadowToast.getTextOfLatestToast());

		order = open("1"); // another doctor's order
		order.photoRefresh(OrderPhotosTest.photo(order, "face.jpg").getPath(), 1);
		ShadowToast.reset();
		Stub.tap(order.findViewById(R.id.bt_order_submit));
		untilToast();
		assertEquals("提交失败订单不存在", ShadowToast.getTextOfLatestToast());
		assertFalse(order.isFinishing());

		Stub.saveToken("expired");
		final Activity_Order expired = open("25");
		expired.photoRefresh(OrderPhotosTest.photo(expired, "face.jpg").getPath(), 1);
		Stub.tap(expired.findViewById(R.id.bt_order_submit));
		// An expired token ends with the stored token cleared and a jump to login, so the wait is
		// on finishing, not on a toast.
		Stub.until(() -> expired.isFinishing());
		assertEquals("", expired.readToken());
		assertEquals(Activity_Login.class.getName(), startedActivity(expired));
	}

	@Test
	public void uploadTaskSendsThePhotosAndShowsTheAnswer() throws Throwable {
		Stub.logIn("13800000002", "654321");
		Activity_Order order = open("25");
		order.photoRefresh(OrderPhotosTest.photo(order, "other.jpg").getPath(), 5);
		order.upload();
		untilToast();
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, new File("target/clinic-stub/uploads/25").list().length);

		ShadowToast.reset();
		order = open("2"); // another doctor's order
		order.photoRefresh(OrderPhotosTest.photo(order, "other.jpg").getPath(), 5);
		order.upload();
		untilToast();
		assertEquals("提交失败订单不存在", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loginPromptOpensLoginOnConfirm() {
		Activity_Order order = open("26");
		order.dialogLogin();
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		// The negative button only dismisses, and idling lets that dismissal run before isShowing
		// is checked.
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(prompt.isShowing());
		assertFalse(order.isFinishing());

		order.dialogLogin();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(order.isFinishing());
		assertEquals(Activity_Login.class.getName(), startedActivity(order));
	}
}

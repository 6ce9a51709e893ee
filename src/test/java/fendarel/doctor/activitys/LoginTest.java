/*
 * Drives the login screen with a typed phone and password and checks each outcome. A valid login
 * stores a 32-character token, opens the order list and closes itself; a wrong password or a bad
 * phone leaves the screen as it was; the forgot-password link shows the server's reply. Two tests
 * call the phone check, the hash and the success check directly.
 */
package fendarel.doctor.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import fendarel.doctor.R;
import fendarel.doctor.Stub;
import fendarel.doctor.tools.CommBusiness;
import fendarel.doctor.tools.MyMethods;
import fendarel.doctor.tools.SecurityUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: log in and forgot password, against the clinic server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	/**
	 * JUnit makes a new instance per test method, so every test gets its own freshly resumed login
	 * screen.
	 */
	private final Activity_Login login = Robolectric.buildActivity(Activity_Login.class).setup().get();

	/**
	 * Fills both fields; an empty string clears a field.
	 */
	private void type(String phone, String pwd) {
		((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(pwd);
	}

	private void untilToast() throws Exception {
		// Waits for any toast at all, so a test expecting a second toast must reset ShadowToast
		// first.
		Stub.until(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void rightPasswordSavesTokenOpensOrdersAndClosesLogin() throws Exception {
		type("13800000001", "123456");
		Stub.tap(login.findViewById(R.id.bt_login_login));
		// The progress dialog is captured right after the tap, while the request is still pending,
		// so its state can be checked once login has finished.
		Dialog progress = ShadowDialog.getLatestDialog();
		Stub.until(() -> login.isFinishing());
		assertTrue(login.isFinishing());
		assertFalse(progress.isShowing());
		// readToken returns the saved token; 32 characters is the length of the token the test
		// server issues.
		assertEquals(32, login.readToken().length());
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(Activity_Orders.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void wrongPasswordStaysOnLoginWithTheDialogClosed() throws Exception {
		type("13800000001", "000000");
		Stub.tap(login.findViewById(R.id.bt_login_login));
		final Dialog progress = ShadowDialog.getLatestDialog();
		// The dialog is up as soon as the tap is handled, before any reply, and it must be
		// dismissed on the failure path as well.
		assertTrue(progress.isShowing());
		Stub.until(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
		assertFalse(login.isFinishing());
		// An empty string, not null, is what readToken gives when no token is saved.
		assertEquals("", login.readToken());
	}

	@Test
	public void badPhoneOrEmptyPasswordIsRefusedBeforeSending() throws Exception {
		// Ten digits, one short, fails the phone check for both the login button and the forgot
		// link.
		type("1380000000", "123456");
		Stub.tap(login.findViewById(R.id.bt_login_login));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		Stub.tap(login.findViewById(R.id.tv_login_forget));
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());

		type("13800000001", "");
		Stub.tap(login.findViewById(R.id.bt_login_login));
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// No dialog at all shows that the checks ran before any request was started.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void forgotPasswordShowsTheServersAnswer() throws Exception {
		type("13900000003", "");
		Stub.tap(login.findViewById(R.id.tv_login_forget));
		untilToast();
		assertEquals("新密码已发送到您的手机", ShadowToast.getTextOfLatestToast());

		// Clears the first toast so untilToast waits for the second reply instead of returning at
		// once.
		ShadowToast.reset();
		type("13900000009", "");
		Stub.tap(login.findViewById(R.id.tv_login_forget));
		untilToast();
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checkPhoneTakesListedPrefixesOnly() {
		// Each accepted number has 11 digits and starts with a listed prefix.
		for (String good : new String[] { "13012345678", "14512345678", "15012345678", "17812345678", "18912345678", "19912345678" }) {
			assertTrue(good, MyMethods.checkPhone(good));
		}
		// Rejected cases: unlisted prefixes inside accepted ranges (154, 146, 175), a 12 prefix,
		// 10 and 12 digits, an empty string and null.
		for (String bad : new String[] { "15412345678", "14612345678", "17512345678", "12012345678", "1381234567", "138123456789", "", null }) {
			assertFalse(bad, MyMethods.checkPhone(bad));
		}
	}

	@Test
	public void md5AndOperationSuccess() throws Exception {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", SecurityUtil.md5("123456"));
		// Success needs code to be the string "1"; "0" and a missing code both count as failure.
		assertTrue(CommBusiness.OperationSuccess(new JSONObject("{\"code\":\"1\"}")));
		assertFalse(CommBusiness.OperationSuccess(new JSONObject("{\"code\":\"0\"}")));
		assertFalse(CommBusiness.OperationSuccess(new JSONObject("{\"message\":\"x\"}")));
	}
}

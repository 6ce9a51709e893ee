/*
 * Lets the tests drive the app synchronously. Replies from x.http() reach the app only when a test
 * drains the paused main looper, clicks must be spaced past xUtils' debounce, and a logged-in
 * state is made by fetching a real token from the test server and writing it where the app reads
 * it.
 */
package fendarel.doctor;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.Callable;

import fendarel.doctor.services.ServiceURL;
import fendarel.doctor.tools.SecurityUtil;

import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.robolectric.RuntimeEnvironment;
import org.xutils.x;

/** Test helpers for talking to the clinic server stand-in that stubs/serve.sh starts. */
public class Stub {

	/** Runs the paused main looper until done holds (callbacks from x.http() land there), 10 s at most. */
	public static void until(Callable<Boolean> done) throws Exception {
		// done is checked before each drain, and the loop simply ends when time runs out without
		// failing, so callers assert afterwards.
		for (int i = 0; i < 200 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// One last drain delivers anything posted during the final round.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a view as a user would: xUtils' @Event drops a second tap within 300 ms of the last. */
	public static void tap(View view) throws InterruptedException {
		Thread.sleep(310);
		view.performClick();
	}

	/** Logs a seeded doctor in at the stand-in and saves the token it issues, as the app's login does. */
	public static String logIn(String phone, String pwd) throws Throwable {
		RequestParams params = new RequestParams(ServiceURL.postDoctorLogin);
		params.addBodyParameter("name", phone);
		params.addBodyParameter("pwd", SecurityUtil.md5(pwd));
		JSONObject result = x.http().postSync(params, JSONObject.class);
		// A reply without data.sdoctor.token.accessToken throws JSONException here.
		String token = result.getJSONObject("data").getJSONObject("sdoctor").getJSONObject("token").getString("accessToken");
		saveToken(token);
		return token;
	}

	public static void saveToken(String token) {
		// commit writes synchronously, so a screen built right afterwards sees the token.
		RuntimeEnvironment.getApplication().getSharedPreferences(MyApplication.fendarel, Context.MODE_PRIVATE).edit()
				.putString(MyApplication.tokenName, token).commit();
	}
}

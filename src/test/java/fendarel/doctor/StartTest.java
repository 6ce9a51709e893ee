/*
 * Starts the app the way the home screen does and checks that, with no saved token, the first
 * screen hands off to login. The launcher is resolved from the package manager rather than named,
 * so the test follows whatever the manifest declares. The intent it starts next is then built too,
 * and the texts visible on the landing screen are printed and searched for "登录".
 */
package fendarel.doctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fendarel.doctor.activitys.Activity_Login;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1, and the README's start command: the manifest's launcher, as a user with no saved token starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherWithoutTokenLandsOnLogin() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = start(launch);
		// The launcher must finish itself after forwarding rather than stay underneath the login
		// screen.
		assertTrue(launcher.isFinishing());

		Activity landed = start(shadowOf(launcher).getNextStartedActivity());
		assertEquals(Activity_Login.class, landed.getClass());
		StringBuilder texts = new StringBuilder();
		collectTexts(landed.getWindow().getDecorView(), texts);
		System.out.println("Screen " + landed.getClass().getSimpleName() + ":" + texts);
		assertTrue(texts.toString().contains("登录"));
	}

	private static Activity start(Intent intent) throws ClassNotFoundException {
		// The class named in the intent's component is loaded by name and checked to be an
		// Activity; setup takes it through create, start and resume so its views are laid out.
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static void collectTexts(View view, StringBuilder texts) {
		// isShown is false if the view or any ancestor is hidden, so only what a user would see is
		// collected.
		if (view instanceof TextView && view.isShown()) {
			TextView tv = (TextView) view;
			// An empty field falls back to its hint, so input boxes labelled only by hints still
			// appear in the output.
			CharSequence shown = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (shown != null) {
				texts.append("\n  ").append(shown);
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectTexts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}

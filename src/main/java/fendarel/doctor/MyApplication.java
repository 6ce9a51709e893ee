/*
 * Initialises the xUtils library once per process, before any screen runs, so the later x.http()
 * calls have the application to work with; xUtils debug output follows the build's DEBUG flag.
 */
package fendarel.doctor;

import android.app.Application;

import org.xutils.x;

public class MyApplication extends Application {

	/** Name of the shared preferences file and the key under which the login token is kept. */
	public static final String fendarel = "fendarel";
	public static final String tokenName = "tokenName";

	@Override
	public void onCreate() {
		super.onCreate();
		x.Ext.init(this);
		x.Ext.setDebug(BuildConfig.DEBUG);
	}
}

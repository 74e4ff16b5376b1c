package com.obsavo.mobile.pangu.log;

import android.util.Log;

/**
 * The app's logging helper, with the one level that the charts call.
 */
public class LogHelper {

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}

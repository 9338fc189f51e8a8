/*
 * Writes log lines under one tag at info, verbose and warn level, and keeps the SDK's values in
 * one private SharedPreferences file. Every setter stores exactly one key through putString or
 * putBoolean, and getWebId reads back the key that setWebId writes. Because the values are saved
 * with apply, a read in the same process sees a new value at once, while the write to disk happens
 * later.
 */
package ly.warp.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONObject;

/**
 * Logging and the SDK's stored values.
 */
public class WarpUtils {

	/**
	 * VolleyTransformerTest filters logs by this tag and opens the preferences file by this name,
	 * so both values must stay in step with that test.
	 */
	private static final String TAG = "WarplySDK";
	private static final String PREFERENCES_NAME = "ly.warp.sdk";

	public static void log(final String message) {
		Log.i(TAG, message);
	}

	public static void verbose(final String message) {
		Log.v(TAG, message);
	}

	public static void warn(final String message, final Throwable t) {
		Log.w(TAG, message, t);
	}

	/**
	 * Each call looks the file up by name again, so every method shares one store, and
	 * MODE_PRIVATE keeps it to this app.
	 */
	private static SharedPreferences getPreferences(final Context context) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * apply updates the in-memory map at once and saves to disk in the background, so a disk
	 * failure is never reported to the caller.
	 */
	private static void putString(final Context context, final String key, final String value) {
		getPreferences(context).edit().putString(key, value).apply();
	}

	private static void putBoolean(final Context context, final String key, final boolean value) {
		getPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * Returns null both when no id was ever stored and after setWebId(context, null).
	 */
	public static String getWebId(final Context context) {
		return getPreferences(context).getString("web_id", null);
	}

	/**
	 * Stores the web id; null clears it.
	 */
	public static void setWebId(final Context context, final String value) {
		putString(context, "web_id", value);
	}

	public static void setIsWarped(final Context context, final boolean value) {
		putBoolean(context, "is_warped", value);
	}

	public static void setDeviceId(final Context context, final String value) {
		putString(context, "device_id", value);
	}

	public static void setIsDeviceIdSaved(final Context context, final boolean value) {
		putBoolean(context, "is_device_id_saved", value);
	}

	/**
	 * The object is stored as its JSON text, so value must not be null, and any reader gets a
	 * string that it has to parse again.
	 */
	public static void setAppDataObject(final Context context, final JSONObject value) {
		putString(context, "app_data", value.toString());
	}

	public static void setSDKVersion(final Context context, final String value) {
		putString(context, "sdk_version", value);
	}

	public static void setAppVersion(final Context context, final String value) {
		putString(context, "app_version", value);
	}

	/**
	 * Same as setAppDataObject: null fails on toString, and the stored value is text.
	 */
	public static void setDeviceInfoObject(final Context context, final JSONObject value) {
		putString(context, "device_info", value.toString());
	}

	public static void setOSVersion(final Context context, final String value) {
		putString(context, "os_version", value);
	}

	public static void setDeviceBrand(final Context context, final String value) {
		putString(context, "device_brand", value);
	}

	public static void setCarrierName(final Context context, final String value) {
		putString(context, "carrier_name", value);
	}

	public static void setIsAPPDATAENABLED(final Context context, final boolean value) {
		putBoolean(context, "app_data_enabled", value);
	}

	public static void setIsDEVICEINFOENABLED(final Context context, final boolean value) {
		putBoolean(context, "device_info_enabled", value);
	}

	public static void setIsLIFECYCLEANALYTICSENABLED(final Context context, final boolean value) {
		putBoolean(context, "lifecycle_analytics_enabled", value);
	}
}

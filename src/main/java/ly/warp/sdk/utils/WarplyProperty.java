package ly.warp.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Reads the properties that the app declares as meta-data in its manifest.
 */
public class WarplyProperty {

	private static final String KEY_UUID = "Uuid";

	/**
	 * @return the app's Uuid, or null when it declares none.
	 */
	public static String getAppUuid(final Context context) {
		try {
			// metaData is null when the manifest declares no meta-data at all.
			final Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			return metaData == null ? null : metaData.getString(KEY_UUID);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}

package ly.warp.sdk;

import android.content.Context;

import java.lang.ref.WeakReference;

import ly.warp.sdk.utils.WarpUtils;

/**
 * The SDK's singleton; the app hands in its {@link Context} through {@link #mContext}.
 */
public enum Warply {
	INSTANCE;

	/**
	 * Held weakly so the app's Context can still be collected; getWarplyContext then returns null
	 * and isInitialized false.
	 */
	public WeakReference<Context> mContext = new WeakReference<>(null);

	public static Context getWarplyContext() {
		return INSTANCE.mContext.get();
	}

	public static boolean isInitialized() {
		return getWarplyContext() != null;
	}

	public static void resetWarplyWebId() {
		WarpUtils.setWebId(getWarplyContext(), null);
	}
}

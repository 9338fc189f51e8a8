/*
 * Turns Volley's JSON callbacks into calls on a CallbackReceiver. Failures become integer codes:
 * fixed negative values per error type, or the HTTP status. On success the response's context
 * section is first saved into device and app settings through WarpUtils. The response is then
 * logged and sent to onSuccess or onFailure, depending on which keys it carries and its status
 * value. With a null listener the context values are still saved, but nothing is reported.
 */
package ly.warp.sdk.io.callbacks;

import ly.warp.sdk.Warply;
import ly.warp.sdk.io.volley.NoConnectionError;
import ly.warp.sdk.io.volley.ParseError;
import ly.warp.sdk.io.volley.Response;
import ly.warp.sdk.io.volley.ServerError;
import ly.warp.sdk.io.volley.TimeoutError;
import ly.warp.sdk.io.volley.VolleyError;
import ly.warp.sdk.utils.WarpUtils;
import ly.warp.sdk.utils.WarplyProperty;

import org.json.JSONObject;

/**
 * Handles Volley Callbacks
 */
public class VolleyTransformer implements Response.Listener<JSONObject>, Response.ErrorListener {
	/**
	 * Receives every outcome. It may be null, in which case both callbacks return without
	 * reporting anything.
	 */
	private final CallbackReceiver<JSONObject> mListener;
	
	private static final String WARPLY_STATUS = "status";

	/**
	 * 
	 * @param mListener : The {@link ly.warp.sdk.io.callbacks.CallbackReceiver} sent by the request.
	 */
	public VolleyTransformer(final CallbackReceiver<JSONObject> mListener) {
		this.mListener = mListener;
	}

	@Override
	public void onErrorResponse(final VolleyError error) {
		if (this.mListener == null) {
			return ;
		}

		// -6 is the fallback when no type check matches and there is no network response. The
		// checks run in order, so the first match decides: for example, NoConnectionError gives -1
		// and TimeoutError gives -5.
		int result = -6;
		if (NoConnectionError.class.isInstance(error)) {
			result = -1;
		} else if (ParseError.class.isInstance(error)) {
			result = -2;
		} else if (ServerError.class.isInstance(error)) {
			// A ServerError without a networkResponse throws NullPointerException here, and that
			// becomes -3.
			try {
				result = error.networkResponse.statusCode;
			} catch (NullPointerException e) {
				result = -3;
			}
		} else if (TimeoutError.class.isInstance(error)) {
			result = -5;
		} else if (error.networkResponse != null) {
			result = error.networkResponse.statusCode;
		}
		
		WarpUtils.warn("[WARP Trace] Warply Connection Error: " + result, error);
		this.mListener.onFailure(result);
	}

	@Override
	public void onResponse(final JSONObject response) {

		//Save values
		if(response != null && response.optJSONObject("context") != null) {

			// Fields are read with opt getters, so a missing boolean is stored as false rather
			// than raising an error.
			if(response.optJSONObject("context").optJSONObject("device_status") != null) {

				WarpUtils.setIsWarped(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optBoolean("warped"));
				WarpUtils.setDeviceId(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optString("device_id"));
				WarpUtils.setIsDeviceIdSaved(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optBoolean("device_id_saved"));

				if(response.optJSONObject("context").optJSONObject("device_status").optJSONObject("application_info") != null) {
					WarpUtils.setAppDataObject(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optJSONObject("application_info"));
					WarpUtils.setSDKVersion(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optJSONObject("application_info").optString("sdk_version"));
					WarpUtils.setAppVersion(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optJSONObject("application_info").optString("app_version"));
				}

				if(response.optJSONObject("context").optJSONObject("device_status").optJSONObject("device_info") != null) {
					WarpUtils.setDeviceInfoObject(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optJSONObject("device_info"));
					WarpUtils.setOSVersion(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optJSONObject("device_info").optString("os_version"));
					WarpUtils.setDeviceBrand(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optJSONObject("device_info").optString("manufacturer"));
					WarpUtils.setCarrierName(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("device_status").optJSONObject("device_info").optString("carrier_name"));
				}
			}

			if(response.optJSONObject("context").optJSONObject("application_data") != null) {
				WarpUtils.setIsAPPDATAENABLED(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("application_data").optBoolean("APPLICATION_DATA_ENABLED"));
				WarpUtils.setIsDEVICEINFOENABLED(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("application_data").optBoolean("DEVICE_INFO_ENABLED"));
				// Unlike the two flags above, which default to false, this one defaults to true
				// when the key is absent.
				WarpUtils.setIsLIFECYCLEANALYTICSENABLED(Warply.getWarplyContext(), response.optJSONObject("context").optJSONObject("application_data").optBoolean("LIFECYCLE_ANALYTICS_ENABLED", true));
			}
		}

		//Response handler
		if (this.mListener == null) {
			return ;
		}

		WarpUtils.log("**************** WARPLY Response *****************");

		WarpUtils.verbose("[WARP Trace] HTTP Web Id: " + WarpUtils.getWebId(Warply.INSTANCE.mContext.get()));
		WarpUtils.verbose("[WARP Trace] HTTP API Key: " + WarplyProperty.getAppUuid(Warply.INSTANCE.mContext.get()));

		if (response != null) {

			try {

				WarpUtils.log("[WARP Trace] Response: ");

				final int jsonLength = response.toString().length();
				// Log line by line, splitting long lines into chunks of at most 4000 chars
				for (int pos = 0; pos < jsonLength; pos++) {

					// The text is logged in pieces that end at each newline or after 4000
					// characters. For example, a 9000-character single line logs 0–4000, 4000–8000
					// and 8000–9000. When the do-while ends at a newline, the for loop's pos++
					// steps past that newline character.
					int nextNewLine = response.toString().indexOf('\n', pos);
					if (nextNewLine == -1) {
						nextNewLine = jsonLength;
					}

					do {
						final int pointer = Math.min(nextNewLine, pos + 4000);
						WarpUtils.log(response.toString().substring(pos, pointer));
						pos = pointer;
					}
					while (pos < nextNewLine);

				}

			} catch (Exception e) {

				WarpUtils.warn("[WARP Trace] Failed conversting JSON to string", e);

			}

			WarpUtils.log("*************************************************");

		}
		
		
		// Responses carrying code, token_type or tokens are routed before the status check. Those
		// with code or token_type always succeed.
		if(response != null && response.has("code")) {
			this.mListener.onSuccess(response);
			return ;
		}
		
		if(response != null && response.has("token_type")) {
			this.mListener.onSuccess(response);
			return ;
		}
		
		if(response != null && response.has("tokens")) {
			// A tokens response succeeds only when result is 1. Otherwise onFailure receives
			// result, which is 0 when the key is absent.
			if(response.optInt("result") == 1) {
				this.mListener.onSuccess(response);
			} else {
				this.mListener.onFailure(response.optInt("result"));
			}
			
			return ;
		}

		if (response == null) {
			// A null response is passed on to onSuccess as null.
			this.mListener.onSuccess(response);
			return ;
		}

		// A missing status reads as 0 and is therefore treated as a failure.
		final int serverResult = response.optInt(WARPLY_STATUS);
		
		if (serverResult != 1) {

			switch (serverResult) {
			
			// Status 9 resets the web id when Warply is initialized, and is still reported to the
			// listener as a failure with code 9.
			case 9:
			
				if(Warply.isInitialized()) {
					Warply.resetWarplyWebId();
				}
					
				break;				
			}
			
			WarpUtils.log("************* WARPLY Request Error ********************");
			WarpUtils.log("[WARP Trace] Warply Request Error: " + serverResult);
			WarpUtils.log("*******************************************************");

			this.mListener.onFailure(serverResult);
		}
		else {

			this.mListener.onSuccess(response);

		}

	}

}

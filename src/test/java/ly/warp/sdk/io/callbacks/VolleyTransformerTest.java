/*
 * Robolectric tests that feed JSON responses and HTTP errors to VolleyTransformer and record what
 * reaches its CallbackReceiver, either the success object or the integer failure code, in call
 * order. setUp gives Warply the test application and stores web id "web-1". The tests then check
 * the verdicts, the clearing of that id, the preference keys written from a status response, and
 * the WarplySDK log lines.
 */
package ly.warp.sdk.io.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ly.warp.sdk.Warply;
import ly.warp.sdk.io.volley.NetworkResponse;
import ly.warp.sdk.io.volley.NoConnectionError;
import ly.warp.sdk.io.volley.ParseError;
import ly.warp.sdk.io.volley.ServerError;
import ly.warp.sdk.io.volley.TimeoutError;
import ly.warp.sdk.io.volley.VolleyError;
import ly.warp.sdk.utils.WarpUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 34, manifest = Config.NONE)
public class VolleyTransformerTest {

	/**
	 * Successes add JSONObjects and failures add Integers to this one list, so each test compares
	 * a single ordered mix of both.
	 */
	private final List<Object> results = new ArrayList<>();
	private final VolleyTransformer transformer = new VolleyTransformer(new CallbackReceiver<JSONObject>() {
		public void onSuccess(JSONObject result) {
			results.add(result);
		}

		public void onFailure(int errorCode) {
			results.add(errorCode);
		}
	});
	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Runs before any transformer call, so Warply reports itself initialized with this test
		// application.
		Warply.INSTANCE.mContext = new WeakReference<>(app);
		// Seeded so that tests can see whether a response keeps or clears the id, and so the
		// verbose trace has a value to print.
		WarpUtils.setWebId(app, "web-1");
	}

	/**
	 * Keeps only messages of the given log level, in the order they were logged.
	 */
	private List<String> logs(int type) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WarplySDK")) {
			if (item.type == type) {
				messages.add(item.msg);
			}
		}
		return messages;
	}

	@Test
	public void errorsReachTheReceiverAsCodes() {
		// With a null receiver an error is dropped without any log line, and this check runs
		// before the shared transformer logs its warnings.
		new VolleyTransformer(null).onErrorResponse(new TimeoutError());
		assertTrue(ShadowLog.getLogsForTag("WarplySDK").isEmpty());

		for (VolleyError error : new VolleyError[] {new NoConnectionError(), new ParseError(), new ServerError(new NetworkResponse(500)),
				new ServerError(), new TimeoutError(), new VolleyError(new NetworkResponse(404)), new VolleyError()}) {
			transformer.onErrorResponse(error);
		}
		// Traced: NoConnectionError -1, ParseError -2, ServerError with response 500 gives 500,
		// ServerError without one -3, TimeoutError -5, plain VolleyError with 404 gives 404,
		// without one -6. So a status code, when present, takes the place of the type's own code.
		assertEquals(Arrays.asList(-1, -2, 500, -3, -5, 404, -6), results);
		assertEquals("[WARP Trace] Warply Connection Error: -1", logs(Log.WARN).get(0));
	}

	@Test
	public void statusIsStoredWithoutReceiver() throws Exception {
		// A status response is stored even when no receiver is set.
		new VolleyTransformer(null).onResponse(new JSONObject("{\"context\":{\"device_status\":{\"warped\":true,\"device_id\":\"d1\","
				+ "\"device_id_saved\":true,\"application_info\":{\"sdk_version\":\"4.5\",\"app_version\":\"2.0\"},"
				+ "\"device_info\":{\"os_version\":\"14\",\"manufacturer\":\"Acme\",\"carrier_name\":\"Tel\"}},"
				+ "\"application_data\":{\"APPLICATION_DATA_ENABLED\":true}}}"));

		// The whole file is compared, so any extra key fails the test. device_brand comes from
		// manufacturer, and the two "enabled" flags missing from the input still get stored
		// values.
		Map<String, Object> expected = new HashMap<>();
		expected.put("web_id", "web-1");
		expected.put("is_warped", true);
		expected.put("device_id", "d1");
		expected.put("is_device_id_saved", true);
		expected.put("app_data", "{\"sdk_version\":\"4.5\",\"app_version\":\"2.0\"}");
		expected.put("sdk_version", "4.5");
		expected.put("app_version", "2.0");
		expected.put("device_info", "{\"os_version\":\"14\",\"manufacturer\":\"Acme\",\"carrier_name\":\"Tel\"}");
		expected.put("os_version", "14");
		expected.put("device_brand", "Acme");
		expected.put("carrier_name", "Tel");
		expected.put("app_data_enabled", true);
		expected.put("device_info_enabled", false);
		expected.put("lifecycle_analytics_enabled", true);
		assertEquals(expected, app.getSharedPreferences("ly.warp.sdk", Context.MODE_PRIVATE).getAll());
	}

	@Test
	public void responsesReachTheReceiverAsVerdicts() throws Exception {
		List<Object> expected = new ArrayList<>();
		// Four shapes count as success: code 1, any token_type, tokens with result 1, and status
		// 1. In each case the very object passed in is reported.
		for (String success : new String[] {"{\"code\":1,\"status\":0}", "{\"token_type\":\"Bearer\"}", "{\"tokens\":{},\"result\":1}", "{\"status\":1}"}) {
			JSONObject response = new JSONObject(success);
			transformer.onResponse(response);
			expected.add(response);
		}
		// Expected results: result 2 fails with 2 even though status is 1, null is passed on as a
		// null success, and an empty object fails with 0.
		transformer.onResponse(new JSONObject("{\"tokens\":{},\"result\":2,\"status\":1}"));
		transformer.onResponse(null);
		transformer.onResponse(new JSONObject("{}"));
		// The id is still there here, so only the status 9 response, which fails with 9, clears
		// it.
		assertEquals("web-1", WarpUtils.getWebId(app));
		transformer.onResponse(new JSONObject("{\"status\":9}"));

		expected.addAll(Arrays.asList(2, null, 0, 9));
		assertEquals(expected, results);
		assertNull(WarpUtils.getWebId(app));
	}

	@Test
	public void responseIsTracedInChunks() throws Exception {
		app.getApplicationInfo().metaData = new Bundle();
		app.getApplicationInfo().metaData.putString("Uuid", "uuid-1");
		// 8979 padding chars plus the 21 chars of {"status":1,"pad":""} make the 9000 that the
		// next line asserts.
		char[] pad = new char[8979];
		Arrays.fill(pad, 'x');
		String body = new JSONObject().put("status", 1).put("pad", new String(pad)).toString();
		assertEquals(9000, body.length());

		transformer.onResponse(new JSONObject(body));

		// The 9000-char body is printed as 4000, 4000 and 1000 char pieces between header and
		// footer lines.
		assertEquals(Arrays.asList("**************** WARPLY Response *****************", "[WARP Trace] Response: ", body.substring(0, 4000),
				body.substring(4000, 8000), body.substring(8000), "*************************************************"), logs(Log.INFO));
		// The API key line shows the Uuid meta-data set at the start of this test.
		assertEquals(Arrays.asList("[WARP Trace] HTTP Web Id: web-1", "[WARP Trace] HTTP API Key: uuid-1"), logs(Log.VERBOSE));
	}
}

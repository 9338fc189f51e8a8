package ly.warp.sdk.io.volley;

/**
 * No connection could be made.
 */
public class NoConnectionError extends VolleyError {
}

package ly.warp.sdk.io.volley;

/**
 * The request timed out.
 */
public class TimeoutError extends VolleyError {
}

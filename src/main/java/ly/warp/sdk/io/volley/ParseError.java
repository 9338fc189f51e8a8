package ly.warp.sdk.io.volley;

/**
 * The response could not be parsed.
 */
public class ParseError extends VolleyError {
}

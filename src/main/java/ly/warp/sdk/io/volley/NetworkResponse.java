package ly.warp.sdk.io.volley;

/**
 * The server's answer to a request.
 */
public class NetworkResponse {

	/**
	 * The HTTP status, such as 500 or 404, that receivers get as errorCode.
	 */
	public final int statusCode;

	public NetworkResponse(final int statusCode) {
		this.statusCode = statusCode;
	}
}

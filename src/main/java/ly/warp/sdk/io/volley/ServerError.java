package ly.warp.sdk.io.volley;

/**
 * The server answered with an error.
 */
public class ServerError extends VolleyError {

	/**
	 * Leaves networkResponse null, so no HTTP status is available.
	 */
	public ServerError() {
	}

	public ServerError(final NetworkResponse response) {
		super(response);
	}
}

package ly.warp.sdk.io.volley;

/**
 * A failed request, with the server's response when there is one.
 */
public class VolleyError extends Exception {

	/**
	 * Null from the no-argument constructor, which every subclass without its own constructor
	 * uses.
	 */
	public final NetworkResponse networkResponse;

	public VolleyError() {
		this(null);
	}

	public VolleyError(final NetworkResponse response) {
		this.networkResponse = response;
	}
}

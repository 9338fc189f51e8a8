package ly.warp.sdk.io.volley;

/**
 * The HTTP layer's callbacks for a request's result.
 */
public class Response {

	public interface Listener<T> {

		void onResponse(T response);
	}

	public interface ErrorListener {

		/**
		 * error may be a subclass such as TimeoutError, whose networkResponse is null.
		 */
		void onErrorResponse(VolleyError error);
	}
}

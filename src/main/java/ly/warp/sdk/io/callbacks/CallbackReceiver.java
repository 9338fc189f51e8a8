package ly.warp.sdk.io.callbacks;

/**
 * Receives the result of a request; implemented by the caller.
 */
public interface CallbackReceiver<T> {

	/**
	 * result can be null when a null response is passed on.
	 */
	void onSuccess(T result);

	void onFailure(int errorCode);
}

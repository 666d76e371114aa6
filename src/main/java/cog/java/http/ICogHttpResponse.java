package cog.java.http;

/**
 * Receives the body of a request, or null when the request failed.
 */
public interface ICogHttpResponse {
	/**
	 * Called on the thread that ran the request, which is not always the main thread.
	 */
	void onResponse(Object response);
}

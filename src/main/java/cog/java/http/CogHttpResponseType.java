package cog.java.http;

/**
 * How a response body is handed to the callback; BINARY gives an InputStream.
 */
public enum CogHttpResponseType {
	/**
	 * The only type, and the one every request starts with.
	 */
	BINARY
}

package cog.java.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET request on HttpURLConnection; a failure (no connection, an HTTP error status) gives the
 * callback null.
 */
public class CogHttpGetRequest {
	private final String url;
	private CogHttpResponseType responseType = CogHttpResponseType.BINARY;
	private volatile HttpURLConnection connection;
	private volatile boolean cancelled = false;

	public CogHttpGetRequest(String url) {
		this.url = url;
	}

	public void setResponseType(CogHttpResponseType responseType) {
		this.responseType = responseType;
	}

	/**
	 * Runs on a thread of its own when async is true, else on the calling thread.
	 */
	public void send(final ICogHttpResponse callback, boolean async) {
		Runnable r = new Runnable() {
			@Override
			public void run() {
				InputStream body = fetch();
				// A cancel that lands while fetch() is running drops the body here instead of
				// delivering it.
				if (!cancelled) {
					callback.onResponse(body);
				}
			}
		};

		if (async) {
			new Thread(r).start();
		} else {
			r.run();
		}
	}

	private InputStream fetch() {
		try {
			// Kept in a field so cancel(), called from another thread, can disconnect the request
			// while it is in progress.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("GET");
			// Any status of 400 or more gives null, the same as a lost connection, so the callback
			// cannot tell the two apart.
			if (connection.getResponseCode() >= 400) {
				return null;
			}
			return connection.getInputStream();
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * No response is delivered after this, and the connection is closed.
	 */
	public void cancel() {
		cancelled = true;
		if (connection != null) {
			connection.disconnect();
		}
	}
}

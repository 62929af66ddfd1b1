package pm.tap.sdk.libraries.parse;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL off the UI thread and hands the body, or the error, to the listener on the UI thread.
 */
public class HttpRequest extends AsyncTask<String, Void, String> {

	public static interface IRequest {
		void onRequestComplete(String result);

		void onError(Exception e);
	}

	private static final int TIME_OUT = 10000;

	private IRequest listener;
	private Exception error;

	public HttpRequest(IRequest listener) {
		this.listener = listener;
	}

	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			// getInputStream throws for an error status, which is reported as an error.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				body.write(buffer, 0, count);
			}
			in.close();
			return body.toString("UTF-8");
		} catch (Exception e) {
			error = e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (error != null) {
			listener.onError(error);
		} else {
			listener.onRequestComplete(result);
		}
	}
}

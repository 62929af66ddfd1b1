/*
 * Checks a remote version and, when it differs from the stored one, downloads a zip pack into
 * SDKConfig.cachePath and saves the new games JSON. updateNewVersion fetches the version and link;
 * updateVersion then fetches the games JSON, and a background thread downloads the pack, checks
 * its MD5 against the version, unzips it, and only then stores the version and the JSON under
 * "json_cache", which Json.get reads.
 */
package pm.tap.sdk.libraries.parse;

import android.content.Context;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;

import org.json.JSONArray;
import org.json.JSONObject;

import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.os.Preference;

public class Update { // Check Update the local .zip file and the current version

	private Context ctx;
	private Preference preference;
	private final String TOTAL_RUNS_KEY = "appRuns";
	private final String CURRENT_VERSION_KEY = "currentVersionMD5";
	private final String API = "http://tap.example/tapsdk.json?os=android&jsonValue=1";
	private final String API_VERSION = "&version=1";
	private final String API_VERSION_JSON_INDEX = "version";
	private final String API_LINK_JSON_INDEX = "link";
	private final int UPDATE_EACH_RUNS = 10;
	private String currentVersion = null;
	private String latestVersion = null;
	private String ZIP_NAME = "pack.zip";

	public Update(Context ctx, Preference preference) {
		this.ctx = ctx;
		this.preference = preference;
	}

	public void updateNewVersion() {
		try {
			// The stored version is the MD5 of the last installed pack; the default is used before
			// any install.
			currentVersion = preference.getString(CURRENT_VERSION_KEY, "ce82c2bf93aa25035b2dc9b324f379e3");
		} catch (Exception e) {
			e.printStackTrace();
		}

		new HttpRequest(new HttpRequest.IRequest() {

			@Override
			public void onRequestComplete(String result) {
				try {
					JSONObject json = new JSONObject(result);
					latestVersion = json.getString(API_VERSION_JSON_INDEX);
					final String zipUrl = json.getString(API_LINK_JSON_INDEX);

					// Any difference, not only a newer one, starts an update.
					if (!latestVersion.equals(currentVersion)) {
						updateVersion(zipUrl);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
			}
		}).execute(API+API_VERSION);
	}

	private void updateVersion(final String zipUrl) {
		new HttpRequest(new HttpRequest.IRequest() {

			@Override
			public void onRequestComplete(final String result) {
				try {
					// The response is only checked to be a JSON array; if it is not, this throws
					// and no download starts.
					new JSONArray(result);

					Thread thread = new Thread(new Runnable() {

						@Override
						public void run() {
							File zip = new File(SDKConfig.cachePath + ZIP_NAME);
							boolean downloaded = downloadFile(zipUrl, zip);
							if (downloaded) {
								try {
									// The version is the MD5 of the pack; a pack that differs is not unzipped.
									if (!latestVersion.equals(md5(zip))) {
										return;
									}
									FileInputStream fr = new FileInputStream(zip.getPath());
									boolean unZipped = Zip.unzip(fr, SDKConfig.cachePath);
									if (unZipped) {
										try {
											zip.delete();
										} catch (Exception e) {
											e.printStackTrace();
										}
										try {
											// Version and cache are written together only after a
											// full unzip, so a failed download or unzip leaves the
											// old version stored and the next check tries again.
											preference.putString(CURRENT_VERSION_KEY, latestVersion);
											preference.putString("json_cache", result);
											preference.commit();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
					thread.start();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(Exception e) {
			}
		}).execute(API);
	}

	private static boolean downloadFile(String url, File outputFile) {
		DataInputStream stream = null;
		DataOutputStream fos = null;
		try {
			URL u = new URL(url);
			URLConnection conn = u.openConnection();
			// With no length from the server this is -1 and the array allocation below throws,
			// which the last catch turns into false.
			int contentLength = conn.getContentLength();

			stream = new DataInputStream(u.openStream());

			byte[] buffer = new byte[contentLength];
			// The whole body is read into one buffer; a body shorter than the length throws
			// EOFException, giving false.
			stream.readFully(buffer);
			stream.close();

			fos = new DataOutputStream(new FileOutputStream(outputFile));
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			return false;
		} catch (IOException e) {
			return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			try {
				if (stream != null) stream.close();
				if (fos != null) fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private static String md5(File file) throws Exception {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		FileInputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			for (int count; (count = in.read(buffer)) != -1;) {
				digest.update(buffer, 0, count);
			}
		} finally {
			in.close();
		}
		// BigInteger with signum 1 reads the digest as positive, and %032x pads with leading zeros
		// so the result always has 32 hex digits, the same form as the stored version.
		return String.format("%032x", new BigInteger(1, digest.digest()));
	}

}

package pm.tap.sdk.libraries.campaign;

import android.app.Activity;
import android.util.Log;

/**
 * The SDK's campaign for the host activity: its interstitial, under the activity's lifecycle.
 */
public class Campaign {

	private static final String TAG = "TapSDK_Campaign";

	private Activity ctx;
	private String publicKey;
	private String appKey;
	/**
	 * Whether the interstitial is loaded as soon as the campaign starts, or only when the more
	 * games button is shown.
	 */
	private boolean loadOnStart;

	private Ad ad;
	private boolean running = false;

	public Campaign(Activity ctx, String publicKey, String appKey, boolean loadOnStart) {
		this.ctx = ctx;
		this.publicKey = publicKey;
		this.appKey = appKey;
		this.loadOnStart = loadOnStart;
	}

	public void startCampaign() {
		Log.i(TAG, "start, public key: " + publicKey);
		ad = new Ad();
		ad.setCampaign(this);
		ad.setAppId(ctx, appKey);
		running = true;
		if (loadOnStart) {
			ad.load();
		}
	}

	public void onMoreGamesButtonShown() {
		Log.i(TAG, "more games shown");
		ad.load();
	}

	public void pauseCampaign() {
		Log.i(TAG, "pause");
		running = false;
	}

	public void resumeCampaign() {
		Log.i(TAG, "resume");
		running = true;
	}

	public void stopCampaign() {
		Log.i(TAG, "stop");
		running = false;
		ad.destroy();
	}

	public boolean isRunning() {
		return running;
	}
}

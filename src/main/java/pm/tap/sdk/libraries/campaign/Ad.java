/*
 * setAppId creates a MoPubInterstitial and registers this object as its listener, so it must run
 * before load. When the ad loads it is shown at once if no campaign is set or the campaign is
 * running. The shown and dismissed callbacks set and clear the flag that isShown reports. Each
 * callback is forwarded to an optional second listener after this class's own handling.
 */
package pm.tap.sdk.libraries.campaign;

import android.app.Activity;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import pm.tap.sdk.libraries.interfaces.IAdManager;

/**
 * An interstitial over MoPub: shown as soon as it loads, unless its campaign is paused or
 * stopped. Every event is passed on to the second listener.
 */
public class Ad implements IAdManager, MoPubInterstitial.InterstitialAdListener {

	private MoPubInterstitial interstitial;
	private Campaign campaign;
	private MoPubInterstitial.InterstitialAdListener secondListener;
	/**
	 * True from the shown callback until the dismissed callback.
	 */
	private boolean shown = false;

	public void setCampaign(Campaign campaign) {
		this.campaign = campaign;
	}

	public void setSecondListener(MoPubInterstitial.InterstitialAdListener secondListener) {
		this.secondListener = secondListener;
	}

	@Override
	public void setAppId(Activity ctx, String appId) {
		interstitial = new MoPubInterstitial(ctx, appId);
		interstitial.setInterstitialAdListener(this);
	}

	@Override
	public void load() {
		interstitial.load();
	}

	@Override
	public void destroy() {
		if (interstitial != null) {
			interstitial.destroy();
		}
	}

	@Override
	public boolean isShown() {
		return shown;
	}

	@Override
	public void onInterstitialLoaded(MoPubInterstitial interstitial) {
		// With a null campaign the ad shows as soon as it loads; a paused or stopped campaign
		// still lets it load but keeps it from showing.
		if (campaign == null || campaign.isRunning()) {
			interstitial.show();
		}
		if (secondListener != null) secondListener.onInterstitialLoaded(interstitial);
	}

	@Override
	public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
		if (secondListener != null) secondListener.onInterstitialFailed(interstitial, errorCode);
	}

	@Override
	public void onInterstitialShown(MoPubInterstitial interstitial) {
		shown = true;
		if (secondListener != null) secondListener.onInterstitialShown(interstitial);
	}

	@Override
	public void onInterstitialClicked(MoPubInterstitial interstitial) {
		if (secondListener != null) secondListener.onInterstitialClicked(interstitial);
	}

	@Override
	public void onInterstitialDismissed(MoPubInterstitial interstitial) {
		shown = false;
		if (secondListener != null) secondListener.onInterstitialDismissed(interstitial);
	}
}

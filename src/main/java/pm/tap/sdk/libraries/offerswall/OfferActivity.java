/*
 * Shows an interstitial in an otherwise empty full-screen activity. onCreate builds an Ad,
 * registers the activity as its second listener and starts loading. The activity finishes itself
 * when the interstitial fails, is clicked or is dismissed, and releases the ad in onDestroy.
 */
package pm.tap.sdk.libraries.offerswall;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import pm.tap.sdk.libraries.Build;
import pm.tap.sdk.libraries.campaign.Ad;

public class OfferActivity extends Activity implements MoPubInterstitial.InterstitialAdListener {

    private Ad ad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Build.fullScreen(this);

        FrameLayout contentView = new FrameLayout(this);
        setContentView(contentView);

        ad = new Ad();
        ad.setSecondListener(this);
        ad.setCampaign(null);
        ad.setAppId(this, "YOUR_AD_UNIT_ID");
        ad.load();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ad != null) {
            ad.destroy();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        // Finishing here keeps the user from being left on a blank screen when nothing can be
        // shown. Click and dismissal close the activity the same way.
        finish();
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {

    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        finish();
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        finish();
    }
}

package pm.tap.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.InputStream;

import pm.tap.sdk.libraries.Build;
import pm.tap.sdk.libraries.GameBySlug;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.campaign.Campaign;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;
import pm.tap.sdk.libraries.offerswall.OfferWallActivity;
import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.parse.Zip;

/*
 This is main class TAP SDK,
 For using all SDK functions,
 need to create instance of this class.

 Example:
 Tap tap = new Tap(context, "YOUR_APP_ID");
 Now we can to use all methods.
 Example:
   Open more games button:
   tap.showMoreGamesWithViewControllerAndAppID(listener);
*/
public class Tap {

    private static final String DEFAULT_HEADER_TITLE = "Play games";
    private static final String DEFAULT_SPLASH_TITLE = "More games";
    private static final String TAG = "TapSDK";

    private Activity ctx;
    private Preference preference;
    private String appID;

    private String headerBackground;
    private String bodyBackground;
    private String splashScreenBackground;

    private String publicKey;
    private String appKey;

    /**
     * These are static, so every new Tap replaces them for all instances. getListener and
     * getCampaign return whichever was set last.
     */
    private static IEventDelegate listener;
    private static Campaign campaign;

    public Tap(Activity ctx, final String appID) {
        this.ctx = ctx;
        this.appID = appID;
        preference = new Preference(ctx);

        // If the ID cannot be split, it is not stored and publicKey and appKey stay null when
        // passed to Campaign below.
        try {
            splitUnitID(appID);
            preference.putString("sdk_developer_app_id", appID);
            preference.commit();
        } catch(Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Tap->construct, error: " + e.getMessage() + " - PublicKey: " + publicKey);
        }
        campaign = new Campaign(this.ctx, publicKey, appKey, false);
        campaign.startCampaign();
        try {
            campaign.onMoreGamesButtonShown();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Unpacking the raw resource does file I/O, so it runs off the calling thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                unzipIfMissing();
                return null;
            }
        }.execute();
    }

    public void setNotificationEnable(boolean flag) {
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
        try {
            preference.putBoolean(AlarmReceiver.ENABLE_NOTIFICATIONS, flag);
            preference.commit();
        } catch(Exception e) {
            e.printStackTrace();
        }
        Intent alarm_match_intent = new Intent(ctx, AlarmReceiver.class);
        // The same intent and request code 0 give the same PendingIntent when scheduling and when
        // cancelling, which is what lets cancel find the alarm.
        final PendingIntent pending_intent = PendingIntent.getBroadcast(ctx, 0, alarm_match_intent, 0);
        if(!flag) {
            try { am.cancel(pending_intent); } catch(Exception e) { e.printStackTrace(); }
        } else {
            // 48 hours is 172,800,000 ms, which fits in an int. The first trigger is immediate.
            int delta = 1000 * 60 * 60 * 48;
            am.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), delta, pending_intent);
        }
    }

    private void unzipIfMissing() {
        // This sets the shared SDKConfig.cachePath as a side effect. The path is external storage,
        // then the package name, then a trailing slash.
        SDKConfig.cachePath = Environment.getExternalStorageDirectory().toString() + '/' + ctx.getPackageName() + "/";
        InputStream is = null;
        File cachePath = new File(SDKConfig.cachePath);
        // The pack is unpacked only when the folder is missing or empty. Any existing file, even
        // from a partial unpack, skips it.
        if(!cachePath.exists()) {
            is = ctx.getResources().openRawResource(R.raw.imgpack);
        } else {
            File children[] = cachePath.listFiles();
            if(children == null || children.length <= 0) {
                is = ctx.getResources().openRawResource(R.raw.imgpack);
            }
        }
        if(is != null) {
            Zip.unzip(is, SDKConfig.cachePath);
        }
    }

    /**
     * Call this method for change some view parameters
     * @param headerBackground - header background passed to the games view
     * @param bodyBackground - body background passed to the games view
     * @param splashBackground - splash screen background passed to the games view
     */
    public void setProperties(String headerBackground, String bodyBackground, String splashBackground) {
        this.headerBackground = headerBackground;
        this.bodyBackground = bodyBackground;
        this.splashScreenBackground = splashBackground;
    }

    /**
     * Call this method when you want open list with games
     * @param listener - option listener, which called when open game by click to the game in list
     */
    public void EndGameWithViewControllerAndAppID(IEventDelegate listener) {
        showMoreGamesWithViewControllerAndAppID(listener);
    }

    /**
     * Call this method when you want open list with games
     * @param listener - option listener, which called when open game by click to the game in list
     */
    public void showMoreGamesWithViewControllerAndAppID(IEventDelegate listener) {
        // The header title stays null here, unlike the interstitial default, which passes
        // DEFAULT_HEADER_TITLE.
        showMoreGamesWithViewControllerAndAppID(listener, DEFAULT_SPLASH_TITLE, null, false);
    }

    /**
     * Call this method when you want open list with games
     * @param listener - option listener, which called when open game by click to the game in list
     * @param headerTitle - if you want change header string in the view
     */
    public void showMoreGamesWithViewControllerAndAppID(IEventDelegate listener, String headerTitle) {
        showMoreGamesWithViewControllerAndAppID(listener, DEFAULT_SPLASH_TITLE, headerTitle, false);
    }

    /**
     * Call this method when you want open list with games
     * @param listener - option listener, which called when open game by click to the game in list
     * @param splashText - if you want to change splash text parameter
     * @param headerTitle - if you want change header string in the view
     */
    public void showMoreGamesWithViewControllerAndAppID(IEventDelegate listener, String splashText, String headerTitle) {
        showMoreGamesWithViewControllerAndAppID(listener, splashText, headerTitle, false);
    }

    /**
     * Call this method when you want show interstitial
     * @param listener - option listener, which called when open game by click to the game in list
     */
    public void InterstitialWithViewControllerAndAppID(IEventDelegate listener) {
        // Only the interstitial variants pass true for the interstitial extra.
        showMoreGamesWithViewControllerAndAppID(listener, DEFAULT_SPLASH_TITLE, DEFAULT_HEADER_TITLE, true);
    }

    /**
     * Call this method when you want show interstitial
     * @param listener - option listener, which called when open game by click to the game in list
     * @param splashText - if you want to change splash text parameter
     * @param headerTitle - if you want change header string in the view
     */
    public void InterstitialWithViewControllerAndAppID(IEventDelegate listener, String splashText, String headerTitle) {
        showMoreGamesWithViewControllerAndAppID(listener, splashText, headerTitle, true);
    }

    /**
     * Global open moregames/interstitial method
     * @param listener - option listener, which called when open game by click to the game in list
     * @param splashText - if you want to change splash text parameter
     * @param headerTitle - if you want change header string in the view
     * @param interstitial - if you need shot interstitial on the start - set this parameter true
     */
    public void showMoreGamesWithViewControllerAndAppID(IEventDelegate listener, String splashText, String headerTitle, boolean interstitial) {
        // Stored statically so the started activity can read it back via getListener. Each call
        // overwrites the previous listener.
        Tap.listener = listener;
        Intent i = new Intent(ctx, TapSDKActivity.class);

        i.putExtra("app_id", appID);
        i.putExtra("interstitial", interstitial);

        i.putExtra("header_bg", headerBackground);
        i.putExtra("body_bg", bodyBackground);
        i.putExtra("splash_bg", splashScreenBackground);

        i.putExtra("splash_text", splashText);
        i.putExtra("header_title", headerTitle);

        ctx.startActivity(i);
    }

    /**
     * Both statics on OfferWallActivity are set before opening, so the game view uses this
     * listener and the current campaign.
     */
    public void showGameBySlug(IEventDelegate listener, String slug) {
        OfferWallActivity.listener = listener;
        OfferWallActivity.campaign = campaign;
        GameBySlug.openGame(ctx, slug);
    }

    public void showOffersWall(IEventDelegate listener) {
        // The defaults are currency name "tapCoins" and score scale 1.
        showOffersWall(listener, "tapCoins", 1);
    }

    public void showOffersWall(IEventDelegate listener, String moneyName, float scoreScale) {
        try {
            OfferWallActivity.listener = listener;
            OfferWallActivity.campaign = campaign;

            Intent offersWall = new Intent(ctx, OfferWallActivity.class);
            offersWall.putExtra("money_name", moneyName);
            offersWall.putExtra("score_scale", scoreScale);

            ctx.startActivity(offersWall);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Build.splitAppID must yield exactly two parts, the public key and then the app key. Any
     * other count throws.
     */
    private void splitUnitID(String appID) {
        String[] keyParts = Build.splitAppID(appID);
        if(keyParts.length != 2) {
            throw new RuntimeException("Invalid APP ID");
        }
        this.publicKey = keyParts[0];
        this.appKey = keyParts[1];
    }

    public static void establish(final Context ctx) {
        try {
            Build.establish(ctx);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * These lifecycle calls act on the static campaign, which belongs to the most recently
     * constructed Tap. Any exception is only printed.
     */
    public void onResume() {
        try { campaign.resumeCampaign(); } catch (Exception e) { e.printStackTrace(); }
    }

    public void onPause() {
        try { campaign.pauseCampaign(); } catch (Exception e) { e.printStackTrace(); }
    }

    public void onDestroy() {
        try { campaign.stopCampaign(); } catch (Exception e) { e.printStackTrace(); }
    }

    public static IEventDelegate getListener() {
        return listener;
    }

    public static Campaign getCampaign() {
        return campaign;
    }
}

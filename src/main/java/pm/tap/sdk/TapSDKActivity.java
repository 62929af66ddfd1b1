/*
 * Builds the more games screen from intent extras: colours, splash and header text, app id and the
 * interstitial flag. It then loads the games list on a background task, which starts one
 * view-building task per row and hides the splash. Game taps arrive through columnClickEvent and
 * open in the WebController; back and the web view's own button close the game before the
 * activity. The event delegate from Tap hears each resume and pause, and the interstitial is
 * destroyed with the activity.
 */
package pm.tap.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import pm.tap.sdk.libraries.AsyncBuildView;
import pm.tap.sdk.libraries.Build;
import pm.tap.sdk.libraries.Game;
import pm.tap.sdk.libraries.Rows;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.campaign.Ad;
import pm.tap.sdk.libraries.interfaces.IBuild;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;
import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.parse.Json;
import pm.tap.sdk.libraries.webview.WebController;

/**
 * The more games screen: a splash while the games list loads, then the header and the games in
 * featured and normal rows. A tapped game plays in the web view above the list.
 */
public class TapSDKActivity extends Activity implements Build.IBuild, IBuild {

    private IEventDelegate listener;
    private WebController webController;
    private Ad ad;

    private View splashScreen;
    private ViewGroup scrollContainer;
    private LinearLayout gamesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fullScreen requests a window feature, which Android allows only before setContentView,
        // so this order must stay.
        Build.fullScreen(this);
        setContentView(R.layout.activity_sdk);

        // This may be null, so onResume and onPause check it before use.
        listener = Tap.getListener();
        Intent intent = getIntent();

        splashScreen = findViewById(R.id.splash_screen);
        scrollContainer = (ViewGroup) findViewById(R.id.scroll_container);
        gamesList = (LinearLayout) findViewById(R.id.games_list);

        setBackground(splashScreen, intent.getStringExtra("splash_bg"));
        setBackground(findViewById(R.id.header_block), intent.getStringExtra("header_bg"));
        setBackground(scrollContainer, intent.getStringExtra("body_bg"));
        ((TextView) findViewById(R.id.splash_screen_text)).setText(intent.getStringExtra("splash_text"));
        ((TextView) findViewById(R.id.header_title)).setText(intent.getStringExtra("header_title"));

        findViewById(R.id.header_x_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ad = new Ad();
        ad.setCampaign(Tap.getCampaign());
        // The interstitial is created on every launch but loaded only when the "interstitial"
        // extra is true; onDestroy relies on ad being set here.
        ad.setAppId(this, intent.getStringExtra("app_id"));
        if (intent.getBooleanExtra("interstitial", false)) {
            ad.load();
        }

        // A failure while building the web controller is only printed and leaves webController
        // null, which onBackPressed checks for.
        try {
            webController = new WebController(this, this, listener, (WebView) findViewById(R.id.game_page_container),
                    findViewById(R.id.game_page_frame), findViewById(R.id.game_page_back_button));
            webController.setLoadingScreenElements(R.id.loading_screen, R.id.loading_screen_progressbar,
                    R.id.loading_screen_text, R.id.loading_screen_animation);
        } catch (Exception e) {
            e.printStackTrace();
        }

        new LoadGames().execute();
    }

    /**
     * A colour that is missing or not a colour leaves the layout's own.
     */
    private void setBackground(View view, String color) {
        try {
            if (color != null) view.setBackgroundColor(Color.parseColor(color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the games list and loads the game images off the UI thread, then builds the rows.
     */
    private class LoadGames extends AsyncTask<Void, Void, List<Rows.Row>> {

        @Override
        protected List<Rows.Row> doInBackground(Void... voids) {
            try {
                // Any failure in reading, parsing or splitting the list yields an empty row list,
                // so onPostExecute still hides the splash, over an empty screen.
                Json json = new Json(TapSDKActivity.this, new Preference(TapSDKActivity.this));
                List<List<Game>> games = json.parse(json.get());
                // Index 0 is taken as featured games and index 1 as normal games; a parsed list
                // with fewer than two entries throws into the catch below.
                SDKConfig.gamesListCache = games;
                Rows rows = new Rows(games.get(0), games.get(1));
                rows.prepare();
                return rows.sortRows();
            } catch (Exception e) {
                e.printStackTrace();
                return new ArrayList<Rows.Row>();
            }
        }

        @Override
        protected void onPostExecute(List<Rows.Row> rows) {
            // Featured rows put their big image on alternate sides.
            boolean leftFeatured = false;
            for (int i = 0; i < rows.size(); i++) {
                // Each row is built by its own task, given its index. With rows featured, normal,
                // featured the tasks get false, true, true: the normal row in between carries the
                // flag but does not change it.
                new AsyncBuildView(TapSDKActivity.this, gamesList, i, leftFeatured).execute(rows.get(i));
                if (rows.get(i).isFeatured()) {
                    leftFeatured = !leftFeatured;
                }
            }
            // The splash is hidden once the tasks have started, not when they finish.
            splashScreen.setVisibility(View.GONE);
        }
    }

    @Override
    public void columnClickEvent(Game game) {
        webController.updateView(game, ad, scrollContainer);
    }

    @Override
    public void webGameButtonPressed() {
        webController.hideWebView();
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open game, then leaves the activity.
        if (webController != null && webController.isShown()) {
            webController.hideWebView();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener != null) listener.viewDidAppear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (listener != null) listener.viewDidDisappear();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ad.destroy();
    }
}

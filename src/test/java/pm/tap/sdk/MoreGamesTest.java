/*
 * Robolectric tests of the more-games screen, TapSDKActivity, opened through Tap calls from a host
 * activity. They cover the intent extras each call sends, the loaded list with its featured and
 * normal row, playing a game in the WebView and coming back, the row builder's handling of a game
 * without a bitmap, and the interstitial variants. Each test takes the pending intent with next()
 * and builds the screen from it with open(). The listener records callback names in order in
 * calls, which the tests compare with expected sequences.
 */
package pm.tap.sdk;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static pm.tap.sdk.TapTest.logged;
import static pm.tap.sdk.TestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import pm.tap.sdk.libraries.AsyncBuildView;
import pm.tap.sdk.libraries.Game;
import pm.tap.sdk.libraries.Rows;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {

    private final List<String> calls = new ArrayList<>();
    private final IEventDelegate listener = new IEventDelegate() {
        public void viewConnectFail(String reason) { calls.add("connectFail"); }
        public void viewDidAppear() { calls.add("appear"); }
        public void viewDidDisappear() { calls.add("disappear"); }
        public void conversion() { calls.add("conversion"); }
        public void onOfferComplete(int points) { calls.add("offer"); }
    };
    private Activity host;
    private Tap tap;

    @Before
    public void setUp() {
        // Clears the shared cache path and cached game list so each test loads the list afresh
        // instead of reusing an earlier test's.
        SDKConfig.cachePath = null;
        SDKConfig.gamesListCache = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        tap = new Tap(host, "pub-app");
        Tap.establish(host);
    }

    private Intent next() {
        // Removes the intent from the host's queue, so each started screen can be taken only once.
        return shadowOf(host).getNextStartedActivity();
    }

    private ActivityController<TapSDKActivity> open() {
        return Robolectric.buildActivity(TapSDKActivity.class, next()).setup();
    }

    private static ViewGroup loadedList(Activity a) {
        ViewGroup list = a.findViewById(R.id.games_list);
        // The list counts as loaded when it holds two rows, the featured row and one normal row.
        waitFor(() -> list.getChildCount() == 2);
        return list;
    }

    private static int columns(View v) {
        // A column view counts as one and its children are not searched; other groups sum their
        // children.
        if (v.getId() == R.id.column) return 1;
        int n = 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) n += columns(((ViewGroup) v).getChildAt(i));
        }
        return n;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void moreGamesScreenShowsRowsAndCloses() {
        tap.EndGameWithViewControllerAndAppID(listener);
        Intent defaults = next();
        // Without custom texts the end-game call sends "More games" as splash text and no header
        // title.
        assertEquals("More games", defaults.getStringExtra("splash_text"));
        assertNull(defaults.getStringExtra("header_title"));

        // The first colour becomes the header background, red here.
        tap.setProperties("#FF0000", "#00FF00", "#0000FF");
        tap.showMoreGamesWithViewControllerAndAppID(listener, "Loading", "Top games");
        ActivityController<TapSDKActivity> c = open();
        TapSDKActivity a = c.get();
        assertEquals("Loading", text(a, R.id.splash_screen_text));
        assertEquals("Top games", text(a, R.id.header_title));
        assertEquals(Color.RED, ((ColorDrawable) a.findViewById(R.id.header_block).getBackground()).getColor());

        ViewGroup list = loadedList(a);
        assertEquals(View.GONE, a.findViewById(R.id.splash_screen).getVisibility());
        // The featured row holds one big column plus 2 * columnsInFeaturedRow smaller ones; the
        // normal row holds columnsInRow.
        assertEquals(1, columns(list.getChildAt(0).findViewById(R.id.featured_big_img)));
        assertEquals(1 + 2 * SDKConfig.columnsInFeaturedRow, columns(list.getChildAt(0)));
        assertEquals(SDKConfig.columnsInRow, columns(list.getChildAt(1).findViewById(R.id.row)));
        // Loading the list reports appear once, and this form requests no interstitial.
        assertEquals(asList("appear"), calls);
        assertFalse(logged("MoPubInterstitial", "pub-app: no fill"));
        // The first game of the first cached row is the featured one.
        Game featured = SDKConfig.gamesListCache.get(0).get(0);
        assertEquals("Space Run", featured.getName());
        assertEquals("Fly through the asteroid field.", featured.getDescription());

        a.findViewById(R.id.header_x_icon).performClick();
        assertTrue(a.isFinishing());
        // Closing with the X finishes the screen; the disappear callback arrives only on pause.
        c.pause();
        assertEquals(asList("appear", "disappear"), calls);
    }

    @Test
    public void tappedGamePlaysInWebViewAndBackReturnsToList() {
        tap.showMoreGamesWithViewControllerAndAppID(listener, "Loading", "Top games");
        TapSDKActivity a = open().get();
        ViewGroup list = loadedList(a);
        WebView web = a.findViewById(R.id.game_page_container);
        View page = a.findViewById(R.id.game_page_frame);
        View scroll = a.findViewById(R.id.scroll_container);

        ((ViewGroup) list.getChildAt(0).findViewById(R.id.featured_big_img)).getChildAt(0).performClick();
        // Tapping the big featured game loads its play URL with nomenu=1 appended.
        assertEquals("http://tap.example/play/?g=space-run&nomenu=1", shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.findViewById(R.id.loading_screen).getVisibility());
        // Full progress swaps the list for the game page.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, scroll.getVisibility());
        // The page's back button swaps them back.
        a.findViewById(R.id.game_page_back_button).performClick();
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, scroll.getVisibility());

        Game converting = new Game();
        converting.setUrl("http://m.hopy.example/play/?g=x&gameconversion=1");
        // A game whose URL marks a conversion has its m. host rewritten to tap., gets nomenu=1
        // appended and fires the conversion callback.
        a.columnClickEvent(converting);
        assertEquals("http://tap.hopy.example/play/?g=x&gameconversion=1&nomenu=1", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // While a game page is shown, back returns to the list instead of finishing the screen.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(View.GONE, page.getVisibility());
        assertEquals(View.VISIBLE, scroll.getVisibility());
        assertEquals(asList("appear", "conversion"), calls);

        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "api://showInterstitial"));
        assertTrue(logged("MoPubInterstitial", "pub-app: no fill"));
    }

    @Test
    public void featuredRowLeavesOutAGameWithoutBitmapAndShowsTheOthers() {
        List<Game> games = new ArrayList<>();
        // Builds one more than twice columnsInFeaturedRow games, e.g. 7 when that value is 3, and
        // leaves only index 1 without a bitmap.
        for (int i = 0; i < 1 + 2 * SDKConfig.columnsInFeaturedRow; i++) {
            games.add(new Game());
            if (i != 1) games.get(i).setBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        }
        LinearLayout container = new LinearLayout(host);
        // Builds the featured row directly through AsyncBuildView with a no-op click handler,
        // outside any screen.
        new AsyncBuildView(game -> { }, container, 0, true).execute(new Rows.Row(true, games));
        waitFor(() -> container.getChildCount() == 1);
        // The game without a bitmap gets no column, so one fewer column appears than games were
        // given.
        assertEquals(2 * SDKConfig.columnsInFeaturedRow, columns(container));
    }

    @Test
    public void interstitialFormsOpenTheScreenWithAnAd() {
        tap.InterstitialWithViewControllerAndAppID(listener);
        Intent defaults = next();
        // The interstitial form marks the intent and sends default splash and header texts.
        assertTrue(defaults.getBooleanExtra("interstitial", false));
        assertEquals("More games", defaults.getStringExtra("splash_text"));
        assertEquals("Play games", defaults.getStringExtra("header_title"));

        tap.InterstitialWithViewControllerAndAppID(listener, "Wait", "Ad games");
        TapSDKActivity a = open().get();
        assertEquals("Ad games", text(a, R.id.header_title));
        // Opening this screen requests the interstitial at once, yet the list still loads both
        // rows.
        assertTrue(logged("MoPubInterstitial", "pub-app: no fill"));
        assertEquals(2, loadedList(a).getChildCount());
    }
}

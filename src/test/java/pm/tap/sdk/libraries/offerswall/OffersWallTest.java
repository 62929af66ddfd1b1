/*
 * Robolectric tests of the offers wall, the game-by-slug page and the interstitial screen, each
 * driven through a Tap built on a fresh activity in setUp. Most tests start TapServer as the HTTP
 * proxy, open the wall with openWall, and read each list row back as its TextView texts joined by
 * "|". A row therefore reads as title|description|Earn|points|currency. The listener only records
 * the points passed to onOfferComplete. tearDown stops any server and clears the proxy properties
 * after every test, including a test that set the proxy by hand.
 */
package pm.tap.sdk.libraries.offerswall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pm.tap.sdk.Tap;
import pm.tap.sdk.TestSupport;
import pm.tap.sdk.libraries.GameBySlug;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.interfaces.IEventDelegate;
import tapserver.TapServer;

@RunWith(RobolectricTestRunner.class)
public class OffersWallTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private TapServer server;
    private Activity host;
    private Tap tap;
    /**
     * The points from each onOfferComplete call, in call order.
     */
    private final List<Integer> completed = new ArrayList<>();
    private final IEventDelegate listener = new IEventDelegate() {
        public void viewConnectFail(String reason) { }
        public void viewDidAppear() { }
        public void viewDidDisappear() { }
        public void conversion() { }
        public void onOfferComplete(int points) { completed.add(points); }
    };

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        tap = new Tap(host, "pub-app");
    }

    @After
    public void tearDown() {
        TestSupport.stopServer(server);
    }

    /** Opens the offers wall through Tap and waits until its list has rows. */
    private OfferWallActivity openWall() {
        tap.showOffersWall(listener, "gems", 0.5f);
        // Robolectric records the started intent instead of launching it, so the wall activity is
        // built here from that intent.
        Intent intent = shadowOf(host).getNextStartedActivity();
        OfferWallActivity wall = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
        // Offers load in the background. The wait idles the main looper until the adapter has a
        // row, and a single error row also counts.
        TestSupport.waitFor(() -> list(wall).getAdapter().getCount() > 0);
        return wall;
    }

    private static ListView list(Activity a) {
        // The list is found by type, starting from the content view.
        return find(a.findViewById(android.R.id.content), ListView.class);
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // Only visible views match, so hidden ones are passed over. The first visible match in
        // depth-first order is returned, or null when there is none.
        if (type.isInstance(v) && v.getVisibility() == View.VISIBLE) return type.cast(v);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                T found = find(g.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void texts(View v, List<String> out) {
        // Texts are collected depth-first, so a row's texts come in layout order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            List<String> t = new ArrayList<>();
            // Each row is built fresh through getView with no recycled view, so it reflects the
            // adapter's current data.
            texts(list.getAdapter().getView(i, null, list), t);
            rows.add(String.join("|", t));
        }
        return rows;
    }

    private File offersDir(int count) throws Exception {
        // Builds an offers list with ids 1..count, slugs g1.., titles T1.. and 10 points each,
        // each linking to its game. A count of 0 gives an empty Offers array.
        StringBuilder json = new StringBuilder("{\"Offers\": [");
        for (int id = 1; id <= count; id++) {
            json.append(id > 1 ? "," : "").append("{\"id\": ").append(id).append(", \"slug\": \"g").append(id)
                    .append("\", \"title\": \"T").append(id).append("\", \"description\": \"D\", \"featured\": false,")
                    .append(" \"link\": \"http://tap.example/play/?g=g").append(id).append("\", \"points\": 10}");
        }
        File dir = tmp.newFolder();
        Files.write(new File(dir, "offers.json").toPath(), json.append("]}").toString().getBytes("UTF-8"));
        return dir;
    }

    @Test
    public void gameBySlugPlaysThatGameAndUnknownSlugOpensNothing() throws Exception {
        // The games list cache and GameBySlug's private static preference and json fields are
        // reset by reflection, so the lookup does not reuse state from another test.
        SDKConfig.gamesListCache = null;
        for (String name : new String[] {"preference", "json"}) {
            Field f = GameBySlug.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
        String url = "http://tap.example/play/?g=space-run";
        tap.showGameBySlug(listener, "space-run");
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The game's URL travels in the notification_url_link extra, and the page loads it with
        // &cacheBraker=false appended.
        assertEquals(url, intent.getStringExtra("notification_url_link"));
        Activity game = Robolectric.buildActivity(OfferWallActivity.class, intent).setup().get();
        WebView web = find(game.findViewById(android.R.id.content), WebView.class);
        assertEquals(url + "&cacheBraker=false", shadowOf(web).getLastLoadedUrl());
        ViewGroup page = (ViewGroup) web.getParent();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25)); // the fallback recreates the page once
        // The page is swapped, not added to: the parent still has one child, and it is not the
        // first WebView.
        assertEquals(1, page.getChildCount());
        assertTrue(page.getChildAt(0) != web && shadowOf(web).wasDestroyCalled());

        tap.showGameBySlug(listener, "no-such-game");
        // An unknown slug starts no activity and only logs the message checked below.
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(ShadowLog.getLogsForTag("TapSDK_GameBySlug").stream()
                .anyMatch(l -> l.msg.equals("Unable to find the requested game")));
    }

    @Test
    public void wallListsServedOffersWithScaledPoints() throws Exception {
        server = TestSupport.startServer(new File("stubs/server/data"));
        // The wall is opened with a factor of 0.5. The first served offer completes with 150
        // points (see the play test), and its row shows 75.
        assertEquals(List.of(
                "Space Run|Reach level 3 in Space Run.|Earn|75|gems",
                "Bubble Pop|Pop 100 bubbles.|Earn|40|gems",
                "Word Hunt|Find 10 words.|Earn|22|gems"), rows(list(openWall())));
    }

    @Test
    public void wallTakesFirstEightOffersLeavingOutCompletedOnes() throws Exception {
        server = TestSupport.startServer(offersDir(10));
        // Offer 2 is marked done before the wall opens. Of the 10 served offers the first eight
        // are taken and the completed one is dropped, which leaves seven: T1, T3 to T8.
        new MissionsManagement(host).setCompleted(2, true);
        List<String> titles = new ArrayList<>();
        for (String row : rows(list(openWall()))) titles.add(row.split("\\|")[0]);
        assertEquals(List.of("T1", "T3", "T4", "T5", "T6", "T7", "T8"), titles);
    }

    @Test
    public void wallShowsOneErrorRowWithoutOffersOrConnection() throws Exception {
        server = TestSupport.startServer(offersDir(0));
        // An empty Offers array gives a single row that holds only the message.
        assertEquals(List.of("Sorry, no offers..."), rows(list(openWall())));

        TestSupport.stopServer(server);
        server = null;
        int closedPort;
        // Binds a free port and closes it at once, so the proxy points at a port where nothing
        // listens and the request fails to connect.
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Set by hand because no server runs now; tearDown's stopServer with a null server still
        // clears these properties.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        assertEquals(List.of("No internet connection!"), rows(list(openWall())));
    }

    @Test
    public void playingOfferCompletesItAndBackListsTheRest() throws Exception {
        server = TestSupport.startServer(new File("stubs/server/data"));
        OfferWallActivity wall = openWall();
        ListView list = list(wall);
        // Clicking the first row plays its game in a WebView inside the wall, and its URL gains an
        // offer parameter before cacheBraker.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        WebView web = find(wall.findViewById(android.R.id.content), WebView.class);
        assertEquals("http://tap.example/play/?g=space-run&offer=1&cacheBraker=false", shadowOf(web).getLastLoadedUrl());

        // The page's JavaScript bridge is registered under this name, and its methods are called
        // by reflection on the runtime object.
        Object page = shadowOf(web).getJavascriptInterface("SuperMegaHOPY");
        page.getClass().getMethod("offerComplete").invoke(page);
        // offerComplete passes 150 points to the listener and records offer 1 as completed.
        assertEquals(List.of(150), completed);
        assertTrue(new MissionsManagement(wall).isCompleted(1));

        page.getClass().getMethod("showAd").invoke(page);
        assertEquals(OfferActivity.class.getName(),
                shadowOf(wall).getNextStartedActivity().getComponent().getClassName());

        // Back leaves the game and shows the list again, now without the completed offer.
        wall.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        List<String> titles = new ArrayList<>();
        for (String row : rows(list)) titles.add(row.split("\\|")[0]);
        assertEquals(List.of("Bubble Pop", "Word Hunt"), titles);
    }

    @Test
    public void offerActivityClosesWhenNoInterstitialFills() {
        OfferActivity offer = Robolectric.buildActivity(OfferActivity.class).setup().get();
        // The interstitial stub posts its no-fill failure to the main looper, and the activity
        // finishes in response; waitFor idles the looper until it does.
        TestSupport.waitFor(offer::isFinishing);
        assertTrue(ShadowLog.getLogsForTag("MoPubInterstitial").stream()
                .anyMatch(l -> l.msg.equals("YOUR_AD_UNIT_ID: no fill")));
    }
}

/*
 * Runs Tap against the local TapServer, reached as the proxy for tap.example, and checks the pack
 * update from end to end. The served games list must be cached as json_cache, the pack's MD5
 * stored as currentVersionMD5, and the pack's images unzipped into the cache folder. Json must
 * then parse the cached list. The test waits only for json_cache, so the other checks assume their
 * work is done by the time that key appears.
 */
package pm.tap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pm.tap.sdk.libraries.Game;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.parse.Json;
import tapserver.TapServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    /**
     * A relative path, resolved against the working directory of the test run; it is the same
     * folder the server serves.
     */
    private static final File DATA = new File("stubs/server/data");
    private TapServer server;

    @After
    public void tearDown() {
        // Clears the proxy properties so that later tests reach no server; stopServer skips the
        // stop when no server was started.
        TestSupport.stopServer(server);
    }

    @Test
    public void newPackVersionIsDownloadedUnzippedAndItsGamesListPreferred() throws Exception {
        server = TestSupport.startServer(DATA);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new Tap(host, "pub-app");
        Tap.establish(host);
        SharedPreferences prefs = host.getSharedPreferences("tap_sdk", Context.MODE_PRIVATE);
        TestSupport.waitFor(() -> prefs.contains("json_cache"));

        String served = new String(Files.readAllBytes(new File(DATA, "games.json").toPath()), "UTF-8");
        assertEquals(served, prefs.getString("json_cache", null));
        byte[] md5 = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(new File(DATA, "pack.zip").toPath()));
        // %032x pads the digest to 32 hex digits, as TapServer does for the version, so an MD5
        // with leading zero bytes still compares equal.
        assertEquals(String.format("%032x", new BigInteger(1, md5)), prefs.getString("currentVersionMD5", null));
        assertTrue(new File(SDKConfig.cachePath, "word-hunt.png").isFile());

        Json json = new Json(host, new Preference(host));
        List<String> slugs = new ArrayList<>();
        for (List<Game> row : json.parse(json.get())) for (Game g : row) slugs.add(g.getSlug());
        // Counts the games over every row that Json.parse returns for the list Json.get picks.
        assertEquals(10, slugs.size());
        assertTrue(slugs.contains("word-hunt"));
    }
}

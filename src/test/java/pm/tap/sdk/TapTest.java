/*
 * Robolectric tests of the Tap constructor and of Tap.establish. The constructor must store a
 * valid app id in the tap_sdk preferences, start the campaign with its key, and unpack the bundled
 * image pack into SDKConfig.cachePath. establish must derive the list sizes from the screen width.
 * finishTasks drains the AsyncTask queue, so the unpacking is done before any file is checked.
 */
package pm.tap.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static pm.tap.sdk.TestSupport.waitFor;

import android.app.Activity;
import android.os.AsyncTask;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import pm.tap.sdk.libraries.Build;
import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.parse.RawJson;

@RunWith(RobolectricTestRunner.class)
public class TapTest {

    /**
     * True when any line logged under the tag contains msg as a substring, so an earlier line in
     * the same test also matches.
     */
    static boolean logged(String tag, String msg) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.contains(msg));
    }

    /** AsyncTasks run one after another: a marker queued last has run once they all have. */
    private static void finishTasks() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        // waitFor idles the main looper while it polls, so anything the tasks post back to the
        // main thread is delivered as well.
        waitFor(done::get);
    }

    @Test
    public void newTapStoresIdStartsCampaignAndUnpacksPackOnce() throws Exception {
        // Cleared so that the path the checks below use is the one this Tap run sets.
        SDKConfig.cachePath = null;
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        new Tap(host, "pub-app");
        assertEquals("pub-app", host.getSharedPreferences("tap_sdk", 0).getString("sdk_developer_app_id", null));
        assertTrue(logged("TapSDK_Campaign", "start, public key: pub"));
        finishTasks();
        // Every game in the bundled raw list must have its image in the cache folder. For example,
        // slug x gives cachePath + x.png. The path is joined by plain concatenation, so cachePath
        // must end with a separator.
        JSONArray games = new JSONArray(RawJson.getRawJson());
        for (int i = 0; i < games.length(); i++) {
            assertTrue(new File(SDKConfig.cachePath + games.getJSONObject(i).getString("slug") + ".png").exists());
        }

        // A bad id is logged and not stored; the filled cache folder is not unpacked again.
        File first = new File(SDKConfig.cachePath + games.getJSONObject(0).getString("slug") + ".png");
        // One image is deleted so the second run can show whether it unpacks again, since the file
        // would then come back.
        assertTrue(first.delete());
        new Tap(host, "YOUR_TAP_APP_ID");
        finishTasks();
        assertTrue(logged("TapSDK", "Invalid APP ID"));
        assertTrue(logged("TapSDK_Campaign", "start, public key: null"));
        assertEquals("pub-app", host.getSharedPreferences("tap_sdk", 0).getString("sdk_developer_app_id", null));
        // The folder still holds the other images, so the pack is not unpacked even though one
        // file is missing.
        assertFalse(first.exists());
    }

    @Test
    public void establishSizesTheListFromTheScreen() {
        // These are statics that an earlier test may have filled, which would hide whether
        // establish sets them.
        Build.views = null;
        SDKConfig.columnSize = SDKConfig.featuredSize = 0;
        Tap.establish(Robolectric.buildActivity(Activity.class).setup().get());
        assertEquals(320, SDKConfig.screenWidth);
        assertEquals(69, SDKConfig.columnSize); // (320 - 2 * 12 margins - 3 * 6 spaces) / 4
        // The featured tile spans two columns plus the 6-pixel gap between them: 2 * 69 + 6 = 144.
        assertEquals(2 * 69 + 6, SDKConfig.featuredSize);
        assertNotNull(Build.views);
    }
}

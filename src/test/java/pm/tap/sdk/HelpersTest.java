/*
 * Tests small SDK helpers in a Robolectric host activity: the rate-us prompt counted through the
 * "tap_sdk" preferences, the one-button Alert dialog, and DownloadImages loading a bitmap from its
 * file cache. The three checks run from one test in a fixed order: the rate-us check expects that
 * no dialog exists yet, and the dialog check comes last because its second case finishes the
 * activity.
 */
package pm.tap.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.innerpage.DownloadImages;
import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.ui.Alert;

/** Alert dialogs and the DownloadImages file cache. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** A 1x1 PNG. */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==";

    /**
     * Gives the image check a fresh directory to use as the cache path.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void helpersWorkWhenCalled() throws Exception {
        rateUsPromptsOnEighthRunUntilRated();
        downloadImagesReadsFileCacheWithoutNetwork();
        oneButtonDialogCallsBackOrCloses();
    }

    private void rateUsPromptsOnEighthRunUntilRated() {
        Preference preference = new Preference(activity);
        SharedPreferences prefs = activity.getSharedPreferences("tap_sdk", Context.MODE_PRIVATE);
        // Runs one to seven only count and show no dialog.
        for (int run = 1; run <= 7; run++) {
            Alert.rateUsDialog(activity, preference);
            assertNull("run " + run, ShadowAlertDialog.getLatestAlertDialog());
        }
        // The eighth call shows the prompt and resets the run count to 0.
        Alert.rateUsDialog(activity, preference);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Love this app?", shadowOf(dialog).getTitle().toString());
        assertEquals(0, prefs.getInt("totalRuns", -1));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work queued by the click finish before the flag is read.
        shadowOf(activity.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("isRatedUs", false));
        // Setting 7 makes the next call the eighth run again; since the app is marked rated, no
        // new dialog appears.
        prefs.edit().putInt("totalRuns", 7).commit();
        Alert.rateUsDialog(activity, preference);
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    private void oneButtonDialogCallsBackOrCloses() {
        AtomicBoolean called = new AtomicBoolean();
        // With finish false the callback runs and the activity stays open; with finish true and no
        // callback, OK finishes the host activity.
        Alert.dialog(activity, "T", "B", "OK", false, () -> called.set(true));
        clickOk();
        assertTrue(called.get());
        assertFalse(activity.isFinishing());

        Alert.dialog(activity, "T", "B", "OK", true, null);
        clickOk();
        assertTrue(activity.isFinishing());
    }

    private void clickOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private void downloadImagesReadsFileCacheWithoutNetwork() throws Exception {
        String url = "http://tap.example/img/x.png", oldPath = SDKConfig.cachePath;
        // Redirects the file cache to the temporary folder and drops the URL from the in-memory
        // cache, so the bitmap can only come from the file written next.
        SDKConfig.cachePath = tmp.getRoot().getPath() + "/";
        SDKConfig.bitmapsCache.remove(url);
        // The file name is the "game" prefix given to DownloadImages followed by the URL's file
        // name, x.png.
        Files.write(new File(tmp.getRoot(), "gamex.png").toPath(), Base64.decode(PNG, Base64.DEFAULT));
        FrameLayout view = new FrameLayout(activity);
        ImageView img = new ImageView(activity);
        // DownloadImages finds its image and spinner inside the given view by these SDK ids.
        img.setId(SDKConfig.lazyloadImgId);
        ProgressBar progress = new ProgressBar(activity);
        progress.setId(SDKConfig.lazyloadProgressBarId);
        view.addView(img);
        view.addView(progress);

        new DownloadImages(view, "game").execute(url);
        // The spinner being hidden marks the load as finished.
        TestSupport.waitFor(() -> progress.getVisibility() == View.GONE);
        Bitmap shown = ((BitmapDrawable) img.getDrawable()).getBitmap();
        // The bitmap shown must be the same object that was placed in the memory cache; remove
        // also clears that entry for other tests.
        assertSame(shown, SDKConfig.bitmapsCache.remove(url));
        SDKConfig.cachePath = oldPath;
    }
}

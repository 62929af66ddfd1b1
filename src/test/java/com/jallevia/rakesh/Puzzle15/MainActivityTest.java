/*
 * Robolectric tests of the Puzzle15 MainActivity: the tile deal, swipe and double-tap gestures
 * sent as real MotionEvents, the win and new-game dialogs, the stored least-moves score, the
 * options menu, ad and analytics log output, and the Tap SDK set-up done at start. Board state is
 * read back from the sixteen tile TextViews position1 to position16 into a row-major int array,
 * with 0 for the blank's empty text. Tests reach the private members startNewGame, grid and moves
 * by reflection, so renaming those breaks them. Every test builds a fresh activity through
 * start().
 */
package com.jallevia.rakesh.Puzzle15;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pm.tap.sdk.AlarmReceiver;
import pm.tap.sdk.TapSDKActivity;
import pm.tap.sdk.libraries.SDKConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Direction codes; they index TOASTS, and UP + DOWN is 3, so subtracting one vertical
     * direction from 3 gives the other.
     */
    private static final int UP = 1, DOWN = 2, LEFT = 3, RIGHT = 4;
    /**
     * Toast text expected for each direction code; index 0 is unused.
     */
    private static final String[] TOASTS = {"", "Swipe Up", "Swipe Down", "Swipe Left", "Swipe Right"};

    @Test
    public void startDealsFifteenTilesAndBlankSizedFromScreen() {
        MainActivity a = start().get();
        assertDealt(a);
        assertEquals("Moves\n0", text(a, R.id.positionScoreBarOne));
        assertTrue(text(a, R.id.positionScoreBarThree).startsWith("Least Moves"));
        for (int i = 1; i <= 16; i++) {
            // Each tile's minimum height must be a quarter of 320 minus 112, that is 208 / 4 = 52.
            assertEquals((320 - 112) / 4, tile(a, i).getMinimumHeight());
        }
    }

    @Test
    public void everyDealCanBeSolved() throws Exception {
        MainActivity a = start().get();
        // Reflection reaches the private deal method so 40 deals can be checked without going
        // through the dialog.
        Method startNewGame = MainActivity.class.getDeclaredMethod("startNewGame");
        startNewGame.setAccessible(true);
        for (int deal = 0; deal < 40; deal++) {
            startNewGame.invoke(a);
            int[] g = tiles(a);
            // Counts pairs where a later non-zero tile is smaller than an earlier one; the blank
            // never counts, since g[j] > 0 excludes it as the later tile and no tile is below 0
            // when it is the earlier one.
            int inversions = 0;
            for (int i = 0; i < 16; i++)
                for (int j = i + 1; j < 16; j++) if (g[j] > 0 && g[j] < g[i]) inversions++;
            // The inversion count plus the blank's row from the top (index / 4) must be odd; the
            // solved board has 0 inversions and the blank at index 15, row 3, giving 3, so each
            // deal must share the solved board's parity.
            assertEquals(1, (inversions + blank(a) / 4) % 2);
        }
    }

    @Test
    public void swipesSlideTheNeighbourIntoTheBlankOrDoNothing() {
        MainActivity a = start().get();
        while (blank(a) % 4 < 3) swipeAndCheck(a, LEFT);
        swipeAndCheck(a, LEFT); // blank in column 4: nothing can move left
        // Slides the tile on the left into the blank, so the blank leaves the last column.
        swipeAndCheck(a, RIGHT);
        // Picks a vertical direction that can move from the blank's row: UP needs a tile below
        // (index under 12), otherwise DOWN.
        int vertical = blank(a) < 12 ? UP : DOWN;
        swipeAndCheck(a, vertical);
        // UP + DOWN - vertical is the opposite direction, e.g. 3 - 1 = 2, and it has a tile to
        // move after the first vertical move.
        swipeAndCheck(a, UP + DOWN - vertical);
    }

    @Test
    public void doubleTapShowsToast() {
        MainActivity a = start().get();
        long t = SystemClock.uptimeMillis();
        // Two taps at one point, 150 ms apart, each held 50 ms.
        a.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 160, 200));
        a.dispatchTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 160, 200));
        a.dispatchTouchEvent(event(t + 150, t + 150, MotionEvent.ACTION_DOWN, 160, 200));
        a.dispatchTouchEvent(event(t + 150, t + 200, MotionEvent.ACTION_UP, 160, 200));
        assertEquals("Double Tap", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void solvingShowsWonDialogAndDealsAgain() throws Exception {
        MainActivity a = start().get();
        solveWithOneSwipe(a);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("YOU WON", shadowOf(dialog).getTitle().toString());
        // One move, because the board is one swipe from solved.
        assertTrue(shadowOf(dialog).getMessage().toString().endsWith("Number of moves were 1"));
        // After the win a new deal replaces the board and the move count restarts at 0.
        assertDealt(a);
        assertEquals("Moves\n0", text(a, R.id.positionScoreBarOne));
    }

    @Test
    public void newGameButtonAsksAndDealsAgain() {
        MainActivity a = start().get();
        swipe(a, movableDirection(a));
        assertEquals("Moves\n1", text(a, R.id.positionScoreBarOne));
        // The New Game button is found as the second child of the moves label's parent, so it
        // depends on that layout order.
        Button button = (Button) ((ViewGroup) a.findViewById(R.id.positionScoreBarOne).getParent()).getChildAt(1);
        assertEquals("New Game", button.getText().toString());
        assertTrue(button.performClick());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Start New Game?", shadowOf(dialog).getTitle().toString());
        int[] playing = tiles(a);
        // Cancelling the confirmation must leave both the board and the move count untouched.
        dialog.cancel();
        assertArrayEquals(playing, tiles(a));
        assertEquals("Moves\n1", text(a, R.id.positionScoreBarOne));

        button.performClick();
        // The neutral button confirms; idling the main looper lets work queued by the click run
        // before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(getMainLooper()).idle();
        assertDealt(a);
        assertEquals("Moves\n0", text(a, R.id.positionScoreBarOne));
    }

    @Test
    public void leastMovesKeepsTheFewestMovesOfAWonGameAcrossPauseAndRestart() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("myPrefsKey", 0);
        // After a full lifecycle that starts with empty preferences, 200 is stored as the lowest
        // count.
        start().pause().stop().destroy();
        assertEquals(200, prefs.getInt("savedLowestMoves", -1));

        // Seeds a previous lowest of 150; one swipe followed by pause and resume must not lower
        // it, because no game was won.
        prefs.edit().putInt("savedMoves", 150).putInt("savedLowestMoves", 150).commit();
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        swipe(a, movableDirection(a));
        c.pause().resume();
        assertEquals(150, prefs.getInt("savedLowestMoves", -1));
        assertEquals("Least Moves150", text(a, R.id.positionScoreBarThree));

        // Together with the earlier swipe this win takes 2 moves, fewer than 150, so 2 is stored.
        solveWithOneSwipe(a);
        assertEquals(2, prefs.getInt("savedLowestMoves", -1));
        Field moves = MainActivity.class.getDeclaredField("moves");
        moves.setAccessible(true);
        // Setting moves to 10 makes the next win take 11, which is above 2 and must not replace
        // it.
        moves.set(a, 10);
        solveWithOneSwipe(a);
        assertEquals(2, prefs.getInt("savedLowestMoves", -1));
        assertEquals("Least Moves2", text(a, R.id.positionScoreBarThree));
        c.pause().stop().destroy();
        // A fresh activity reads the stored value back into the label.
        assertEquals("Least Moves2", text(start().get(), R.id.positionScoreBarThree));
    }

    @Test
    public void optionsMenuHasSettings() {
        MainActivity a = start().get();
        // RoboMenu is Robolectric's in-memory Menu, which the activity inflates its items into.
        Menu menu = new RoboMenu(a);
        assertTrue(a.onCreateOptionsMenu(menu));
        MenuItem item = menu.findItem(R.id.action_settings);
        assertEquals("Settings", item.getTitle().toString());
        assertTrue(a.onOptionsItemSelected(item));
    }

    @Test
    public void bannerAndInterstitialAreRequested() {
        MainActivity a = start().get();
        Fragment fragment = a.getFragmentManager().findFragmentById(R.id.adFragment);
        assertTrue(fragment instanceof MainActivity.AdFragment);
        assertTrue(fragment.getView().findViewById(R.id.adView) instanceof AdView);
        // Both ad requests are checked through their log lines: the interstitial by its unit id
        // and the banner, each ending in no fill.
        assertTrue(logs("InterstitialAd").contains(a.getString(R.string.interstitial_ad_unit_id) + ": no fill"));
        assertTrue(logs("AdView").contains("banner: no fill"));
    }

    @Test
    public void analyticsSessionRunsFromStartToStop() {
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();
        // The analytics session starts with the app id from resources once the activity is set up.
        assertTrue(logs("FlurryAgent").contains("session started: " + a.getString(R.string.flurry_app_id)));
        swipe(a, movableDirection(a));
        c.pause().stop();
        List<String> flurry = logs("FlurryAgent");
        // Only the last two lines are compared: stopping reports the final move count, 1 from the
        // single swipe, and then ends the session.
        assertEquals(Arrays.asList("event: end score 1", "session ended"),
                flurry.subList(flurry.size() - 2, flurry.size()));
    }

    @Test
    public void tapSdkIsWiredIntoTheGame() {
        // Reset to 0 so the later check proves that starting the game set the column size.
        SDKConfig.columnSize = 0;
        ActivityController<MainActivity> c = start();
        MainActivity a = c.get();

        List<ScheduledAlarm> alarms = shadowOf(a.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // One repeating alarm every 48 hours, 48 * 60 * 60 * 1000 = 172,800,000 ms, aimed at
        // AlarmReceiver.
        assertEquals(48L * 60 * 60 * 1000, alarms.get(0).getIntervalMs());
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarms.get(0).operation).getSavedIntent().getComponent().getClassName());
        assertTrue(a.getSharedPreferences("tap_sdk", 0).getBoolean("enable_sdk_notifications", false));
        assertTrue(SDKConfig.columnSize > 0);

        // Starting the game also opens the SDK screen, carrying the colours, texts and app id
        // listed below as string extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(TapSDKActivity.class.getName(), next.getComponent().getClassName());
        String[][] extras = {{"header_bg", "#4754AC"}, {"body_bg", "#406491"}, {"splash_bg", "#4794AC"},
            {"splash_text", "Customize splash"}, {"header_title", "Customize header asdasdsad as"},
            {"app_id", "YOUR_TAP_APP_ID"}};
        // The extra's name serves as the assertion message.
        for (String[] e : extras) assertEquals(e[0], e[1], next.getStringExtra(e[0]));

        c.pause().stop().destroy();
        List<String> lifecycle = new ArrayList<>(logs("TapSDK_Campaign"));
        // Keeps only these three lifecycle messages, in logged order, so other lines under the tag
        // don't matter; each must appear once and in this order.
        lifecycle.retainAll(Arrays.asList("resume", "pause", "stop"));
        assertEquals(Arrays.asList("resume", "pause", "stop"), lifecycle);
    }

    // --- helpers ---

    private static ActivityController<MainActivity> start() {
        // setup() takes the activity through create, start, post-create, resume and visible, so
        // the controller holds a running activity.
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    private static void solveWithOneSwipe(MainActivity a) throws Exception {
        // Overwrites the private grid with a board that is solved except that 15 and the blank are
        // swapped at the end; a LEFT swipe slides 15 from index 15 into index 14 and wins.
        Field grid = MainActivity.class.getDeclaredField("grid");
        grid.setAccessible(true);
        grid.set(a, new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0, 15});
        swipe(a, LEFT);
    }

    private static TextView tile(Activity a, int position) {
        // Tile views are looked up at runtime by the resource name positionN, N from 1 to 16.
        return a.findViewById(a.getResources().getIdentifier("position" + position, "id", a.getPackageName()));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int[] tiles(Activity a) {
        int[] g = new int[16];
        for (int i = 0; i < 16; i++) {
            String s = tile(a, i + 1).getText().toString();
            // The blank tile shows empty text and is stored as 0.
            g[i] = s.isEmpty() ? 0 : Integer.parseInt(s);
        }
        return g;
    }

    private static int blank(Activity a) {
        int[] g = tiles(a);
        for (int i = 0; i < 16; i++) if (g[i] == 0) return i;
        throw new AssertionError("no blank");
    }

    private static void assertDealt(Activity a) {
        // Sorting must give exactly 0 to 15, so a deal holds each tile once plus one blank.
        int[] sorted = tiles(a);
        Arrays.sort(sorted);
        for (int i = 0; i < 16; i++) assertEquals(i, sorted[i]);
    }

    private static int movableDirection(Activity a) {
        // LEFT works unless the blank is in the last column, and there RIGHT always works.
        return blank(a) % 4 < 3 ? LEFT : RIGHT;
    }

    /** Index of the tile that a swipe slides into blank b, or -1 when none can. */
    private static int neighbour(int b, int dir) {
        // Indices grow by 4 per row and by 1 per column: swiping up pulls the tile below (b + 4),
        // down the tile above, left the tile to the right and right the tile to the left.
        switch (dir) {
            case UP: return b < 12 ? b + 4 : -1;
            case DOWN: return b >= 4 ? b - 4 : -1;
            case LEFT: return b % 4 < 3 ? b + 1 : -1;
            default: return b % 4 > 0 ? b - 1 : -1;
        }
    }

    private static void swipeAndCheck(Activity a, int dir) {
        int[] expected = tiles(a);
        int b = blank(a), n = neighbour(b, dir);
        // The label reads "Moves\n" followed by the count; skipping those 6 characters leaves the
        // number.
        int moves = Integer.parseInt(text(a, R.id.positionScoreBarOne).substring(6));
        int toasts = ShadowToast.shownToastCount();
        // When a tile can move, the expected board swaps it with the blank and one move is added;
        // otherwise board and count stay the same.
        if (n >= 0) {
            expected[b] = expected[n];
            expected[n] = 0;
            moves++;
        }
        swipe(a, dir);
        assertArrayEquals(expected, tiles(a));
        assertEquals("Moves\n" + moves, text(a, R.id.positionScoreBarOne));
        // A swipe shows exactly one toast whether or not a tile moved.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(TOASTS[dir], ShadowToast.getTextOfLatestToast());
    }

    /** A fling as real touch events: down, moves past the touch slop, up, 150 px in 40 ms. */
    private static void swipe(Activity a, int dir) {
        // Only one axis changes, by 150 px with the sign of the direction.
        float dx = dir == LEFT ? -150 : dir == RIGHT ? 150 : 0;
        float dy = dir == UP ? -150 : dir == DOWN ? 150 : 0;
        float x = 160, y = 200;
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, x, y));
        for (int i = 1; i <= 3; i++) {
            // Three moves at 10, 20 and 30 ms cover quarters of the distance, e.g. 37.5, 75 and
            // 112.5 px for a horizontal swipe, before the up at 40 ms.
            a.dispatchTouchEvent(event(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4, y + dy * i / 4));
        }
        a.dispatchTouchEvent(event(t, t + 40, MotionEvent.ACTION_UP, x + dx, y + dy));
        // Advances the main looper by one second so toasts, dialogs and other work queued by the
        // gesture have run before the caller checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static MotionEvent event(long down, long time, int action, float x, float y) {
        // The trailing 0 is the meta state, so no modifier keys are held.
        return MotionEvent.obtain(down, time, action, x, y, 0);
    }

    private static List<String> logs(String tag) {
        // Returns the messages logged under the tag, oldest first.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }
}

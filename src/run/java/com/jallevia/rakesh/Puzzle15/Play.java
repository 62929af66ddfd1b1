/*
 * A Robolectric test that drives the app from its launcher and prints each screen instead of
 * asserting. It prints MainActivity's grid and scores. If the game started another activity, it
 * follows it into TapSDKActivity, waits for the list to load, prints it and closes it. It then
 * plays each swipe from the swipes property as touch events and prints the toast and grid after
 * each one.
 */
package com.jallevia.rakesh.Puzzle15;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import pm.tap.sdk.TapSDKActivity;
import pm.tap.sdk.TestSupport;
import pm.tap.sdk.libraries.Game;
import pm.tap.sdk.libraries.SDKConfig;

/**
 * Starts the game as the launcher would, on Robolectric, and prints what each screen shows.
 * Swipes given as -Dswipes=left,up,right,down are played as touch events.
 *
 * Run: mvn -q test -Dtest=Play -Dswipes=left,up
 */
@RunWith(RobolectricTestRunner.class)
public class Play {

    @Test
    public void play() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The class name comes from the manifest's launcher entry, so a launcher other than
        // MainActivity fails at the cast below.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(start, launch).setup();
        MainActivity main = (MainActivity) game.get();
        System.out.println("== " + main.getTitle() + " ==");
        printGame(main);

        // The game opens the more games screen at start: follow it, then close it.
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            // This mimics a real handoff: the game pauses before the SDK screen is set up and
            // stops after it; on close the SDK screen pauses and the game restarts before the SDK
            // screen is stopped and destroyed.
            game.pause();
            ActivityController<TapSDKActivity> sdk = Robolectric.buildActivity(TapSDKActivity.class, next).setup();
            game.stop();
            // The splash is hidden in LoadGames.onPostExecute, so its GONE state marks the end of
            // the background load.
            TestSupport.waitFor(() -> sdk.get().findViewById(pm.tap.sdk.R.id.splash_screen).getVisibility() == View.GONE);
            printMoreGames(sdk.get());
            sdk.get().findViewById(pm.tap.sdk.R.id.header_x_icon).performClick();
            // The close button calls finish, so this prints true when the click went through.
            System.out.println("(closed: " + sdk.get().isFinishing() + ")");
            sdk.pause();
            game.restart().start().resume();
            sdk.stop().destroy();
        }

        String swipes = System.getProperty("swipes", "");
        // Blank entries are skipped, so an unset property plays no swipes and a trailing comma
        // does no harm.
        for (String direction : swipes.split(",")) {
            if (direction.trim().isEmpty()) continue;
            swipe(main, direction.trim());
            // This is the newest toast so far, which can come from an earlier swipe if this one
            // showed none.
            System.out.println("== swipe " + direction.trim() + ": " + ShadowToast.getTextOfLatestToast() + " ==");
            printGame(main);
        }
        game.pause().stop().destroy();
    }

    private static void printGame(MainActivity main) {
        // Expects 16 comma-separated cells, with newlines allowed between rows, and prints a 0
        // cell as a dot. For example, "1, 2, 3, 4,\n5, ..." becomes rows of four cells, each
        // right-aligned in 4 characters.
        String[] cells = main.getGridString().replace("\n", "").split(",\\s*");
        for (int row = 0; row < 4; row++) {
            StringBuilder line = new StringBuilder();
            for (int col = 0; col < 4; col++) {
                String cell = cells[row * 4 + col].trim();
                line.append(String.format("%4s", cell.equals("0") ? "." : cell));
            }
            System.out.println(line);
        }
        System.out.println(text(main, R.id.positionScoreBarOne).replace('\n', ' ') + " | "
                + text(main, R.id.positionScoreBarThree));
    }

    private static void printMoreGames(TapSDKActivity sdk) {
        System.out.println("== More games: " + text(sdk, pm.tap.sdk.R.id.header_title) + " (splash: "
                + text(sdk, pm.tap.sdk.R.id.splash_screen_text) + ") ==");
        ViewGroup rows = (ViewGroup) sdk.findViewById(pm.tap.sdk.R.id.games_list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            System.out.println("row " + (i + 1) + ": " + countColumns(rows.getChildAt(i)) + " games");
        }
        for (List<Game> list : SDKConfig.gamesListCache) {
            List<String> names = new ArrayList<>();
            for (Game g : list) names.add(g.getName());
            // Comparing by identity with the first list labels it featured, following SDKConfig's
            // order of featured games first.
            System.out.println((list == SDKConfig.gamesListCache.get(0) ? "featured: " : "games: ") + String.join(", ", names));
        }
    }

    private static int countColumns(View view) {
        // Counts the column views anywhere under the row, without looking inside a column.
        if (view.getId() == pm.tap.sdk.R.id.column) return 1;
        int count = 0;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) count += countColumns(((ViewGroup) view).getChildAt(i));
        }
        return count;
    }

    private static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** A fling of 200 px in the direction, as DOWN, MOVEs and UP events. */
    static void swipe(Activity activity, String direction) {
        int dx = direction.equals("left") ? -200 : direction.equals("right") ? 200 : 0;
        int dy = direction.equals("up") ? -200 : direction.equals("down") ? 200 : 0;
        long t = SystemClock.uptimeMillis();
        float x = 160, y = 240;
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 4; i++) {
            // Four 50 px moves, 10 ms apart, then the UP at 50 ms: 200 px in about 50 ms is
            // several thousand px/s, far above the 50 px and 100 minimums in
            // SimpleGestureFilter.onFling.
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x + dx * i / 4f, y + dy * i / 4f, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
    }
}

/*
 * Drives several public entry points of the Tap SDK from a bare Robolectric host activity, against
 * a TapServer started on the stubs/server/data directory, and prints what each call leads to
 * instead of asserting. Each call asks the host to start a screen, and open() takes that pending
 * intent off the host, builds the named activity from it and returns it. Each call is therefore
 * followed by one open(), so the next intent taken is the one that call started. The server is
 * stopped in finally, so it goes down even when a step throws.
 */
package pm.tap.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import pm.tap.sdk.libraries.interfaces.IEventDelegate;
import tapserver.TapServer;

/**
 * The SDK calls that the game does not make, from a plain host activity, with the Tap server
 * replacement running on stubs/server/data. Prints what each call opens.
 *
 * Run: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    /**
     * Callback sink passed to every SDK call; it only prints which callback fired, and with what
     * value, under the screen that was just opened.
     */
    private final IEventDelegate listener = new IEventDelegate() {
        public void viewConnectFail(String reason) { System.out.println("  listener: viewConnectFail " + reason); }
        public void viewDidAppear() { System.out.println("  listener: viewDidAppear"); }
        public void viewDidDisappear() { System.out.println("  listener: viewDidDisappear"); }
        public void conversion() { System.out.println("  listener: conversion"); }
        public void onOfferComplete(int points) { System.out.println("  listener: onOfferComplete " + points); }
    };

    @Test
    public void run() throws Exception {
        TapServer server = TestSupport.startServer(new File("stubs/server/data"));
        try {
            Activity host = Robolectric.buildActivity(Activity.class).setup().get();
            Tap tap = new Tap(host, "PUBLICKEY-APPKEY");
            Tap.establish(host);

            System.out.println("== showOffersWall(listener, \"gems\", 2) ==");
            tap.showOffersWall(listener, "gems", 2);
            Activity wall = open(host);
            // The offer list is reached by position: the first child of the first child of the
            // content root, so a change in that nesting breaks these casts.
            ListView offers = (ListView) ((ViewGroup) ((ViewGroup) wall.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
            // The adapter fills after the screen opens, so rows are printed only once it holds at
            // least one.
            TestSupport.waitFor(() -> offers.getAdapter().getCount() > 0);
            for (int i = 0; i < offers.getAdapter().getCount(); i++) {
                // Each row is rendered through getView with no recycled view and flattened to its
                // texts.
                System.out.println("  " + texts(offers.getAdapter().getView(i, null, offers)));
            }

            System.out.println("== showGameBySlug(listener, \"space-run\") ==");
            tap.showGameBySlug(listener, "space-run");
            // This screen is opened and printed only, not inspected.
            open(host);

            System.out.println("== InterstitialWithViewControllerAndAppID(listener) ==");
            tap.InterstitialWithViewControllerAndAppID(listener);
            printMoreGames(open(host));

            System.out.println("== EndGameWithViewControllerAndAppID(listener) ==");
            tap.EndGameWithViewControllerAndAppID(listener);
            printMoreGames(open(host));

            System.out.println("== setNotificationEnable(false) ==");
            // Enabling first and then disabling means the count printed below shows what is left
            // after the disable call.
            tap.setNotificationEnable(true);
            tap.setNotificationEnable(false);
            AlarmManager alarms = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
            System.out.println("  alarms scheduled: " + shadowOf(alarms).getScheduledAlarms().size());
        } finally {
            TestSupport.stopServer(server);
        }
    }

    /** Starts the activity that the host was asked to start, and prints which it is. */
    private static Activity open(Activity host) throws Exception {
        // getNextStartedActivity removes the intent from the host's queue, so each request can be
        // opened only once.
        Intent intent = shadowOf(host).getNextStartedActivity();
        // asSubclass throws ClassCastException if the named class is not an Activity.
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("  opens " + activity.getClass().getSimpleName() + " " + intent.getExtras());
        return activity;
    }

    /**
     * Waits for the splash view to be GONE, then for the list to hold more than one row, before
     * printing the header text and the row count.
     */
    private static void printMoreGames(Activity screen) throws Exception {
        TestSupport.waitFor(() -> screen.findViewById(R.id.splash_screen).getVisibility() == View.GONE);
        ViewGroup rows = (ViewGroup) screen.findViewById(R.id.games_list);
        TestSupport.waitFor(() -> rows.getChildCount() > 1);
        System.out.println("  header: " + ((TextView) screen.findViewById(R.id.header_title)).getText() + ", rows: " + rows.getChildCount());
    }

    /**
     * Depth-first walk that joins every TextView's text, each followed by a space; a TextView's
     * own children are not visited and other non-group views add nothing, e.g. a row with
     * TextViews reading "A" and "B" gives "A B ".
     */
    private static String texts(View view) {
        if (view instanceof TextView) return ((TextView) view).getText() + " ";
        StringBuilder s = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }
}

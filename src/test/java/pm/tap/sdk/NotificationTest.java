/*
 * Tests the repeating notification: Tap.setNotificationEnable schedules or cancels the
 * AlarmManager alarm and sets the ENABLE_NOTIFICATIONS flag in the "tap_sdk" preferences.
 * AlarmReceiver, called directly here, posts at most one notification per day, tracked by the time
 * stored under LAST, which the test moves back by hand instead of waiting.
 */
package pm.tap.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import pm.tap.sdk.libraries.SDKConfig;
import pm.tap.sdk.libraries.offerswall.OfferWallActivity;
import pm.tap.sdk.libraries.parse.RawJson;

/** The daily notification, scheduled by Tap and posted by AlarmReceiver. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * Preference key holding a timestamp in milliseconds.
     */
    private static final String LAST = "last_rate_us_notification";
    private Activity host;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        // Clears the shared game list cache that other tests may have filled.
        SDKConfig.gamesListCache = null;
        host = Robolectric.buildActivity(Activity.class).setup().get();
        prefs = host.getSharedPreferences("tap_sdk", Context.MODE_PRIVATE);
    }

    @Test
    public void alarmSchedulesAndBroadcastsPostDailyMission() throws Exception {
        Tap tap = new Tap(host, "pub-app");
        AlarmManager am = (AlarmManager) host.getSystemService(Context.ALARM_SERVICE);
        tap.setNotificationEnable(true);
        List<ScheduledAlarm> alarms = shadowOf(am).getScheduledAlarms();
        assertEquals(1, alarms.size());
        // 48 hours is 172,800,000 ms.
        assertEquals(48L * 3600 * 1000, alarms.get(0).getIntervalMs());
        Intent alarm = shadowOf(alarms.get(0).operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), alarm.getComponent().getClassName());
        assertTrue(prefs.getBoolean(AlarmReceiver.ENABLE_NOTIFICATIONS, false));

        NotificationManager nm = (NotificationManager) host.getSystemService(Context.NOTIFICATION_SERVICE);
        AlarmReceiver receiver = new AlarmReceiver();
        // Repeated calls within the same day post nothing, though a time is stored.
        receiver.onReceive(host, alarm);
        receiver.onReceive(host, alarm);
        assertTrue(prefs.getLong(LAST, 0) > 0);
        receiver.onReceive(host, alarm);
        assertEquals(0, shadowOf(nm).size());

        // Once the stored time is a day old, the next call posts one notification.
        moveLastBack24h();
        receiver.onReceive(host, alarm);
        List<Notification> posted = shadowOf(nm).getAllNotifications();
        assertEquals(1, posted.size());
        String title = shadowOf(posted.get(0)).getContentTitle().toString();
        assertTrue(title, title.startsWith("Daily mission: "));
        // The title names a non-featured game from the raw game list, and the notification opens
        // that game's URL in OfferWallActivity.
        String url = normalGames().get(title.substring("Daily mission: ".length()));
        assertNotNull(title + " is not a normal game", url);
        Intent open = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(OfferWallActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(url, open.getStringExtra("notification_url_link"));

        // Disabling cancels the alarm and clears the flag, so a call after another day posts
        // nothing more.
        tap.setNotificationEnable(false);
        assertTrue(shadowOf(am).getScheduledAlarms().isEmpty());
        assertFalse(prefs.getBoolean(AlarmReceiver.ENABLE_NOTIFICATIONS, true));
        moveLastBack24h();
        receiver.onReceive(host, alarm);
        assertEquals(1, shadowOf(nm).size());
    }

    private void moveLastBack24h() {
        // Subtracts 24 * 3600 * 1000 = 86,400,000 ms from the stored time.
        prefs.edit().putLong(LAST, prefs.getLong(LAST, 0) - 24L * 3600 * 1000).commit();
    }

    /**
     * Maps title to game URL for every raw entry not marked featured.
     */
    private static Map<String, String> normalGames() throws Exception {
        Map<String, String> games = new HashMap<>();
        JSONArray all = new JSONArray(RawJson.getRawJson());
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (!g.optBoolean("featured")) games.put(g.getString("title"), g.getString("game_url"));
        }
        return games;
    }
}

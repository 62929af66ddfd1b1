/*
 * Handles a broadcast by showing at most one notification per 24 hours, gated by a preference flag
 * that defaults to enabled. The first receipt only clears the first-time flag, the second stores a
 * timestamp, and later receipts compare elapsed time against it, popping a notification and
 * restamping once a day has passed.
 */
package pm.tap.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import pm.tap.sdk.libraries.os.Preference;
import pm.tap.sdk.libraries.ui.Notifications;

public class AlarmReceiver extends BroadcastReceiver {

    public static final String ENABLE_NOTIFICATIONS = "enable_sdk_notifications";
    private static final String IS_THE_FIRST_TIME = "is_the_first_update";
    /**
     * Equals 86,400,000 ms.
     */
    private static final int NOTIFICATION_EACH_TIME = 1000 * 60 * 60 * 24; // 24h
    private static final String LAST_NOTIFICATION = "last_rate_us_notification";

    @Override
    public void onReceive(Context context, Intent intent) {
        Preference preference = new Preference(context);
        try {
            // If reading the flag throws, the catch falls through and processing continues as if
            // enabled.
            if(!preference.getBoolean(ENABLE_NOTIFICATIONS, true)) return;
        } catch(Exception e) {
            e.printStackTrace();
        }
        try {
            boolean isFirstTime = preference.getBoolean(IS_THE_FIRST_TIME, true);
            if(!isFirstTime) {
                long lastNoti = preference.getLong(LAST_NOTIFICATION, 0);
                if(lastNoti <= 0) {
                    // first run after the initial update: only remember the time
                    preference.putLong(LAST_NOTIFICATION, System.currentTimeMillis());
                    preference.commit();
                } else {
                    // Example: with a stamp of 1,000, this fires once the current time reaches
                    // 86,401,000.
                    if(System.currentTimeMillis() - lastNoti >= NOTIFICATION_EACH_TIME) {
                        Notifications noti = new Notifications(context);
                        noti.pop(R.drawable.notification_icon);

                        preference.putLong(LAST_NOTIFICATION, System.currentTimeMillis());
                        preference.commit();
                    }
                }
            } else {
                // Committing here makes the next receipt take the timestamp branch.
                preference.putBoolean(IS_THE_FIRST_TIME, false);
                preference.commit();
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
}

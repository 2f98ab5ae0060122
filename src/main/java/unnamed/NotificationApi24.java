/*
 * Passes remote-input history, the recent replies shown with a notification, to the builder from
 * API level 24.
 */
package unnamed;

import android.app.Notification;

public final class NotificationApi24 {
    private NotificationApi24() {}

    public static Notification.Builder setRemoteInputHistory(Notification.Builder builder, CharSequence[] history) {
        return builder.setRemoteInputHistory(history);
    }
}

/*
 * Sets a large icon from an Icon object, which the builder accepts from API level 23, and returns
 * the builder.
 */
package unnamed;

import android.app.Notification;
import android.graphics.drawable.Icon;

public final class NotificationApi23 {
    private NotificationApi23() {}

    public static Notification.Builder setLargeIcon(Notification.Builder builder, Icon icon) {
        return builder.setLargeIcon(icon);
    }
}

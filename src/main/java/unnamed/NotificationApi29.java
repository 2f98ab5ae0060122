/*
 * Passes API level 29 builder settings through: whether the system may add suggested actions, and
 * bubble metadata. Each returns the builder for chaining.
 */
package unnamed;

import android.app.Notification;

public final class NotificationApi29 {
    private NotificationApi29() {}

    public static Notification.Builder setAllowSystemGeneratedContextualActions(Notification.Builder builder, boolean allowed) {
        return builder.setAllowSystemGeneratedContextualActions(allowed);
    }

    public static Notification.Builder setBubbleMetadata(Notification.Builder builder, Notification.BubbleMetadata data) {
        return builder.setBubbleMetadata(data);
    }
}

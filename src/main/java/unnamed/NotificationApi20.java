/*
 * Static pass-throughs to Notification.Builder setters added in API level 20, each returning the
 * same builder for chaining.
 */
package unnamed;

import android.app.Notification;

public final class NotificationApi20 {
    private NotificationApi20() {}

    public static Notification.Builder setLocalOnly(Notification.Builder builder, boolean localOnly) {
        return builder.setLocalOnly(localOnly);
    }

    public static Notification.Builder setGroup(Notification.Builder builder, String group) {
        return builder.setGroup(group);
    }

    public static Notification.Builder setSortKey(Notification.Builder builder, String sortKey) {
        return builder.setSortKey(sortKey);
    }

    /**
     * Marks this notification as the one shown for its whole group when the system bundles the
     * group.
     */
    public static Notification.Builder setGroupSummary(Notification.Builder builder, boolean groupSummary) {
        return builder.setGroupSummary(groupSummary);
    }
}

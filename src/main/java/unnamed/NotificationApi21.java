/*
 * Static pass-throughs to Notification.Builder setters from API level 21, each call in a method of
 * its own that returns the builder for chaining.
 */
package unnamed;

import android.app.Notification;
import android.media.AudioAttributes;
import android.net.Uri;

public final class NotificationApi21 {
    private NotificationApi21() {}

    public static Notification.Builder setCategory(Notification.Builder builder, String category) {
        return builder.setCategory(category);
    }

    public static Notification.Builder setColor(Notification.Builder builder, int color) {
        return builder.setColor(color);
    }

    public static Notification.Builder setVisibility(Notification.Builder builder, int visibility) {
        return builder.setVisibility(visibility);
    }

    /**
     * The public version is what a locked screen shows when visibility hides the full content.
     */
    public static Notification.Builder setPublicVersion(Notification.Builder builder, Notification publicVersion) {
        return builder.setPublicVersion(publicVersion);
    }

    /**
     * The audio attributes describe the sound's use to the audio system, in place of a bare stream
     * type.
     */
    public static Notification.Builder setSound(Notification.Builder builder, Uri sound, AudioAttributes audioAttributes) {
        return builder.setSound(sound, audioAttributes);
    }

    public static Notification.Builder addPerson(Notification.Builder builder, String person) {
        return builder.addPerson(person);
    }
}

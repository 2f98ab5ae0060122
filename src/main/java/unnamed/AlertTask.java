/*
 * Describes a dialog with one message and an OK button, which MainThreadTask builds and shows on
 * the current activity.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog with the message and one OK button.
 */
public class AlertTask {
    private final String message;

    public AlertTask(String message) {
        this.message = message;
    }

    /**
     * Subclasses build on this builder; OK has no listener here, so pressing it only closes the
     * dialog.
     */
    AlertDialog.Builder dialog(Activity activity) {
        return new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null);
    }
}

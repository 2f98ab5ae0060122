/*
 * Extends the alert dialog with a Cancel button, and its OK button records a yes in the shared
 * BooleanHolder.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * A dialog with the message, OK and Cancel; OK sets the holder's value to true.
 */
public final class ConfirmTask extends AlertTask {
    private final BooleanHolder result;

    public ConfirmTask(String message, BooleanHolder result) {
        super(message);
        this.result = result;
    }

    @Override
    AlertDialog.Builder dialog(Activity activity) {
        // The second setPositiveButton replaces the parent's plain OK, so the holder stays false
        // on Cancel or any other dismiss.
        return super.dialog(activity)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> result.value = true)
                .setNegativeButton(android.R.string.cancel, null);
    }
}

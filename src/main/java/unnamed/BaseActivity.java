/*
 * Runs runtime permission requests through launchers. Each registered launcher gets the next list
 * index as its request code, and launch asks the system for its contract's permissions. The
 * activity's permission callback maps the code back to that launcher and hands its callback a
 * single granted flag.
 */
package unnamed;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * An activity that asks for permissions through registered launchers and hands each answer to the
 * launcher's callback.
 */
public abstract class BaseActivity extends Activity implements StateRegistryOwner {
    /** A launcher's request code is its index here. */
    private final List<Launcher> launchers = new ArrayList<>();

    /**
     * Launchers are never removed, so indices stay stable: the first registered gets code 0 and
     * the second gets code 1.
     */
    public final Launcher registerForResult(ResultContract contract, LauncherCallback callback) {
        Launcher launcher = new Launcher(launchers.size(), contract, callback);
        launchers.add(launcher);
        return launcher;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Codes not issued by a launcher here are ignored.
        if (requestCode < launchers.size()) {
            Launcher launcher = launchers.get(requestCode);
            // isGranted counts one grant as enough, so a denied fine location with a granted
            // coarse location still reports true.
            launcher.callback.onResult(this, launcher.contract.isGranted(grantResults));
        }
    }

    /**
     * Asks for the permissions of its contract.
     */
    public final class Launcher {
        private final int requestCode;
        private final ResultContract contract;
        private final LauncherCallback callback;

        Launcher(int requestCode, ResultContract contract, LauncherCallback callback) {
            this.requestCode = requestCode;
            this.contract = contract;
            this.callback = callback;
        }

        public void launch(Object input) {
            // The input is used only by a kind-6 contract, as the single permission name.
            requestPermissions(contract.permissions(input), requestCode);
        }
    }
}

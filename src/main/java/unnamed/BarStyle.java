/*
 * Holds a light and a dark scrim colour and picks one by the dark flag the caller passes.
 */
package unnamed;

/**
 * A system bar's scrim colours for light and dark mode. The caller reads dark mode itself, through
 * detectDarkMode, and hands the answer to EdgeToEdgeApplier.
 */
public final class BarStyle {
    final int lightScrim;
    final int darkScrim;

    public BarStyle(int lightScrim, int darkScrim, SharedLambdas detectDarkMode) {
        this.lightScrim = lightScrim;
        this.darkScrim = darkScrim;
    }

    /**
     * scrim(true) gives darkScrim and scrim(false) gives lightScrim.
     */
    int scrim(boolean dark) {
        return dark ? darkScrim : lightScrim;
    }
}

package ixmevio.videomediahd.videosvideoplayer.callbacks;

import android.content.Context;
import android.preference.PreferenceManager;

public class Functions {
    private static final String THEME_KEY = "theme";
    private static final String THEME_LIGHT = "Light";

    /**
     * The theme name kept in the default preferences; the light theme until one is stored.
     */
    public static String getThemePreference(Context context) {
        // Any stored string comes back as it is, so callers may get names other than the light
        // theme.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(THEME_KEY, THEME_LIGHT);
    }
}

/*
 * Stores the chosen night mode in the default shared preferences and applies it through
 * AppCompatDelegate, both at process start and whenever applyTheme is called.
 */
package org.budaev.youtubers;

import android.app.Application;
import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.PreferenceManager;

/**
 * The Application. It applies the saved theme at start. Theme modes: -1 follows the system, 1 is
 * day, 2 is night.
 */
public class AppX extends Application {
    private static final String PREF_THEME = "theme";

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the first screen already
        // uses the saved mode.
        AppCompatDelegate.setDefaultNightMode(getSavedTheme(this));
    }

    public static void applyTheme(Context context, int mode) {
        // apply() writes to disk in the background but updates the in-memory value at once, so
        // getSavedTheme sees the new mode right away.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(PREF_THEME, mode).apply();
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public static int getSavedTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getInt(PREF_THEME, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
    }
}

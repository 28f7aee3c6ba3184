/*
 * Settings screen whose three checkboxes for system, day and night theme act as one choice.
 * onCreatePreferences loads the preference XML and checks the box matching the saved theme. While
 * the fragment is resumed, a change to one of these keys applies its mode through AppX.applyTheme,
 * unchecks the other two boxes and runs onCreate(null) again. The listener is registered in
 * onResume and removed in onPause.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;

import java.util.Objects;

import org.budaev.youtubers.AppX;
import org.budaev.youtubers.R;

public final class SettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so the listener is not left registered.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // All three boxes are looked up on every change; findPreference gives null for a key not
        // on the screen, hence the null checks below.
        String systemKey = getString(R.string.mode_system);
        String dayKey = getString(R.string.mode_day);
        String nightKey = getString(R.string.mode_night);
        CheckBoxPreference systemPreference = findPreference(systemKey);
        CheckBoxPreference dayPreference = findPreference(dayKey);
        CheckBoxPreference nightPreference = findPreference(nightKey);
        Context context = getContext();
        if (context != null) {
            // A null key is treated as the system choice, so the theme then follows the system.
            if (key == null) {
                key = systemKey;
            }
            if (Objects.equals(key, systemKey)) {
                AppX.applyTheme(context, AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
                if (dayPreference != null) {
                    dayPreference.setChecked(false);
                }
                if (nightPreference != null) {
                    nightPreference.setChecked(false);
                }
            } else if (Objects.equals(key, dayKey)) {
                AppX.applyTheme(context, AppCompatDelegate.MODE_NIGHT_NO);
                if (systemPreference != null) {
                    systemPreference.setChecked(false);
                }
                if (nightPreference != null) {
                    nightPreference.setChecked(false);
                }
            } else if (Objects.equals(key, nightKey)) {
                AppX.applyTheme(context, AppCompatDelegate.MODE_NIGHT_YES);
                if (systemPreference != null) {
                    systemPreference.setChecked(false);
                }
                if (dayPreference != null) {
                    dayPreference.setChecked(false);
                }
            } else {
                // Any other key changes nothing and skips onCreate(null).
                return;
            }
            // Runs creation again, which in PreferenceFragmentCompat calls onCreatePreferences, so
            // the boxes are set again from the saved theme.
            onCreate(null);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML is loaded first, because findPreference can only find preferences that are
        // already on the screen.
        addPreferencesFromResource(R.xml.settings_fragment);
        CheckBoxPreference systemPreference = findPreference(getString(R.string.mode_system));
        CheckBoxPreference dayPreference = findPreference(getString(R.string.mode_day));
        CheckBoxPreference nightPreference = findPreference(getString(R.string.mode_night));
        Context context = getContext();
        // Without a context the saved theme can't be read, and the boxes keep their stored state.
        if (context != null) {
            // A saved day mode checks day, night checks night, and anything else checks system.
            switch (AppX.getSavedTheme(context)) {
                case AppCompatDelegate.MODE_NIGHT_NO:
                    if (dayPreference != null) {
                        dayPreference.setChecked(true);
                    }
                    break;
                case AppCompatDelegate.MODE_NIGHT_YES:
                    if (nightPreference != null) {
                        nightPreference.setChecked(true);
                    }
                    break;
                default:
                    if (systemPreference != null) {
                        systemPreference.setChecked(true);
                    }
                    break;
            }
        }
    }
}

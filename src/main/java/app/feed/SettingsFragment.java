package app.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import org.budaev.youtubers.AppX;
import org.budaev.youtubers.R;

/**
 * Theme settings with three check boxes for system, day and night. Choosing one unchecks the other
 * two.
 */
public final class SettingsFragment extends androidx.preference.b_2 implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void S() {
        H = true;
        // Paired with the registration in T, so the listener is not left registered.
        a0.g.k().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void T() {
        H = true;
        a0.g.k().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        String systemKey = C(R.string.mode_system);
        String dayKey = C(R.string.mode_day);
        String nightKey = C(R.string.mode_night);
        CheckBoxPreference checkBoxPreference = (CheckBoxPreference) b(systemKey);
        CheckBoxPreference checkBoxPreference2 = (CheckBoxPreference) b(dayKey);
        CheckBoxPreference checkBoxPreference3 = (CheckBoxPreference) b(nightKey);
        Context context = k();
        if (context != null) {
            // A null key is treated as the system mode.
            if (key == null) {
                key = systemKey;
            }
            // theme modes: -1 follows the system, 1 is day, 2 is night
            if (l6.f_2.a(key, systemKey)) {
                AppX.applyTheme(context, -1);
                // Each of the other two boxes is unchecked only when it is found.
                if (checkBoxPreference2 != null && org.budaev.youtubers.R) {
                    checkBoxPreference2.G(false);
                }
                if (checkBoxPreference3 != null && org.budaev.youtubers.R) {
                    checkBoxPreference3.G(false);
                }
            } else if (l6.f_2.a(key, dayKey)) {
                AppX.applyTheme(context, 1);
                if (checkBoxPreference != null && org.budaev.youtubers.R) {
                    checkBoxPreference.G(false);
                }
                if (checkBoxPreference3 != null && org.budaev.youtubers.R) {
                    checkBoxPreference3.G(false);
                }
            } else if (l6.f_2.a(key, nightKey)) {
                AppX.applyTheme(context, 2);
                if (checkBoxPreference != null && org.budaev.youtubers.R) {
                    checkBoxPreference.G(false);
                }
                if (checkBoxPreference2 != null && org.budaev.youtubers.R) {
                    checkBoxPreference2.G(false);
                }
            } else {
                // Any other key changes nothing and skips L(null).
                return;
            }
            L(null);
        }
    }

    @Override
    public void r0(Bundle bundle, String rootKey) {
        androidx.preference.e_2 manager = this.a0;
        if (manager == null) {
            // Must run after a0 is set, and otherwise fails at once.
            throw new RuntimeException("This should be called after super.onCreate.");
        }
        Context context = k();
        PreferenceScreen currentScreen = this.a0.g;
        // e stays true only while the XML is inflated and pending edits are applied, and is reset
        // to false right after.
        manager.e = true;
        y0.e_2 inflater = new y0.e_2(context, manager);
        XmlResourceParser xml = context.getResources().getXml(R.xml.settings_fragment);
        Preference preference;
        try {
            preference = inflater.c(xml, currentScreen);
        } finally {
            xml.close();
        }
        PreferenceScreen screen = (PreferenceScreen) preference;
        screen.r(manager);
        SharedPreferences.Editor editor = manager.d;
        if (editor != null) {
            // Commits any edits made during inflation.
            editor.apply();
        }
        boolean screenChanged = false;
        manager.e = false;
        androidx.preference.e_2 manager1 = this.a0;
        PreferenceGroup oldScreen = manager1.g;
        // The old screen is released only when a different screen is installed.
        if (screen != oldScreen) {
            if (oldScreen != null) {
                oldScreen.u();
            }
            manager1.g = screen;
            screenChanged = true;
        }
        if (screenChanged) {
            c0 = true;
            // Posts message 1 only when d0 is set and none is pending, so repeated calls queue
            // just one.
            if (d0 && !f0.hasMessages(1)) {
                f0.obtainMessage(1).sendToTarget();
            }
        }
        CheckBoxPreference systemPreference = (CheckBoxPreference) b(C(R.string.mode_system));
        CheckBoxPreference dayPreference = (CheckBoxPreference) b(C(R.string.mode_day));
        CheckBoxPreference nightPreference = (CheckBoxPreference) b(C(R.string.mode_night));
        Context context1 = k();
        if (context1 != null) {
            // A saved value of 1 checks day, 2 checks night, and anything else checks system.
            switch (AppX.getSavedTheme(context1)) {
                case 1:
                    if (dayPreference != null) {
                        dayPreference.G(true);
                    }
                    break;
                case 2:
                    if (nightPreference != null) {
                        nightPreference.G(true);
                    }
                    break;
                default:
                    if (systemPreference != null) {
                        systemPreference.G(true);
                    }
                    break;
            }
        }
    }
}

/*
 * Tests the settings screen. Picking each theme checkbox must apply and save the night mode and
 * uncheck the other two boxes, and this must survive the activity being recreated and the tab
 * being reopened; at start, AppX must reapply the saved mode. A second test opens the subscription
 * entry and hands ObserverAdapter SKU details built by hand to check the price text.
 */
package org.budaev.youtubers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;

import java.util.List;

import app.feed.FeedServer;
import app.feed.ObserverAdapter;
import app.feed.SettingsFragment;
import purchase.PurchaseFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final FeedServer feed = new FeedServer();
    // a theme change recreates the activity: the controller holds the current one
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();

    private Fragment shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private SettingsFragment openSettings() {
        return (SettingsFragment) MainActivityTest.tab(controller.get(), R.id.tabSettings);
    }

    private boolean checked(SettingsFragment settings, int key) {
        // Preference keys are string resources, so the key is resolved through the fragment before
        // the lookup.
        return ((CheckBoxPreference) settings.findPreference(settings.getString(key))).isChecked();
    }

    @Test
    public void checkingAThemeAppliesAndSavesItAndUnchecksTheOthers() {
        int[] keys = {R.string.mode_system, R.string.mode_day, R.string.mode_night};
        assertTrue(checked(openSettings(), R.string.mode_system));
        // Each pair is an index into keys and the night mode expected from it; the order day,
        // system, night means each choice moves away from a box that is already checked.
        for (int[] choice : new int[][]{{1, 1}, {0, -1}, {2, 2}}) {
            SettingsFragment settings = openSettings();
            ((CheckBoxPreference) settings.findPreference(settings.getString(keys[choice[0]]))).setChecked(true);
            // A new mode recreates the activity; idling lets that finish, so shown() afterwards
            // reads the new activity's fragment.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(choice[1], AppCompatDelegate.getDefaultNightMode());
            assertEquals(choice[1], AppX.getSavedTheme(controller.get()));
            for (int key = 0; key < 3; key++)
                assertEquals(key == choice[0], checked((SettingsFragment) shown(), keys[key]));
            // Leaving for Home and reopening Settings builds a new fragment, so its boxes must
            // come from what was stored and not from the old fragment.
            controller.get().findViewById(R.id.tabHome).performClick();
            for (int key = 0; key < 3; key++)
                assertEquals(key == choice[0], checked(openSettings(), keys[key]));
        }
        // at start the application applies the saved theme
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_UNSPECIFIED);
        RuntimeEnvironment.getApplication().onCreate();
        // Night, the loop's last choice, is read back from the preferences and applied.
        assertEquals(2, AppCompatDelegate.getDefaultNightMode());
    }

    @Test
    public void subscriptionEntryOpensPurchaseFragmentAndSkuDetailsSetThePrice() throws Exception {
        // Relies on the subscription entry being the fourth preference on the screen.
        Preference entry = openSettings().getPreferenceScreen().getPreference(3);
        entry.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PurchaseFragment purchase = (PurchaseFragment) shown();
        assertEquals("", purchase.price);
        MainActivity activity = controller.get();
        ObserverAdapter adapter = new ObserverAdapter(purchase, activity);
        BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
        // A null list with an OK result must leave the texts without a price.
        adapter.onSkuDetailsResponse(ok, null);
        assertFalse(purchase.textViewTerms.getText().toString().contains("EUR"));
        // 1990000 micros is 1.99, and the adapter joins it with the currency code as "1.99 EUR".
        adapter.onSkuDetailsResponse(ok, List.of(new SkuDetails("{\"productId\":\"subscription\",\"type\":\"subs\","
                + "\"price_amount_micros\":1990000,\"price_currency_code\":\"EUR\"}")));
        assertEquals(activity.getString(R.string.subscription_terms, "1.99 EUR"), purchase.textViewTerms.getText().toString());
        assertEquals(activity.getString(R.string.subscription_full, "1.99 EUR"), purchase.textViewFull.getText().toString());
    }
}

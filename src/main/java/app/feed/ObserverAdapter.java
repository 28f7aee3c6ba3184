/*
 * Serves two unrelated callbacks through one pair of fields. The search constructor pairs with
 * onChanged, which filters the feed by name for SearchFragment. The purchase constructor pairs
 * with onSkuDetailsResponse, which writes the price into PurchaseFragment's texts. Each method
 * casts host and argument to the types its own constructor stores.
 */
package app.feed;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import org.budaev.youtubers.R;
import org.json.JSONObject;

import purchase.PurchaseFragment;

public final class ObserverAdapter implements Observer, SkuDetailsResponseListener {

    /**
     * SearchFragment or PurchaseFragment, depending on which constructor built this object.
     */
    public final Object host;
    public final Object argument;

    @Override
    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> list) {
        PurchaseFragment purchaseFragment = (PurchaseFragment) this.host;
        Activity activity = (FragmentActivity) this.argument;
        if (list != null) {
            for (SkuDetails skuDetails : list) {
                try {
                    JSONObject jSONObject = new JSONObject(skuDetails.getOriginalJson());
                    String currency = jSONObject.getString("price_currency_code");
                    String micros = jSONObject.getString("price_amount_micros");
                    // Micros are millionths of the currency unit, so "4990000" with "USD" gives
                    // "4.99 USD".
                    purchaseFragment.price = Float.parseFloat(micros) / 1E06F + " " + currency;
                } catch (Exception e) {
                }
                // Runs for every product in the list, so the last product decides the final texts;
                // if parsing failed, the earlier price is shown.
                purchaseFragment.textViewTerms.setText(activity.getString(R.string.subscription_terms, purchaseFragment.price));
                purchaseFragment.textViewFull.setText(activity.getString(R.string.subscription_full, purchaseFragment.price));
            }
        }
    }

    @Override
    public void onChanged(Object obj) {
        SearchFragment searchFragment = (SearchFragment) this.host;
        String query = (String) this.argument;
        ArrayList matches = new ArrayList<>();
        for (Object next : (ArrayList) obj) {
            // The match is a case-insensitive substring test: query "cat" keeps "Funny Cats", and
            // an empty query keeps every item.
            if (StringsKt.contains(((FeedItem) next).name, query, true)) {
                matches.add(next);
            }
        }
        searchFragment.showResults(matches);
    }

    public ObserverAdapter(SearchFragment searchFragment, String query) {
        this.host = searchFragment;
        this.argument = query;
    }

    public ObserverAdapter(PurchaseFragment purchaseFragment, FragmentActivity activity) {
        this.host = purchaseFragment;
        this.argument = activity;
    }
}

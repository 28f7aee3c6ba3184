package app.feed;

import android.app.Activity;
import android.widget.TextView;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

import org.budaev.youtubers.R;
import org.json.JSONObject;

import purchase.PurchaseFragment;

/**
 * Serves two hosts, chosen by constructor: a PurchaseFragment with its activity, or a
 * SearchFragment with a query. Each callback casts host and argument to match.
 */
public final class ObserverAdapter implements androidx.lifecycle.r_2, b2.h_2 {

    public final Object host;
    public final Object argument;

    @Override
    public void a(b2.d_2 result, List list) {
        PurchaseFragment purchaseFragment = (PurchaseFragment) this.host;
        Activity activity = (androidx.fragment.app.r_2) this.argument;
        if (list != null) {
            for (SkuDetails skuDetails : (List<SkuDetails>) list) {
                try {
                    JSONObject jSONObject = new JSONObject(skuDetails.a);
                    String currency = jSONObject.getString("price_currency_code");
                    String micros = jSONObject.getString("price_amount_micros");
                    // Micros are millionths of the unit, so "1990000" with "EUR" gives "1.99 EUR".
                    // If parsing fails, the earlier price is kept and still shown.
                    purchaseFragment.price = Float.parseFloat(micros) / 1E06F + " " + currency;
                } catch (Exception e) {
                }
                // This runs once per SKU, so with several SKUs the texts end up showing the last
                // one's price.
                TextView textViewTerms = purchaseFragment.textViewTerms;
                textViewTerms.setText(activity.getString(R.string.subscription_terms, purchaseFragment.price));
                TextView textViewFull = purchaseFragment.textViewFull;
                textViewFull.setText(activity.getString(R.string.subscription_full, purchaseFragment.price));
            }
        }
    }

    @Override
    public void b(Object obj) {
        SearchFragment searchFragment = (SearchFragment) this.host;
        String query = (String) this.argument;
        Iterable items = (ArrayList) obj;
        ArrayList matches = new ArrayList<>();
        for (Object next : items) {
            // Matches keep the order of the feed.
            if (s6.k_2.H(((FeedItem) next).name, query, true)) {
                matches.add(next);
            }
        }
        searchFragment.showResults(matches);
    }

    public ObserverAdapter(SearchFragment searchFragment, String query) {
        this.host = searchFragment;
        this.argument = query;
    }

    public ObserverAdapter(PurchaseFragment purchaseFragment, androidx.fragment.app.r_2 activity) {
        this.host = purchaseFragment;
        this.argument = activity;
    }
}

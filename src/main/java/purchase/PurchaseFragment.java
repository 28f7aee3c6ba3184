/*
 * Shows the subscription texts, first with an empty price, then connects a BillingClient. Once
 * setup succeeds, it asks for the details of the single subscription SKU, and ObserverAdapter
 * handles the answer. The public price and text view fields are the state that the adapter updates
 * after the view already exists.
 */
package purchase;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.Collections;
import java.util.List;

import app.feed.ObserverAdapter;
import org.budaev.youtubers.R;

/**
 * The subscription screen: its terms and full text with the price, which ObserverAdapter sets from
 * the billing library's SKU details.
 */
public final class PurchaseFragment extends Fragment implements BillingClientStateListener, PurchasesUpdatedListener {
    public static final String SKU_SUBSCRIPTION = "subscription";

    /**
     * Starts empty, so the texts formatted in onViewCreated carry no price until the SKU answer
     * arrives.
     */
    public String price = "";
    public TextView textViewTerms;
    public TextView textViewFull;
    private BillingClient billingClient;

    public PurchaseFragment() {
        super(R.layout.fragment_purchase);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        textViewTerms = view.findViewById(R.id.textViewTerms);
        textViewFull = view.findViewById(R.id.textViewFull);
        textViewTerms.setText(getString(R.string.subscription_terms, price));
        textViewFull.setText(getString(R.string.subscription_full, price));
        // A new client is built and connected on each view creation; this fragment serves both as
        // its purchase listener and as its connection listener.
        billingClient = BillingClient.newBuilder(requireContext()).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(this);
    }

    /**
     * The billing library calls this when the connection attempt ends. The getActivity check skips
     * the query once the fragment is detached, because requireActivity below would throw then.
     */
    @Override
    public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
        // Without the store's billing service the setup fails, and no price is asked for.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || getActivity() == null)
            return;
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(SKU_SUBSCRIPTION))
                .setType(BillingClient.SkuType.SUBS)
                .build();
        billingClient.querySkuDetailsAsync(params, new ObserverAdapter(this, requireActivity()));
    }

    @Override
    public void onBillingServiceDisconnected() {
    }

    @Override
    public void onPurchasesUpdated(@NonNull BillingResult billingResult, @Nullable List<Purchase> purchases) {
    }
}

/*
 * Shows one feed item. onCreate rebuilds a FeedItem from a JSON string passed in the "arg_mod"
 * argument. onViewCreated then loads the item's picture with Glide, sets the favorite checkbox
 * from FeedCache's favorites and wires it to FavoriteCheckListener, and fills the ad template when
 * AdManager holds loaded native ads. The parsed item is kept in the public feedItem field, which
 * the listener reads back on each toggle.
 */
package app.feed;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.ads.nativetemplates.TemplateView;

import kotlin.random.Random;

import org.budaev.youtubers.R;
import org.json.JSONObject;

public final class DetailFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;
    public FeedItem feedItem;

    public DetailFragment() {
        super(R.layout.fragment_detail);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // A missing bundle or key falls back to the empty default, and any parse error or missing
        // field is only logged.
        String mod = bundle == null ? "" : bundle.getString("arg_mod", "");
        try {
            JSONObject json = new JSONObject(mod);
            feedItem = new FeedItem(json.getInt(FeedItem.JSON_INDEX), json.getString(FeedItem.JSON_PICTURE),
                    json.getString(FeedItem.JSON_URL), json.getString(FeedItem.JSON_NAME));
        } catch (Exception e) {
            Log.e(DetailFragment.class.getSimpleName(), "Error create mod: " + e.getLocalizedMessage());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        ImageView preview = view.findViewById(R.id.pictureImageView);
        Glide.with(this).load(feedItem.pictureUrl).centerCrop().placeholder(R.drawable.ic_placeholder).into(preview);
        CheckBox checkBox = view.findViewById(R.id.checkbox);
        // Favorites hold item indexes, so the box is checked when this item's index is in the set.
        checkBox.setChecked(FeedCache.INSTANCE.getFavorites().contains(feedItem.index));
        checkBox.setOnCheckedChangeListener(new FavoriteCheckListener(this));
        TemplateView templateView = view.findViewById(R.id.templateView);
        if (!AdManager.nativeAds.isEmpty()) {
            // Show a randomly picked loaded native ad
            templateView.setNativeAd(AdManager.nativeAds.get(Random.Default.nextInt(AdManager.nativeAds.size())));
        }
    }
}

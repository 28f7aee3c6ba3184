/*
 * Checkbox listener that flips the fragment item's index in FeedCache's favorites and saves them,
 * without reading isChecked.
 */
package app.feed;

import android.widget.CompoundButton;

public final class FavoriteCheckListener implements CompoundButton.OnCheckedChangeListener {
    public final DetailFragment fragment;

    public FavoriteCheckListener(DetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        FeedCache.INSTANCE.toggleFavorite(fragment.feedItem.index, fragment.requireContext());
    }
}

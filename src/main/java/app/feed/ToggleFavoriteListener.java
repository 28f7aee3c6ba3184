/*
 * Turns each checkbox change on a feed or search row into a favorite toggle for that row's item in
 * FeedCache, using the owning fragment's context.
 */
package app.feed;

import android.widget.CompoundButton;

/**
 * One listener serves both lists. Kind 0 holds a FeedFragment and kind 1 a
 * SearchFragment, and the cast in onCheckedChanged depends on it.
 */
public final class ToggleFavoriteListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final FeedItem feedItem;
    /**
     * Cast by kind in onCheckedChanged: kind 0 casts to FeedFragment, and any other kind casts to
     * SearchFragment.
     */
    public final Object fragment;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (kind) {
            case 0: {
                FeedCache.INSTANCE.toggleFavorite(feedItem.index, ((FeedFragment) fragment).requireContext());
                return;
            }
            default: {
                FeedCache.INSTANCE.toggleFavorite(feedItem.index, ((SearchFragment) fragment).requireContext());
                return;
            }
        }
    }

    public ToggleFavoriteListener(FeedItem feedItem, FeedFragment feedFragment) {
        this.kind = 0;
        this.feedItem = feedItem;
        this.fragment = feedFragment;
    }

    public ToggleFavoriteListener(FeedItem feedItem, SearchFragment searchFragment) {
        this.kind = 1;
        this.feedItem = feedItem;
        this.fragment = searchFragment;
    }
}

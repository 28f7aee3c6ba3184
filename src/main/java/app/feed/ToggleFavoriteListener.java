package app.feed;

import android.widget.CompoundButton;

/**
 * One listener serves both lists. Kind 0 holds a FeedFragment in video and kind 1 a
 * SearchFragment, and the cast in onCheckedChanged depends on it.
 */
public final class ToggleFavoriteListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final FeedItem obj;
    public final Object video;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // isChecked is ignored and every event flips membership, so the box must show the stored
        // state before this is attached.
        switch (kind) {
            case 0: {
                FeedItem feedItem = this.obj;
                FeedFragment feedFragment = (FeedFragment) this.video;
                FeedCache.INSTANCE.toggleFavorite(feedItem.index, feedFragment.requireContext());
                return;
            }
            default: {
                FeedItem feedItem = this.obj;
                SearchFragment searchFragment = (SearchFragment) this.video;
                FeedCache.INSTANCE.toggleFavorite(feedItem.index, searchFragment.requireContext());
                return;
            }
        }
    }

    public ToggleFavoriteListener(FeedItem feedItem, FeedFragment feedFragment) {
        this.kind = 0;
        this.obj = feedItem;
        this.video = feedFragment;
    }

    public ToggleFavoriteListener(FeedItem feedItem, SearchFragment searchFragment) {
        this.kind = 1;
        this.obj = feedItem;
        this.video = searchFragment;
    }
}

/*
 * Routes LiveData list updates to one of two screens, chosen once by the constructor that built
 * the observer.
 */
package app.feed;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

/**
 * One observer of the feed list serves both lists. Kind 0 holds a FeedFragment and kind 1 a
 * SearchFragment, and onChanged hands the list to the matching fragment.
 */
public final class ListObserver implements Observer<ArrayList<FeedItem>> {

    public final int kind;
    public final Object fragment;

    @Override
    public void onChanged(ArrayList<FeedItem> list) {
        // Any kind other than 0 counts as a search screen; the cast holds only because each
        // constructor pairs its kind with its fragment type and both fields are final.
        if (kind == 0) {
            ((FeedFragment) fragment).showVideos(list);
        } else {
            ((SearchFragment) fragment).showResults(list);
        }
    }

    public ListObserver(FeedFragment feedFragment) {
        this.kind = 0;
        this.fragment = feedFragment;
    }

    public ListObserver(SearchFragment searchFragment) {
        this.kind = 1;
        this.fragment = searchFragment;
    }
}

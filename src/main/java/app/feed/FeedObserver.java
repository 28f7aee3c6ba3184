/*
 * Forwards every feed list that a LiveData emits straight to the fragment's showVideos, and keeps
 * a strong reference to that fragment for as long as the observer lives.
 */
package app.feed;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

/**
 * Hands each feed list to FeedFragment.showVideos.
 */
public final class FeedObserver implements Observer<ArrayList<FeedItem>> {

    public final FeedFragment fragment;

    @Override
    public void onChanged(ArrayList<FeedItem> list) {
        fragment.showVideos(list);
    }

    public FeedObserver(FeedFragment fragment) {
        this.fragment = fragment;
    }
}

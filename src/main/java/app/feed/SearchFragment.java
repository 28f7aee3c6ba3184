/*
 * Shows the feed and lets the user filter it by name. onViewCreated subscribes to
 * FeedCache.loadFeed with a ListObserver and hooks the search bar and icon to runSearch. Each
 * search subscribes again with an ObserverAdapter, which keeps the names that match and passes
 * them to showResults. Rows open DetailActivity and toggle favorites in FeedCache the same way as
 * in the main feed.
 */
package app.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.List;

import org.budaev.youtubers.DetailActivity;
import org.budaev.youtubers.R;

public final class SearchFragment extends Fragment {

    public static final int MODE_DEFAULT = 0;

    public RecyclerView recyclerView;
    public TextView emptyView;

    public SearchFragment() {
        super(R.layout.fragment_search);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        // Before any search runs, this subscription fills the list for the view's lifecycle.
        FeedCache.INSTANCE.loadFeed(requireContext()).observe(getViewLifecycleOwner(), new ListObserver(this));
        EditText editText = view.findViewById(R.id.searchBar);
        editText.setOnEditorActionListener(new SearchEditorListener(this, editText));
        view.findViewById(R.id.searchIcon).setOnClickListener(new SearchClickListener(this, editText));
    }

    /**
     * Each call replaces the previous results with a new adapter; the empty view shows when
     * nothing matched.
     */
    public final void showResults(List<FeedItem> list) {
        recyclerView.setAdapter(new SearchAdapter(list));
        emptyView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public final void runSearch(String query) {
        // Loads the feed again for every query, and ObserverAdapter.onChanged filters it against the
        // query.
        FeedCache.INSTANCE.loadFeed(requireContext()).observe(getViewLifecycleOwner(), new ObserverAdapter(this, query));
    }

    /**
     * Row holder; video is reassigned on each bind, so a thumbnail click opens the item shown at
     * that moment.
     */
    public final class SearchViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public static final int MODE_DEFAULT = 0;

        public FeedItem video;
        public final AppCompatImageView thumbnailView;
        public final CheckBox favoriteCheckBox;

        public SearchViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.pictureImageView);
            favoriteCheckBox = view.findViewById(R.id.checkbox);
        }

        @Override
        public void onClick(View view) {
            // getActivity is null once the fragment is detached, and the click then does nothing.
            FragmentActivity activity = SearchFragment.this.getActivity();
            if (activity != null) {
                String json = video.toJSON().toString();
                DetailActivity.launch(activity, json);
            }
        }
    }

    /**
     * There is a single view type, so every holder is a SearchViewHolder and the cast in
     * onBindViewHolder holds.
     */
    public final class SearchAdapter extends RecyclerView.Adapter {

        public final List<FeedItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            SearchViewHolder holder = (SearchViewHolder) viewHolder;
            FeedItem element = items.get(position);
            holder.video = element;
            Glide.with(holder.thumbnailView).load(element.pictureUrl).centerCrop()
                    .placeholder(R.drawable.ic_placeholder).into(holder.thumbnailView);
            holder.thumbnailView.setOnClickListener(holder);
            // a recycled holder still carries the listener of its previous element
            holder.favoriteCheckBox.setOnCheckedChangeListener(null);
            // No listener is attached while the stored state is shown, so binding toggles nothing;
            // only later changes reach the new listener and flip the favorite in FeedCache.
            holder.favoriteCheckBox.setChecked(FeedCache.INSTANCE.getFavorites().contains(element.index));
            holder.favoriteCheckBox.setOnCheckedChangeListener(new ToggleFavoriteListener(element, SearchFragment.this));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.feed_item, parent, false);
            return new SearchViewHolder(view);
        }

        public SearchAdapter(List<FeedItem> list) {
            super();
            items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

/*
 * Shows the feed as a list of thumbnails with favorite checkboxes, either the whole feed or only
 * favorites when the "arg_fav" argument is true. onViewCreated finds the views and subscribes to
 * FeedCache.loadFeed for the view's lifecycle, and the list reaches showVideos, which builds a
 * FeedAdapter over the items to show. Each row's holder opens DetailActivity with its item as
 * JSON. The adapter wires each checkbox to ToggleFavoriteListener, so the favorites set in
 * FeedCache is read when filtering and binding and changed by taps.
 */
package app.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.budaev.youtubers.DetailActivity;
import org.budaev.youtubers.R;

public final class FeedFragment extends Fragment {

    public static final int MODE_DEFAULT = 0;

    /**
     * True shows favorites only; it is set once in onCreate and read by showVideos and the toolbar
     * title.
     */
    public boolean favoritesOnly;
    public boolean viewReady;

    public RecyclerView recyclerView;
    public TextView emptyView;

    public FeedFragment() {
        super(R.layout.fragment_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // Missing arguments or a missing "arg_fav" key give false, so the fragment then shows the
        // whole feed.
        favoritesOnly = arguments != null && arguments.getBoolean("arg_fav");
    }

    @Override
    public void onStart() {
        super.onStart();
        // viewReady is set only at the end of onViewCreated, so a call before the view exists never
        // reaches showVideos with null views.
        if (viewReady) {
            FeedCache.INSTANCE.loadFeed(requireContext()).observe(getViewLifecycleOwner(), new FeedObserver(this));
        }
    }

    /**
     * Filtering keeps the input order and tests each item's index against FeedCache's favorites:
     * with favorites {2, 5} and items indexed 1 to 6, the adapter gets items 2 and 5. Each call
     * builds a new adapter that replaces the previous one.
     */
    public final void showVideos(List<FeedItem> list) {
        FeedAdapter adapter;
        if (favoritesOnly) {
            List<FeedItem> favoriteItems = new ArrayList<>();
            for (FeedItem item : list) {
                if (FeedCache.INSTANCE.getFavorites().contains(item.index)) {
                    favoriteItems.add(item);
                }
            }
            adapter = new FeedAdapter(favoriteItems);
        } else {
            adapter = new FeedAdapter(list);
        }
        recyclerView.setAdapter(adapter);
        // In favorites mode the empty view shows when no item is a favorite, even if the feed
        // itself has items.
        emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        recyclerView = view.findViewById(R.id.recyclerView);
        emptyView = view.findViewById(R.id.emptyView);
        // Observing with the view lifecycle owner stops delivery once the view is destroyed.
        FeedCache.INSTANCE.loadFeed(requireContext()).observe(getViewLifecycleOwner(), new ListObserver(this));
        ((Toolbar) view.findViewById(R.id.toolbar))
                .setTitle(getString(favoritesOnly ? R.string.tab_fav : R.string.tab_home));
        // Set last, so onStart reloads only after recyclerView and emptyView are assigned.
        viewReady = true;
    }

    /**
     * Holds one row's views; video is reassigned on each bind, so a click opens whichever item the
     * holder shows at that moment.
     */
    public final class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public FeedItem video;
        public final AppCompatImageView thumbnailView;
        public final CheckBox favoriteCheckBox;

        public FeedViewHolder(View view) {
            super(view);
            thumbnailView = view.findViewById(R.id.pictureImageView);
            favoriteCheckBox = view.findViewById(R.id.checkbox);
        }

        @Override
        public void onClick(View view) {
            // getActivity is null once the fragment is detached, and the click is then dropped.
            FragmentActivity activity = FeedFragment.this.getActivity();
            if (activity != null) {
                String json = video.toJSON().toString();
                DetailActivity.launch(activity, json);
            }
        }
    }

    /**
     * There is a single view type, so every holder is a FeedViewHolder, and the cast in
     * onBindViewHolder relies on that.
     */
    public final class FeedAdapter extends RecyclerView.Adapter {

        public final List<FeedItem> items;

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            FeedViewHolder holder = (FeedViewHolder) viewHolder;
            FeedItem element = items.get(position);
            holder.video = element;
            // The placeholder drawable shows until the picture at pictureUrl has loaded.
            Glide.with(holder.thumbnailView).load(element.pictureUrl).centerCrop()
                    .placeholder(R.drawable.ic_placeholder).into(holder.thumbnailView);
            holder.thumbnailView.setOnClickListener(holder);
            // a recycled holder still carries the listener of its previous element
            holder.favoriteCheckBox.setOnCheckedChangeListener(null);
            // No listener is attached while this runs, so showing the stored state toggles no
            // favorite; only later changes reach the new listener, which flips this element in
            // FeedCache.
            holder.favoriteCheckBox.setChecked(FeedCache.INSTANCE.getFavorites().contains(element.index));
            holder.favoriteCheckBox.setOnCheckedChangeListener(new ToggleFavoriteListener(element, FeedFragment.this));
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = getLayoutInflater().inflate(R.layout.feed_item, parent, false);
            return new FeedViewHolder(view);
        }

        public FeedAdapter(List<FeedItem> list) {
            super();
            items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}

package app.feed;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.budaev.youtubers.DetailActivity;
import org.budaev.youtubers.R;

/**
 * Shows the feed list: every item, or only the favorites when the arg_fav argument is true.
 */
public final class FeedFragment extends androidx.fragment.app.o_2 {

    public static final int MODE_DEFAULT = 0;

    public boolean favoritesOnly;
    public boolean viewReady;

    public RecyclerView recyclerView;
    public TextView emptyView;

    public FeedFragment() {
        W = R.layout.fragment_main;
    }

    @Override
    public void L(Bundle bundle) {
        super.L(bundle);
        Bundle bundle1 = k;
        // A missing argument bundle means the full feed.
        favoritesOnly = bundle1 == null ? false : bundle1.getBoolean("arg_fav");
    }

    @Override
    public void V() {
        H = true;
        // viewReady is set only at the end of X, so a call before the view exists never reaches
        // showVideos with null views.
        if (viewReady) {
            FeedCache.INSTANCE.loadFeed(e0()).d(E(), new FeedObserver(this));
        }
    }

    public final void showVideos(List<FeedItem> list) {
        FeedAdapter adapter;
        // Favorites are read once here, so toggling a checkbox later leaves the row in place until
        // the list is rebuilt.
        if (favoritesOnly) {
            List<FeedItem> favoriteItems = new ArrayList<>();
            for (FeedItem item : list) {
                if (FeedCache.favorites.contains(item.index)) {
                    favoriteItems.add(item);
                }
            }
            adapter = new FeedAdapter(favoriteItems);
        } else {
            adapter = new FeedAdapter(list);
        }
        recyclerView.setAdapter(adapter);
        // 0 is VISIBLE, 8 is GONE
        emptyView.setVisibility(adapter.items.isEmpty() ? 0 : 8);
    }

    @Override
    public void X(View view, Bundle bundle) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (TextView) view.findViewById(R.id.emptyView);
        FeedCache.INSTANCE.loadFeed(e0()).d(E(), new ListObserver(this));
        ((Toolbar) view.findViewById(R.id.toolbar))
                .setTitle(C(favoritesOnly ? R.string.tab_fav : R.string.tab_home));
        // Set last, so V reloads only after recyclerView and emptyView are assigned.
        viewReady = true;
    }

    public final class FeedViewHolder extends RecyclerView.b0_2 implements View.OnClickListener {

        public FeedItem video;
        public final AppCompatImageView thumbnailView;
        public final CheckBox favoriteCheckBox;

        public FeedViewHolder(View view) {
            super(view);
            thumbnailView = (AppCompatImageView) view.findViewById(R.id.pictureImageView);
            favoriteCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
        }

        @Override
        public void onClick(View view) {
            androidx.fragment.app.r_2 activity = FeedFragment.this.g();
            // The activity is null while the fragment is detached, and the click is then dropped.
            if (activity != null) {
                String json = video.toJson().toString();
                DetailActivity.launch(activity, json);
            }
        }
    }

    public final class FeedAdapter extends RecyclerView.e_2 {

        public final List<FeedItem> items;

        @Override
        public void g(RecyclerView.b0_2 viewHolder, int position) {
            FeedViewHolder holder = (FeedViewHolder) viewHolder;
            FeedItem element = items.get(position);
            // Stored for onClick, which sends this item as JSON to DetailActivity.
            holder.video = element;
            ((com.bumptech.glide.h_2) ((com.bumptech.glide.h_2) com.bumptech.glide.b_2.e(holder.thumbnailView).l(element.pictureUrl).b())
                    .f(R.drawable.ic_placeholder)).y(holder.thumbnailView);
            holder.thumbnailView.setOnClickListener(holder);
            // a recycled holder still carries the listener of its previous element
            holder.favoriteCheckBox.setOnCheckedChangeListener(null);
            holder.favoriteCheckBox.setChecked(FeedCache.favorites.contains(element.index));
            // Attached after setChecked, so showing the stored state does not toggle the favorite.
            holder.favoriteCheckBox.setOnCheckedChangeListener(new ToggleFavoriteListener(element, FeedFragment.this));
        }

        @Override
        public RecyclerView.b0_2 h(ViewGroup parent, int viewType) {
            FeedFragment fragment = FeedFragment.this;
            // Inflated with attachToRoot false, because the RecyclerView attaches the row itself.
            View view = fragment.r().inflate(R.layout.feed_item, parent, false);
            return fragment.new FeedViewHolder(view);
        }

        public FeedAdapter(List<FeedItem> list) {
            super();
            items = list;
        }

        @Override
        public int c() {
            return items.size();
        }
    }
}

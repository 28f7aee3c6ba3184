package org.budaev.youtubers;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.feed.FeedFragment;
import app.feed.FeedItem;
import app.feed.FeedServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final FeedServer feed = new FeedServer();

    static List<String> shownNames(RecyclerView list) throws InterruptedException {
        FeedServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        List<String> names = new ArrayList<>();
        for (FeedItem item : ((FeedFragment.FeedAdapter) list.getAdapter()).items)
            names.add(item.name);
        return names;
    }

    @Test
    public void opensOnHomeWithTheServedFeed() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(FeedFragment.class, activity.getSupportFragmentManager().findFragmentById(R.id.container).getClass());
        assertEquals(List.of("Red Fox", "Blue Whale", "Grey fox"), shownNames(activity.findViewById(R.id.recyclerView)));
    }
}

package app.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {
    @Rule
    public final FeedServer feed = new FeedServer();
    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (FeedItem item : FeedCache.INSTANCE.getFeedLiveData().getValue())
            names.add(item.name);
        return names;
    }

    @Test
    public void servedFeedReachesTheCacheThroughFeedCallbackInOrder() throws Exception {
        FeedCache.INSTANCE.loadFeed(context);
        FeedServer.awaitFeed();
        assertEquals(List.of("Red Fox", "Blue Whale", "Grey fox"), names());
    }
}

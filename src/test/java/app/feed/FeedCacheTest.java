/*
 * Drives the shared FeedCache singleton against the local feed server. Each fetch resets the
 * cached list and the LiveData, loads again and waits until the cache posts. The tests cover feed
 * order, the fallback to the saved copy when a fetch fails, and how favorites are stored.
 */
package app.feed;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FeedCacheTest {
    @Rule
    public final FeedServer feed = new FeedServer();
    private final Context context = RuntimeEnvironment.getApplication();

    private List<String> fetchedNames() throws InterruptedException {
        // Clearing the list and putting a new one in the LiveData makes awaitFeed wait for this
        // load's post, not for one left over from an earlier call.
        FeedCache.INSTANCE.getCachedItems().clear();
        FeedCache.INSTANCE.getFeedLiveData().setValue(new ArrayList<>());
        FeedCache.INSTANCE.loadFeed(context);
        FeedServer.awaitFeed();
        List<String> names = new ArrayList<>();
        for (FeedItem item : FeedCache.INSTANCE.getFeedLiveData().getValue())
            names.add(item.name);
        return names;
    }

    @Test
    public void servedFeedReachesTheCacheThroughFeedCallbackInOrder() throws Exception {
        assertEquals(List.of("Red Fox", "Blue Whale", "Grey fox"), fetchedNames());
    }

    @Test
    public void failedFetchShowsTheCopySavedByTheLastSuccessfulOne() throws Exception {
        feed.feed = FeedServer.item(5, "Saved");
        assertEquals(List.of("Saved"), fetchedNames());
        // A 503, a body whose only field is index, and a stopped server each count as a failed
        // fetch here, so the list saved by the first fetch is shown every time.
        feed.code = 503;
        assertEquals(List.of("Saved"), fetchedNames());
        feed.code = 200;
        feed.feed = "{\"index\":6}";
        assertEquals(List.of("Saved"), fetchedNames());
        feed.server.shutdown();
        assertEquals(List.of("Saved"), fetchedNames());
    }

    @Test
    public void favoritesAreStoredAscendingAndReadBackByAFreshCache() throws Exception {
        FeedCache.INSTANCE.toggleFavorite(12, context);
        FeedCache.INSTANCE.toggleFavorite(3, context);
        FeedCache.INSTANCE.toggleFavorite(7, context);
        FeedCache.INSTANCE.toggleFavorite(7, context);
        // Toggling 7 twice removes it again, and 12 is stored after 3 although it was added first.
        assertEquals("3;12;", PreferenceManager.getDefaultSharedPreferences(context).getString("fav", null));
        FeedCache fresh = new FeedCache();
        fresh.loadFeed(context);
        FeedServer.awaitFeed();
        assertEquals(Set.of(3, 12), fresh.getFavorites());
    }
}

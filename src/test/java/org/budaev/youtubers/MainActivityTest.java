/*
 * Exercises MainActivity against the served feed: tab switching, the empty view, storing favorites
 * from row checkboxes, and case-insensitive search. Its static helpers, also used by
 * DetailActivityTest and SettingsTest, tap a tab and return the new fragment, wait for a
 * RecyclerView to fill and read its names, and lay out a list so that its rows have view holders.
 */
package org.budaev.youtubers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import app.feed.FeedFragment;
import app.feed.FeedItem;
import app.feed.FeedServer;
import app.feed.SearchFragment;
import app.feed.SettingsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public final FeedServer feed = new FeedServer();

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    static Fragment tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The replace transaction is committed asynchronously, so the looper must run before the
        // container holds the new fragment.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Waits for the list to be filled, then gives the names it shows. */
    static List<String> shownNames(View screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Waits for a non-empty adapter, so on an empty list it only times out quietly; tests that
        // expect no rows check emptyView instead.
        FeedServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Any adapter other than FeedAdapter is cast to SearchAdapter, so this helper serves only
        // those two screens.
        List<FeedItem> items = list.getAdapter() instanceof FeedFragment.FeedAdapter
                ? ((FeedFragment.FeedAdapter) list.getAdapter()).items
                : ((SearchFragment.SearchAdapter) list.getAdapter()).items;
        List<String> names = new ArrayList<>();
        for (FeedItem item : items)
            names.add(item.name);
        return names;
    }

    static View row(View screen, int position) {
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // Measuring and laying out the list at 320 by 2000 pixels makes it bind its rows; a
        // position that is not bound has no view holder, and the lookup returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void opensOnHomeWithTheServedFeedAndSwitchesTabs() throws Exception {
        MainActivity activity = start();
        Fragment home = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertEquals(FeedFragment.class, home.getClass());
        assertEquals(List.of("Red Fox", "Blue Whale", "Grey fox"), shownNames(home.requireView()));
        View row = row(home.requireView(), 1);
        assertNotNull(row.findViewById(R.id.pictureImageView));
        assertNotNull(row.findViewById(R.id.checkbox));
        assertTrue(((FeedFragment) tab(activity, R.id.tabFav)).favoritesOnly);
        assertEquals(SearchFragment.class, tab(activity, R.id.tabSearch).getClass());
        assertEquals(SettingsFragment.class, tab(activity, R.id.tabSettings).getClass());
        assertEquals(false, ((FeedFragment) tab(activity, R.id.tabHome)).favoritesOnly);
    }

    @Test
    public void emptyFeedShowsEmptyView() throws Exception {
        // An empty feed string makes the server answer "[]", so no row ever appears and shownNames
        // cannot be used to wait.
        feed.feed = "";
        MainActivity activity = start();
        // awaitFeed waits for the post itself, which works even when the posted list is empty.
        FeedServer.awaitFeed();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void checkedRowsAreStoredAndListedOnTheFavoritesTab() throws Exception {
        MainActivity activity = start();
        View home = activity.findViewById(R.id.container);
        // Waits for the rows before the checkboxes are touched.
        shownNames(home);
        ((CheckBox) row(home, 2).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) row(home, 0).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) row(home, 1).findViewById(R.id.checkbox)).setChecked(true);
        ((CheckBox) row(home, 1).findViewById(R.id.checkbox)).setChecked(false);
        // Rows 2, 0 and 1 are items 12, 3 and 7; row 1 is checked and then unchecked, so only 3
        // and 12 remain, stored ascending.
        assertEquals("3;12;", PreferenceManager.getDefaultSharedPreferences(activity).getString("fav", null));
        assertEquals(List.of("Red Fox", "Grey fox"), shownNames(tab(activity, R.id.tabFav).requireView()));
    }

    @Test
    public void searchListsMatchesIgnoringCaseInFeedOrder() throws Exception {
        MainActivity activity = start();
        View search = tab(activity, R.id.tabSearch).requireView();
        // Waits until the search list has rows before any query is typed.
        shownNames(search);
        EditText searchBar = search.findViewById(R.id.searchBar);
        searchBar.setText("FOX");
        // Both the keyboard search action and the search icon run a query; "FOX" matching "Red
        // Fox" and "Grey fox" shows that case is ignored.
        searchBar.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals(List.of("Red Fox", "Grey fox"), shownNames(search));
        searchBar.setText("whale");
        search.findViewById(R.id.searchIcon).performClick();
        assertEquals(List.of("Blue Whale"), shownNames(search));
        searchBar.setText("owl");
        search.findViewById(R.id.searchIcon).performClick();
        // No row will appear for "owl", so the looper runs directly here instead of through
        // shownNames.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, search.findViewById(R.id.emptyView).getVisibility());
    }
}

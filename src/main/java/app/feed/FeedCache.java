/*
 * Process-wide singleton holding the feed list, a LiveData that publishes it, and the set of
 * favorite item indexes, all kept in default SharedPreferences. loadFeed starts an asynchronous
 * OkHttp fetch whose FeedCallback fills cachedItems and posts them, or posts the in-memory list at
 * once when it is already filled; it also reads favorites from preferences on first use.
 * cacheItems saves the list as a JSON array, and loadCache reads it back when the fetch fails.
 * toggleFavorite rewrites the favorites string on every change. The getters return the live
 * mutable collections themselves.
 */
package app.feed;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import kotlin.text.StringsKt;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.budaev.youtubers.R;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedCache {
    public static final FeedCache INSTANCE = new FeedCache();
    private final MutableLiveData<ArrayList<FeedItem>> feedLiveData = new MutableLiveData<>();
    private ArrayList<FeedItem> cachedItems = new ArrayList<>();
    private TreeSet<Integer> favorites = new TreeSet<>();
    private static final String PREF_LOCAL_CACHE = "localCache";
    private static final String PREF_FAVORITES = "fav";
    private static final String PREF_DELIMITER = ";";

    public LiveData<ArrayList<FeedItem>> loadFeed(Context context) {
        if (cachedItems.isEmpty()) {
            OkHttpClient client = new OkHttpClient();
            Request.Builder builder = new Request.Builder();
            // Request directives: accept a response up to 24 hours old, or one that is stale by up
            // to 12 hours.
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(24, TimeUnit.HOURS)
                    .maxStale(12, TimeUnit.HOURS)
                    .build();
            builder.cacheControl(cacheControl);
            // The feed address is stored ROT13-encoded
            String url = context.getString(R.string.url);
            StringBuilder decoded = new StringBuilder();
            for (int i = 0; i < url.length(); i++) {
                char c = url.charAt(i);
                // Each letter moves 13 places within its case and wraps past the end: 'A' becomes
                // 'N', and 'P' (80) becomes 93, minus 26 gives 67, 'C'. Other characters pass
                // through unchanged.
                if (c >= 'A' && c <= 'Z') {
                    c += 13;
                    if (c > 'Z')
                        c -= 26;
                } else if (c >= 'a' && c <= 'z') {
                    c += 13;
                    if (c > 'z')
                        c -= 26;
                }
                decoded.append(c);
            }
            String rot13UrlCode = decoded.toString();
            builder.url(rot13UrlCode);
            Request request = builder.build();
            FeedCallback callback = new FeedCallback(context);
            // enqueue returns at once and the result arrives later on an OkHttp thread, so
            // feedLiveData is returned before it holds the fetched items.
            client.newCall(request).enqueue(callback);
        } else feedLiveData.postValue(cachedItems);
        if (favorites.isEmpty()) {
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Favorites are stored as indexes each followed by ';', as in "3;7;". The default ";"
            // stands for none.
            String favString = sharedPreferences.getString(PREF_FAVORITES, PREF_DELIMITER);
            if (favString == null)
                favString = PREF_DELIMITER;
            // Cutting at the last ';' turns "3;7;" into "3;7" and ";" into "", so split yields no
            // trailing empty piece.
            int end = favString.lastIndexOf(PREF_DELIMITER);
            if (end != -1)
                favString = favString.substring(0, end);
            if (favString.length() > 0) {
                List<String> arr = StringsKt.split(favString, new String[]{PREF_DELIMITER}, false, 0);
                for (String item : arr)
                    favorites.add(Integer.parseInt(item));
            }
        }
        return feedLiveData;
    }

    /**
     * Synchronized on the singleton, the same lock FeedCallback holds while refilling, so a reload
     * never interleaves with parsing a fresh response.
     */
    public synchronized void loadCache(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String values = sharedPreferences.getString(PREF_LOCAL_CACHE, "[]");
        if (values == null)
            values = "[]";
        try {
            JSONArray jArray = new JSONArray(values);
            cachedItems.clear();
            List<FeedItem> feedItems = new ArrayList<>();
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject json = jArray.getJSONObject(i);
                FeedItem item = new FeedItem(json.getInt(FeedItem.JSON_INDEX), json.getString(FeedItem.JSON_PICTURE),
                        json.getString(FeedItem.JSON_URL), json.getString(FeedItem.JSON_NAME));
                feedItems.add(i, item);
            }
            cachedItems.addAll(feedItems);
        } catch (JSONException e) {
            // A malformed saved array rethrows its JSONException unchecked.
            throw sneakyThrow(e);
        }
    }

    public void cacheItems(Context context) {
        // An empty list is never written, so a previously saved copy outlives a fetch that
        // produced no items.
        if (!cachedItems.isEmpty()) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                SharedPreferences.Editor edit = pref.edit();
                JSONArray array = new JSONArray();
                for (FeedItem item : cachedItems)
                    array.put(item.toJSON());
                String value = array.toString();
                // apply commits to memory at once and writes to disk asynchronously, without
                // blocking the caller.
                edit.putString(PREF_LOCAL_CACHE, value).apply();
            } catch (Exception e) {
                Log.e("Feed", "Error of saving data: " + e.getLocalizedMessage());
            }
        }
    }

    public void toggleFavorite(int index, Context context) {
        // The TreeSet keeps indexes sorted, so the saved string lists them in ascending order:
        // adding 5 to {2, 9} saves "2;5;9;".
        if (favorites.contains(index))
            favorites.remove(index);
        else
            favorites.add(index);
        StringBuilder favString = new StringBuilder();
        for (int item : favorites)
            favString.append(item).append(PREF_DELIMITER);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        sharedPreferences.edit().putString(PREF_FAVORITES, favString.toString()).apply();
    }

    /**
     * Returns the shared list itself; FeedCallback clears and refills it in place.
     */
    public ArrayList<FeedItem> getCachedItems() {
        return cachedItems;
    }

    public MutableLiveData<ArrayList<FeedItem>> getFeedLiveData() {
        return feedLiveData;
    }

    public TreeSet<Integer> getFavorites() {
        return favorites;
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

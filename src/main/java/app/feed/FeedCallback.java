package app.feed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * OkHttp runs this callback on a background thread, so results go out through postValue rather
 * than setValue.
 */
public final class FeedCallback implements Callback {
    public final Context context;

    public FeedCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Any 2xx code counts as success. Other codes fall back to the copy saved in preferences.
        boolean isOk = response.code() >= HttpURLConnection.HTTP_OK && response.code() <= 299;
        if (!isOk) {
            response.close();
            FeedCache.INSTANCE.loadCache(context);
            FeedCache.INSTANCE.getFeedLiveData().postValue(FeedCache.INSTANCE.getCachedItems());
            return;
        }
        ResponseBody body = response.body();
        String s = body == null ? null : body.string();
        // A missing body is treated as an empty array.
        String values = s == null ? "[]" : StringsKt.trim(s).toString();
        // Two fetches can answer at once on OkHttp's threads: each clears and refills the shared
        // list while holding FeedCache, so their items are not listed twice.
        synchronized (FeedCache.INSTANCE) {
            try {
                JSONArray jArray = new JSONArray(values);
                // The list is cleared before parsing; a bad element midway refills it from the saved
                // copy below.
                FeedCache.INSTANCE.getCachedItems().clear();
                List<FeedItem> feedItems = new ArrayList<>();
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject json = jArray.getJSONObject(i);
                    FeedItem item = new FeedItem(json.getInt(FeedItem.JSON_INDEX), json.getString(FeedItem.JSON_PICTURE),
                            json.getString(FeedItem.JSON_URL), json.getString(FeedItem.JSON_NAME));
                    // Here i always equals the list size, so this appends in array order.
                    feedItems.add(i, item);
                }
                FeedCache.INSTANCE.getCachedItems().addAll(feedItems);
                FeedCache.INSTANCE.getFeedLiveData().postValue(FeedCache.INSTANCE.getCachedItems());
                // Only a successful fetch is written back to preferences.
                FeedCache.INSTANCE.cacheItems(context);
            } catch (JSONException e) {
                // A body that is not a feed array, or an item that lacks a field, falls back to the
                // copy saved in preferences, as other codes do.
                FeedCache.INSTANCE.loadCache(context);
                FeedCache.INSTANCE.getFeedLiveData().postValue(FeedCache.INSTANCE.getCachedItems());
            }
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // On network failure the observer gets the last saved copy, or an empty list if none
        // exists.
        FeedCache.INSTANCE.loadCache(context);
        FeedCache.INSTANCE.getFeedLiveData().postValue(FeedCache.INSTANCE.getCachedItems());
    }
}

/*
 * Value object for one feed entry. It holds the JSON key names used by every parser of feed items,
 * and its toJSON writes those same four keys, so a saved item reads back through the same parsing
 * code. Equality and hash cover all four fields.
 */
package app.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public final class FeedItem {
    public static final String JSON_INDEX = "index";
    public static final String JSON_PICTURE = "picture";
    public static final String JSON_URL = "download";
    public static final String JSON_NAME = "name";

    /**
     * Unlike the other fields, index is not final; it is the value stored in FeedCache's
     * favorites.
     */
    public int index;
    public final String pictureUrl;
    public final String downloadUrl;
    public final String name;

    public FeedItem(int index, @NonNull String pictureUrl, @NonNull String downloadUrl, @NonNull String name) {
        this.index = index;
        this.pictureUrl = pictureUrl;
        this.downloadUrl = downloadUrl;
        this.name = name;
    }

    public JSONObject toJSON() {
        try {
            JSONObject json = new JSONObject();
            json.put(JSON_INDEX, index);
            json.put(JSON_PICTURE, pictureUrl);
            json.put(JSON_URL, downloadUrl);
            json.put(JSON_NAME, name);
            return json;
        } catch (JSONException e) {
            // put declares a checked JSONException, which is rethrown unchecked so callers need no
            // try block.
            throw sneakyThrow(e);
        }
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (this == other) return true;
        if (!(other instanceof FeedItem)) return false;
        FeedItem feedItem = (FeedItem) other;
        if (this.index != feedItem.index) return false;
        if (!Objects.equals(this.pictureUrl, feedItem.pictureUrl)) return false;
        if (!Objects.equals(downloadUrl, feedItem.downloadUrl)) return false;
        return Objects.equals(name, feedItem.name);
    }

    @Override
    public int hashCode() {
        // Multiply-by-31 combination over the same four fields that equals compares. The strings
        // must be non-null here because hashCode calls them directly.
        int result = this.index * 31;
        result = (result + this.pictureUrl.hashCode()) * 31;
        result = (result + this.downloadUrl.hashCode()) * 31;
        return this.name.hashCode() + result;
    }

    @NonNull
    @Override
    public String toString() {
        // The text form is the JSON object, such as {"index":1,"picture":…,"download":…,"name":…}.
        return toJSON().toString();
    }

    // Rethrows a checked exception without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}

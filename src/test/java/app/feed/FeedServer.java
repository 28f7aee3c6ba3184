/*
 * Runs a MockWebServer on a fixed local port as a JUnit rule. Before each test it clears the
 * preferences and the FeedCache state and installs a dispatcher; after each test it drains the
 * main looper and stops the server. Tests change feed, code and fileCode between requests, and the
 * dispatcher reads them on every call. The static helpers pump Robolectric's main looper, because
 * answers arrive on other threads.
 */
package app.feed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.preference.PreferenceManager;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.rules.ExternalResource;

/**
 * Test rule: serves a feed on the address that R.string.url names, and starts FeedCache and the
 * preferences from a known state.
 */
public final class FeedServer extends ExternalResource {
    /**
     * Must match the feed address the app is built with, since before binds exactly this host and
     * port.
     */
    public static final String BASE = "http://127.0.0.1:8321/";
    public final MockWebServer server = new MockWebServer();
    public String feed = item(3, "Red Fox") + "," + item(7, "Blue Whale") + "," + item(12, "Grey fox");
    public int code = 200;
    public int fileCode = 200;

    /**
     * Builds one JSON object; for item(12, "Grey fox") the download URL ends in files/12.txt,
     * which the dispatcher serves and the download test saves as 12.txt.
     */
    public static String item(int index, String name) {
        return "{\"index\":" + index + ",\"picture\":\"" + BASE + index + ".png\",\"download\":\""
                + BASE + "files/" + index + ".txt\",\"name\":\"" + name + "\"}";
    }

    @Override
    protected void before() throws IOException {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
        FeedCache.INSTANCE.getCachedItems().clear();
        FeedCache.INSTANCE.getFavorites().clear();
        FeedCache.INSTANCE.getFeedLiveData().setValue(new ArrayList<>());
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The feed body wraps feed in brackets, so an empty feed string gives "[]", an
                // empty array.
                if (path.equals("/feed.json"))
                    return new MockResponse().setResponseCode(code).setBody("[" + feed + "]");
                // File requests answer with fileCode and a body that echoes the path, such as
                // "file /files/12.txt"; every other path gets a 404.
                if (path.startsWith("/files/"))
                    return new MockResponse().setResponseCode(fileCode).setBody("file " + path);
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 8321);
    }

    @Override
    protected void after() {
        try {
            // lets fetches still on the way post their list now: a post left pending when the
            // looper is reset for the next test would block LiveData's later posts
            for (int i = 0; i < 30; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }
            server.shutdown();
        } catch (IOException | InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until FeedCache has posted its list, fetched or read back from the saved copy. */
    public static void awaitFeed() throws InterruptedException {
        // Compares by identity. before and fetchedNames put a new list in the LiveData, so this
        // holds only once FeedCache has posted its own cachedItems.
        until(() -> FeedCache.INSTANCE.getFeedLiveData().getValue() == FeedCache.INSTANCE.getCachedItems());
    }

    /** Runs the main looper until the condition holds: OkHttp answers on threads of its own. */
    public static void until(BooleanSupplier condition) throws InterruptedException {
        // Gives up without failing after 1000 rounds of about 10 ms each, roughly ten seconds, and
        // leaves the caller's assertions to report the failure.
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            Thread.sleep(10);
        }
    }
}

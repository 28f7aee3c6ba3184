/*
 * Opens detail screens the way a user does: it builds MainActivity, waits for the served feed,
 * taps a row's picture and starts DetailActivity from the intent that the tap recorded. Tests
 * check the item, its favorite box, the ad slot and the download button. Toast text is the signal
 * that a download has finished, because the download runs on another thread.
 */
package org.budaev.youtubers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.CheckBox;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.File;
import java.nio.file.Files;
import java.util.Set;

import app.feed.AdManager;
import app.feed.DetailFragment;
import app.feed.FeedCache;
import app.feed.FeedServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    @Rule
    public final FeedServer feed = new FeedServer();

    @After
    public void removeAds() {
        // nativeAds is static and outlives the test, so an ad left here would break the
        // empty-template test that runs later.
        AdManager.nativeAds.clear();
    }

    /** Taps the picture of the given Home row and starts the DetailActivity that it asks for. */
    private DetailActivity openRow(int position) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Called only to wait until the list has rows; the names it returns are ignored.
        MainActivityTest.shownNames(main.findViewById(R.id.container));
        MainActivityTest.row(main.findViewById(R.id.container), position).findViewById(R.id.pictureImageView).performClick();
        // Robolectric records the intent instead of starting the activity, so the detail activity
        // is built by hand from that intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    private DetailFragment fragment(DetailActivity activity) {
        return (DetailFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Test
    public void rowPictureOpensTheItemWithItsFavoriteBoxAndAnAd() throws Exception {
        // Index 7 is the second served item, Blue Whale at row 1, so its box opens checked.
        FeedCache.INSTANCE.getFavorites().add(7);
        NativeAd ad = new NativeAd() {
        };
        AdManager.nativeAds.add(ad);
        DetailActivity activity = openRow(1);
        assertEquals("Blue Whale", fragment(activity).feedItem.name);
        CheckBox checkBox = activity.findViewById(R.id.checkbox);
        assertTrue(checkBox.isChecked());
        checkBox.setChecked(false);
        // Unchecking the box removes 7 from the shared FeedCache set.
        assertEquals(Set.of(), FeedCache.INSTANCE.getFavorites());
        assertSame(ad, ((TemplateView) activity.findViewById(R.id.templateView)).nativeAd);
    }

    @Test
    public void withoutAdsTheTemplateStaysEmpty() throws Exception {
        assertNull(((TemplateView) openRow(0).findViewById(R.id.templateView)).nativeAd);
    }

    @Test
    public void downloadSavesTheServedFileUnderItsLastPathSegment() throws Exception {
        DetailActivity activity = openRow(2);
        activity.findViewById(R.id.download).performClick();
        // Row 2 is item 12, whose download URL ends in files/12.txt, so the file is named 12.txt.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "12.txt");
        // The toast is the only sign that the background download has finished.
        FeedServer.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("file /files/12.txt", new String(Files.readAllBytes(file.toPath())));
        assertEquals(activity.getString(R.string.downloaded), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedDownloadSavesNothingAndSaysSo() throws Exception {
        DetailActivity activity = openRow(1);
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "7.txt");
        // Set after the screen is open, so the feed has already loaded and only the file request
        // fails.
        feed.fileCode = 404;
        activity.findViewById(R.id.download).performClick();
        FeedServer.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(file.exists());
        ShadowToast.reset();
        // With the server stopped, the connection failure must give the same toast as the 404.
        feed.server.shutdown();
        activity.findViewById(R.id.download).performClick();
        FeedServer.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.download_failed), ShadowToast.getTextOfLatestToast());
    }
}

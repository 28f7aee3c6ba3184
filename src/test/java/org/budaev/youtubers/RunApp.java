/*
 * Starts MainActivity with Robolectric's native graphics and waits for the Home list to fill. It
 * then idles so the images can load, prints each name and draws the whole window into a PNG file.
 */
package org.budaev.youtubers;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.io.FileOutputStream;

import app.feed.FeedFragment;
import app.feed.FeedItem;
import app.feed.FeedServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Not part of the test suite: the README's run command starts the app with it, against the stub
 * feed server. It prints the names that the Home list shows and saves target/screenshot.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        FeedServer.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // gives Glide time to bring the pictures
        FeedServer.until(() -> false);
        // The wait above always runs all 1000 rounds of until, about ten seconds, because its
        // condition never holds; only then are the names printed.
        for (FeedItem item : ((FeedFragment.FeedAdapter) list.getAdapter()).items)
            System.out.println("Home: " + item.name);
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, and the target folder must
        // already exist, or the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

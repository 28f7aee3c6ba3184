/*
 * Shows one feed item that is passed as a JSON string. launch puts the string in the intent,
 * onCreate hands it to DetailFragment under arg_mod, and the download button reads the item back
 * from that fragment to start a download on a background thread.
 */
package org.budaev.youtubers;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentActivity;

import app.feed.DetailFragment;
import app.feed.DownloadTask;

/**
 * Shows one feed item in DetailFragment, with a control that downloads the item's file.
 */
public class DetailActivity extends AppCompatActivity {
    private static final String EXTRA_JSON = "json";

    public static void launch(FragmentActivity activity, String json) {
        activity.startActivity(new Intent(activity, DetailActivity.class).putExtra(EXTRA_JSON, json));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        // Adds the fragment only on first creation: after recreation the fragment manager restores
        // it with its arguments, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString("arg_mod", getIntent().getStringExtra(EXTRA_JSON));
            getSupportFragmentManager().beginTransaction().add(R.id.container, DetailFragment.class, args).commit();
        }
        // DownloadTask blocks on the network, so it runs on a thread of its own.
        findViewById(R.id.download).setOnClickListener(view -> {
            // By the time of the tap, the fragment must already sit in the container with its
            // feedItem set.
            DetailFragment fragment = (DetailFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            new Thread(new DownloadTask(fragment.feedItem.downloadUrl, this)).start();
        });
    }
}

/*
 * Hosts the top-level screens in one container and swaps in a fresh fragment on every tab tap.
 * Home and Favorites are the same FeedFragment class, told apart only by the arg_fav argument.
 */
package org.budaev.youtubers;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.feed.FeedFragment;
import app.feed.SearchFragment;
import app.feed.SettingsFragment;

/**
 * The launcher activity: a fragment container and four tabs, Home, Favorites, Search and Settings.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.tabHome).setOnClickListener(view -> show(new FeedFragment()));
        findViewById(R.id.tabFav).setOnClickListener(view -> {
            Bundle args = new Bundle();
            args.putBoolean("arg_fav", true);
            FeedFragment favorites = new FeedFragment();
            favorites.setArguments(args);
            show(favorites);
        });
        findViewById(R.id.tabSearch).setOnClickListener(view -> show(new SearchFragment()));
        findViewById(R.id.tabSettings).setOnClickListener(view -> show(new SettingsFragment()));
        // A recreated activity (a theme change) gets its fragments back from the saved state.
        if (savedInstanceState == null)
            show(new FeedFragment());
    }

    private void show(Fragment fragment) {
        // replace drops whatever fragment the container held and adds no back-stack entry, so
        // every tap builds a new screen with fresh state.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}

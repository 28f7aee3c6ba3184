/*
 * Runs a search with the search bar's current text when the search icon is tapped; SearchFragment
 * attaches it in onViewCreated.
 */
package app.feed;

import android.view.View;
import android.widget.EditText;

public final class SearchClickListener implements View.OnClickListener {

    public final SearchFragment searchFragment;
    public final EditText searchBar;

    @Override
    public final void onClick(View view) {
        searchFragment.runSearch(searchBar.getText().toString());
    }

    public SearchClickListener(SearchFragment searchFragment, EditText searchBar) {
        this.searchFragment = searchFragment;
        this.searchBar = searchBar;
    }
}

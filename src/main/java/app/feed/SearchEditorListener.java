/*
 * Runs a search with the search bar's current text when the keyboard's search action is pressed;
 * SearchFragment attaches it to its search bar.
 */
package app.feed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

public final class SearchEditorListener implements TextView.OnEditorActionListener {

    public final SearchFragment searchFragment;
    public final EditText searchBar;

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Returning true marks the search action as handled; any other action returns false and
        // keeps its default handling.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            searchFragment.runSearch(searchBar.getText().toString());
            return true;
        }
        return false;
    }

    public SearchEditorListener(SearchFragment searchFragment, EditText searchBar) {
        this.searchFragment = searchFragment;
        this.searchBar = searchBar;
    }
}

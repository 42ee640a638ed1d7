/*
 * An abstract activity base that serves as its own SearchView query listener. Both callbacks
 * return false, so the SearchView keeps its default handling unless a subclass overrides them.
 */
package app.listeners;

import androidx.appcompat.widget.SearchView;

import androidx.appcompat.app.AppCompatActivity;

public abstract class BaseSearchListener extends AppCompatActivity implements SearchView.OnQueryTextListener {

	@Override
	public boolean onQueryTextSubmit(String query) {
		return false;
	}

	@Override
	public boolean onQueryTextChange(String newText) {
		return false;
	}
}

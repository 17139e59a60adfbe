/*
 * Exposes the AppCompat SearchView's text field id under a shorter name.
 */
package res;

/** Ids inside the AppCompat SearchView, by the names the code reads; each points at its R resource. */
public final class SearchViewIds {
	public static final int searchText = androidx.appcompat.R.id.search_src_text;
}

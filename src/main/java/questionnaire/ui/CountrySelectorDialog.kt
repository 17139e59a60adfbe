/*
 * Shows a modal dialog that lists countries in a RecyclerView, with a SearchView above it that
 * narrows the list as the user types. show() inflates the custom layout, wires the search field
 * and then the list, creates and shows the AlertDialog, and finally caps the content height.
 * Typing pushes filtered results into countryAdapter, and tapping a row goes through the adapter's
 * listener to the caller's lambda. The search listener runs only on user input after show() has
 * assigned the adapter, so the lateinit field is set by the time it is read. dismiss() closes
 * whichever dialog was last created.
 */
package questionnaire.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.countryselection.CountryAdapter
import app.ids.ColorRes
import app.ids.ExtraResourceIds
import app.ids.IdRes
import app.ids.LayoutRes
import country.Country
import res.SearchViewIds

class CountrySelectorDialog(
    private val context: FragmentActivity,
    private val layoutInflater: LayoutInflater,
    private val countriesList: List<Country>?
) {
    /**
     * Reassigned on every show(); reading it before the first setupRecyclerView call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var countryAdapter: CountryAdapter
    /**
     * Null until the first show(); the reference is kept after dismissal, so show() checks
     * isShowing rather than null.
     */
    private var dialog: AlertDialog? = null

    /**
     * Builds a fresh adapter whose listener forwards the tapped Country to countrySelected,
     * attaches it with a vertical layout manager, and loads the full list, which may be null.
     */
    private fun setupRecyclerView(
        countrySelected: (Country) -> Unit,
        countryRecyclerView: RecyclerView
    ) {
        val layoutManager = LinearLayoutManager(context)

        countryAdapter =
            CountryAdapter(
                context = context,
                listener = object : CountryAdapter.OnCountrySelectedListener {
                    override fun onCountrySelected(country: Country) {
                        countrySelected(country)
                    }
                })
        countryRecyclerView.adapter = countryAdapter
        countryRecyclerView.layoutManager = layoutManager
        countryAdapter.setCountries(countriesList)
        countryAdapter.notifyDataSetChanged()
    }

    private fun setupSearchView(searchView: SearchView, selectCountryHint: TextView) {
        val searchText = searchView.findViewById<TextView>(SearchViewIds.searchText)

        // createFromAsset throws if the font file is absent from the assets folder.
        val typeFace = Typeface.createFromAsset(context.assets, "fonts/hkgrotesk_regular.ttf")

        searchText?.typeface = typeFace

        searchText?.setTextColor(ContextCompat.getColor(context, ColorRes.searchTextColor))

        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView's default handling; filtering
            // already happens on every keystroke.
            override fun onQueryTextSubmit(query: String): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String): Boolean {
                if (newText.isNotEmpty()) {
                    selectCountryHint.visibility = View.GONE
                } else {
                    selectCountryHint.visibility = View.VISIBLE
                }

                val filteredCountries = ArrayList<Country>()
                // With a null list the adapter is never given filtered results, so the displayed
                // list stays as first loaded.
                if (countriesList != null) {
                    // Names shorter than the query are skipped; the rest match on a
                    // case-insensitive prefix or else a substring, and both add to the same list,
                    // so matches keep their original order. Query "an" keeps "Andorra" by prefix
                    // and "Japan" by substring. An empty query keeps every country.
                    for (index in countriesList.indices) {
                        // Check if the search text matches the start of the country name first
                        if (countriesList[index].name.length >= newText.length) {
                            if (countriesList[index].name.substring(
                                    0,
                                    newText.length
                                ).startsWith(newText, ignoreCase = true)
                            ) {
                                filteredCountries.add(countriesList[index])
                            } else if (countriesList[index].name.contains(newText, ignoreCase = true)) {
                                // Then just check if the search text matches part of the country name
                                filteredCountries.add(countriesList[index])
                            }
                        }
                    }
                    countryAdapter.setFilteredCountries(filteredCountries)
                }
                // True marks the change as handled by this listener.
                return true
            }
        })
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    fun show(countrySelected: (Country) -> Unit) {
        // Prevents a second dialog from stacking on top while one is visible.
        if (dialog?.isShowing == true) {
            return
        }
        val builder =
            AlertDialog.Builder(context, ExtraResourceIds.dialogTheme)
        // Inflated without a parent, so the view has no layout params until the dialog attaches
        // it; that is why the height change comes after show().
        val customView = layoutInflater.inflate(LayoutRes.countrySelectorDialog, null)
        val countryRecyclerView =
            customView.findViewById<RecyclerView>(IdRes.countryRecyclerView)
        val searchView = customView.findViewById<SearchView>(IdRes.countrySearchView)
        setupSearchView(searchView, customView.findViewById<TextView>(IdRes.selectCountryHint))
        setupRecyclerView(countrySelected, countryRecyclerView)

        builder.setView(customView)
        dialog = builder.create()
        dialog?.show()
        // Limit the dialog content to half the window height
        val windowHeight = context.window?.decorView?.height
        windowHeight?.let {
            customView.layoutParams = customView.layoutParams.apply {
                height = it / 2
            }
        }

    }
}

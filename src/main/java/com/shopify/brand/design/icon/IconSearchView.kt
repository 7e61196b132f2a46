/*
 * Implements a vertical search screen that turns user input into a stream of icon-search intents
 * and redraws itself from view states. intents() merges toolbar back clicks, debounced typing,
 * intents from the suggestions adapter and keyboard search submissions. render() updates the
 * progress bar and suggestions, shows an error snackbar or passes navigation to navManager. bind()
 * wires the clear button on its own and hands back the subscription.
 */
package com.shopify.brand.design.icon

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.IconSearchIntent
import com.shopify.brand.design.IconSearchViewState
import com.shopify.brand.design.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class IconSearchView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr), MviView<IconSearchIntent, IconSearchViewState> {
    @Inject lateinit var navManager: NavManager
    @Inject lateinit var adapter: IconSearchAdapter

    private val searchView: EditText by bindView(R.id.et_search)
    private val clearButton : ImageButton by bindView(R.id.ib_clear)
    private val suggestionsList by bindView<RecyclerView>(R.id.rv_suggestions)
    private val progressBar by bindView<ProgressBar>(R.id.pb_icon_search)

    init {
        inflate(context, R.layout.view_icon_search, this)
        orientation = LinearLayout.VERTICAL
        // Must come before the adapter is attached below, because reading the lateinit adapter
        // before it is assigned throws UninitializedPropertyAccessException.
        inject()

        suggestionsList.layoutManager = LinearLayoutManager(context)
        suggestionsList.adapter = adapter
    }

    /**
     * The caller owns the returned disposable, and disposing it stops clear-button handling. Each
     * call adds another subscription, so calling it twice clears the text twice per click.
     */
    fun bind(): CompositeDisposable {
        val compositeDisposable = CompositeDisposable()

        compositeDisposable += clearButton.clicks()
                .subscribe {
                    // Clearing the text triggers textChanges, so after the debounce the clear
                    // button hides and an empty SearchTyped is emitted.
                    searchView.text.clear()
                }

        return compositeDisposable
    }

    /**
     * The four sources interleave in arrival order, and nothing is emitted until the result is
     * subscribed.
     */
    override fun intents(): Observable<IconSearchIntent> {
        return Observable.merge(backIntent(),
                                autoCompleteIntent(),
                                adapter.intents(),
                                submitSearchClickedIntent())
    }

    /**
     * States matching no branch are ignored, and Loading and Error leave the current suggestions
     * shown.
     */
    override fun render(viewState: IconSearchViewState) {
        if (viewState is IconSearchViewState.Loaded) {
            progressBar.visibility = View.GONE
            adapter.bind(viewState.suggestions)
        } else if (viewState is IconSearchViewState.Error) {
            progressBar.visibility = View.GONE
            Snackbar.make(this, resources.getString(R.string.network_error_message), Snackbar.LENGTH_SHORT).show()
        } else if (viewState is IconSearchViewState.Loading) {
            progressBar.visibility = View.VISIBLE
        } else if (viewState is IconSearchViewState.Navigate) {
            navManager.process(viewState.navIntent)
        }
    }

    private fun autoCompleteIntent(): Observable<IconSearchIntent.SearchTyped> {
        return searchView.textChanges()
                .debounce(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .doOnNext {
                    // Whitespace-only text counts as blank and hides the button.
                    clearButton.visibility = if (it.isNotBlank()) View.VISIBLE else View.GONE
                }
                .map { IconSearchIntent.SearchTyped(it.toString()) }

    }

    private fun backIntent(): Observable<IconSearchIntent.BackClicked> {
        val actionBar = findViewById<Toolbar>(R.id.toolbar)
        return actionBar.navigationClicks()
                .map { IconSearchIntent.BackClicked }
    }

    private fun submitSearchClickedIntent(): Observable<IconSearchIntent.SearchSubmitted> {
        // Other IME actions and blank queries are dropped, so SearchSubmitted never carries blank
        // text.
        return searchView.editorActionEvents()
                .filter { it.actionId() == EditorInfo.IME_ACTION_SEARCH && !it.view().text.isBlank() }
                .map { IconSearchIntent.SearchSubmitted(it.view().text.toString()) }
    }

    fun setSearchTerm(searchTerm: String) {
        // Appends rather than replaces, so existing "ca" plus "t" gives "cat". This also feeds the
        // autocomplete stream.
        searchView.append(searchTerm)
    }

}

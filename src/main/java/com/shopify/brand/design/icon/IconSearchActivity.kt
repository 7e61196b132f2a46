/*
 * Hosts the icon search screen and connects IconSearchView to IconSearchViewModel in both
 * directions. onCreate inflates the layout, puts the launching intent's term into the search
 * field, then renders view-model states into the view and feeds the view's intents to the view
 * model. The view binding and state subscriptions share one CompositeDisposable, which onDestroy
 * clears.
 */
package com.shopify.brand.design.icon

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.shopify.brand.core.nav.ICON_SEARCH_INTENT_EXTRA
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.progress.IgnoreForProgressState
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

class IconSearchActivity : AppCompatActivity(), IgnoreForProgressState {
	@Inject
	lateinit var navManager: NavManager

	@Inject
	lateinit var viewModel: IconSearchViewModel

	private val view: IconSearchView by bindView(R.id.view_icon_search)
	private val disposables = CompositeDisposable()

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_icon_search)

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		setSupportActionBar(toolbar)

		setUpInitialSearchTerm()

		disposables += view.bind()

		disposables += viewModel.viewState()
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(view::render)

		viewModel.processIntents(view.intents())
	}

	private fun setUpInitialSearchTerm() {
		// getStringExtra returns null when the extra is absent; the field then starts empty.
		val searchTerm = intent.getStringExtra(ICON_SEARCH_INTENT_EXTRA) ?: ""
		view.setSearchTerm(searchTerm)
	}

	override fun onDestroy() {
		super.onDestroy()
		// clear disposes the view binding and the state subscription; the state subscription holds
		// a reference to the view through view::render.
		disposables.clear()
	}
}

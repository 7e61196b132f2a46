/*
 * Hosts the icon editing screen: it inflates the layout, builds the view model through a Toothpick
 * scope opened for this activity, and connects view and view model in both directions. The view
 * renders the view model's state stream, and the view's intent stream is fed back into the view
 * model. A result from the icon search screen arrives through onActivityResult and is pushed into
 * the view as the search term.
 */
package com.shopify.brand.design.icon.edit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.shopify.brand.core.nav.ICON_SEARCH_REQUEST_CODE
import com.shopify.brand.core.nav.ICON_SEARCH_RESULT_EXTRA
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.progress.IgnoreForProgressState
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import io.reactivex.disposables.CompositeDisposable
import javax.inject.Inject
import toothpick.Toothpick

class EditIconActivity : AppCompatActivity(), IgnoreForProgressState {

    @Inject
    lateinit var navManager: NavManager

    private lateinit var viewModel: EditIconViewModel

    private val view: EditIconView by bindView(R.id.view_edit_icon)

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_edit_icon)
        setSupportActionBar(findViewById(R.id.toolbar))

        // Opens the scope tied to this activity; the factory below resolves any requested view
        // model class from this scope instead of calling its constructor.
        val scope = Toothpick.openScope(this)
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <VM : ViewModel?> create(modelClass: Class<VM>): VM = scope.getInstance(modelClass) as VM
        }).get(EditIconViewModel::class.java)

        // State flows from the view model to the view, and the view's intents flow back to the
        // view model.
        view.render(viewModel.viewState())
        viewModel.processIntents(view.intents())
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // A cancelled icon search or a missing result extra leaves the current search term
            // unchanged.
            ICON_SEARCH_REQUEST_CODE -> {
                if (resultCode == Activity.RESULT_OK) {
                    val query = data?.getStringExtra(ICON_SEARCH_RESULT_EXTRA)
                    query?.let { view.setSearchTerm(it) }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears this activity's subscriptions before the view releases its own bindings.
        disposables.clear()
        view.unbind()
    }
}

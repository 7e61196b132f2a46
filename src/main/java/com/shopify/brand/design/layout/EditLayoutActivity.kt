/*
 * Hosts the layout editing screen and connects its view to a view model in MVI style. On creation
 * it inflates the layout and obtains the view model through a factory backed by Toothpick. It then
 * renders each emitted view state on the main thread and feeds the view's intents into the view
 * model. The render subscription is cleared when the activity is destroyed.
 */
package com.shopify.brand.design.layout

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.shopify.brand.core.MviView
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import toothpick.Scope
import toothpick.Toothpick

class EditLayoutActivity : AppCompatActivity() , MviView<EditLayoutIntent, EditLayoutViewState> {

    private lateinit var viewModel: EditLayoutViewModel
    private val view: EditLayoutView by bindView(R.id.view_edit_layout)
    private val disposables = CompositeDisposable()

    @Inject
    lateinit var navManager: NavManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_layout)
        setUpViewModel()
    }

    private fun setUpViewModel() {
        // The scope is keyed on this activity instance, and the factory below resolves view models
        // from it.
        val scope: Scope = Toothpick.openScope(this)
        // View models are created from the activity's Toothpick scope
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            // Called only when the activity's ViewModel store holds no EditLayoutViewModel yet, so
            // the same instance is reused across configuration changes.
            override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
                return scope.getInstance(modelClass)
            }
        }).get(EditLayoutViewModel::class.java)
        // States are moved to the main thread because render touches views; the subscription is
        // kept so that onDestroy can dispose of it.
        disposables += viewModel.viewState().observeOn(AndroidSchedulers.mainThread()).subscribe(this::render)
        // User input is taken from the bound EditLayoutView's intent stream.
        viewModel.processIntents(view.intents())
    }

    override fun intents(): Observable<EditLayoutIntent> {
        TODO("Testing out new pattern. Should not be called")
    }

    override fun render(viewState: EditLayoutViewState) {
        // Loading draws nothing, while Navigate is passed to the injected NavManager, which must
        // be set before any Navigate state arrives.
        when (viewState) {
            is EditLayoutViewState.Loading -> { }
            is EditLayoutViewState.Loaded -> view.showLoaded(viewState.kits)
            is EditLayoutViewState.Error -> view.showError()
            is EditLayoutViewState.Navigate -> navManager.process(viewState.navIntent)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }
}

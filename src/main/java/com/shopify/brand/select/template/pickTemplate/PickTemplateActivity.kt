/*
 * Runs the template-picking screen as a loop between a view and a view model. The view model comes
 * from a factory that asks a Toothpick scope opened for this activity for the instance. View
 * states are rendered on the main thread. The view's intents are merged with a refresh subject and
 * passed to processIntents. The layout is set before setUpViewModel because that method reads
 * `view`, which is bound to an id inside that layout.
 */
package com.shopify.brand.select.template.pickTemplate

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.shopify.brand.core.util.bindView
import com.shopify.brand.select.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import toothpick.Toothpick

class PickTemplateActivity : AppCompatActivity() {

    private val view: PickTemplateView by bindView(R.id.view_pick_template)
    private lateinit var viewModel: PickTemplateViewModel
    private val disposables = CompositeDisposable()
    /**
     * Fed by onResume and merged into the intent stream. A PublishSubject keeps no past values, so
     * an emission made before anything subscribes is dropped.
     */
    private val loadTemplatesRefreshSubject = PublishSubject.create<PickTemplateIntent.LoadTemplatesIntent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_template)
        setUpViewModel()
    }

    private fun setUpViewModel() {
        val scope = Toothpick.openScope(this)
        // ViewModelProviders calls create only when no view model is already kept for this
        // activity, so PickTemplateViewModel must be resolvable in the scope.
        val viewModelFactory = object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                    scope.getInstance(modelClass)
        }

        viewModel = ViewModelProviders.of(this, viewModelFactory)
                .get(PickTemplateViewModel::class.java)

        viewModel.viewState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(view::render)
                .also { disposables += it }

        viewModel.processIntents(
                Observable.merge(view.intents(), loadTemplatesRefreshSubject)
        )
    }

    override fun onResume() {
        super.onResume()

        // Reload the templates every time the screen is resumed.
        loadTemplatesRefreshSubject.onNext(PickTemplateIntent.LoadTemplatesIntent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This drops the render subscription so that states stop reaching the destroyed view.
        disposables.clear()
    }
}

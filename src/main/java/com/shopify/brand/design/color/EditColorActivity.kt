/*
 * Runs the edit-color screen as an MVI loop. The view model receives one merged stream made of the
 * view's intents and the InitIntents the activity pushes itself. Its view states come back on the
 * main thread and go to render. onCreate wires this up, and each onResume subscribes to the
 * ALL-tab selection so that choosing it sends an InitIntent. Subscriptions share one
 * CompositeDisposable, which is cleared on destroy. navManager is lateinit, so it must be set
 * before a Navigate state is rendered.
 */
package com.shopify.brand.design.color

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
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import toothpick.Toothpick

class EditColorActivity : AppCompatActivity(), MviView<EditColorIntent, EditColorViewState> {

    @Inject
    lateinit var navManager: NavManager

    private val view: EditColorView by bindView(R.id.view_edit_color)
    private lateinit var viewModel: EditColorViewModel
    private val disposables = CompositeDisposable()
    /**
     * Lets the activity feed InitIntents into the stream the view model already consumes. hide()
     * passes the stream on without exposing the subject.
     */
    private val initIntentSubject = PublishSubject.create<EditColorIntent.InitIntent>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_color)

        setUpViewModel()
    }

    private fun setUpViewModel() {
        val scope = Toothpick.openScope(this)
        // View models are resolved from the activity's Toothpick scope
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            // Called only when the provider has no cached EditColorViewModel for this activity.
            // The requested class is then resolved from the activity's scope.
            override fun <VM : ViewModel?> create(modelClass: Class<VM>): VM {
                return scope.getInstance(modelClass)
            }
        })[EditColorViewModel::class.java]

        disposables += viewModel.viewState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::render)

        // Merging gives the view model user intents and activity-driven InitIntents as one stream.
        viewModel.processIntents(Observable.merge(view.intents(), initIntentSubject.hide()))
    }

    override fun render(viewState: EditColorViewState) {
        when (viewState) {
            is EditColorViewState.Loaded -> {
                view.showLoaded(viewState.kits)
            }
            is EditColorViewState.Error -> {
                view.showError()
            }
            // Loading draws nothing, so the view keeps whatever it last showed.
            EditColorViewState.Loading -> {
            }
            is EditColorViewState.Navigate -> {
                // Navigation is a view state, so the view model decides when to navigate and the
                // activity only forwards the intent.
                navManager.process(viewState.navIntent)
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // If ALL is the selected tab, it is (re)loaded as an InitIntent fed through initIntentSubject.
        disposables += view
                .allCategorySelected()
                .map { EditColorIntent.InitIntent }
                .subscribe {
                    initIntentSubject.onNext(it)
                }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposes the view-state subscription and every ALL-tab subscription added in onResume.
        disposables.clear()
    }

    override fun intents(): Observable<EditColorIntent> {
        TODO("Testing out new pattern. Should not be called")
    }

}

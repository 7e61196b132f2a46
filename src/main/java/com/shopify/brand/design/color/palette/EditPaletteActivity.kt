/*
 * Runs the palette editing screen as an MVI view. onCreate sets the layout, gets an
 * EditPaletteViewModel through a factory that resolves classes from a Toothpick scope opened on
 * this activity, and subscribes render to its view states on the main thread. It then hands the
 * view model one stream that merges the view's own intents with CloseClicked intents from back
 * presses. render either shows the loaded kit and recent colors or passes a navigation intent to
 * navManager. onDestroy clears the subscriptions.
 */
package com.shopify.brand.design.color.palette

import android.os.Bundle
import android.view.Menu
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

class EditPaletteActivity : AppCompatActivity(),
    MviView<EditPaletteIntent, EditPaletteViewState> {

    /**
     * Read only by render's Navigate branch, so it must be injected before a Navigate state
     * arrives.
     */
    @Inject
    lateinit var navManager: NavManager

    /**
     * Bound by id, so it is only usable after setContentView in onCreate.
     */
    private val view: EditPaletteView by bindView(R.id.view_edit_palette)
    /**
     * A PublishSubject does not replay, so only back presses after processIntents subscribes reach
     * the view model.
     */
    private val backPressedSubject: PublishSubject<EditPaletteIntent.CloseClicked> = PublishSubject.create<EditPaletteIntent.CloseClicked>()
    private val disposables = CompositeDisposable()
    private lateinit var viewModel: EditPaletteViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_palette)
        setUpViewModel()
    }

    private fun setUpViewModel() {
        val scope = Toothpick.openScope(this)
        // Resolves the requested class from the Toothpick scope. ViewModelProviders reuses an
        // existing instance for this activity and only calls the factory when none exists.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return scope.getInstance(modelClass)
            }
        })
                .get(EditPaletteViewModel::class.java)

        // Kept in disposables so onDestroy stops rendering.
        disposables += viewModel.viewState()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(::render)

        // Both sources feed one stream, so the view model sees view and back-press intents in
        // arrival order.
        viewModel.processIntents(Observable.merge(view.intents(), backPressedIntent()))
    }

    override fun intents(): Observable<EditPaletteIntent> {
        TODO("Testing out new pattern. Should not be called")
    }

    override fun render(viewState: EditPaletteViewState) {
        // Any other state is ignored.
        if (viewState is EditPaletteViewState.Loaded) {
            view.showLoaded(viewState.kit, viewState.recentColors)
        } else if (viewState is EditPaletteViewState.Navigate) {
            navManager.process(viewState.navIntent)
        }
    }

    private fun backPressedIntent(): Observable<EditPaletteIntent.CloseClicked> {
        return backPressedSubject.hide()
    }

    override fun onBackPressed() {
        // Emitted before super so the CloseClicked intent carries the view's recent colors while
        // the view still exists.
        backPressedSubject.onNext(EditPaletteIntent.CloseClicked(view.recentColors()))
        super.onBackPressed()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_edit_palette, menu)
        return true
    }
}

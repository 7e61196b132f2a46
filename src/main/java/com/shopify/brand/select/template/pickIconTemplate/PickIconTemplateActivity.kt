/*
 * Hosts the icon-template picker screen and connects it to an MVI loop. The view model emits view
 * states that the bound view renders on the main thread, and the view's intents are fed back into
 * the view model. The render subscription is kept in a composite until onDestroy, which unbinds
 * the view and clears the composite.
 */
package com.shopify.brand.select.template.pickIconTemplate

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.progress.IgnoreForProgressState
import com.shopify.brand.core.util.bindView
import com.shopify.brand.select.R
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject
import toothpick.Toothpick

class PickIconTemplateActivity : AppCompatActivity(), IgnoreForProgressState {

    @Inject
    lateinit var navManager: NavManager

    private lateinit var viewModel: PickIconTemplateViewModel
    private val view: PickIconTemplateView by bindView(R.id.view_pick_icon_template)
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pick_icon_template)
        setUpViewModel()
    }

    private fun setUpViewModel() {
        val scope = Toothpick.openScope(this)
        // The custom factory makes ViewModelProviders create the view model from this activity's
        // Toothpick scope, so its dependencies come from injection, while the provider still
        // reuses an existing instance across configuration changes.
        viewModel = ViewModelProviders.of(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                return scope.getInstance(modelClass)
            }
        }).get(PickIconTemplateViewModel::class.java)
        disposables += viewModel.viewState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(view::render)
        viewModel.processIntents(view.intents())
    }

    override fun onDestroy() {
        super.onDestroy()
        view.unbind()
        // clear disposes the render subscription but leaves the composite usable.
        disposables.clear()
    }

}

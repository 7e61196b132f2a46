/*
 * Hosts the logo editor in an MVI loop: onCreate obtains an EditLogoViewModel built through a
 * Toothpick scope, renders its view states on the main thread, and feeds it the EditLogoView's
 * intents merged with an InitIntent sent on each resume. Loaded states go to the view, Navigate
 * states go to NavManager, and errors are ignored. Back presses ask for confirmation first, and
 * subscriptions are cleared in onDestroy.
 */
package com.shopify.brand.design

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.shopify.brand.core.MviView
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.bindView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import toothpick.Toothpick

@Suppress("UsePropertyAccessSyntax")
class EditLogoActivity : AppCompatActivity(), MviView<EditLogoIntent, EditLogoViewState> {

    /**
     * Assigned by EditLogoActivity$$MemberInjector from a Toothpick scope; render reads it for
     * Navigate states.
     */
    @Inject lateinit var navManager: NavManager

    private lateinit var viewModel: EditLogoViewModel

    private val view: EditLogoView by bindView(R.id.view_edit_logo)

    /**
     * A PublishSubject keeps no value, so an InitIntent emitted while nothing is subscribed is
     * lost.
     */
    private val initSubject = PublishSubject.create<EditLogoIntent.InitIntent>()
    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_logo)
        setUpViewModel()
    }

    private fun setUpViewModel() {
        val initBlock: EditLogoViewModel.() -> Unit = {}
        viewModel = Toothpick.openScope(this).let { scope ->
            ViewModelProviders.of(
                this,
                object : ViewModelProvider.Factory {
                    // ViewModelProviders calls this only when no EditLogoViewModel is retained for
                    // this activity, so after a rotation the existing one is reused without the
                    // Toothpick lookup or initBlock.
                    override fun <VM : ViewModel> create(modelClass: Class<VM>): VM {
                        // use toothpick to create ViewModel
                        val viewModel = scope.getInstance(modelClass)
                        if (viewModel is EditLogoViewModel) {
                            viewModel.initBlock()
                        }
                        return viewModel
                    }
                })
        }.get(EditLogoViewModel::class.java)

        disposables += viewModel
            .viewState()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(this::render)

        viewModel.processIntents(Observable.merge(view.intents(), initIntent()))
    }

    override fun intents(): Observable<EditLogoIntent> {
        TODO("Testing out new pattern. Should not be called")
    }

    override fun render(viewState: EditLogoViewState) {
        when (viewState) {
            is EditLogoViewState.Loaded -> {
                view.showLoaded(viewState.kit)
            }

            is EditLogoViewState.Navigate -> {
                navManager.process(viewState.navIntent)
            }

            is EditLogoViewState.Error -> { }
        }
    }

    /**
     * hide() exposes the subject as a plain Observable, so consumers cannot push values into it.
     */
    private fun initIntent() = initSubject.hide()

    override fun onResume() {
        super.onResume()
        // Fires on every resume, so returning to the screen sends InitIntent again.
        initSubject.onNext(EditLogoIntent.InitIntent)
    }

    override fun onDestroy() {
        super.onDestroy()

        disposables.clear()
    }

    /**
     * The default back behaviour runs only when the user confirms; cancel just closes the dialog.
     */
    override fun onBackPressed() {
        AlertDialog.Builder(this)
            .setTitle(R.string.edit_logo_discard_dialog_title)
            .setMessage(R.string.edit_logo_discard_dialog_message)
            .setPositiveButton(R.string.edit_logo_discard_dialog_confirm) { _, _ ->
                super.onBackPressed()
            }
            .setNegativeButton(R.string.edit_logo_discard_dialog_cancel, null)
            .show()
    }
}

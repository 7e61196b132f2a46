/*
 * Shows an icon-editing screen: intents() merges toolbar, search button, text-change, adapter,
 * save-button and retry events into one EditIconIntent stream, and render(viewStates) splits the
 * state stream into per-field subscriptions. These subscriptions navigate, load a kit preview into
 * the WebView, set the search text, rebind the icon adapter and show error snackbars. All
 * subscriptions, including preview loads, go into one CompositeDisposable that unbind() clears.
 */
package com.shopify.brand.design.icon.edit

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import android.widget.Button
import android.widget.ViewSwitcher

import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.support.v7.widget.RxToolbar
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.shopify.brand.common.view.InsetItemDecoration
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.logo.editing.loadKit
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import com.shopify.brand.design.icon.edit.EditIconIntent.CloseClicked
import com.shopify.brand.design.icon.edit.EditIconIntent.SaveIconClicked
import com.shopify.brand.design.icon.edit.EditIconIntent.SearchBarClicked
import com.shopify.brand.design.icon.edit.EditIconIntent.SearchIcons

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import ui.utils.retrySnackbar

class EditIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoordinatorLayout(context, attrs, defStyleAttr), MviView<EditIconIntent, EditIconViewState> {
    @Inject
    lateinit var adapter: EditIconAdapter

    @Inject
    lateinit var navManager: NavManager

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    private val previewSwitcher: ViewSwitcher by bindView(R.id.vs_template_preview)
    private val preview: WebView by bindView(R.id.twv_template_preview)
    internal val searchButton: Button by bindView(R.id.btn_search)
    private val iconResults: RecyclerView by bindView(R.id.rv_icon_results)
    private val saveIconButton: FloatingActionButton by bindView(R.id.fab_edit_icon)

    private val disposables = CompositeDisposable()

    /**
     * Inflation must come before any bindView property is read, and inject() before setupView(),
     * because setupView reads the lateinit adapter, which throws if it has not been assigned yet.
     */
    init {
        inflate(context, R.layout.view_edit_icon, this)
        inject()
        setupView()
    }

    private fun setupView() {
        setBackgroundColor(ResourcesCompat.getColor(resources, R.color.background, null))

        with(iconResults) {
            setAdapter(this@EditIconView.adapter)
            addItemDecoration(InsetItemDecoration(resources.getDimensionPixelSize(
                R.dimen.edit_icon_grid_internal_padding)))
        }

    }

    // Re-emits the current search when retry is tapped on the load error snackbar
    internal val retrySubject = PublishSubject.create<EditIconIntent.SearchIcons>()

    /**
     * The six sources are merged without ordering, so intents arrive in the order their sources
     * emit.
     */
    override fun intents(): Observable<EditIconIntent> {
        return Observable.merge(
            listOf(
                closeIntent(),
                searchBarClickedIntent(),
                searchIconsIntent(),
                retrySubject,
                adapter.intents(),
                saveIconIntent()
            )
        )
    }

    private fun closeIntent() =
        RxToolbar.navigationClicks(toolbar).map(AnyToUnit).map { CloseClicked }

    /**
     * The intent carries the search text at click time.
     */
    private fun searchBarClickedIntent() = RxView.clicks(searchButton).map(AnyToUnit)
        .map { SearchBarClicked(searchButton.text.toString()) }

    /**
     * skipInitialValue drops the value textChanges emits on subscription. Later text changes,
     * including those set by the searchTerm render path or setSearchTerm, become SearchIcons
     * intents.
     */
    private fun searchIconsIntent() = RxTextView.textChanges(searchButton).skipInitialValue()
        .map { text -> SearchIcons(text.toString()) }

    private fun saveIconIntent() = RxView.clicks(saveIconButton).map(AnyToUnit).map { SaveIconClicked }

    override fun render(viewState: EditIconViewState) {

    }

    /**
     * viewStates is subscribed five times, so a cold source runs once per branch. Each branch
     * drops states whose field is null and skips repeats, so a field that did not change between
     * states causes no redraw.
     */
    fun render(viewStates: Observable<EditIconViewState>) {
        // No observeOn here, so process runs on the thread viewStates emits on.
        // distinctUntilChanged compares by identity, so a navigation repeated in a new, equal
        // state still runs.
        disposables += viewStates
            .filter { it.navIntent != null }
            .distinctUntilChanged { a, b -> a === b }
            .subscribe { navManager.process(it.navIntent!!) }

        // Uses equality: two states carrying equal kits load the preview once.
        disposables += viewStates
            .filter { it.kit != null }
            .map<Kit> { it.kit }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { loadPreview(it) }

        disposables += viewStates
            .filter { it.searchTerm != null }
            .map<CharSequence> { it.searchTerm }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(RxTextView.text(searchButton))

        // The adapter is rebound only when the icon list state differs by equality from the last
        // one bound.
        disposables += viewStates
            .filter { it.iconListViewState != null }
            .map<IconListViewState> { it.iconListViewState }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(adapter::bind)

        // distinctUntilChanged by identity, so an error that later states keep is not shown again,
        // while each new failure is.
        disposables += viewStates
            .filter { it.error != null }
            .map<Throwable> { it.error }
            .distinctUntilChanged { a, b -> a === b }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                // A list-load failure gets a snackbar with a retry action. Any other error gets a
                // short snackbar showing its localizedMessage.
                when (it) {
                    is IconsListLoadedFailure -> {
                        retrySnackbar(R.string.edit_icon_list_load_error_message)
                            .setAction(R.string.btn_retry) {
                                // The text is read when retry is tapped, not when the error
                                // arrived, so a term edited in between is what gets retried.
                                retrySubject.onNext(SearchIcons(searchButton.text.toString()))
                            }
                            .show()
                    }
                    else -> Snackbar.make(this, it.localizedMessage, Snackbar.LENGTH_SHORT).show()
                }
            }
    }

    /**
     * On success the switcher moves to child index 1, the preview. On error the exception is
     * logged and the switcher stays as it was. Each call adds a disposable, and an earlier load is
     * not cancelled before unbind().
     */
    private fun loadPreview(kit: Kit) {
        disposables += preview.loadKit(kit).subscribe({ previewSwitcher.displayedChild = 1 }, ::logException)
    }

    /**
     * clear() disposes current subscriptions but leaves the container usable, so
     * render(viewStates) can be called again afterwards.
     */
    fun unbind() {
        disposables.clear()
    }

    /**
     * Changing the button text also fires textChanges, so this emits a SearchIcons intent while
     * intents() is subscribed.
     */
    fun setSearchTerm(searchTerm: String) {
        searchButton.text = searchTerm
    }
}

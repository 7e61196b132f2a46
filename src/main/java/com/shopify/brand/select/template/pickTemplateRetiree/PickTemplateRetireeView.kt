/*
 * Shows a grid of kits with a retired-assets prompt and moves between loading, loaded and error
 * states when outside code calls the show methods. Construction inflates the layout, injects the
 * adapter and then configures the grid, in that order. User actions leave as separate intent
 * streams: prompt download clicks and snackbar retries merge in intents(), while template clicks
 * and use-new-version clicks have their own methods. The retry subject is shared state: showError
 * pushes into it and intents() turns each push into InitIntent.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.select.R
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ui.utils.retrySnackbar

class PickTemplateRetireeView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MviView<PickTemplateRetireeIntent, PickTemplateRetireeViewState> {
    /**
     * Set through the member injector during inject() in init; reading it before that throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var adapter: PickTemplateRetireeAdapter

    private val retiredAssetsPrompt: RetiredAssetsPrompt by bindView(R.id.prompt_retired_assets)
    private val recyclerView: RecyclerView by bindView(R.id.list_pick_template_retiree)
    private val progressBar: ProgressBar by bindView(R.id.progress_bar_pick_template_retiree)
    /**
     * As a PublishSubject, it delivers only retry taps made after intents() is subscribed; earlier
     * taps are lost.
     */
    private val retrySubject: PublishSubject<Notification> = PublishSubject.create()

    init {
        inflate(context, R.layout.view_pick_template_retiree, this)
        // Must run before setUpRecyclerView, which attaches the lateinit adapter to the grid.
        inject()
        setUpRecyclerView()
    }

    /**
     * Only download-old-logo clicks and retries go through intents(). Template and use-new-version
     * clicks are exposed by their own methods.
     */
    override fun intents(): Observable<PickTemplateRetireeIntent> = Observable.merge(
            downloadOldLogoClickedIntent(),
            retrySubject.map { PickTemplateRetireeIntent.InitIntent }
    )

    fun templateClickedIntent(): Observable<PickTemplateRetireeIntent> = adapter.intents()

    /**
     * Each click switches to the adapter's kits() stream; an empty list is logged and dropped,
     * otherwise the first kit is used, e.g. kits [A, B] yields UseNewVersionClicked(A).
     */
    fun useNewVersionClickedIntent(): Observable<PickTemplateRetireeIntent> {
        return retiredAssetsPrompt.useNewVersionClicks()
                .flatMap { adapter.kits() }
                .doOnNext { list ->
                    if (list.isEmpty()) {
                        logException(IllegalStateException("Empty list received"))
                    }
                }
                .filter { it.isNotEmpty() }
                .map { PickTemplateRetireeIntent.UseNewVersionClicked(it[0]) }
    }

    private fun downloadOldLogoClickedIntent(): Observable<PickTemplateRetireeIntent> {
        return retiredAssetsPrompt.downloadOldLogoButtonClicks()
                .map { PickTemplateRetireeIntent.DownloadOldLogoClicked }
    }

    override fun render(viewState: PickTemplateRetireeViewState) {
        TODO("Testing out new pattern. Should not be called")
    }

    /**
     * Hides the spinner and shows both the list and the prompt, reversing what showLoading hides.
     */
    fun showLoaded(kits: List<Kit>, promptViewState: RetiredAssetsPromptViewState) {
        progressBar.visibility = View.GONE
        // scroll to the top before the adapter receives the new list
        recyclerView.scrollToPosition(0)
        adapter.consume(kits)
        recyclerView.visibility = View.VISIBLE
        showRetiredAssetsPrompt(promptViewState)
        retiredAssetsPrompt.visibility = View.VISIBLE
    }

    fun showLoading() {
        recyclerView.visibility = View.GONE
        retiredAssetsPrompt.visibility = View.GONE
        progressBar.visibility = View.VISIBLE
    }

    fun showError() {
        retrySnackbar(R.string.pick_template_retiree_error_message)
                .setAction(R.string.btn_retry) {
                    // Each tap emits one Notification, which intents() maps to an InitIntent.
                    retrySubject.onNext(Notification.INSTANCE)
                }.show()
    }

    fun showRetiredAssetsPrompt(retiredAssetsPromptViewState: RetiredAssetsPromptViewState) {
        retiredAssetsPrompt.render(retiredAssetsPromptViewState)
    }

    private fun setUpRecyclerView() {
        // Tells RecyclerView that adapter changes do not alter the list's own size, so it can skip
        // a full relayout.
        recyclerView.setHasFixedSize(true)

        // The span count is read from resources, so it can differ between device configurations.
        val column = resources.getInteger(R.integer.logo_preview_span_count)
        recyclerView.layoutManager = GridLayoutManager(context, column)
        recyclerView.adapter = adapter

        // With two or fewer columns, the off-screen view cache is raised to 12 items from
        // RecyclerView's default of 2.
        if (column <= 2) {
            recyclerView.setItemViewCacheSize(12)
        }

        recyclerView.addItemDecoration(MarginDecoration(context, R.dimen.pick_template_row_item_padding))
    }
}

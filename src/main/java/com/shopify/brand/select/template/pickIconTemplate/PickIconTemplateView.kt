/*
 * Shows a grid of icon template kits and converts user actions into a single intent stream for an
 * MVI flow. `render` handles each view state: it switches between the list and the progress bar,
 * binds kits to the adapter, shows a retry snackbar or hands navigation off. `intents` merges four
 * sources into one stream: the initial load, toolbar back clicks, retry taps and confirmed dialog
 * choices. Item clicks from the adapter first pass through a confirmation dialog, and the
 * subscription that listens for them is held until `unbind`.
 */
package com.shopify.brand.select.template.pickIconTemplate

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.internal.AnyToUnit
import com.jakewharton.rxbinding2.support.v7.widget.RxToolbar
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.nav.NavManager
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.select.R

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

import kotlinx.android.synthetic.main.view_pick_icon_template.view.*

import ui.utils.retrySnackbar

class PickIconTemplateView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), MviView<PickIconTemplateIntent, PickIconTemplateViewState> {

  @Inject lateinit var adapter: PickIconTemplateAdapter
  @Inject lateinit var navManager: NavManager

  private val recyclerView: RecyclerView by bindView(R.id.rv_pick_icon_template)
  private val retryLoadTemplates: PublishSubject<PickIconTemplateIntent.LoadTemplates> = PublishSubject.create()
  private val discardDialogIntents: PublishSubject<PickIconTemplateIntent> = PublishSubject.create()
  private val disposables = CompositeDisposable()

  /**
   * The order matters. The layout must be inflated before views are looked up, and `inject` must
   * run before `setUpRecyclerView`, because `adapter` is lateinit and would throw if read earlier.
   */
  init {
    FrameLayout.inflate(context, R.layout.view_pick_icon_template, this)
    inject()
    setUpRecyclerView()

    // Adapter intents are not forwarded directly. Each one opens a discard dialog, and only a
    // confirmed choice reaches `discardDialogIntents`.
    disposables += adapter
      .intents()
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe { showDiscardDialog(it) }
  }

  override fun render(viewState: PickIconTemplateViewState) {
    when (viewState) {
      is PickIconTemplateViewState.Loaded -> {
        rv_pick_icon_template.visibility = View.VISIBLE
        pb_icon_templates_loading.visibility = View.GONE
        adapter.bind(viewState.kits)
      }
      is PickIconTemplateViewState.Error -> {
        // Visibility is left unchanged here, so whatever the last state showed stays on screen.
        // Tapping retry pushes `LoadTemplates` back into the merged intent stream.
        content.retrySnackbar(R.string.pick_template_error_message)
          .setAction(R.string.btn_retry) { retryLoadTemplates.onNext(PickIconTemplateIntent.LoadTemplates) }
          .show()
      }
      is PickIconTemplateViewState.Loading -> {
        rv_pick_icon_template.visibility = View.GONE
        pb_icon_templates_loading.visibility = View.VISIBLE
      }
      is PickIconTemplateViewState.Navigate -> navManager.process(viewState.navIntent)
    }
  }

  override fun intents(): Observable<PickIconTemplateIntent> {
    // `hide()` lets consumers only observe the subjects, not push into them. PublishSubject keeps
    // no history, so retry or dialog events emitted while nothing is subscribed are lost.
    return Observable.merge(loadTemplatesIntent(), backIntent(), retryLoadTemplates.hide(), discardDialogIntents.hide())
  }

  private fun loadTemplatesIntent(): Observable<PickIconTemplateIntent> {
    // Emits once per subscription, so every new subscriber to `intents` triggers a fresh load.
    return Observable.just(PickIconTemplateIntent.LoadTemplates)
  }

  // The last adapter item is the button row
  private fun isButtonView(position: Int): Boolean {
    // With an empty adapter this compares against -1, so no position counts as the button row.
    return position == adapter.itemCount - 1
  }

  private fun setUpRecyclerView() {
    recyclerView.setHasFixedSize(true)
    val spanCount = resources.getInteger(R.integer.logo_preview_span_count)
    val layoutManager = GridLayoutManager(context, spanCount)
    layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
      override fun getSpanSize(position: Int): Int {
        // With spanCount 3 and 7 items, positions 0–5 take one cell each and position 6 spans all
        // 3.
        return if (isButtonView(position)) layoutManager.spanCount else 1
      }

      override fun getSpanIndex(position: Int, spanCount: Int): Int {
        // `position % spanCount` holds only because every item before the last is one cell wide.
        // For example, position 4 with 3 spans gives column 1.
        return if (isButtonView(position)) 0 else position % spanCount
      }
    }
    recyclerView.layoutManager = layoutManager
    // Narrow grids keep 12 off-screen item views cached instead of the default.
    if (spanCount <= 2) recyclerView.setItemViewCacheSize(12)
    recyclerView.adapter = adapter
    recyclerView.addItemDecoration(MarginDecoration(context, R.dimen.pick_icon_template_row_item_padding))
  }

  private fun backIntent(): Observable<PickIconTemplateIntent.BackClicked> {
    return RxToolbar.navigationClicks(toolbar).map(AnyToUnit).map { PickIconTemplateIntent.BackClicked }
  }

  /**
   * A `TemplateClicked` intent gets its own message, and any other intent gets the browse-all
   * message. Cancel has no listener, so nothing is emitted.
   */
  private fun showDiscardDialog(intent: PickIconTemplateIntent) {
    AlertDialog.Builder(context)
      .setTitle(R.string.pick_icon_template_discard_dialog_title)
      .setMessage(
        when (intent) {
          is PickIconTemplateIntent.TemplateClicked -> R.string
            .pick_icon_template_template_clicked_discard_dialog_message
          else -> R.string.pick_icon_template_browse_all_clicked_discard_dialog_message
        }
      )
      .setPositiveButton(R.string.pick_icon_template_discard_dialog_confirm) { _, _ ->
        discardDialogIntents.onNext(intent)
      }
      .setNegativeButton(R.string.pick_icon_template_discard_dialog_cancel, null)
      .show()
  }

  fun unbind() {
    // `clear` only drops the adapter subscription. The container stays usable rather than
    // disposed.
    disposables.clear()
  }
}

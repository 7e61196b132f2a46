/*
 * Inflates its layout into itself, gets its adapter injected, then sets up the toolbar, the
 * category tabs and the preview grid, in that order. intents() merges navigation clicks, tab taps
 * after the initial selection, Retry taps and the adapter's own intents into one stream. Results
 * arrive through showLoaded and showError. CategoryClicked and RetryClicked both carry a tab's tag
 * cast to String, so every tab needs a String tag.
 */
package com.shopify.brand.design.color

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.support.design.widget.RxTabLayout
import com.jakewharton.rxbinding2.support.v7.widget.RxToolbar
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.model.ColorSetCategory
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.core.view.addTab
import com.shopify.brand.design.R
import com.shopify.brand.design.color.EditColorIntent.CategoryClicked
import com.shopify.brand.design.color.EditColorIntent.CloseClicked
import com.shopify.brand.design.color.EditColorIntent.RetryClicked
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ui.utils.retrySnackbar

/**
 * Colour set picker: one tab per ColorSetCategory above a grid of previews of the kit in each set.
 */
class EditColorView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MviView<EditColorIntent, EditColorViewState> {

  @Inject lateinit var adapter: EditColorAdapter

  private val toolbar: Toolbar by bindView(R.id.toolbar)
  private val tabLayout: TabLayout by bindView(R.id.tabLayout)
  private val recyclerView: RecyclerView by bindView(R.id.list_edit_color)
  /**
   * Carries the category shown when Retry was tapped.
   */
  private val retrySubject = PublishSubject.create<String>()

  init {
    // Must come before the setUp calls, because they read toolbar, tabLayout and recyclerView,
    // which look up views from this layout.
    inflate(context, R.layout.view_edit_color, this)
    orientation = VERTICAL

    // Must run before setUpRecyclerView, which reads the lateinit adapter.
    inject()

    setUpToolbar()
    setUpTabs()
    setUpRecyclerView()
  }

  private fun setUpToolbar() {
    // The view must be created with an AppCompatActivity as its context; any other context, even a
    // wrapper around one, makes the following cast throw.
    toolbar.title = resources.getString(R.string.edit_color_title)
    (context as AppCompatActivity).setSupportActionBar(toolbar)
  }

  /**
   * The first tab added, ALL, starts selected.
   */
  private fun setUpTabs() {
    ColorSetCategory.values().forEach {
      tabLayout.addTab(it.identifier, resources.getString(it.displayName), it.iconResId)
    }
  }

  private fun setUpRecyclerView() {
    recyclerView.setHasFixedSize(true)

    // Span count is a resource, so it can vary by configuration. Only grids of 1 or 2 columns
    // raise the off-screen cache to 12 views from RecyclerView's default of 2; for example, a
    // 2-column grid keeps six rows.
    val spanCount = resources.getInteger(R.integer.logo_preview_span_count)
    recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    recyclerView.adapter = adapter

    if (spanCount <= 2) {
      recyclerView.setItemViewCacheSize(12)
    }

    recyclerView.addItemDecoration(MarginDecoration(context, R.dimen.edit_attribute_row_item_margin))
  }

  override fun render(viewState: EditColorViewState): Unit = TODO("Testing out new pattern. Should not be called")

  override fun intents(): Observable<EditColorIntent> {
    return Observable.merge(closeClickedIntent(), categoryClickedIntent(), retryClickedIntent(), adapter.intents())
  }

  /**
   * Emits once per subscription, and only if ALL is the selected tab then. The first load of ALL
   * comes from here, not from categoryClickedIntent.
   */
  fun allCategorySelected(): Observable<TabLayout.Tab> {
    return RxTabLayout.selections(tabLayout)
        .take(1)
        .filter { it.tag == ColorSetCategory.ALL.identifier }
  }

  private fun closeClickedIntent(): Observable<CloseClicked> {
    return RxToolbar.navigationClicks(toolbar)
        .map { CloseClicked }
  }

  /**
   * selections emits the already-selected tab on subscribe; skip(1) leaves only the taps.
   */
  private fun categoryClickedIntent(): Observable<CategoryClicked> {
    return RxTabLayout.selections(tabLayout)
        .skip(1)
        .map { CategoryClicked(it.tag as String) }
  }

  private fun retryClickedIntent(): Observable<RetryClicked> {
    // hide() hands the subject out only as an Observable, so subscribers can't push values into
    // it.
    return retrySubject
        .hide()
        .map { RetryClicked(it) }
  }

  fun showLoaded(kits: List<Kit>) {
    // Scrolls to the top before swapping data, so a newly loaded category starts at its first
    // preview and not at the old scroll position.
    recyclerView.scrollToPosition(0)
    adapter.consume(kits)
  }

  fun showError() {
    retrySnackbar(R.string.edit_color_error_message)
        .setAction(R.string.btn_retry) {
          // The tag is read when Retry is tapped, not when the error was shown, so changing tabs
          // in between retries the newly selected category.
          retrySubject.onNext(tabLayout.getTabAt(tabLayout.selectedTabPosition)?.tag as String)
        }
        .show()
  }
}

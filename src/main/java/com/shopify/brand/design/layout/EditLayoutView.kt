/*
 * Builds a vertical screen with a toolbar and a grid of kits, and turns the user's actions into a
 * stream of EditLayoutIntent values. The init block inflates the layout, injects the adapter, and
 * then sets up the list and the toolbar, in that order. intents() merges toolbar navigation
 * clicks, snackbar retry taps and the adapter's own intents, and emits InitIntent first. Results
 * come in through showLoaded and showError.
 */
package com.shopify.brand.design.layout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.support.v7.widget.RxToolbar
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.view.MarginDecoration
import com.shopify.brand.design.R
import com.shopify.brand.design.layout.EditLayoutIntent.CloseClicked
import com.shopify.brand.design.layout.EditLayoutIntent.InitIntent
import com.shopify.brand.design.layout.EditLayoutIntent.RetryClicked
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject
import ui.utils.retrySnackbar

class EditLayoutView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), MviView<EditLayoutIntent, EditLayoutViewState> {

  @Inject lateinit var adapter: LayoutAdapter

  private val recyclerView: RecyclerView by bindView(R.id.list_edit_layout)
  private val toolbar: Toolbar by bindView(R.id.toolbar)
  /**
   * A PublishSubject keeps nothing, so a retry tap made before intents() is subscribed is lost.
   */
  private val retrySubject = PublishSubject.create<Notification>()

  init {
    inflate(context, R.layout.view_edit_layout, this)
    orientation = VERTICAL

    // Injection must come before setUpRecyclerView, which reads the lateinit adapter field.
    // Reading that field before injection would throw.
    inject()

    setUpRecyclerView()
    setUpToolbar()
  }

  /**
   * The cast requires this view's context to be an AppCompatActivity. Any other context throws
   * ClassCastException.
   */
  private fun setUpToolbar() {
    toolbar.title = resources.getString(R.string.edit_layout_title)
    (context as AppCompatActivity).setSupportActionBar(toolbar)
  }

  private fun setUpRecyclerView() {
    recyclerView.setHasFixedSize(true)

    // This is a resource id, not a pixel value. MarginDecoration receives the id.
    val itemMargin = R.dimen.edit_attribute_row_item_margin

    val spanCount = resources.getInteger(R.integer.logo_preview_span_count)
    recyclerView.layoutManager = GridLayoutManager(context, spanCount)
    recyclerView.adapter = adapter

    // With two or fewer columns, up to 12 off-screen rows stay cached instead of the default two.
    if (spanCount <= 2) {
      recyclerView.setItemViewCacheSize(12)
    }

    val marginDecoration = MarginDecoration(context, itemMargin)
    recyclerView.addItemDecoration(marginDecoration)
  }

  override fun render(viewState: EditLayoutViewState): Unit = TODO("Testing out new pattern. Should not be called")

  override fun intents(): Observable<EditLayoutIntent> {
    // startWith gives each subscriber InitIntent before any click or adapter event.
    return Observable.merge(closeClickedIntent(), retryClickedIntent(), adapter.intents())
        .startWith(InitIntent)
  }

  private fun closeClickedIntent(): Observable<CloseClicked> {
    return RxToolbar.navigationClicks(toolbar)
        .map { Unit }
        .map { CloseClicked }
  }

  private fun retryClickedIntent(): Observable<RetryClicked> {
    // hide() stops callers from casting the stream back to the subject and pushing values into it.
    return retrySubject
        .hide()
        .map { RetryClicked }
  }

  fun showLoaded(kits: List<Kit>) {
    // Scrolling to the top before the new kits are passed in makes each load start at the first
    // item.
    recyclerView.scrollToPosition(0)
    recyclerView.visibility = View.VISIBLE
    adapter.consume(kits)
  }

  fun showError() {
    // Each Retry tap pushes one Notification, and retryClickedIntent maps it to RetryClicked.
    retrySnackbar(R.string.edit_layout_error_message)
        .setAction("Retry") { retrySubject.onNext(Notification.INSTANCE) }
        .show()
  }
}

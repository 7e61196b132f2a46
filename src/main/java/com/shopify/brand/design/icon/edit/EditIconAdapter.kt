/*
 * Shows a paged list of Icons8Icon items as image tiles and reports taps as IconClicked intents.
 * bind submits each new paged list, and DiffUtil uses ICON_COMPARATOR to match items by id and
 * then compare them by equality. Each row's click subscription calls toggleSelection, which
 * records the tapped id, emits the intent on a subject that intents() exposes read-only, and
 * rebinds every row so that only the row with that id is marked selected.
 */
package com.shopify.brand.design.icon.edit

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewSwitcher
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R
import com.shopify.brand.design.icon.icons8.data.Icons8Icon
import com.shopify.brand.design.icon.icons8.toImageUrl
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import javax.inject.Inject

class EditIconAdapter @Inject constructor(
    private val inflater: LayoutInflater,
    private val picasso: Picasso
) : PagedListAdapter<Icons8Icon, EditIconAdapter.ViewHolder>(ICON_COMPARATOR) {

    private val adapterIntents: PublishSubject<EditIconIntent.IconClicked> = PublishSubject.create()
    /**
     * Id of the last tapped icon; it is null until the first tap, so no row is marked selected
     * before then.
     */
    private var selectedIconId: String? = null

    fun bind(viewState: IconListViewState) {
        submitList(viewState.iconsList)
    }

    fun intents(): Observable<EditIconIntent.IconClicked> =
        adapterIntents.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(inflater.inflate(R.layout.row_edit_icon, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem can return null for a placeholder in a paged list that has not loaded yet; that
        // row gets no click subscription.
        holder.bind(getItem(position), picasso, ::toggleSelection, selectedIconId)
    }

    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
    }

    private fun toggleSelection(selectedIcon: Icons8Icon) {
        selectedIconId = selectedIcon.id
        adapterIntents.onNext(EditIconIntent.IconClicked(selectedIcon))
        // Every row is rebound because the previously selected row must also lose its selected
        // state.
        notifyDataSetChanged()
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val viewSwitcher: ViewSwitcher by bindView(R.id.vs_icon_preview)

        private val imageView: ImageView by bindView(R.id.iv_icon_preview)

        val disposables = CompositeDisposable()

        fun bind(icon: Icons8Icon?, picasso: Picasso, toggleSelection: (Icons8Icon) -> Unit, selectedIconId: String?) {
            // A holder can be rebound without being recycled, so drop the previous click subscription
            disposables.clear()

            // Child 0 is reset on every bind, and onSuccess switches to child 1 only after the
            // image has loaded.
            viewSwitcher.displayedChild = 0

            if (icon != null) {
                itemView.isSelected = selectedIconId == icon.id

                disposables += imageView.clicks()
                    .subscribe { toggleSelection(icon) }
            }

            // The image is requested at ICON_IMG_SIZE, which is 192, through toImageUrl; on
            // failure the exception is only logged and child 0 stays shown.
            picasso
                .load(icon?.toImageUrl(ICON_IMG_SIZE))
                .into(imageView, object : Callback {
                    override fun onSuccess() {
                        viewSwitcher.displayedChild = 1
                    }

                    override fun onError(e: Exception) {
                        logException(e)
                    }
                })
        }

        fun unbind() {
            disposables.clear()
        }
    }

    companion object {
        val ICON_COMPARATOR = object : DiffUtil.ItemCallback<Icons8Icon>() {
            override fun areItemsTheSame(oldItem: Icons8Icon, newItem: Icons8Icon): Boolean =
                oldItem.id == newItem.id

            // Contents are compared with equals, so an item with the same id but changed fields is
            // rebound in place rather than treated as a new item.
            override fun areContentsTheSame(oldItem: Icons8Icon, newItem: Icons8Icon): Boolean =
                oldItem == newItem
        }
    }
}

const val ICON_IMG_SIZE = 192

/*
 * Shows a RecyclerView list of export sets, with a rating prompt row at position 0 whenever the
 * rating state is not DONE. Data arrives through the two consume overloads, and the three-argument
 * one must run first because kit and ratingState are lateinit. Each bound holder turns its views'
 * clicks into AssetListIntent values pushed into one shared PublishSubject, which intents()
 * exposes, and clears those subscriptions when recycled. Asset rows also queue a preview
 * rasterization and switch to the image once a bitmap arrives on the main thread.
 */
package com.shopify.brand.assetExport.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.assetExport.R
import com.shopify.brand.core.MviAdapter
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.ExportSetTitle
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.progress.RatingState
import com.shopify.brand.core.rasterizer.BitmapResult
import com.shopify.brand.core.rasterizer.KitToRasterize
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.util.bindView

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit

import javax.inject.Inject

class AssetListAdapter @Inject constructor(
    private val inflater: LayoutInflater,
    private val rasterizerRepo: RasterizerRepo
) : RecyclerView.Adapter<AssetListAdapter.ViewHolder>(), MviAdapter<AssetListIntent> {

    /**
     * One sink shared by every holder; intents() wraps it with hide() so subscribers cannot push
     * into it.
     */
    private val adapterIntents: PublishSubject<AssetListIntent> = PublishSubject.create()

    private var exportSets: List<ExportSet> = emptyList()
    /**
     * Set only by the three-argument consume, which must come before getItemCount, because that
     * reads ratingState through hasPrompt.
     */
    private lateinit var kit: Kit
    private lateinit var ratingState: RatingState

    fun consume(exportSets: List<ExportSet>, kit: Kit, ratingState: RatingState) {
        this.exportSets = exportSets
        this.kit = kit
        this.ratingState = ratingState

        notifyDataSetChanged()
    }

    /**
     * Updates only the prompt when possible, so the asset rows are not rebound.
     */
    fun consume(newRatingState: RatingState) {
        when {
            // hasPrompt still reads the old state here, so each branch compares the old state with
            // the new one before assigning.
            hasPrompt() && newRatingState == RatingState.DONE -> {
                ratingState = newRatingState
                notifyItemRemoved(0)
            }
            // The prompt stays but shows a different non-DONE state, so only row 0 is redrawn.
            hasPrompt() -> {
                ratingState = newRatingState
                notifyItemChanged(0)
            }
            else -> {
                // No prompt was shown, and a non-DONE state brings it back and shifts every row
                // down, so the whole list is refreshed.
                ratingState = newRatingState
                notifyDataSetChanged()
            }
        }
    }

    override fun intents(): Observable<AssetListIntent> = adapterIntents.hide()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return when (viewType) {
            ITEM_TYPE_PROMPT -> ViewHolder.RatingViewHolder(
                RatingPromptView(parent.context)
            )
            else -> {
                val view = inflater.inflate(R.layout.row_asset_list, parent, false)
                ViewHolder.AssetListViewHolder(view)
            }
        }
    }

    /**
     * With the prompt shown, position 3 maps to exportSets[2]; without it, position 3 maps to
     * exportSets[3].
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is ViewHolder.RatingViewHolder -> holder.bind(ratingState, adapterIntents)
            is ViewHolder.AssetListViewHolder -> {
                // The rating prompt, when shown, occupies position 0
                val exportSet =
                    if (hasPrompt()) {
                        exportSets[position - 1]
                    } else {
                        exportSets[position]
                    }
                holder.bind(exportSet, kit, rasterizerRepo, adapterIntents)
            }
        }
    }

    /**
     * Example: four export sets and a non-DONE rating state give five rows.
     */
    override fun getItemCount() =
        exportSets.size + if (hasPrompt()) {
            1
        } else {
            0
        }

    /**
     * Only row 0 can be the prompt; every later row is an asset row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            resolveFirstViewItemType()
        } else {
            ITEM_TYPE_ASSET_LIST
        }
    }

    private fun resolveFirstViewItemType() = when {
        hasPrompt() -> ITEM_TYPE_PROMPT
        else -> ITEM_TYPE_ASSET_LIST
    }

    /**
     * Every state other than DONE shows the prompt.
     */
    private fun hasPrompt() = ratingState != RatingState.DONE

    /**
     * Clearing first stops the previous row's click streams and its pending bitmap result from
     * acting on the reused holder.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
        super.onViewRecycled(holder)
    }

    sealed class ViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * clear() rather than dispose() keeps the container usable for the next bind.
         */
        protected val disposables: CompositeDisposable = CompositeDisposable()

        fun unbind() {
            disposables.clear()
        }

        class RatingViewHolder(itemView: View) : AssetListAdapter.ViewHolder(itemView) {

            private val ratingView = itemView as RatingPromptView

            fun bind(
                ratingState: RatingState,
                intentSubject: PublishSubject<AssetListIntent>
            ) {
                ratingView.render(ratingState)

                // The lambda captures the ratingState that was rendered, so each intent reports
                // the state the user saw.
                disposables += ratingView.intents()
                    .subscribe(
                        { ratingResponse ->
                            intentSubject.onNext(
                                AssetListIntent.RatingPromptClicked(
                                    ratingResponse,
                                    ratingState
                                )
                            )
                        },
                        ::logException
                    )
            }
        }

        class AssetListViewHolder(itemView: View) : AssetListAdapter.ViewHolder(itemView) {
            val switcher: ViewSwitcher by bindView(R.id.vs_template_preview)
            val preview: ImageView by bindView(R.id.iv_template_preview)
            private val title: TextView by bindView(R.id.asset_title)
            private val icon: ImageView by bindView(R.id.button_download)

            fun bind(
                exportSet: ExportSet,
                kit: Kit,
                rasterizerRepo: RasterizerRepo,
                intentSubject: PublishSubject<AssetListIntent>
            ) {
                // The result subscriber reaches the holder only through this weak reference, so a
                // subscriber still waiting on the rasterizer does not hold the holder strongly.
                val weakRef = WeakReference(this)
                // Child 0 is shown until a bitmap arrives, because a reused holder may still
                // display the previous row's image.
                weakRef.get()?.switcher?.displayedChild = 0
                val imageResultObserver = PublishSubject.create<BitmapResult>()
                // Results are moved to the main thread before any view is touched; errors are
                // logged and the placeholder stays.
                disposables += imageResultObserver
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { bitmapResult ->
                            weakRef.get()?.let {
                                when (bitmapResult) {
                                    is BitmapResult.Success -> {
                                        it.switcher.displayedChild = 1
                                        it.preview.setImageBitmap(bitmapResult.bitmap)
                                    }
                                    is BitmapResult.Error -> logException(bitmapResult.error)
                                }
                            }
                        },
                        ::logException
                    )

                // Dimension values are in pixels and toInt() truncates any fraction.
                val width = itemView.resources.getDimension(R.dimen.asset_list_rasterizer_preview_width).toInt()
                val height = itemView.resources.getDimension(R.dimen.asset_list_rasterizer_preview_height).toInt()
                // The request uses the first entry of exportSet.previews, so that list must not be
                // empty.
                rasterizerRepo.enqueueKit(
                    KitToRasterize(
                        kit,
                        imageResultObserver,
                        width,
                        height,
                        parentSvg = exportSet.previews[0]
                    )
                )

                disposables += itemView.clicks()
                    .subscribe(
                        {
                            intentSubject.onNext(AssetListIntent.AssetClicked(exportSet.type))
                        },
                        ::logException
                    )

                // When ExportSetTitle.find returns null, the LOGO title is shown.
                title.text = itemView.resources.getString(
                    (ExportSetTitle.find(exportSet)
                        ?: ExportSetTitle.LOGO)
                        .displayResId
                )

                // debounce emits only after 350 ms without another tap, so a quick burst of taps
                // sends one DownloadClicked; that emission runs on RxJava's computation scheduler.
                disposables += icon.clicks()
                    .debounce(350L, TimeUnit.MILLISECONDS)
                    .subscribe({
                        intentSubject.onNext(AssetListIntent.DownloadClicked(exportSet.type))
                    }, ::logException)
            }
        }
    }
}

/**
 * These values only need to differ from each other; getItemViewType returns them and
 * onCreateViewHolder switches on them.
 */
private const val ITEM_TYPE_PROMPT = 10
private const val ITEM_TYPE_ASSET_LIST = 20

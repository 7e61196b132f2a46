/*
 * Shows a list of font sets as rows, each with the primary font's family, weight and style, plus a
 * rendered preview of the kit with that font set applied. consume stores the list and kit and
 * redraws every row. On each bind the holder queues a rendering job, and the result arrives
 * through a subject that switches the row between its loading, preview and error children. Tapping
 * a row either retries a failed preview or sends an EditFontSet intent and finishes the hosting
 * activity.
 */
package com.shopify.brand.design.font

import android.app.Activity
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewFlipper

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.rasterizer.BitmapResult
import com.shopify.brand.core.rasterizer.KitToRasterize
import com.shopify.brand.core.rasterizer.RasterizerRepo
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppIntentConsumer
import com.shopify.brand.core.util.bindView
import com.shopify.brand.design.R

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject

import java.lang.ref.WeakReference

import javax.inject.Inject

class FontSetAdapter @Inject constructor(
        val inflater: LayoutInflater,
        val consumer: AppIntentConsumer,
        val analytics: Analytics,
        val rasterizerRepo: RasterizerRepo
) : RecyclerView.Adapter<FontSetAdapter.ViewHolder>() {

    /**
     * Set only by consume; before that, fontSets is empty and getItemCount is 0, so no row binds
     * and reads it.
     */
    private lateinit var kit: Kit
    private var fontSets: List<FontSet> = emptyList()

    /**
     * Replaces both the list and the kit, then rebinds every row, so each visible row queues a
     * fresh preview.
     */
    fun consume(fontSets: List<FontSet>, kit: Kit) {
        this.fontSets = fontSets
        this.kit = kit
        notifyDataSetChanged()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = inflater.inflate(R.layout.row_edit_font, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fontSet = fontSets[position]
        holder.bind(fontSet, kit, consumer::consume, analytics, inflater.context.resources, rasterizerRepo)
    }

    /**
     * Disposing here stops a late preview or click handler from an old binding acting on the
     * reused row.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        holder.unbind()
    }

    override fun getItemCount(): Int = fontSets.size


    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val viewFlipper: ViewFlipper by bindView(R.id.vs_template_preview)
        val imageView: ImageView by bindView(R.id.iv_template_preview)
        val fontFamilyView: TextView by bindView(R.id.tv_font_family)
        val fontStyleView: TextView by bindView(R.id.tv_font_style)

        /**
         * Holds the current binding's result and click subscriptions; it is cleared on every bind
         * and recycle and then reused.
         */
        var disposables: CompositeDisposable = CompositeDisposable()

        fun bind(fontSet: FontSet, kit: Kit, consume: (AppIntent) -> Unit, analytics: Analytics, resources: Resources, rasterizerRepo: RasterizerRepo) {
            // Drops the previous binding's subscriptions first, so a reused holder keeps exactly
            // one result listener and one click handler.
            disposables.clear()

            fontFamilyView.text = fontSet.primary.fontFamily
            fontStyleView.text = "${fontSet.primary.weight} ${fontSet.primary.style}"

            viewFlipper.displayedChild = LOADING_VIEW
            val weakSelf = WeakReference(this)
            weakSelf.get()?.viewFlipper?.displayedChild = LOADING_VIEW

            // The subscription is attached before enqueueKit, because a PublishSubject does not
            // replay earlier values to later subscribers.
            val publishSubject = PublishSubject.create<BitmapResult>()
            disposables += publishSubject
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { result ->
                        weakSelf.get()?.apply {
                            // Any other result leaves the flipper on its current child.
                            when (result) {
                                is BitmapResult.Success -> {
                                    viewFlipper.displayedChild = LOGO_VIEW
                                    imageView.setImageBitmap(result.bitmap)
                                }
                                is BitmapResult.Error -> {
                                    logException(result.error)
                                    viewFlipper.displayedChild = ERROR_VIEW
                                }
                                else -> {
                                }
                            }
                        }
            }
            // Preview size in pixels, with the fractional part dropped by toInt.
            val width = resources.getDimension(R.dimen.rasterizer_list_item_wv_width).toInt()
            val height = resources.getDimension(R.dimen.rasterizer_list_item_wv_height).toInt()
            // edit returns a copy of the preview kit with this row's font set, so the kit passed
            // in is left unchanged.
            val kitToRasterize = KitToRasterize(
                    kit,
                    publishSubject,
                    width,
                    height,
                    edit = { previewKit -> previewKit.copy(fontSet = fontSet) }
            )

            rasterizerRepo.enqueueKit(kitToRasterize)

            disposables += itemView.clicks()
                    .map { AppIntent.EditFontSet(fontSet) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { appIntent ->
                        when {
                            // Tapping a failed preview retries the rasterization instead of selecting the font set
                            viewFlipper.displayedChild == ERROR_VIEW -> {
                                // The same request reports to the same subject, so the result
                                // subscription above, which is still active, shows the retried
                                // outcome.
                                rasterizerRepo.enqueueKit(kitToRasterize)
                                viewFlipper.displayedChild = LOADING_VIEW
                            }
                            else -> {
                                // After the intent is consumed, the item view's context is cast to
                                // Activity and finished, which closes the font picker screen.
                                applyFontToKit(consume, appIntent, kit, fontSet, analytics)
                                (itemView.context as Activity).finish()
                            }
                        }
                    }
        }

        private fun applyFontToKit(consume: (AppIntent) -> Unit, appIntent: AppIntent, kit: Kit, fontSet: FontSet, analytics: Analytics) {
            consume(appIntent)
        }

        fun unbind() {
            disposables.clear()
        }
    }
}

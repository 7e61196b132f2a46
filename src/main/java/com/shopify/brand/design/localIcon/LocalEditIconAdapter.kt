/*
 * Shows one preview per icon for a kit and turns a tap into an edit request. consume replaces the
 * icons and kit and redraws the whole list. Each bound row queues a rasterize job with the repo,
 * hands it a subject for the result, and switches to the image once a bitmap succeeds. A tap sends
 * AppIntent.EditIcon to the consumer and finishes the hosting activity. Each row's subscriptions
 * are held in its CompositeDisposable, which is cleared on rebind and on recycle.
 */
package com.shopify.brand.design.localIcon

import android.app.Activity
import android.content.res.Resources
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ViewSwitcher

import androidx.recyclerview.widget.RecyclerView

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.Icon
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

class LocalEditIconAdapter @Inject constructor(
  val inflater: LayoutInflater,
  val consumer: AppIntentConsumer,
  val analytics: Analytics,
  val rasterizerRepo: RasterizerRepo,
  val resources: Resources

) : RecyclerView.Adapter<LocalEditIconAdapter.ViewHolder>() {

  private var icons = listOf<Icon>()
  /**
   * Only read in onBindViewHolder, which runs only after consume has supplied icons, so it is set
   * by then.
   */
  private lateinit var kit: Kit

  fun consume(icons: List<Icon>, kit: Kit) {
    this.icons = icons
    this.kit = kit
    notifyDataSetChanged()
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
    val view = inflater.inflate(R.layout.row_local_edit_icon, parent, false)
    return ViewHolder(view)
  }

  override fun onBindViewHolder(holder: ViewHolder, position: Int) {
    val icon = icons[position]
    holder.bind(icon, kit, consumer::consume, analytics, rasterizerRepo, resources)
  }

  override fun onViewRecycled(holder: ViewHolder) {
    holder.unbind()
  }

  override fun getItemCount() = icons.size

  class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var disposables = CompositeDisposable()
    private val viewSwitcher by bindView<ViewSwitcher>(R.id.vs_template_preview)
    private val imageView by bindView<ImageView>(R.id.iv_template_preview)

    fun bind(
      icon: Icon,
      kit: Kit,
      consumer: (AppIntent) -> Unit,
      analytics: Analytics,
      rasterizerRepo: RasterizerRepo,
      resources: Resources
    ) {
      // Disposing the old subscriptions means a late bitmap from the previous icon's job is not
      // drawn into this reused row.
      disposables.clear()

      val weakReference = WeakReference(this)
      // Child 0 stays visible while the bitmap loads, and a Success flips the switcher to child 1.
      weakReference.get()?.viewSwitcher?.displayedChild = 0

      val bitmapSubject = PublishSubject.create<BitmapResult>()
      disposables += bitmapSubject
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
          weakReference.get()?.let { viewHolder ->
            when (it) {
              is BitmapResult.Success -> {
                viewHolder.viewSwitcher.displayedChild = 1
                viewHolder.imageView.setImageBitmap(it.bitmap)
              }
              is BitmapResult.Error -> {
                // On error the row keeps showing child 0.
                logException(it.error)
              }
            }
          }
        }
      val width = resources.getDimension(R.dimen.rasterizer_list_item_wv_width).toInt()
      val height = resources.getDimension(R.dimen.rasterizer_list_item_wv_height).toInt()
      // The edit lambda copies the shared kit with this row's icon, so every row renders the same
      // kit with a different icon.
      rasterizerRepo.enqueueKit(KitToRasterize(
        kit = kit,
        bitmapLoadedSubject = bitmapSubject,
        width = width,
        height = height,
        edit = {
          it.copy(icon = icon)
        }
      ))

      // Each tap maps to one EditIcon for the icon bound now.
      disposables += itemView.clicks()
        .map { AppIntent.EditIcon(icon) }
        .subscribe {
          consumer(it)
          (itemView.context as Activity).finish()
        }
    }

    fun unbind() {
      disposables.clear()
    }
  }
}

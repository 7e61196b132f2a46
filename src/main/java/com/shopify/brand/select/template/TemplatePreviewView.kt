/*
 * Shows a preview of the user's kit and its logo template, plus the export sets that come with it.
 * Injection runs during construction, and the caller then calls bind, which starts three Rx
 * subscriptions. One loads the kit into the web preview, one fills the template detail rows, and
 * one lists export sets in display order. bind returns all three as one CompositeDisposable, which
 * the caller owns. A failed export-set load shows a retry snackbar, and a tap on Retry
 * resubscribes through retrySubject.
 */
package com.shopify.brand.select.template

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.shopify.brand.common.view.TemplateAttributeRowView
import com.shopify.brand.core.domain.svg.TouchlessWebView
import com.shopify.brand.core.domain.svg.loadKit
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.util.dp
import com.shopify.brand.core.util.getSimpleQuantityString
import com.shopify.brand.core.util.inject
import com.shopify.brand.core.util.retryWhen
import com.shopify.brand.select.R
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import ui.utils.hide
import ui.utils.retrySnackbar
import ui.utils.setPadding
import ui.utils.show
import javax.inject.Inject

class TemplatePreviewView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                                    defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

  /**
   * Both repositories are lateinit and only set by inject(this) at the end of init, so they are
   * unusable before construction finishes.
   */
  @Inject lateinit var appRepo: AppRepo
  @Inject lateinit var assetRepo: AssetRepo

  private val headerIncluded: ViewGroup by bindView(R.id.list_header_included)
  private val headerCustomFeatures: ViewGroup by bindView(R.id.list_header_custom_features)
  /**
   * Each Retry tap emits one Notification here, and retryWhen resubscribes to exportSets on that
   * emission.
   */
  private val retrySubject = PublishSubject.create<Notification>()

  init {
    // Inflation must happen before the header lookups below, since those views only exist once
    // this layout is inflated into the view.
    LinearLayout.inflate(context, R.layout.view_template_preview, this)
    orientation = VERTICAL
    setPadding(16.dp(context))
    clipToPadding = false

    headerIncluded.findViewById<TextView>(R.id.tv_divider_title).setText(R.string.header_what_youll_get)
    headerCustomFeatures.findViewById<TextView>(R.id.tv_divider_title).setText(R.string.template_preview_header_custom_features)
    inject(this)
  }

  /**
   * singleKit is subscribed twice, once to render the preview and once for the template details.
   * templatePrice is shown unchanged as the template label.
   */
  fun bind(templatePrice: String): CompositeDisposable {
    val disposables = CompositeDisposable()

    val preview = findViewById<TouchlessWebView>(R.id.wv_preview)
    disposables += appRepo.singleKit()
        .flatMapCompletable {
          preview.loadKit(it)
        }
        .subscribe({}, ::logException)

    // Bind template details
    disposables += appRepo.singleKit().map { it.template }
        .subscribe({ bindTemplate(it, templatePrice) }, ::logException)

    // doOnError sits before retryWhen, so every failed attempt is logged and shows a new snackbar
    // before the stream waits for the next Retry tap.
    disposables += assetRepo.exportSets()
        .map { it.sortedWith(ExportSet.DISPLAY_COMPARATOR) }
        .doOnError {
          logException(it)
          findViewById<TemplatePreviewView>(R.id.view_template_preview).retrySnackbar(R.string.template_preview_loading_error_message)
              .setAction(R.string.btn_retry, { retrySubject.onNext(Notification) })
              .show()
        }
        .retryWhen(retrySubject.hide())
        .subscribe(::bindExportSets)

    return disposables
  }

  /**
   * The colour and font rows are always filled. The frame, layout and icon rows are shown only
   * when their condition holds and are hidden otherwise, so binding a simpler template after a
   * richer one leaves no stale rows.
   */
  private fun bindTemplate(template: LogoTemplate, label: String) {
    findViewById<TextView>(R.id.tv_template_title).text = resources.getString(R.string.template_preview_template_name, template.name)
    findViewById<TextView>(R.id.tv_template_label).text = label

    findViewById<TemplateAttributeRowView>(R.id.tpv_colors).findViewById<TextView>(R.id.tv_title).text = resources.getSimpleQuantityString(R.plurals.template_preview_item_title_colors, template.colorCount())
    findViewById<TemplateAttributeRowView>(R.id.tpv_fonts).findViewById<TextView>(R.id.tv_title).text = resources.getSimpleQuantityString(R.plurals.template_preview_item_title_fonts, template.fontCount())
    // A template with exactly one frame hides this row instead of showing a count of one.
    if (template.hasMultipleFrames()) {
      findViewById<TemplateAttributeRowView>(R.id.tpv_frames).findViewById<TextView>(R.id.tv_title).text = resources.getSimpleQuantityString(R.plurals.template_preview_item_title_frames, template.frames.size)
      findViewById<TemplateAttributeRowView>(R.id.tpv_frames).show()
    } else findViewById<TemplateAttributeRowView>(R.id.tpv_frames).hide()

    if (template.hasMultipleLayouts()) {
      findViewById<TemplateAttributeRowView>(R.id.tpv_layouts).findViewById<TextView>(R.id.tv_title).text = resources.getSimpleQuantityString(R.plurals.template_preview_item_title_layouts, template.layouts.size)
      findViewById<TemplateAttributeRowView>(R.id.tpv_layouts).show()
    } else findViewById<TemplateAttributeRowView>(R.id.tpv_layouts).hide()

    if (template.hasLayoutUsingIcons()) {
      findViewById<TemplateAttributeRowView>(R.id.tpv_icons).findViewById<TextView>(R.id.tv_title).text = resources.getSimpleQuantityString(R.plurals.template_preview_item_title_icons, template.iconCount())
      findViewById<TemplateAttributeRowView>(R.id.tpv_icons).show()
    } else findViewById<TemplateAttributeRowView>(R.id.tpv_icons).hide()
  }

  /**
   * Receives the list already sorted by ExportSet.DISPLAY_COMPARATOR, so rows appear in that
   * order. An empty list leaves the holder empty.
   */
  private fun bindExportSets(exports: List<ExportSet>) {
    // Bind Logo Asset attributes
    findViewById<LinearLayout>(R.id.ll_included_holder).removeAllViews()
    // The holder was cleared just before this loop, so a later emission or a retry replaces the
    // rows rather than adding duplicates. With three export sets the holder ends with exactly
    // three rows.
    for (export in exports) {
      val view = TemplateAttributeRowView(context).apply { bind(export) }

      findViewById<LinearLayout>(R.id.ll_included_holder).addView(view)
    }
  }
}

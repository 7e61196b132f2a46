/*
 * Builds an order-confirmation panel showing a kit's rendered preview, the template name and
 * price, and a list of export sets. Calling bind starts two independent RxJava chains and returns
 * both in one CompositeDisposable that the caller owns. One chain loads the kit into the visible
 * web view, flips the switcher, then renders the kit again offscreen into a 256×256 bitmap for the
 * template item. The other fetches export sets, sorts them and rebuilds the row list, offering a
 * snackbar retry on failure. bind relies on assetRepo, filled by the inject() call in init.
 */
package com.shopify.brand.design

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.ViewSwitcher
import com.shopify.brand.common.view.TemplateAttributeRowView
import com.shopify.brand.core.billing.PurchasedItemDetails
import com.shopify.brand.core.domain.svg.TouchlessWebView
import com.shopify.brand.core.domain.svg.loadKit
import com.shopify.brand.core.domain.svg.resize
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.firebase.AssetRepo
import com.shopify.brand.core.model.repo.AppRepo
import com.shopify.brand.core.util.Notification
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.util.createBitmapViaPicture
import com.shopify.brand.core.util.dp
import com.shopify.brand.core.util.inject
import com.shopify.brand.core.util.retryWhen
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import ui.utils.retrySnackbar
import ui.utils.setPadding
import javax.inject.Inject

class ConfirmOrderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val headerIncluded by bindView<ViewGroup>(R.id.list_header_included)

    init {
        // Inflates into this LinearLayout itself, so every bindView and findViewById lookup in
        // this class depends on this running first.
        inflate(context, R.layout.view_confirm_order, this)
        orientation = VERTICAL
        setPadding(16.dp(context))
        clipToPadding = false


        // headerIncluded is resolved lazily here, which works only because the layout was inflated
        // just above.
        headerIncluded.findViewById<TextView>(R.id.tv_divider_title).setText(R.string.header_what_youll_get)
        inject()
    }

    val switcher by bindView<ViewSwitcher>(R.id.vs_template_preview)
    val webView by bindView<TouchlessWebView>(R.id.twv_template_preview)

    @Inject
    lateinit var appRepo: AppRepo

    @Inject
    lateinit var assetRepo: AssetRepo

    /**
     * Each emission, sent by the snackbar's Retry action, is the signal handed to retryWhen to
     * re-request the export sets.
     */
    private val retrySubject = PublishSubject.create<Notification>()

    fun bind(
        kit: Kit, skuDetails: PurchasedItemDetails?
    ): CompositeDisposable {
        val disposables = CompositeDisposable()
        // The steps run in order: the kit loads into webView, child 1 is shown, then the offscreen
        // render starts. The offscreen WebView is destroyed in doFinally whether or not the bitmap
        // succeeds. Any error is only logged, leaving the template image unset.
        disposables += Single.just(kit).flatMapCompletable { webView.loadKit(it) }.doOnComplete {
            switcher.displayedChild = 1
        }
            .andThen(
                // Renders the kit in an offscreen WebView to produce the preview bitmap
                Single.create<WebView> { emitter ->
                    WebView(context).apply {
                        // Matches the 256×256 size passed to createBitmapViaPicture, so the
                        // captured picture covers the whole view.
                        resize(256, 256)
                        // The load is disposed with the Single, so disposing bind's result stops it.
                        emitter.setDisposable(loadKit(kit).subscribe { emitter.onSuccess(this) })
                    }
                }
                    .subscribeOn(AndroidSchedulers.mainThread())
            ).flatMap { webView -> webView.createBitmapViaPicture(256, 256).doFinally { webView.destroy() } }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ setSvgPreviewBitmap(it) }, { logException(it) })

        disposables += assetRepo.exportSets().map {
            // Sorting here means rows are added in display order by bindExportSets.
            it.sortedWith(ExportSet.DISPLAY_COMPARATOR)
        }
            .doOnError {
                // Runs on every failed attempt, so each failure logs and shows a fresh snackbar
                // before retryWhen waits for the next retry signal.
                logException(it)
                findViewById<ConfirmOrderView>(R.id.view_confirm_order).retrySnackbar(
                    R.string.confirm_order_loading_error_message
                ).setAction(R.string.btn_retry) {
                    retrySubject.onNext(Notification)
                }.show()
            }
            .retryWhen(retrySubject.hide())
            .subscribeOn(Schedulers.io())
            .subscribe { exports: List<ExportSet> ->
                bindExportSets(exports)
            }

        val cov = findViewById<ConfirmOrderViewTemplateItem>(R.id.cov_template_item)
        cov.setTitle(kit.template.name)
        // A premium template shows the SKU's formatted price only when skuDetails is non-null;
        // otherwise no price is set. A free template always shows the fixed free label.
        if (kit.template.premium)
            skuDetails?.let { setTemplatePrice(it) }
        else
            cov.setPrice(context.getString(R.string.confirm_order_template_price_free))

        // Disposing this stops both chains, including the offscreen render and any pending retry
        // wait.
        return disposables
    }

    private fun bindExportSets(exports: List<ExportSet>) {
        findViewById<LinearLayout>(R.id.ll_order_item_container).apply {
            // Clearing first means a retried or repeated emission replaces the rows instead of
            // appending duplicates.
            removeAllViews()
            exports.forEach { exportSet ->
                addView(TemplateAttributeRowView(context).apply { bind(exportSet) })
            }
        }
    }

    private fun setSvgPreviewBitmap(bm: Bitmap) {
        findViewById<ConfirmOrderViewTemplateItem>(R.id.cov_template_item)
            .setImageBitmap(bm)
    }

    private fun setTemplatePrice(item: PurchasedItemDetails) {
        findViewById<ConfirmOrderViewTemplateItem>(R.id.cov_template_item)
            .setPrice(item.formattedPrice)
    }
}

/*
 * A vertical LinearLayout that inflates the logo editing screen and turns clicks on its rows, the
 * toolbar navigation button and the floating button into one merged stream of EditLogoIntent
 * values. showLoaded draws a Kit: it starts rasterizing the logo preview through the injected
 * BasicRasterizerRepo and fills each row's title and subtitle from the kit. A per-call
 * PublishSubject carries the bitmap result back, and the subscription is kept in a
 * CompositeDisposable that is cleared when the view leaves the window.
 */
package com.shopify.brand.design

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.jakewharton.rxbinding2.support.v7.widget.navigationClicks
import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.MviView
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.Layout
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.prettyPrint
import com.shopify.brand.core.rasterizer.BasicRasterizerRepo
import com.shopify.brand.core.rasterizer.BitmapResult
import com.shopify.brand.core.rasterizer.KitToRasterize
import com.shopify.brand.core.util.bindView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.subjects.PublishSubject
import java.lang.ref.WeakReference
import javax.inject.Inject

class EditLogoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                             defStyleAttr: Int = 0) :
        LinearLayout(context, attrs, defStyleAttr), MviView<EditLogoIntent, EditLogoViewState> {

    // region Children

    private val toolbar: Toolbar by bindView(R.id.toolbar)
    /**
     * Child 0 is displayed while a kit is being rasterized; child 1 is displayed when a successful
     * bitmap is set on imageView.
     */
    internal val switcher: ViewSwitcher by bindView(R.id.vs_template_preview)
    internal val imageView: ImageView by bindView(R.id.iv_template_preview)
    private val businessNameRow: EditLogoRow by bindView(R.id.row_business_name)
    private val fontRow: EditLogoRow by bindView(R.id.row_fonts)
    private val iconRow: EditLogoRow by bindView(R.id.row_icon)
    private val colorRow: EditLogoRow by bindView(R.id.row_colors)
    private val layoutRow: EditLogoRow by bindView(R.id.row_layout)
    private val frameRow: EditLogoRow by bindView(R.id.row_frames)

    // endregion

    @Inject lateinit var rasterizerRepo: BasicRasterizerRepo

    /**
     * Each showLoaded call adds one subscription here, and onDetachedFromWindow clears them all,
     * so results that arrive after detach are not delivered to the views.
     */
    private val disposables = CompositeDisposable()

    /**
     * Order matters: the bound child fields resolve only after inflation, inject must set
     * rasterizerRepo before any showLoaded call, and setUpToolbar reads the inflated toolbar.
     */
    init {
        View.inflate(context, R.layout.view_edit_logo, this)
        orientation = LinearLayout.VERTICAL
        inject()
        setUpToolbar()
    }

    /**
     * The view must be created with an AppCompatActivity context, or this cast throws a
     * ClassCastException.
     */
    private fun setUpToolbar() {
        (context as AppCompatActivity).setSupportActionBar(toolbar)
    }

    /**
     * clear, rather than dispose, leaves the container usable, so a later showLoaded after
     * re-attachment can still add subscriptions.
     */
    override fun onDetachedFromWindow() {
        disposables.clear()
        super.onDetachedFromWindow()
    }

    /**
     * Each of the eight sources emits one intent object per click, and the merged stream passes
     * them on in the order the clicks happen.
     */
    override fun intents(): Observable<EditLogoIntent> {
        return Observable.merge(arrayListOf<Observable<out EditLogoIntent>>(
                businessNameClickedIntent(),
                fontClickedIntent(),
                colorClickedIntent(),
                iconClickedIntent(),
                layoutClickedIntent(),
                frameClickedIntent(),
                discardLogoClickedIntent(),
                nextClickedIntent()))
    }

    private fun businessNameClickedIntent(): Observable<EditLogoIntent.BusinessNameClicked> {
        return businessNameRow.clicks()
                .map { EditLogoIntent.BusinessNameClicked }
    }

    private fun fontClickedIntent(): Observable<EditLogoIntent.FontClicked> {
        return fontRow.clicks()
                .map { EditLogoIntent.FontClicked }
    }

    private fun colorClickedIntent(): Observable<EditLogoIntent.ColorClicked> {
        return colorRow.clicks()
                .map { EditLogoIntent.ColorClicked }
    }

    private fun iconClickedIntent(): Observable<EditLogoIntent.IconClicked> {
        return iconRow.clicks()
                .map { EditLogoIntent.IconClicked }
    }

    private fun layoutClickedIntent(): Observable<EditLogoIntent.LayoutClicked> {
        return layoutRow.clicks()
                .map { EditLogoIntent.LayoutClicked }
    }

    private fun frameClickedIntent(): Observable<EditLogoIntent.FrameClicked> {
        return frameRow.clicks()
                .map { EditLogoIntent.FrameClicked }
    }

    private fun discardLogoClickedIntent(): Observable<EditLogoIntent.DiscardLogoClicked> {
        return toolbar.navigationClicks()
                .map { EditLogoIntent.DiscardLogoClicked }
    }

    /**
     * The button is looked up each time this runs rather than bound like the rows, so it must run
     * after the layout is inflated in init.
     */
    private fun nextClickedIntent(): Observable<EditLogoIntent.NextClicked> {
        return findViewById<FloatingActionButton>(R.id.fab_edit_logo)
                .clicks()
                .map { EditLogoIntent.NextClicked }

    }

    override fun render(viewState: EditLogoViewState) {
        TODO("Testing out new pattern. Should not be called")
    }

    /**
     * rasterizeKit only starts asynchronous work and returns, so the rows below are filled at once
     * while the preview is still on its first child.
     */
    fun showLoaded(kit: Kit) {
        rasterizeKit(kit)
        updateRowVisibility(kit.template)
        updateBusinessNameRow(kit.header)
        updateFontRow(kit.fontSet)
        updateColorRow(kit.colorSet)
        updateIconRow(kit.layout)
    }

    private fun rasterizeKit(kit: Kit) {
        // create weak reference to this view so to handle view lifecycle
        val weakView = WeakReference(this)
        weakView.get()?.switcher?.displayedChild = 0

        // A new subject per call keeps each kit's results on their own subscriber; PublishSubject
        // does not replay, so it is subscribed before enqueueKit to avoid missing an early result.
        val resultObservable = PublishSubject.create<BitmapResult>()

        // Results are moved to the main thread because the switcher and image view are touched. An
        // Error result, or an error ending the stream, is only logged and leaves the switcher on
        // child 0.
        val disposable = resultObservable.observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { result -> weakView.get()?.let { view ->
                            when (result) {
                                is BitmapResult.Success -> with ( result.bitmap ) {
                                    view.switcher.displayedChild = 1
                                    view.imageView.setImageBitmap(this)
                                }
                                is BitmapResult.Error -> logException(result.error)
                            }
                        } },
                        ::logException)

        disposables += disposable

        weakView.get()?.let {
            // getDimension returns pixels as a float and toInt truncates, so 120.6 px becomes a
            // target of 120.
            val targetWidth = resources.getDimension(R.dimen.header_logo_preview_width) .toInt()
            val targetHeight = resources.getDimension(R.dimen.header_logo_preview_height).toInt()

            // The kit, the subject and the target size go to the repo together; whatever the repo
            // emits into the subject reaches the subscriber above.
            rasterizerRepo.enqueueKit(KitToRasterize(kit, resultObservable, targetWidth, targetHeight))
        }

    }

    /**
     * Frame and layout rows appear only when the template offers more than one choice, and when
     * shown their subtitles are hidden.
     */
    private fun updateRowVisibility(template: LogoTemplate) {
        if (template.hasMultipleFrames()) {
            frameRow.setSubtitleVisible(false)
            frameRow.visibility = View.VISIBLE
        } else {
            frameRow.visibility = View.GONE
        }

        if (template.hasMultipleLayouts()) {
            layoutRow.setSubtitleVisible(false)
            layoutRow.visibility = View.VISIBLE
        } else {
            layoutRow.visibility = View.GONE
        }
    }

    private fun updateBusinessNameRow(header: String) {
        businessNameRow.subtitle = header
    }

    private fun updateFontRow(fontSet: FontSet) {
        // The two family names are joined with one space, so "Roboto" and "Lora" give the subtitle
        // "Roboto Lora".
        val subtitle = "${fontSet.primary.fontFamily} ${fontSet.secondary.fontFamily}"
        fontRow.subtitle = subtitle
    }

    private fun updateColorRow(colorSet: ColorSet) {
        colorRow.subtitle = colorSet.prettyPrint()
        colorRow.showColorSetView(colorSet)
    }

    /**
     * With an icon, only the title changes and the subtitle is hidden. Without one, a different
     * title, a subtitle and the highlight text appearance are set, and the subtitle is shown.
     */
    private fun updateIconRow(currentLayout: Layout) {
        if (currentLayout.hasIcon()) {
            iconRow.title = context.getString(R.string.edit_logo_view_item_title_icon)
            iconRow.setSubtitleVisible(false)
        } else {
            iconRow.title = context.getString(R.string.edit_logo_view_item_title_no_icon)
            iconRow.subtitle = context.getString(R.string.edit_logo_view_item_subtitle_no_icon)
            iconRow.setSubtitleTextAppearance(R.style.TextAppearance_EditLogoViewItem_SubtitleHighlight)
            iconRow.setSubtitleVisible(true)
        }
    }

}

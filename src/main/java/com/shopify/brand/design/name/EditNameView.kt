/*
 * A form view for a kit's header and caption, with a live web preview of the edits. bind shows the
 * first ViewSwitcher child while the kit loads, then switches to the editor, fills both inputs and
 * sets their hints and keyboard actions. Debounced edits are folded into copies of the loaded kit
 * and rendered in the web view, so the repository is not touched while typing. On confirm, the
 * current trimmed texts are sent to AppRepo as intents and the hosting Activity is finished. The
 * caller owns the returned CompositeDisposable and must dispose it to stop every subscription made
 * here.
 */
package com.shopify.brand.design.name

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.annotation.StringRes
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import com.shopify.brand.common.view.TouchlessWebView
import com.shopify.brand.core.analytics.Analytics
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.logo.editing.loadKit
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.util.bindView
import com.shopify.brand.core.util.dp
import com.shopify.brand.design.R
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Both included sub-views contain the same child ids, so each lookup is scoped to editHeader or
 * editCaption to reach the right input.
 */
class EditNameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    @Inject lateinit var appRepo: AppRepo
    @Inject lateinit var analytics: Analytics

    internal val switcher: ViewSwitcher by bindView(R.id.vs_template_preview)
    internal val webView: TouchlessWebView by bindView(R.id.twv_template_preview)
    internal val editHeader: View by bindView(R.id.view_edit_header)
    internal val editCaption: View by bindView(R.id.view_edit_caption)

    /**
     * inject() fills the lateinit repo fields, so it must run before bind is called.
     */
    init {
        inflate(context, R.layout.view_edit_name, this)
        orientation = VERTICAL
        val margin = 16.dp(context)
        setPadding(margin, margin, margin, margin)
        inject()
    }

    /**
     * Child 0 stays visible until singleKit emits. The preview subscription is added to the same
     * composite from inside the callback, so disposing it also stops the preview.
     */
    fun bind(confirmButton: View): CompositeDisposable {
        val disposables = CompositeDisposable()
        var hasCaption = false
        switcher.displayedChild = 0
        disposables += appRepo.singleKit()
            .subscribe { kit ->
                switcher.displayedChild = 1
                hasCaption = kit.layout.hasCaption()
                editHeader.findViewById<TextInputEditText>(R.id.et_edit_name_item).setText(kit.header)
                editCaption.findViewById<TextInputEditText>(R.id.et_edit_name_item).setText(kit.caption)
                // scan emits its seed first, so the preview renders the loaded kit once before any
                // edit arrives.
                setUpEditTexts(hasCaption)

                // Live preview: fold text edits into a temporary kit and render it in the web view
                disposables += Observable.merge(
                    editCaptionChanges(),
                    editHeaderChanges()
                )
                    .scan(kit, tempChangeReducer)
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMapCompletable { webView.loadKit(it) }
                    .subscribe({}, ::logException)
            }

        // textChanges without skipInitialValue emits the current text at once, which is how the
        // values at click time are read. For example, "  Acme " is sent as EditHeader("Acme").
        disposables += confirmButton.clicks()
            .subscribe {
                disposables += editHeader.findViewById<TextInputEditText>(R.id.et_edit_name_item)
                    .textChanges()
                    .map { it.toString().trim() }
                    .map { AppIntent.EditHeader(it) }
                    .subscribe(appRepo::consume)

                disposables += editCaption.findViewById<TextInputEditText>(R.id.et_edit_name_item)
                    .textChanges()
                    .map { it.toString().trim() }
                    .map { AppIntent.EditCaption(it) }
                    .subscribe(appRepo::consume)

                (context as Activity).finish()
            }
        return disposables
    }

    /**
     * Only user edits count, because the initial value is skipped. Text changes within 100 ms of
     * each other collapse into one intent carrying the last text. debounce emits off the main
     * thread, which is why bind switches back to the main thread before loading the web view.
     */
    private fun editCaptionChanges(): Observable<EditBusinessIntent.EditCaptionIntent> {
        return editCaption.findViewById<TextInputEditText>(R.id.et_edit_name_item)
            .textChanges()
            .skipInitialValue()
            .debounce(100, TimeUnit.MILLISECONDS)
            .map { text -> EditBusinessIntent.EditCaptionIntent(text.toString().trim()) }
    }

    private fun editHeaderChanges(): Observable<EditBusinessIntent.EditNameIntent> {
        return editHeader.findViewById<TextInputEditText>(R.id.et_edit_name_item)
            .textChanges()
            .skipInitialValue()
            .debounce(100, TimeUnit.MILLISECONDS)
            .map { text -> EditBusinessIntent.EditNameIntent(text.toString().trim()) }
    }

    /**
     * Each intent replaces only its own field. For example, EditCaptionIntent("Shop") keeps the
     * header from earlier edits and sets caption to "Shop".
     */
    private val tempChangeReducer = { kit: Kit, change: EditBusinessIntent ->
        when (change) {
            is EditBusinessIntent.EditNameIntent -> kit.copy(header = change.header)
            is EditBusinessIntent.EditCaptionIntent -> kit.copy(caption = change.caption)
        }
    }

    sealed class EditBusinessIntent {
        data class EditNameIntent(val header: String) : EditBusinessIntent()
        data class EditCaptionIntent(val caption: String) : EditBusinessIntent()
    }

    internal fun setUpEditTexts(hasCaption: Boolean) {
        // With a caption, the header's Next action moves focus on to the caption and Done is on
        // the caption. Without one, the caption is hidden and the header takes Done.
        if (hasCaption) {
            setUpEditText(
                editHeader.findViewById(R.id.til_edit_name_item),
                EditorInfo.IME_ACTION_NEXT,
                R.string.edit_name_text_input_header_hint
            )
            setUpEditText(
                editCaption.findViewById(R.id.til_edit_name_item),
                EditorInfo.IME_ACTION_DONE,
                R.string.edit_name_text_input_caption_hint
            )
        } else {
            editCaption.visibility = GONE
            setUpEditText(
                editHeader.findViewById(R.id.til_edit_name_item),
                EditorInfo.IME_ACTION_DONE,
                R.string.edit_name_text_input_header_hint
            )
        }
    }

    private fun setUpEditText(
        textInputLayout: TextInputLayout,
        imeAction: Int,
        @StringRes hint: Int
    ) {
        // If the layout has no EditText, the safe call skips the IME setup and only the hint is
        // set.
        textInputLayout.editText?.imeOptions = imeAction
        textInputLayout.hint = textInputLayout.context.resources.getString(hint)
    }
}

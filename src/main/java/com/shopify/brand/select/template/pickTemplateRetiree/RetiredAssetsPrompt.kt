/*
 * A full-width banner about retired assets, driven by RetiredAssetsPromptViewState values passed
 * to render, which also exposes taps on its two buttons as observables. Render handles two
 * independent groups of views. The update states set the title, message and whether the
 * use-new-version button shows. The download states set the download button's label and enabled
 * flag, the progress bar and the divider. A download state leaves the title and message as the
 * last update state set them.
 */
package com.shopify.brand.select.template.pickTemplateRetiree

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.jakewharton.rxbinding2.view.clicks
import com.shopify.brand.core.di.inject
import com.shopify.brand.core.util.bindView
import com.shopify.brand.select.R

import io.reactivex.Observable

class RetiredAssetsPrompt @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val title: TextView by bindView(R.id.title)
    private val message: TextView by bindView(R.id.message)
    private val useNewVersionButton: Button by bindView(R.id.button_use_new_version)
    private val downloadOldLogoButton: Button by bindView(R.id.button_download_logo)
    private val progressBar: ProgressBar by bindView(R.id.progress_bar)
    private val divider: View by bindView(R.id.divider)

    init {
        // Width matches the parent and height wraps the inflated content, so the banner spans its
        // container.
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Inflates the prompt layout into this view; the bound views used by render and the click
        // methods are children of it.
        inflate(context, R.layout.view_retired_assets_prompt, this)
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        inject()
    }

    fun render(viewState: RetiredAssetsPromptViewState) {
        // Each branch writes only its own group of views, so an update state and a download state
        // together describe the full banner.
        when (viewState) {
            is RetiredAssetsPromptViewState.UpdateAvailable ->
                showUpdateAvailable()
            is RetiredAssetsPromptViewState.UpdateUnavailable ->
                showUpdateUnavailable()
            is RetiredAssetsPromptViewState.DownloadAssetsSuccess ->
                showDownloadAssetsSuccess()
            is RetiredAssetsPromptViewState.DownloadAssetsLoading ->
                showDownloadAssetsLoading()
            is RetiredAssetsPromptViewState.DownloadAssetsError ->
                showDownloadAssetsError()
        }
    }

    private fun showDownloadAssetsLoading() {
        // Disabling the button means it cannot be clicked again while the download is in progress.
        downloadOldLogoButton.isEnabled = false
        progressBar.visibility = View.VISIBLE
        // The divider is hidden while the progress bar is visible and is shown again when the
        // download finishes.
        divider.visibility = View.GONE
        downloadOldLogoButton.text =
            context.getString(R.string.retired_assets_prompt_button_loading)
    }

    private fun showDownloadAssetsSuccess() {
        // Success and error reset the same views in the same way; they differ only in the button
        // label.
        downloadOldLogoButton.isEnabled = true
        progressBar.visibility = View.GONE
        divider.visibility = View.VISIBLE
        downloadOldLogoButton.text =
            context.getString(R.string.retired_assets_prompt_button_download_logo)
    }

    private fun showDownloadAssetsError() {
        downloadOldLogoButton.isEnabled = true
        progressBar.visibility = View.GONE
        divider.visibility = View.VISIBLE
        downloadOldLogoButton.text = context.getString(R.string.retired_assets_prompt_button_error)
    }

    private fun showUpdateAvailable() {
        title.text = context.getString(R.string.retired_assets_prompt_available_title)
        message.text = context.getString(R.string.retired_assets_prompt_available_message)
        useNewVersionButton.visibility = View.VISIBLE
    }

    private fun showUpdateUnavailable() {
        title.text = context.getString(R.string.retired_assets_prompt_unavailable_title)
        message.text = context.getString(R.string.retired_assets_prompt_unavailable_message)
        useNewVersionButton.visibility = View.GONE
    }

    /**
     * Each call builds a new observable that emits Unit for each tap on this button.
     */
    fun useNewVersionClicks(): Observable<Unit> =
        useNewVersionButton.clicks()

    fun downloadOldLogoButtonClicks(): Observable<Unit> =
        downloadOldLogoButton.clicks()
}

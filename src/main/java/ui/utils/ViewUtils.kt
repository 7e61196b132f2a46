package ui.utils

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar
import com.shopify.brand.core.logging.logException

/**
 * A short message; formatArgs fill the string's placeholders, for example %1$s.
 */
fun View.snackbar(@StringRes message: Int, vararg formatArgs: Any): Snackbar =
    Snackbar.make(this, context.getString(message, *formatArgs), Snackbar.LENGTH_LONG)

fun View.errorSnackbar(@StringRes message: Int): Snackbar =
    Snackbar.make(this, message, Snackbar.LENGTH_LONG)

fun View.errorSnackbar(error: Throwable, @StringRes message: Int): Snackbar {
    logException(error)
    return errorSnackbar(message)
}

/**
 * Stays up until dismissed, so the caller's retry action can be tapped.
 */
fun View.retrySnackbar(@StringRes message: Int): Snackbar =
    Snackbar.make(this, message, Snackbar.LENGTH_INDEFINITE)

fun View.show() {
    visibility = View.VISIBLE
}

fun View.hide() {
    visibility = View.GONE
}

val View.isVisible: Boolean
    get() = visibility == View.VISIBLE

/**
 * The same padding, in pixels, on all four sides.
 */
fun View.setPadding(padding: Int) = setPadding(padding, padding, padding, padding)

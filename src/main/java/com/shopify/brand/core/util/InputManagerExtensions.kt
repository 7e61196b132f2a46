package com.shopify.brand.core.util

import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * "Toggle" the soft-input in a context where the UI-state knows about its current state
 */
fun InputMethodManager.showKeyboard() =
    toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY)

/**
 * Hides the soft input from the currently focused view. Should be used in favor of [InputMethodManager.toggleSoftInput]
 * if the UI's state is not in-sync with the soft input state, i.e. swiping down on a bottom sheet to dismiss the
 * keyboard
 *
 * @param view: the currently focused view on display
 */
fun InputMethodManager.hideKeyboard(view: View?) {
    // With a null view a null token is passed. Flag 0 hides the keyboard even if it was shown
    // explicitly.
    hideSoftInputFromWindow(view?.windowToken, 0)
}

package com.shopify.brand.design.color.palette

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * An oval outline over the view's bounds, so a round view's elevation casts a round shadow.
 */
class ShadowOutlineProvider : ViewOutlineProvider() {
    override fun getOutline(view: View, outline: Outline) {
        outline.setOval(0, 0, view.width, view.height)
    }
}

/*
 * Models each user action in the brand editor as a sealed data-class event that carries its
 * payload: an id, edited text or a chosen model object. Because the class is sealed, a `when` over
 * these events can be exhaustive without an else branch.
 */
package com.shopify.brand.core.view

import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Frame
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.Layout

sealed class BrandViewEvent {
    /**
     * Unlike the other click events, this one carries only the industry's string id, not a model
     * object.
     */
    data class IndustryClicked(val industryId: String) : BrandViewEvent()

    data class TemplateClicked(val kit: Kit) : BrandViewEvent()

    data class BusinessTextEdit(val header: String) : BrandViewEvent()

    data class CaptionTextEdit(val caption: String) : BrandViewEvent()

    data class IconClicked(val icon: Icon) : BrandViewEvent()

    data class FontSetClicked(val fontSet: FontSet) : BrandViewEvent()

    data class ColorSetClicked(val colorSet: ColorSet) : BrandViewEvent()

    data class LayoutClicked(val layout: Layout) : BrandViewEvent()

    data class FrameClicked(val frame: Frame) : BrandViewEvent()
}

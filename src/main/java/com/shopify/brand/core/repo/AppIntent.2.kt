package com.shopify.brand.core.repo

import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.LogoTemplate

/**
 * A state transition that returns a new AppState rather than mutating the one passed in.
 */
typealias AppReducer = (AppState) -> AppState

/**
 * Applies the given reducer to the user's kit.
 */
internal fun kitAttributeReducer(kitReducer: (Kit) -> Kit): AppReducer {
    return {
        // Only the kit is replaced; every other user and state field is copied as is.
        it.copy(user = it.user.copy(kit = kitReducer(it.user.kit)))
    }
}

/**
 * For full objects.
 */
internal fun kitReducer(kit: Kit): AppReducer {
    return {
        it.copy(user = it.user.copy(kit = kit))
    }
}

fun logoTemplateReducer(template: LogoTemplate): (Kit) -> Kit {
    return { kit ->
        val newTemplate = template
        // Template Defaults.
        val newColorSet = template.defaultColorSet
        val newFontSet = template.defaultFontSet
        val newIcon = template.defaultIcon
        // Rules.
        val newLayout = template.layouts[0]
        // A template with no frames gives a null frame instead of failing.
        val newFrame = try { template.frames[0] } catch (e: IndexOutOfBoundsException) { null }
        kit.copy(template = newTemplate, fontSet = newFontSet, colorSet = newColorSet,
                icon = newIcon, frame = newFrame, layout = newLayout)
    }
}

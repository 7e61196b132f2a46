/*
 * Every state change is an intent that carries its own reducer, a function that builds a new
 * AppState with copy. Kit edits go through two helpers: kitReducer swaps in a whole kit, and
 * kitAttributeReducer rewrites the current kit through a Kit-to-Kit function. logoTemplateReducer
 * instead returns a Kit-to-Kit function that resets a kit to a template's defaults.
 */
package com.shopify.brand.core.repo

import com.shopify.brand.core.model.Color
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Frame
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.Layout
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.model.User

/**
 * Each subclass passes its reducer as a receiver lambda, so applying an intent means calling
 * reducer on the current state.
 */
sealed class AppIntent(
        val reducer: AppState.() -> AppState
) {
    /**
     * Ignores the current state and returns the given one as the whole new state.
     */
    data class EditAppState(val appState: AppState) : AppIntent({ appState })

    /**
     * Also copies the user's industry to the top-level field so the two stay equal.
     */
    data class EditUser(val user: User) : AppIntent({
        copy(user = user, industry = user.industry)
    })

    data class EditKit(val kit: Kit) : AppIntent(kitReducer(kit))

    /**
     * Writes the id both into the user and at top level, keeping them in step.
     */
    data class EditIndustry(val industryId: String) : AppIntent({
        copy(user = user.copy(industry = industryId), industry = industryId)
    })

    data class EditLogoUsages(val logoUsages: Set<String>) : AppIntent({ copy(user = user.copy(logoUsages = logoUsages)) })
    data class EditBrandValues(val brandValues: Set<String>) : AppIntent({ copy(user = user.copy(brandValues = brandValues)) })

    data class EditSearchTerm(val searchTerm: String) : AppIntent({ copy(searchTerm = searchTerm) })

    /**
     * Both fields change in one copy, so a single intent updates them together.
     */
    data class EditBusinessName(val header: String, val caption: String) : AppIntent(kitAttributeReducer {
            copy(header = header, caption = caption)
    })

    data class EditHeader(val header: String) : AppIntent(kitAttributeReducer {
        copy(header = header)
    })
    data class EditCaption(val caption: String) : AppIntent(kitAttributeReducer {
        copy(caption = caption)
    })

    data class EditIcon(val icon: Icon) : AppIntent(kitAttributeReducer { copy(icon = icon) })
    data class EditFontSet(val fontSet: FontSet) : AppIntent(kitAttributeReducer { copy(fontSet = fontSet) })
    // Applying a color set also discards any temporary colors
    data class EditColorSet(val colorSet: ColorSet) : AppIntent({
        copy(
                user = user.copy(kit = user.kit.copy(colorSet = colorSet)), tempColors = listOf()
        )
    })

    data class EditLayout(val layout: Layout) : AppIntent(kitAttributeReducer { copy(layout = layout) })
    data class EditFrame(val frame: Frame) : AppIntent(kitAttributeReducer { copy(frame = frame) })

    data class EditRecentColors(val colors: List<Color>) : AppIntent({ copy(recentColors = colors) })
    data class EditTempColorSet(val colors: List<Color>) : AppIntent({ copy(tempColors = colors) })
}

typealias AppReducer = (AppState) -> AppState

/**
 * Applies the given reducer to the user's kit.
 */
internal fun kitAttributeReducer(kitReducer: Kit.() -> Kit): AppReducer {
    return {
        // Nested copies rebuild state and user around the new kit, so EditHeader("Acme") leaves
        // every other kit field as it was.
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
        // Template Defaults.
        val newColorSet = template.defaultColorSet
        val newFontSet = template.defaultFontSet
        val newIcon = template.defaultIcon
        // Rules.
        val newLayout = template.layouts[0]
        // An empty frames list gives a null frame instead of an exception.
        val newFrame = try { template.frames[0] } catch (e: IndexOutOfBoundsException) { null }
        // Fields not named here, such as header and caption, carry over from the old kit.
        kit.copy(template = template, fontSet = newFontSet, colorSet = newColorSet,
                icon = newIcon, frame = newFrame, layout = newLayout)
    }
}

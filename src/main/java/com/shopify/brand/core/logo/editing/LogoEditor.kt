/*
 * Builds JavaScript source strings that create and configure a logo object and an artboard object
 * in the logo editor page. Each builder returns one snippet, and snippets are joined into a single
 * script, so statements run in the order they are appended. The create builders guard with a
 * typeof check, so running a script again reuses an existing global instead of replacing it. The
 * artboard script first builds the whole logo, then sets the artboard layout, gives it the logo as
 * content and colors it.
 */
package com.shopify.brand.core.logo.editing

import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.Layout
import com.shopify.brand.core.model.TextInputTag

internal const val ARTBOARD_JS = "artboard"
internal const val LOGO_JS = "logo"

internal fun createLogoJs(kit: Kit, transparentBackground: Boolean): String {
  // Declaration must come first because every property setter references the LOGO_JS global.
  return createEmptyLogoJs() + setLogoPropertiesJs(kit, transparentBackground)
}

internal fun setLogoPropertiesJs(kit: Kit, transparentBackground: Boolean): String {
  // The header and caption setters are told how many inputs the layout has for their tag.
  val numHeaderInputs = kit.layout.numTextInputsForTag(TextInputTag.HEADER)
  val numCaptionInputs = kit.layout.numTextInputsForTag(TextInputTag.CAPTION)

  // A null icon adds an empty string, so no icon call is emitted.
  return setLayoutForContentJs(kit.layout, LOGO_JS) +
      setFontsForContentJs(kit.fontSet, LOGO_JS) +
      setColorsForContentJs(kit.colorSet, LOGO_JS) +
      setHeaderForContentJs(
          numInputs = numHeaderInputs,
          header = kit.header,
          content = LOGO_JS) +
      setCaptionForContentJs(
          numInputs = numCaptionInputs,
          caption = kit.caption,
          content = LOGO_JS) +
      setBackgroundOpacityForLogoJs(transparentBackground) +
      (kit.icon
          ?.let { setIconForContentJs(it, LOGO_JS) }
          .orEmpty())
}

internal fun createArtboardJs(
    kit: Kit,
    artboardLayoutSvg: String,
    transparentBackground: Boolean): String {
  return createEmptyArtboardJs() + setArtboardPropertiesJs(kit, artboardLayoutSvg, transparentBackground)
}

internal fun setArtboardPropertiesJs(
    kit: Kit,
    artboardLayoutSvg: String,
    transparentBackground: Boolean): String {
  // This uses createLogoJs and not only the setters, so the logo global exists before setContent
  // refers to it.
  return createLogoJs(kit, transparentBackground) +
      setLayoutForContentJs(Layout(artboardLayoutSvg), ARTBOARD_JS) +
      setContentFoArtboardJs(LOGO_JS) +
      setColorsForContentJs(kit.colorSet, ARTBOARD_JS)
}

internal fun setBackgroundOpacityForLogoJs(transparentBackground: Boolean): String {
  // For example, true yields "logo.setBackgroundOpacity(0);" and false yields an opacity of 1.
  return "$LOGO_JS.setBackgroundOpacity(${if (transparentBackground) 0 else 1});"
}

internal fun setContentFoArtboardJs(content: String): String {
  // The content is inserted verbatim as a JS expression and not quoted, so it must be a variable
  // name such as LOGO_JS.
  return "$ARTBOARD_JS.setContent($content);"
}

internal fun createEmptyArtboardJs(): String {
  // typeof avoids a ReferenceError on the first run, and var hoists out of the if block, so the
  // global stays visible afterwards.
  return "if (typeof $ARTBOARD_JS === 'undefined') { var $ARTBOARD_JS = new $LOGO_EDITOR_MODULE.Artboard(); }"
}

internal fun createEmptyLogoJs(): String {
  return "if (typeof $LOGO_JS === 'undefined') { var $LOGO_JS = new $LOGO_EDITOR_MODULE.Logo(); }"
}

/*
 * Holds the names shared by Kotlin and the editor page: the asset location, the template file, the
 * JS globals and the callback sources used in generated scripts.
 */
package com.shopify.brand.core.logo.editing

internal const val ANDROID_ASSET_URL = "file:///android_asset/"
internal const val BASIC_TEMPLATE_HTML = "basic_template.html"
internal const val CONTENT_PLACEHOLDER_TAG = "logo_template"
internal const val EXPOSED_JS_OBJ_NAME = "AndroidNative"
internal const val LOGO_EDITOR_MODULE = "LogoEditor"

internal const val RENDER_JS_SUCCESS = "function(){ waitForAnimationFrames(2); }"
/**
 * The error message is forwarded to the bridge's loadKitError, which fails the evaluation subject.
 */
internal const val RENDER_JS_ERROR = "function(error){ AndroidNative.loadKitError(error.message); }"

internal fun escapeForSingleQuoted(input: String) = JavaScriptStringEscape.forSingleQuotedString(input)

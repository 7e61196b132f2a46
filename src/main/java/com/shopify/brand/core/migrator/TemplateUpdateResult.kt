/*
 * Template check answer: the layout needs updating or it doesn't.
 */
package com.shopify.brand.core.migrator

sealed class TemplateUpdateResult {
    object Required: TemplateUpdateResult()
    object NotRequired: TemplateUpdateResult()
}

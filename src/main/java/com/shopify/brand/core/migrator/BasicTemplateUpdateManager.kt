/*
 * Decides whether a kit's layout template is outdated by reading the logo version attribute from
 * its SVG and comparing it with the supported version, treating an empty SVG as needing nothing.
 */
package com.shopify.brand.core.migrator

import com.shopify.brand.core.model.Kit
import javax.inject.Inject

private const val SUPPORTED_TEMPLATE_VERSION = 2.0

/**
 * Matches the logo version attribute in the layout's svg, which tells how old the template is.
 */
private const val LOGO_VERSION_PATTERN = "data-logo-version=\"([0-9]+\\.[0-9]+)\""

class BasicTemplateUpdateManager @Inject constructor() : TemplateUpdateManager {
    override fun isTemplateUpdateRequired(kit: Kit): TemplateUpdateResult {
        val svg = kit.layout.svg

        if (svg.isEmpty()) {
            return TemplateUpdateResult.NotRequired
        }

        val logoVersion = Regex(LOGO_VERSION_PATTERN).find(svg)

        return if (logoVersion != null) {
            // Group 1 holds the captured number: for example 1.5 is below 2.0 and needs an update,
            // while 2.0 does not.
            if (logoVersion.groupValues[1].toFloat() < SUPPORTED_TEMPLATE_VERSION) {
                TemplateUpdateResult.Required
            } else {
                TemplateUpdateResult.NotRequired
            }
        } else {
            // An SVG without the version attribute counts as outdated.
            TemplateUpdateResult.Required
        }
    }
}

package com.shopify.brand.select.template

/**
 * Saved-state key; must stay the same between saving and restoring.
 */
private const val SAVED_STATE_INDUSTRY = "ss_industry"

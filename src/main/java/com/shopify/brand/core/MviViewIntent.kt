package com.shopify.brand.core

/**
 * MviViewIntent are human interactions translated into model specific commands.
 */
interface MviViewIntent

/*
 * An Exception whose message is the string form of the given BranchError.
 */
package com.shopify.brand.core.analytics

import io.branch.referral.BranchError

class BranchException(error: BranchError) : Exception(error.toString())

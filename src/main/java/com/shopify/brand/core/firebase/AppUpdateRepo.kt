/*
 * Contract for checking whether the installed app must be updated.
 */
package com.shopify.brand.core.firebase

import io.reactivex.Single

interface AppUpdateRepo {

    fun shouldUpdateApp(): Single<BasicAppUpdateRepo.AppUpdateResult>
}

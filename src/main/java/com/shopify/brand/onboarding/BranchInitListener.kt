/*
 * Bridges Branch session initialisation to an RxJava Completable by completing the given emitter
 * when Branch reports that initialisation has finished.
 */
package com.shopify.brand.onboarding

import com.shopify.brand.core.analytics.BranchException
import com.shopify.brand.core.logging.logException
import io.branch.indexing.BranchUniversalObject
import io.branch.referral.Branch
import io.branch.referral.BranchError
import io.branch.referral.util.LinkProperties
import io.reactivex.CompletableEmitter

internal class BranchInitListener(private val emitter: CompletableEmitter) : Branch.BranchUniversalReferralInitListener {
    override fun onInitFinished(obj: BranchUniversalObject?, properties: LinkProperties?, e: BranchError?) {
        // Any BranchError is only wrapped and logged here, so it is never emitted as onError.
        e?.let { logException(BranchException(it)) }
        // Completes in both the success and the error case, so subscribers see only that
        // initialisation has ended.
        emitter.onComplete()
    }
}

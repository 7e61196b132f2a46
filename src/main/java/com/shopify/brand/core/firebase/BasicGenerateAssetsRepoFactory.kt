/*
 * Toothpick factory that builds BasicGenerateAssetsRepo by fetching its FirebaseInstanceId and
 * FirebaseAuth dependencies from the scope it is given.
 */
package com.shopify.brand.core.firebase

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.iid.FirebaseInstanceId
import toothpick.Factory
import toothpick.Scope

class `BasicGenerateAssetsRepo$$Factory` : Factory<BasicGenerateAssetsRepo> {
    override fun getTargetScope(scope: Scope?): Scope? = scope

    override fun createInstance(scope: Scope?): BasicGenerateAssetsRepo {
        // The given scope is used unchanged and must not be null, or the !! throws.
        val targetScope = getTargetScope(scope)!!
        val firebaseInstanceId: FirebaseInstanceId = targetScope.getInstance(
            FirebaseInstanceId::class.java)
        val firebaseAuth: FirebaseAuth = targetScope.getInstance(
            FirebaseAuth::class.java)
        return BasicGenerateAssetsRepo(firebaseInstanceId, firebaseAuth)
    }

    /**
     * Both annotation checks return false, so no scope or singleton binding is declared, and each
     * createInstance call builds a new repo.
     */
    override fun hasScopeAnnotation() = false

    override fun hasProvidesSingletonInScopeAnnotation() = false
}

/*
 * Toothpick factory that creates a DownloadEmailFragment and fills its injected fields through
 * DownloadEmailFragment$$MemberInjector in the scope passed in, declaring no scope annotations.
 */
package com.shopify.brand.assetExport.send

import toothpick.Factory
import toothpick.MemberInjector
import toothpick.Scope

class `DownloadEmailFragment$$Factory` : Factory<DownloadEmailFragment> {
        private val memberInjector: MemberInjector<DownloadEmailFragment> =
            `DownloadEmailFragment$$MemberInjector`()

        override fun getTargetScope(scope: Scope): Scope? {
            return scope
        }

        /**
         * Instances made here carry no arguments bundle, so onCreate throws unless arguments are
         * set before it runs.
         */
        override fun createInstance(scope: Scope): DownloadEmailFragment {
            val targetScope = getTargetScope(scope)
            val fragment = DownloadEmailFragment()
            memberInjector.inject(fragment, targetScope)
            return fragment
        }

        override fun hasScopeAnnotation(): Boolean {
            return false
        }

        override fun hasProvidesSingletonInScopeAnnotation(): Boolean {
            return false
        }
    }

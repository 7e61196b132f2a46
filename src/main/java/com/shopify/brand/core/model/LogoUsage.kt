/*
 * Gives each logo usage a string identifier and looks a usage up by that identifier.
 */
package com.shopify.brand.core.model

enum class LogoUsage(val identifier:String) {
    BRICK_AND_MORTAR("brickAndMortar"),
    BUSINESS_CARDS("businessCards"),
    ADS_SOCIAL("adsSocial"),
    ONLINE_STORE("onlineStore"),
    LARGE_SURFACES("largeSurfaces"),
    OTHER("other"),
    PRINT_SWAG("printSwag"),
    ;

    companion object {
        private val map = LogoUsage.values().associateBy { it.identifier }

        /**
         * Gives null for an identifier that no entry has; matching is exact and case-sensitive.
         */
        fun fromIdentifier(identifier: String) = map[identifier]
    }


}

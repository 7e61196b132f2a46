/*
 * Wraps a set of icon platforms so that equality and hashing follow the platforms' apiCode
 * strings.
 */
package com.shopify.brand.design.icon.icons8.data

import java.util.EnumSet

class IconPlatforms(val platforms: EnumSet<IconPlatform>)  {
    override fun equals(other: Any?): Boolean {

        if (other == null || other !is IconPlatforms) {
            return false
        }

        if (other.platforms.size != this.platforms.size) {
            return false
        }

        val otherPlatforms = mutableListOf<String>()
        val thisPlatforms = mutableListOf<String>()

        platforms.forEach { thisPlatforms.add(it.apiCode) }
        other.platforms.forEach { otherPlatforms.add(it.apiCode) }

        // The sizes match and the apiCodes are distinct, so containment in one direction means the
        // sets are equal.
        return otherPlatforms.containsAll(thisPlatforms)
    }

    override fun hashCode(): Int {
        var result = platforms.size
        // EnumSet iterates in declaration order, so equal sets hash alike; an empty set hashes to
        // 0.
        platforms.forEach { result = (19 * result) + it.apiCode.hashCode() }
        return result
    }

    companion object {
        fun from(set: EnumSet<IconPlatform>): IconPlatforms {
            // Cloning keeps later changes to the caller's EnumSet out of this instance.
            return IconPlatforms(set.clone())
        }
    }
}

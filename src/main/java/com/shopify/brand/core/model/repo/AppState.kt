/*
 * Immutable snapshot of the app: the user with its kit, the chosen industry and whether the kit
 * was edited; the default values form the empty starting state.
 */
package com.shopify.brand.core.model.repo

import com.shopify.brand.core.model.User

data class AppState(val user:User = User(),
                    val industry: String = "",
                    val kitEdited: Boolean = false)
{
    /**
     * Multi-line dump for debug logs; frame and layout appear only as hash codes.
     */
    override fun toString(): String {
        return  "*******************************\n" +
                "Kit Id: ${user.kit.id}\n" +
                "${user.kit.header} / ${user.kit.caption}\n" +
                "${user.kit.fontSet} / ${user.kit.colorSet}\n" +
                "Icon: ${user.kit.icon.name}\n" +
                "Frame: ${user.kit.frame.hashCode()} / Layout: ${user.kit.layout.hashCode()}\n" +
                "*******************************\n" +
                "kitEdited:$kitEdited\n" +
                "industry: $industry\n" +
                "*******************************"
    }
}

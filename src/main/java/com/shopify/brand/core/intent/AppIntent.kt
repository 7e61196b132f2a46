package com.shopify.brand.core.intent

import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User
import com.shopify.brand.core.model.repo.AppState

/**
 * Every intent reduces to one AppState reducer. Subclasses differ only in how it is built.
 */
sealed class AppIntent(val reducer: (AppState) -> AppState) {
    class EditBrandIntent(val edit: (Kit) -> Kit) : AppIntent(edit.buildStateReducer())

    // Special case for edits directly on a ColorSet
    class ColorSetEditIntent(colSet: ColorSet) : AppIntent(buildKitReducer(colSet).buildStateReducer())

    // Special case for edits directly on the app-state - the given reducer is used as is
    class AppStateEditIntent(reducer: (AppState) -> AppState) : AppIntent(reducer)

    class UserEditIntent(val user: (User) -> User) : AppIntent(user.buildUserReducer()) {
        /**
         * Replaces the user outright, because the lambda ignores the current value.
         */
        constructor(user: User) : this({ user })
    }
}

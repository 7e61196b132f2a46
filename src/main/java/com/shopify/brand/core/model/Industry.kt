/*
 * Maps each industry to an identifier string that often differs from its constant name, for
 * example HOME_AND_GARDEN gives "home" and NONE_OF_THE_ABOVE gives "all".
 */
package com.shopify.brand.core.model

enum class Industry(val identifier: String) {
    FASHION("fashion"),
    HEALTH("health"),
    HOME_AND_GARDEN("home"),
    FOOD_AND_DRINK("food"),
    SPORT_AND_REC("sports"),
    GIFTS_COLLECTIBLES("gifts"),
    TECH("tech"),
    ART_AND_PHOTOS("art"),
    SERVICES("services"),
    GAMES("games"),
    CHILDREN("children"),
    PETS("pets"),
    AUTOMOTIVE("automotive"),
    EDUCATION("education"),
    CHARITABLE_CAUSES("charity"),
    NONE_OF_THE_ABOVE("all")
}

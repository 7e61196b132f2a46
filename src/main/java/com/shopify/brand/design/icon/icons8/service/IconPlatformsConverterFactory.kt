package com.shopify.brand.design.icon.icons8.service

import com.shopify.brand.design.icon.icons8.data.IconPlatforms
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Writes an IconPlatforms query value as its api codes joined by commas, e.g. "ios7,androidL".
 * Other types are left to the next factory.
 */
class IconPlatformsConverterFactory : Converter.Factory() {

    override fun stringConverter(
        type: Type,
        annotations: Array<Annotation>,
        retrofit: Retrofit
    ): Converter<*, String>? =
        if (type == IconPlatforms::class.java) {
            Converter<IconPlatforms, String> { value -> value.platforms.joinToString(",") { it.apiCode } }
        } else {
            null
        }
}

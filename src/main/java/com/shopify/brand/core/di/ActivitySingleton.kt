/*
 * Scope annotation that buildActivityScope binds, giving annotated classes one instance per
 * activity scope.
 */
package com.shopify.brand.core.di

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.MustBeDocumented
import kotlin.annotation.Retention

@MustBeDocumented
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivitySingleton

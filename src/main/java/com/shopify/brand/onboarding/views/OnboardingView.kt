/*
 * Contract for an onboarding step: intents() streams user actions, and bind() returns
 * subscriptions for the caller to dispose.
 */
package com.shopify.brand.onboarding.views

import com.shopify.brand.onboarding.OnboardingIntent
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

interface OnboardingView {

    fun intents(): Observable<OnboardingIntent>
    fun bind(): CompositeDisposable
}

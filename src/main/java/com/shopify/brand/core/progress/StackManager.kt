/*
 * Contract for storing the last viewed activity by name and rebuilding its navigation stack as
 * classes.
 */
package com.shopify.brand.core.progress

import android.app.Activity

interface StackManager {
  fun storeLastViewedActivity(activity: Activity)
  fun getLastViewedActivity(): String

  @Throws(ClassNotFoundException::class)
  fun getNavStackOfActivity(activityName: String): List<Class<out Activity>>
}

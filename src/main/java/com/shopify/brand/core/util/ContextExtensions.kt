package com.shopify.brand.core.util

import android.content.Context
import android.net.ConnectivityManager
import java.io.BufferedReader
import java.io.InputStreamReader

/**
 * Get the status bar height
 */
fun Context.getStatusBarHeight(): Int {
    // An identifier of 0 means the platform dimension was not found, so the height falls back to
    // 0.
    val resourceId: Int = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else 0
}

/**
 * Reads the text representation of an asset.
 */
fun Context.readAsset(assetPath: String): String {
    val assetFile = StringBuilder()
    val reader = BufferedReader(InputStreamReader(assets.open(assetPath), "UTF-8"))
    // forEachLine drops line terminators, so the lines are joined with no newline. For example,
    // "a\nb" becomes "ab".
    reader.forEachLine { assetFile.append(it) }
    reader.close()
    return assetFile.toString()
}

/**
 * Returns whether the device is currently connected to the network or not.
 */
@Suppress("DEPRECATION")
fun Context.isConnectedToNetwork(): Boolean {
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = connectivityManager.activeNetworkInfo
    // No active network counts as disconnected.
    return activeNetwork != null && activeNetwork.isConnected
}

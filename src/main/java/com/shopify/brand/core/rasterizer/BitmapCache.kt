package com.shopify.brand.core.rasterizer

import android.graphics.Bitmap
import android.util.LruCache
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.BitmapCompat
import com.shopify.brand.core.logging.logDebug
import java.lang.ref.SoftReference
import java.util.Collections

/**
 * LRU cache of rasterized bitmaps, measured in bytes, so memCacheSize is a byte budget rather than
 * an entry count. Bitmaps that leave the cache are held softly for reuse.
 */
internal class BitmapCache(val memCacheSize: Int) {

    private val TAG = BitmapCache::class.java.simpleName
    var reusableBitmaps: MutableSet<SoftReference<Bitmap>>? = null

    init {
        reusableBitmaps =
                Collections.synchronizedSet(HashSet())
    }

    /**
     * Adds a bitmap to the [LruCache].
     * Will remove the bitmap from the cache if it exceeds the current max size.
     * @param key A unique identifier to represent this bitmap in the cache.
     * @param bitmap The generated bitmap to put in the cache.
     */
    fun addToCache(key: String, bitmap: Bitmap): Boolean {

        // If the bitmap is bigger than the maximum cache size,
        // it will not fit in the cache. In this case we'll remove it
        // from the cache (if it is present) and return
        if (BitmapCompat.getAllocationByteCount(bitmap) > maxSize()) {
            // Dropping the key stops getFromCache from returning an older bitmap stored under it.
            // The removed bitmap still goes to the reusable set.
            memoryCache.remove(key)
            return false
        }

        // The bitmap is smaller than the maximum cache size, add it to the in-memory cache
        memoryCache.put(key, bitmap)

        return true
    }

    /**
     * Returns a bitmap if it exists based on the given [key].
     * @param key The unique identifier for the bitmap.
     * @return The cached bitmap, or null if there is none
     */
    fun getFromCache(key: String): Bitmap? {
        return memoryCache.get(key)
    }

    private fun maxSize(): Int = memoryCache.maxSize()

    /**
     * Finds a bitmap in the [reusableBitmaps] set that already
     * has the correct width and height dimensions to be re-used
     */
    fun bitmapFromReusableSet(requiredWidth: Int, requiredHeight: Int): Bitmap? {
        val reusableBitmap = findReusableBitmap()
        // findReusableBitmap has already taken the bitmap out of the set, so one of the wrong size
        // is neither returned nor put back.
        return if (reusableBitmap != null && reusableBitmap.isValidSize(requiredWidth, requiredHeight))
            reusableBitmap
        else
            null
    }

    private fun findReusableBitmap(): Bitmap? {
        if (reusableBitmaps == null || reusableBitmaps?.isEmpty() == true)
            return null

        // Iterating a synchronized set needs a lock on the set itself, because the wrapper only
        // guards single calls.
        synchronized (reusableBitmaps!!) {
            val iterator = reusableBitmaps!!.iterator()

            while (iterator.hasNext()) {
                val item = iterator.next()

                val reusableBitmap = item.get()
                if (reusableBitmap != null) {
                    // Removing the entry hands the bitmap to one caller only. Cleared references
                    // are skipped and stay in the set.
                    iterator.remove()
                    return reusableBitmap
                }
            }
        }

        return null
    }

    private fun Bitmap.isValidSize(requiredWidth: Int, requiredHeight: Int): Boolean {
        return width == requiredWidth && height == requiredHeight
    }

    fun trimToSize(size: Int) {
        // Evicts least recently used bitmaps until the byte total is at most size. Each evicted
        // bitmap goes to the reusable set.
        memoryCache.trimToSize(size)
    }

    @VisibleForTesting
    fun printSnapshot() = logDebug(TAG, "Snapshot: ${memoryCache.snapshot().size}")

    /**
     * Holds all of the bitmaps stored in memory. If the bitmaps exceed the cache size,
     * they will be removed from the memory cache and added to the reusable bitmap set
     * for future use.
     */
    private val memoryCache: LruCache<String, Bitmap> =
            object : LruCache<String, Bitmap>(memCacheSize) {

        /**
         * Get the size in bytes of a bitmap.
         * @param key a unique identifier for the bitmap
         * @param value the bitmap to calculate the size of
         * @return the size of a bitmap in bytes
         */
        override fun sizeOf(key: String, value: Bitmap): Int =
                // The cache size will be measured in bytes rather than number of items.
                value.byteCount

        /**
         * Called when an entry in the LruCache is evicted.
         */
        override fun entryRemoved(
            evicted: Boolean,
            key: String,
            oldValue: Bitmap,
            newValue: Bitmap?
        ) {
            // Runs for evictions, explicit removals and replacements by put, so any bitmap leaving
            // the cache can be reused.
            reusableBitmaps?.add(SoftReference(oldValue))
        }
    }
}

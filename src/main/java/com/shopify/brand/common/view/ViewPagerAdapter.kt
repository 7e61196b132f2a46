package com.shopify.brand.common.view

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

/**
 * A PagerAdapter whose pages are plain views: each page's view is added to the pager when shown
 * and removed when the pager drops it.
 */
abstract class ViewPagerAdapter : PagerAdapter() {

    abstract fun getView(position: Int, pager: ViewPager): View

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
            getView(position, container as ViewPager).also { container.addView(it) }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
}

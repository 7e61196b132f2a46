package com.shopify.brand.core.rasterizer

import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.repo.logoTemplateReducer
import io.reactivex.subjects.PublishSubject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import standin.AppHost
import standin.ShadowRenderingWebView
import toothpick.Toothpick

/** The rasterizer that draws every template preview: a kit in, a bitmap of the asked size out. */
@RunWith(RobolectricTestRunner::class)
class RasterizerTest {
    private val scope = Toothpick.openScope(RuntimeEnvironment.getApplication())

    @Before
    fun setUp() = AppHost.prepare()

    @After
    fun tearDown() {
        ShadowRenderingWebView.failRendering = false
    }

    private fun kitFromData(): Kit {
        var kit: Kit? = null
        scope.getInstance(AssetRepo::class.java).logoTemplates("fashion")
                .subscribe { templates -> kit = logoTemplateReducer(templates[0])(Kit(header = "Acme", caption = "Est. 2019")) }
        AppHost.settle()
        return kit!!
    }

    private fun rasterize(kit: Kit, width: Int, height: Int): BitmapResult {
        val results = mutableListOf<BitmapResult>()
        val subject = PublishSubject.create<BitmapResult>()
        subject.subscribe { results += it }
        scope.getInstance(RasterizerRepo::class.java).enqueueKit(KitToRasterize(kit, subject, width, height))
        AppHost.settle()
        return results.single()
    }

    @Test
    fun aKitFromTheDataGivesABitmapOfTheRequestedSize() {
        val bitmap = (rasterize(kitFromData(), 320, 240) as BitmapResult.Success).bitmap

        assertEquals(320, bitmap.width)
        assertEquals(240, bitmap.height)
    }

    @Test
    fun aKitThePageCannotDrawGivesAnError() {
        ShadowRenderingWebView.failRendering = true

        assertTrue(rasterize(kitFromData(), 320, 240) is BitmapResult.Error)
    }
}

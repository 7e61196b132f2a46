/*
 * Drives RasterizerRepo through its queue. Each test builds a kit from the seed's first "fashion"
 * template, enqueues a KitToRasterize that carries a PublishSubject, and reads what the subject
 * emitted once AppHost.settle() has run. request only subscribes and enqueues, so several kits can
 * wait in the queue before one settle. rasterize adds the settle and demands exactly one result.
 * tearDown clears the web view's fail switch so one test's failure setting cannot reach the next.
 */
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

    /**
     * kit is set inside the subscribe callback, so it stays null until the settle lets the
     * template load deliver; the !! then fails the test if nothing came.
     */
    private fun kitFromData(): Kit {
        var kit: Kit? = null
        scope.getInstance(AssetRepo::class.java).logoTemplates("fashion")
                .subscribe { templates -> kit = logoTemplateReducer(templates[0])(Kit(header = "Acme", caption = "Est. 2019")) }
        AppHost.settle()
        return kit!!
    }

    private fun request(kit: Kit, width: Int, height: Int): List<BitmapResult> {
        val results = mutableListOf<BitmapResult>()
        val subject = PublishSubject.create<BitmapResult>()
        // The subscription is made before enqueueKit, so no emission is missed; the returned list
        // fills in later, as the queue runs.
        subject.subscribe { results += it }
        scope.getInstance(RasterizerRepo::class.java).enqueueKit(KitToRasterize(kit, subject, width, height))
        return results
    }

    private fun rasterize(kit: Kit, width: Int, height: Int): BitmapResult {
        val results = request(kit, width, height)
        AppHost.settle()
        return results.single()
    }

    private fun size(result: BitmapResult) = (result as BitmapResult.Success).bitmap.let { it.width to it.height }

    @Test
    fun aKitFromTheDataGivesABitmapOfTheRequestedSize() {
        val bitmap = (rasterize(kitFromData(), 320, 240) as BitmapResult.Success).bitmap

        assertEquals(320, bitmap.width)
        assertEquals(240, bitmap.height)
    }

    @Test
    fun kitsQueuedTogetherAndTheSameKitAtAnotherSizeEachGetTheirOwnSize() {
        val kit = kitFromData()
        val first = request(kit, 320, 240)
        val second = request(kit.copy(header = "Acme Hats"), 100, 80)
        AppHost.settle()
        val again = rasterize(kit, 100, 80) // the same kit, drawn at 320 x 240 before

        // The expected pairs follow first, second and again; again being 100 x 80 shows that the
        // kit drawn earlier at 320 x 240 gets a new bitmap at the new size.
        assertEquals(listOf(320 to 240, 100 to 80, 100 to 80), listOf(first.single(), second.single(), again).map(::size))
    }

    @Test
    fun aKitThePageCannotDrawGivesAnError() {
        ShadowRenderingWebView.failRendering = true

        assertTrue(rasterize(kitFromData(), 320, 240) is BitmapResult.Error)
    }
}

package standin

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The start command (README): runs the app in its host, prints the screen it rests on and writes a PNG of it.
 * Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        AppHost.prepare()
        val activity = AppHost.launch()
        val png = File("target/start-screen.png")
        AppHost.snapshot(activity, png)
        println(AppHost.describe(activity))
        println("PNG: ${png.absolutePath}")
    }
}

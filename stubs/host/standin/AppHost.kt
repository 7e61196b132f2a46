package standin

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.FileProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.FirebaseDatabase
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.io.FileOutputStream

/**
 * The app's host here: Robolectric stands in for the Android device. It starts the app as a user does (the
 * manifest's launcher activity), lets the main looper and the background work run, and follows every activity
 * the app itself starts.
 */
object AppHost {
    val controllers = mutableListOf<ActivityController<out Activity>>()

    /** Starts the local server stand-in, points the app's service settings at it and seeds the database anew. */
    fun prepare() {
        // Each test is a fresh install: nobody is signed in and the database holds only its content. The app
        // then signs in anew and writes the new user's node, as on a first start.
        FirebaseAuth.getInstance().signOut()
        FirebaseDatabase.resetToSeed()
        LocalServer.start()
        LocalServer.reset()
        // Each outside server's URL is a setting of the app; here they all lead to the local stand-in.
        for ((setting, path) in SERVER_SETTINGS) System.setProperty(setting, LocalServer.url(path))
        // The exports folder is on external storage, which a device has mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // FileProvider caches each authority's roots in a static map, but every test's app has its own folders.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
        // Activities of an earlier test are not followed.
        controllers.clear()
        val deadline = System.currentTimeMillis() + 10_000
        while (userNode() == null && System.currentTimeMillis() < deadline) settle(100)
    }

    private fun userNode() = FirebaseAuth.getInstance().currentUser?.let { FirebaseDatabase.valueAt("users/${it.uid}/1-0") }

    private val SERVER_SETTINGS = listOf(
            "brand.icons8V3BaseUrl" to "/api/iconsets/",
            "brand.icons8V4BaseUrl" to "/api/iconsets/",
            "brand.icons8V4SearchUrl" to "/api/iconsets/v4/search",
            "brand.icons8ImageUrl" to "",
            "brand.contentServiceUrl" to "",
            "brand.generateAssetsUrl" to "/mobileGenerateAssets",
            "brand.monorailUrl" to "/v1/produce")

    /** Launches the manifest's launcher activity and follows the app to the screen it rests on. */
    fun launch(): Activity {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        return follow(start(intent))
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        controllers += controller
        settle()
        return controller.get()
    }

    /**
     * Starts each activity that [from] (and then each started one) asks for, until none is asked for. Several asked
     * for at once (a task stack) start in their order, so the app rests on the last, the top one.
     */
    fun follow(from: Activity): Activity {
        var current = from
        while (true) {
            settle()
            // Robolectric hands the started intents back newest first.
            val asked = generateSequence {
                shadowOf(current).nextStartedActivity
                    ?: controllers.map { it.get() }.firstNotNullOfOrNull { shadowOf(it).nextStartedActivity }
            }.toList()
            if (asked.isEmpty()) return current
            asked.asReversed().forEach { current = start(it) }
        }
    }

    /** Runs the main looper and gives background threads time, until both are quiet for a while. */
    fun settle(millis: Long = 600) {
        val looper = shadowOf(Looper.getMainLooper())
        var quiet = 0L
        val deadline = System.currentTimeMillis() + 20_000
        while (quiet < millis && System.currentTimeMillis() < deadline) {
            val busy = !looper.isIdle
            looper.idle()
            Thread.sleep(20)
            quiet = if (busy) 0 else quiet + 20
        }
    }

    /** The activity's name and the texts a person sees on it. */
    fun describe(activity: Activity): String {
        val texts = mutableListOf<String>()
        fun walk(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(activity.window.decorView)
        return "Screen: ${activity.javaClass.name}\n" + texts.joinToString("\n") { "  $it" }
    }

    fun snapshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}

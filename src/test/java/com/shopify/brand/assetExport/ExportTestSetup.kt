package com.shopify.brand.assetExport

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.auth.FirebaseAuth
import com.shopify.brand.core.firebase.AssetRepo
import com.shopify.brand.core.model.Kit
import com.shopify.brand.core.model.User
import com.shopify.brand.core.repo.AppIntent
import com.shopify.brand.core.repo.AppRepo
import com.shopify.brand.core.repo.logoTemplateReducer
import org.robolectric.RuntimeEnvironment
import standin.AppHost
import toothpick.Toothpick
import java.io.File
import java.util.zip.ZipFile
import javax.imageio.ImageIO

/** The state the export screens start from, as onboarding and the template picker leave it: a signed-in user
 *  with a kit made from the seed's first fashion template. */
internal fun setUpUser(): User {
    AppHost.prepare()
    FirebaseAuth.getInstance().signInAnonymously()
    val scope = Toothpick.openScope(RuntimeEnvironment.getApplication())
    val templates = scope.getInstance(AssetRepo::class.java).logoTemplates("fashion").test()
    AppHost.settle()
    val kit = logoTemplateReducer(templates.values().single().first())(Kit(header = "Acme Hats", caption = "Since 1900"))
    val user = User(kit, setOf("playful"), "fashion", setOf("onlineStore", "businessCards"))
    scope.getInstance(AppRepo::class.java).consume(AppIntent.EditUser(user))
    return user
}

internal inline fun <reified T : AppCompatActivity> startScreen(extras: Intent.() -> Unit = {}): T =
    AppHost.start(Intent(RuntimeEnvironment.getApplication(), T::class.java).apply(extras)) as T

/** Waits (running the main looper) for work that ends on other threads, such as HTTP posts. */
internal fun waitFor(what: String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < deadline) { "Timed out waiting for $what" }
        AppHost.settle(100)
    }
}

/** The adapter row at [position], scrolled into view. */
internal fun RecyclerView.row(position: Int): RecyclerView.ViewHolder {
    scrollToPosition(position)
    AppHost.settle(100)
    return findViewHolderForAdapterPosition(position)!!
}

internal fun AppCompatActivity.downloadDialog() =
    supportFragmentManager.findFragmentByTag(DownloadEmailFragment.TAG) as DownloadEmailFragment?

/** The zip an export left in the exports folder, as entry name to (width, height) of its PNG. */
internal fun exportedZip(name: String): Map<String, Pair<Int, Int>> {
    val dir = File(RuntimeEnvironment.getApplication().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), "exports")
    return ZipFile(File(dir, name)).use { zip ->
        zip.entries().toList().associate { entry ->
            val bytes = zip.getInputStream(entry).use { it.readBytes() }
            check(String(bytes, 1, 3, Charsets.US_ASCII) == "PNG") { "${entry.name} is not a PNG" }
            val png = ImageIO.read(bytes.inputStream())
            entry.name to (png.width to png.height)
        }
    }
}

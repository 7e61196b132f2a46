/*
 * Tests of the email dialog that opens after a download starts from the asset list. setUp points
 * firebase.storage.dir at a per-test temporary folder, starts the screen, taps the download button
 * of row 3 and waits for the dialog. tearDown clears that property and the failNextUpload switch,
 * both of which are process-wide. The tests check the confirm button's address rule, the
 * subscription and the stored upload, a failed upload followed by a retry, and sharing the zip
 * through a chooser.
 */
package com.shopify.brand.assetExport

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.TextView
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.storage.FirebaseStorage
import com.shopify.brand.assetExport.list.AssetListActivity
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.AppHost
import standin.LocalServer
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class DownloadEmailTest {
    @get:Rule
    val storage = TemporaryFolder()

    private lateinit var activity: AssetListActivity
    private lateinit var dialog: DownloadEmailFragment
    private val zipName = "$ZIP_DOWNLOAD_FILE_PREFIX-instagram.zip"

    @Before
    fun setUp() {
        // Set before the screen starts, so any storage use during the test goes to this test's own
        // folder.
        System.setProperty("firebase.storage.dir", storage.root.path)
        setUpUser()
        activity = startScreen()
        // Row 0 is the rating prompt; row 3 the instagram set.
        activity.findViewById<RecyclerView>(R.id.list_asset_list).row(3).itemView.findViewById<View>(R.id.button_download).performClick()
        AppHost.settle()
        waitFor("the email dialog") { activity.downloadDialog() != null }
        dialog = activity.downloadDialog()!!
    }

    @After
    fun tearDown() {
        System.clearProperty("firebase.storage.dir")
        FirebaseStorage.failNextUpload = false
    }

    private fun <T : View> view(id: Int): T = dialog.view!!.findViewById(id)

    private fun type(address: String): Button {
        view<TextView>(R.id.email).text = address
        // Settles after typing so the returned confirm button reflects the new text.
        AppHost.settle(100)
        return view(R.id.button_confirm)
    }

    /** The uploads in the storage stand-in, as path (date/uid/uuid/file) to the metadata stored with it. */
    private fun uploads() = storage.root.walk().filter { it.isFile && !it.name.endsWith(".metadata.json") }
        .associate { it.relativeTo(storage.root).path to JSONObject(File(it.path + ".metadata.json").readText()) }

    private fun snackbarText() = activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

    @Test
    fun confirmNeedsAnAddressWithDomain() {
        // An empty address and one ending at @ keep confirm disabled; a full address with a domain
        // enables it.
        assertFalse(type("").isEnabled)
        assertFalse(type("anna@").isEnabled)
        assertTrue(type("anna@acme.example").isEnabled)
    }

    @Test
    fun confirmSubscribesAndStoresTheZipWithTheAddress() {
        type("anna@acme.example").performClick()
        waitFor("the dialog to close") { activity.downloadDialog() == null }
        waitFor("the subscription") { LocalServer.subscribers.isNotEmpty() }

        val subscriber = LocalServer.subscribers.single()
        assertEquals("anna@acme.example", subscriber.getString("email"))
        assertEquals("Acme Hats", subscriber.getString("business_name"))
        assertEquals("fashion", subscriber.getString("business_industry"))
        // logo_usage lists the user's chosen usages joined by a comma, with no spaces.
        assertEquals("business_cards_usage,online_store_usage", subscriber.getString("logo_usage"))
        assertEquals("en", subscriber.getString("language"))
        assertEquals("US", subscriber.getString("region"))

        val (path, metadata) = uploads().entries.single()
        val uid = FirebaseAuth.getInstance().currentUser!!.uid
        // The path must be a yyyy-mm-dd date folder, the user's uid, a 36-character UUID, then the
        // zip name; on failure the path is the assertion's message.
        assertTrue(path, path.matches(Regex("""\d{4}-\d{2}-\d{2}/$uid/[0-9a-f-]{36}/$zipName""")))
        assertEquals("anna@acme.example", metadata.getJSONObject("customMetadata").getString(METADATA_KEY_EMAIL))
        val exported = File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "exports/$zipName")
        // The uploaded bytes must equal those of the zip exported under the app's Pictures files
        // directory.
        assertArrayEquals(exported.readBytes(), File(storage.root, path).readBytes())
        assertEquals("Your files are on their way to anna@acme.example", snackbarText())
        waitFor("the email-delivery event") { LocalServer.monorailEvents.any { it.schemaId == "hatchful_asset_email_delivery/2.0" } }
    }

    @Test
    fun failedUploadShowsErrorAndRetrySucceeds() {
        // Only the first upload attempt fails. tearDown also resets the switch in case it is never
        // consumed.
        FirebaseStorage.failNextUpload = true
        type("anna@acme.example").performClick()
        val error = activity.getString(R.string.download_email_error_message)
        waitFor("the upload error") { view<TextInputLayout>(R.id.email_layout).error == error }
        // After the failure, displayedChild 0 means the switcher is back on its first child, from
        // which confirm is tapped again.
        assertEquals(0, view<ViewSwitcher>(R.id.confirm_switcher).displayedChild)
        // Nothing is stored for the failed attempt.
        assertTrue(uploads().isEmpty())

        view<Button>(R.id.button_confirm).performClick()
        waitFor("the dialog to close") { activity.downloadDialog() == null }
        // The retry stores exactly one upload.
        assertEquals(1, uploads().size)
        assertEquals("Your files are on their way to anna@acme.example", snackbarText())
    }

    @Test
    fun otherOptionsSharesTheZip() {
        view<Button>(R.id.button_other).performClick()
        AppHost.settle()
        // Other options closes the dialog before the chooser is started.
        assertNull(activity.downloadDialog())
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/zip", share.type)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The shared Uri must end in the zip's name, and reading it through the content resolver
        // must give the same bytes as the exported file.
        assertEquals(zipName, uri.lastPathSegment)
        val bytes = activity.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
        assertArrayEquals(File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "exports/$zipName").readBytes(), bytes)
    }
}

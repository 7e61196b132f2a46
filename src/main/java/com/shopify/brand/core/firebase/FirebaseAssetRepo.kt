/*
 * Reads the app's design assets (icons, font sets, color sets, logo templates and export sets)
 * from the Firebase Realtime Database and returns each read as an RxJava Single. Each query
 * resolves a top-level node, and most of them narrow it to a category child. Empty categories fail
 * at once through the Single, so no database reference is built for them. Category lists come from
 * categories(), which reads the child keys of a node once. Every other read goes through
 * fetchList, and color sets are read as string lists and wrapped in ColorSet afterwards.
 */
package com.shopify.brand.core.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.GenericTypeIndicator
import com.google.firebase.database.ValueEventListener
import com.shopify.brand.core.logging.logBreadcrumb
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.LogoTemplate
import com.shopify.brand.core.util.safeOnError
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

private const val ICON_NODE = "icons"

/**
 * These strings are the literal database keys, so changing a constant moves every read of that
 * asset type to a different node.
 */
private const val FONTSET_NODE = "fontSetsV1"

private const val COLORSET_NODE = "colorSetsV2"

private const val LOGO_TEMPLATE_NODE = "logoTemplatesV3"

private const val EXPORT_SET_NODE = "exportSetsV1"

@Singleton
class FirebaseAssetRepo @Inject constructor(
) : AssetRepo {

    private val TAG = FirebaseAssetRepo::class.java.simpleName

    /**
     * Resolves the path against the default FirebaseDatabase instance on every call, so this class
     * keeps no references between reads.
     */
    private fun getRef(nodeName: String): DatabaseReference {
        return FirebaseDatabase.getInstance().getReference(nodeName)
    }

    private fun iconRef(child: String): DatabaseReference {
        return getRef(ICON_NODE).child(child)
    }

    private fun fontSetRef(child: String): DatabaseReference {
        return getRef(FONTSET_NODE).child(child)
    }

    private fun colorSetRef(child: String): DatabaseReference {
        return getRef(COLORSET_NODE).child(child)
    }

    private fun logoTemplateRef(child: String): DatabaseReference {
        return getRef(LOGO_TEMPLATE_NODE).child(child)
    }

    /**
     * Unlike the other helpers, this one takes no category, because export sets are read as one
     * flat list under their node.
     */
    fun exportSetRef(): DatabaseReference {
        return getRef(EXPORT_SET_NODE)
    }

    override fun icons(category: String): Single<List<Icon>> {
        // The empty category is reported as an error Single rather than thrown, so callers handle
        // it in the same place as database failures.
        if (category.isEmpty()) {
            return Single.error(IllegalArgumentException("Missing icon category argument"))
        }
        return fetchList(iconRef(category), Icon::class.java, Icon::class.java.simpleName)
    }

    override fun logoTemplates(category: String): Single<List<LogoTemplate>> {
        if (category.isEmpty()) {
            return Single.error(IllegalArgumentException("Missing industry argument"))
        }
        return fetchList(logoTemplateRef(category), LogoTemplate::class.java, LogoTemplate::class.java.simpleName)
    }

    override fun fontSets(category: String): Single<List<FontSet>> {
        if (category.isEmpty()) {
            return Single.error(IllegalArgumentException("Missing font category argument"))
        }
        return fetchList(fontSetRef(category), FontSet::class.java, FontSet::class.java.simpleName)
    }

    override fun exportSets(): Single<List<ExportSet>> {
        return fetchList(exportSetRef(), ExportSet::class.java, ExportSet::class.java.simpleName)
    }

    override fun exportSet(type: String): Single<ExportSet> {
        // Picks the first set whose type matches, or else the first set. For example, with types
        // "png" and "svg", asking for "pdf" returns the png set. An empty list makes sets[0] throw
        // inside map, and the Single delivers that as an error.
        return exportSets()
            .map { sets -> sets.firstOrNull { it.type == type } ?: sets[0] }
    }

    override fun colorSets(category: String): Single<List<ColorSet>> {
        if (category.isEmpty()) {
            return Single.error(IllegalArgumentException("Missing color category argument"))
        }
        // The anonymous subclass keeps the ArrayList<String> type argument at runtime, so each
        // child can be deserialized as a list of strings, which a plain class token cannot
        // express.
        val genericTypeIndicator = object : GenericTypeIndicator<ArrayList<String>>() {}
        return fetchList(colorSetRef(category), genericTypeIndicator, ColorSet::class.java.simpleName)
            .map { genericTypeList -> genericTypeList.map { ColorSet(it) } }
    }

    /**
     * Categories are the child keys of each node, so they stay in step with whatever children the
     * database holds.
     */
    override fun iconCategories(): Single<List<String>> = categories(ICON_NODE)

    override fun fontSetCategories(): Single<List<String>> = categories(FONTSET_NODE)

    override fun colorSetCategories(): Single<List<String>> = categories(COLORSET_NODE)

    // -- Internal fetch -------------------------------------------------------------------------

    private fun categories(nodeName: String): Single<List<String>> {
        val ref = getRef(nodeName)
        // Declared outside create so that doOnDispose can reach the same listener instance that
        // was registered.
        lateinit var listener: ValueEventListener
        // Errors are logged with the node name before they reach the subscriber. Disposing removes
        // the listener, so a late reply is not delivered.
        return Single.create<List<String>> { emitter ->
            listener = object : ValueEventListener {
                // Cancellation from the database, such as a denied read, becomes an error on this
                // Single.
                override fun onCancelled(databaseError: DatabaseError) = emitter.safeOnError(databaseError.toException())
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    dataSnapshot.exists()
                    // Emits only the keys. For example, a node with children "sans" and "serif"
                    // yields ["sans","serif"], and a missing node has no children, so it yields an
                    // empty list.
                    emitter.onSuccess(dataSnapshot.children.mapNotNull { it.key })
                }
            }
            // A single-value listener fires once with the current data, so the Single completes
            // with a snapshot rather than tracking updates.
            ref.addListenerForSingleValueEvent(listener)
        }.doOnError { logBreadcrumb(it, "Error loading $nodeName: ${it.message}") }
            .doOnDispose { ref.removeEventListener(listener) }
    }

}

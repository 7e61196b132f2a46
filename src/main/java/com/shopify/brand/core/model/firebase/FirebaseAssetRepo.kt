/*
 * Reads nodes of the Firebase Realtime Database once and returns them as RxJava Singles. Each
 * category getter checks its argument, builds a reference to a child under a fixed node and passes
 * it to fetchList, which reads every child snapshot as an object of the requested class. The
 * categories method reads a top-level node the same way but returns only the child keys. A
 * single-value listener is attached when the Single is subscribed and removed when it is disposed.
 */
package com.shopify.brand.core.model.firebase

import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.shopify.brand.core.logging.logBreadcrumb
import com.shopify.brand.core.logging.logDebug
import com.shopify.brand.core.logging.logException
import com.shopify.brand.core.model.ColorSet
import com.shopify.brand.core.model.ExportSet
import com.shopify.brand.core.model.FontSet
import com.shopify.brand.core.model.Icon
import com.shopify.brand.core.model.LogoTemplate
import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Repository for one-time List<T> reads of Firebase node contents
 */
@Singleton
class FirebaseAssetRepo @Inject constructor() : AssetRepo {

    /**
     * Tag used by logDebug when a list arrives.
     */
    private val TAG = FirebaseAssetRepo::class.java.simpleName

    //region Database Refs -----------------------------------------------------

    private fun getRef(nodeName: String) =
        FirebaseDatabase.getInstance().getReference(nodeName)

    /**
     * Each ref helper points at a category child under its fixed node; for example, iconRef("x")
     * resolves to icons/x.
     */
    private fun iconRef(child: String) = getRef(ICON_NODE).child(child)
    private fun fontSetRef(child: String) = getRef(FONTSET_NODE).child(child)
    private fun colorSetRef(child: String) = getRef(COLORSET_NODE).child(child)
    fun logoTemplateRef(child: String) = getRef(LOGO_TEMPLATE_NODE).child(child)
    /**
     * Has no child argument, so the whole export set node is read.
     */
    fun exportSetRef(): DatabaseReference = getRef(EXPORT_SET_NODE)

    //endregion

    //region Getters -----------------------------------------------------------

    override fun icons(category: String): Single<List<Icon>> =
        category.run {
            // An empty category fails the Single with IllegalArgumentException before any
            // reference is built; a blank string such as " " still passes this check.
            if (isEmpty()) {
                Single.error(IllegalArgumentException("Missing icon category argument"))
            } else {
                fetchList(iconRef(this), Icon::class.java)
            }
        }

    override fun logoTemplates(category: String): Single<List<LogoTemplate>> =
        category.run {
            if (isEmpty()) {
                Single.error(IllegalArgumentException("Missing industry argument"))
            } else {
                fetchList(logoTemplateRef(this), LogoTemplate::class.java)
            }
        }

    override fun colorSets(category: String): Single<List<ColorSet>> =
        category.run {
            if (isEmpty()) {
                Single.error(IllegalArgumentException("Missing color category argument"))
            } else {
                fetchList(colorSetRef(this), ColorSet::class.java)
            }
        }

    override fun fontSets(category: String): Single<List<FontSet>> =
        category.run {
            if (isEmpty()) {
                Single.error(IllegalArgumentException("Missing font category argument"))
            } else {
                fetchList(fontSetRef(this), FontSet::class.java)
            }
        }

    /**
     * Has no argument check; it lists every child of the export set node.
     */
    override fun exportSets(): Single<List<ExportSet>> = fetchList(exportSetRef(), ExportSet::class.java)

    /**
     * Picks the set whose type matches; with no such set the Single fails, as AssetRepo requires.
     */
    override fun exportSet(type: String): Single<ExportSet> = exportSets().map { exportSets ->
        exportSets.firstOrNull { it.type == type } ?: throw NoSuchElementException("No export set of type $type")
    }

    /**
     * Fetch a list of <T> from the provided DatabaseReference
     * @param dbRef - the reference object for this operation
     * @param type - the class each child is read as
     * @returns List<T> - a Single containing the list of the fetched objects
     */
    private fun <T> fetchList(dbRef: DatabaseReference, type: Class<T>): Single<List<T>> {
        // The listener is kept outside create so that doOnDispose can remove the same instance; it
        // stays null until the Single is subscribed.
        var listener: ValueEventListener? = null
        return Single.create<List<T>> { emitter ->
            listener = object : ValueEventListener {
                override fun onDataChange(dataSnapshot: DataSnapshot) {
                    // Children are collected in snapshot order, and children whose getValue
                    // returns null are skipped, so the list can be shorter than the child count. A
                    // missing node has no children and gives an empty list, not an error.
                    val originalItemList = mutableListOf<T>()
                    (dataSnapshot.exists())
                    for (snapshot in dataSnapshot.children) {
                        val item = snapshot.getValue(type)
                        item?.run { originalItemList.add(this) }
                    }
                    emitter.onSuccess(originalItemList)
                }

                override fun onCancelled(databaseError: DatabaseError) {
                    // Only an emitter that is still live receives the error; after disposal the
                    // error is only logged.
                    if (!emitter.isDisposed) {
                        emitter.onError(databaseError.toException())
                    } else {
                        // NOTE: the observer has been disposed, so the error is only logged
                        logException(databaseError.toException(), "(Observer disposed) Error loading $dbRef")
                    }
                }
            }
            // A single-value listener fires once, so each subscription ends in exactly one of
            // onDataChange or onCancelled.
            dbRef.addListenerForSingleValueEvent(listener)
        }.doOnSuccess {
            logDebug(TAG, "Received list of ${type.simpleName}: ${it.size} items]")
            // Runs after every successful read and keeps that location synced in the local client.
            dbRef.keepSynced(true)
        }.doOnError { e ->
            logBreadcrumb(e, "Error loading $dbRef: ${e.message}")
        }.doOnDispose {
            // Needed mainly when the subscriber disposes before data arrives, because single-value
            // listeners detach themselves after they fire.
            dbRef.removeEventListener(listener)
        }
    }

    override fun iconCategories() = categories(ICON_NODE)

    override fun fontSetCategories() = categories(FONTSET_NODE)

    override fun colorSetCategories() = categories(COLORSET_NODE)

    /**
     * Returns the keys of a top-level node; for example, an icons node with children a and b
     * yields ["a", "b"], which are the values the getters take as a category.
     */
    private fun categories(nodeName: String) : Single<List<String>> {
        val ref = getRef(nodeName)
        var listener: ValueEventListener? = null
        return Single.create<List<String>> { emitter ->
                    listener = object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            (dataSnapshot.exists())
                            val keys = mutableListOf<String>()
                            for (snapshot in dataSnapshot.children) {
                                // Keys that are null are skipped.
                                snapshot.key?.run { keys.add(this) }
                            }
                            emitter.onSuccess(keys)
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            // Unlike fetchList, this errors without checking whether the emitter
                            // has been disposed.
                            emitter.onError(databaseError.toException())
                        }
                    }
                    ref.addListenerForSingleValueEvent(listener)
                }
                .doOnError { e -> logBreadcrumb(e, "Error loading $nodeName: ${e.message}") }
                .doOnDispose { ref.removeEventListener(listener) }
    }

    //endregion
}

//region Database Node Names ---------------------------------------------------

/**
 * Firebase Database node keys
 */
private const val ICON_NODE = "icons"
private const val FONTSET_NODE = "fontSets"
private const val COLORSET_NODE = "colorSets"
private const val LOGO_TEMPLATE_NODE = "logoTemplatesV1"
private const val EXPORT_SET_NODE = "exportSets"

//endregion

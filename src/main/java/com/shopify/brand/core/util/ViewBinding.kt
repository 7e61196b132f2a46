/*
 * Builds read-only property delegates from a finder lambda. required wraps the finder in a Lazy
 * that receives the target and the property. find casts the finder's result, or throws
 * IllegalStateException with the ID and the property name. The receiver overloads differ only in
 * where they search.
 */
package com.shopify.brand.core.util

import android.app.Activity
import android.app.Dialog
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * View delegates: `val title: TextView by bindView(R.id.title)` looks the view up on first read and keeps it.
 * A missing view throws, naming the property.
 */
fun <V : View> View.bindView(id: Int): ReadOnlyProperty<View, V> = required(id) { findViewById<View>(it) }

fun <V : View> Activity.bindView(id: Int): ReadOnlyProperty<Activity, V> = required(id) { findViewById<View>(it) }

fun <V : View> Dialog.bindView(id: Int): ReadOnlyProperty<Dialog, V> = required(id) { findViewById<View>(it) }

/**
 * A Fragment's view is null before onCreateView and after onDestroyView, so a read at those times
 * throws from the !! instead of giving the not-found message.
 */
fun <V : View> Fragment.bindView(id: Int): ReadOnlyProperty<Fragment, V> = required(id) { view!!.findViewById<View>(it) }

fun <V : View> RecyclerView.ViewHolder.bindView(id: Int): ReadOnlyProperty<RecyclerView.ViewHolder, V> =
        required(id) { itemView.findViewById<View>(it) }

/** The form that names the view to search in. */
@JvmName("bindViewIn")
fun <V : View> bindView(view: View, id: Int): ReadOnlyProperty<Any, V> = required(id) { view.findViewById<View>(it) }

/**
 * Each ID is looked up in turn; the first missing one throws, naming the property they share.
 */
fun <V : View> View.bindViews(vararg ids: Int): ReadOnlyProperty<View, List<V>> =
        Lazy { _, property -> ids.map { id -> find<V>(id, property) { findViewById<View>(it) } } }

@Suppress("UNCHECKED_CAST")
private fun <V : View> find(id: Int, property: KProperty<*>, finder: (Int) -> View?): V =
        finder(id) as V? ?: throw IllegalStateException("View ID $id for '${property.name}' not found.")

private fun <T, V : View> required(id: Int, finder: T.(Int) -> View?): ReadOnlyProperty<T, V> =
        Lazy { target, property -> find<V>(id, property) { target.finder(it) } }

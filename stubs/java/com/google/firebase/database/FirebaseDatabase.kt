// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served): an in-memory JSON tree seeded from the classpath resource /database.json.
package com.google.firebase.database

import com.google.gson.JsonElement
import com.google.gson.JsonParser

class FirebaseDatabase private constructor() {

    val reference: DatabaseReference
        get() = DatabaseReference(emptyList())

    fun getReference(path: String): DatabaseReference = DatabaseReference(Tree.split(path))

    /** Nothing to persist: the tree lives for the process. */
    fun setPersistenceEnabled(isEnabled: Boolean) {}

    companion object {
        private val instance = FirebaseDatabase()

        @JvmStatic
        fun getInstance(): FirebaseDatabase = instance

        /** For tests: puts the tree back to the seed and lets every path be read again. */
        @JvmStatic
        fun resetToSeed() = Tree.reset()

        /** For tests: single-value reads of [path] and below report a network DatabaseError. */
        @JvmStatic
        fun failReadsAt(path: String) = Tree.failReadsAt(path)

        /** For tests: a copy of the plain value (maps, lists, Long, Double, Boolean, String) at [path]. */
        @JvmStatic
        fun valueAt(path: String): Any? = Tree.read(Tree.split(path))
    }
}

/** The JSON tree: nested LinkedHashMaps and ArrayLists of Long, Double, Boolean and String; no nulls, no empty nodes. */
internal object Tree {
    private var root: Any? = null
    private var loaded = false
    private val failing = ArrayList<List<String>>()

    fun split(path: String): List<String> = path.split('/').filter { it.isNotEmpty() }

    @Synchronized
    fun reset() {
        root = seed()
        loaded = true
        failing.clear()
    }

    @Synchronized
    fun failReadsAt(path: String) {
        failing += split(path)
    }

    @Synchronized
    fun fails(path: List<String>) = failing.any { path.size >= it.size && path.subList(0, it.size) == it }

    @Synchronized
    fun read(path: List<String>): Any? {
        if (!loaded) reset()
        var node = root
        for (segment in path) {
            val parent = node
            node = when (parent) {
                is Map<*, *> -> parent[segment]
                is List<*> -> segment.toIntOrNull()?.let { parent.getOrNull(it) }
                else -> null
            }
        }
        return copy(node)
    }

    @Synchronized
    fun write(path: List<String>, value: Any?) {
        if (!loaded) reset()
        root = put(root, path, 0, value)
    }

    private fun put(node: Any?, path: List<String>, i: Int, value: Any?): Any? {
        if (i == path.size) return value
        val map = LinkedHashMap<String, Any>()
        when (node) {
            is Map<*, *> -> node.forEach { (k, v) -> map[k.toString()] = v!! }
            is List<*> -> node.forEachIndexed { index, v -> if (v != null) map[index.toString()] = v }
        }
        val child = put(map[path[i]], path, i + 1, value)
        if (child == null) map.remove(path[i]) else map[path[i]] = child
        return if (map.isEmpty()) null else map
    }

    fun copy(node: Any?): Any? = when (node) {
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> node.forEach { (k, v) -> m[k.toString()] = copy(v) } }
        is List<*> -> ArrayList<Any?>().also { l -> node.forEach { l += copy(it) } }
        else -> node
    }

    private fun seed(): Any? {
        val stream = Tree::class.java.getResourceAsStream("/database.json") ?: return null
        return stream.reader(Charsets.UTF_8).use { fromJson(JsonParser().parse(it)) }
    }

    private fun fromJson(e: JsonElement): Any? = when {
        e.isJsonObject -> LinkedHashMap<String, Any>()
            .also { m -> e.asJsonObject.entrySet().forEach { (k, v) -> fromJson(v)?.let { m[k] = it } } }
            .takeIf { it.isNotEmpty() }
        e.isJsonArray -> e.asJsonArray.mapNotNullTo(ArrayList()) { fromJson(it) }.takeIf { it.isNotEmpty() }
        e.isJsonPrimitive -> e.asJsonPrimitive.let { p ->
            when {
                p.isBoolean -> p.asBoolean
                p.isNumber -> p.asString.let { n -> if (n.any { it in ".eE" }) n.toDouble() else n.toLongOrNull() ?: n.toDouble() }
                else -> p.asString
            }
        }
        else -> null
    }
}

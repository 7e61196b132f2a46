// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database, not served): a copy of one node of the in-memory tree.
package com.google.firebase.database

class DataSnapshot internal constructor(val key: String?, private val data: Any?) {

    /** Maps, lists, Long, Double, Boolean or String, as the SDK gives them. */
    val value: Any?
        get() = Tree.copy(data)

    fun exists(): Boolean = data != null

    /** Children in the SDK's key order: integer keys first by number, then the others by name. */
    val children: Iterable<DataSnapshot>
        get() = when (data) {
            is Map<*, *> -> data.entries.map { DataSnapshot(it.key.toString(), it.value) }.sortedWith(keyOrder)
            is List<*> -> data.mapIndexed { i, v -> DataSnapshot(i.toString(), v) }
            else -> emptyList()
        }

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(valueType: Class<T>): T? = ClassMapper.fromTree(data, valueType) as T?

    @Suppress("UNCHECKED_CAST")
    fun <T> getValue(t: GenericTypeIndicator<T>): T? = ClassMapper.fromTree(data, t.type) as T?

    override fun toString() = "DataSnapshot { key = $key, value = $data }"

    private companion object {
        val keyOrder = Comparator<DataSnapshot> { a, b ->
            val x = a.key!!.toIntOrNull()
            val y = b.key!!.toIntOrNull()
            when {
                x != null && y != null -> x.compareTo(y)
                x != null -> -1
                y != null -> 1
                else -> a.key.compareTo(b.key)
            }
        }
    }
}

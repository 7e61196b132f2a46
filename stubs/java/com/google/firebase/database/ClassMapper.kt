// Stand-in for the object mapping of Firebase Realtime Database (firebase-database, not served): app objects <-> tree values by property (field) name.
package com.google.firebase.database

import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.lang.reflect.TypeVariable
import java.lang.reflect.WildcardType

internal object ClassMapper {

    /** To maps, lists and primitives; nulls and empty containers are left out, as the SDK stores no empty node. */
    fun toTree(value: Any?): Any? = when (value) {
        null -> null
        is String, is Boolean -> value
        is Float, is Double -> (value as Number).toDouble()
        is Number -> value.toLong()
        is Char -> value.toString()
        is Enum<*> -> value.name
        is Map<*, *> -> LinkedHashMap<String, Any>()
            .also { m -> value.forEach { (k, v) -> toTree(v)?.let { m[k.toString()] = it } } }
            .takeIf { it.isNotEmpty() }
        is Iterable<*> -> value.mapNotNullTo(ArrayList()) { toTree(it) }.takeIf { it.isNotEmpty() }
        is Array<*> -> toTree(value.asList())
        else -> if (isInline(value.javaClass)) {
            toTree(fields(value.javaClass).single().get(value))
        } else {
            LinkedHashMap<String, Any>()
                .also { m -> fields(value.javaClass).forEach { f -> toTree(f.get(value))?.let { m[f.name] = it } } }
                .takeIf { it.isNotEmpty() }
        }
    }

    /** From a tree value to [type]; properties missing from the tree keep the class's defaults. */
    fun fromTree(data: Any?, type: Type): Any? {
        if (data == null) return null
        val raw = rawClass(type)
        val boxed = if (raw.isPrimitive) raw.kotlin.javaObjectType else raw
        return when {
            raw == Any::class.java -> Tree.copy(data)
            // The SDK fails to turn a number or a boolean into a String, but here any value that
            // is not a map or list is converted with toString.
            raw == String::class.java -> if (data is Map<*, *> || data is List<*>) mismatch(data, type) else data.toString()
            boxed == Boolean::class.javaObjectType -> data as? Boolean ?: mismatch(data, type)
            Number::class.java.isAssignableFrom(boxed) -> (data as? Number ?: mismatch(data, type)).let {
                when (boxed) {
                    // There is no range check here, so toInt truncates a Long outside the Int
                    // range, where the SDK throws.
                    Int::class.javaObjectType -> it.toInt()
                    Long::class.javaObjectType -> it.toLong()
                    Double::class.javaObjectType -> it.toDouble()
                    Float::class.javaObjectType -> it.toFloat()
                    Short::class.javaObjectType -> it.toShort()
                    Byte::class.javaObjectType -> it.toByte()
                    else -> mismatch(data, type)
                }
            }
            raw.isEnum -> raw.enumConstants.firstOrNull { (it as Enum<*>).name == data } ?: mismatch(data, type)
            Map::class.java.isAssignableFrom(raw) -> {
                @Suppress("UNCHECKED_CAST")
                val map = (if (raw.isInterface) LinkedHashMap<Any?, Any?>() else raw.newInstance()) as MutableMap<Any?, Any?>
                val valueType = typeArgument(type, 1)
                when (data) {
                    is Map<*, *> -> data.forEach { (k, v) -> map[k.toString()] = fromTree(v, valueType) }
                    is List<*> -> data.forEachIndexed { i, v -> map[i.toString()] = fromTree(v, valueType) }
                    else -> mismatch(data, type)
                }
                map
            }
            Collection::class.java.isAssignableFrom(raw) -> {
                @Suppress("UNCHECKED_CAST")
                val collection = (when {
                    !raw.isInterface -> raw.newInstance()
                    Set::class.java.isAssignableFrom(raw) -> LinkedHashSet<Any?>()
                    else -> ArrayList<Any?>()
                }) as MutableCollection<Any?>
                val elementType = typeArgument(type, 0)
                val elements = when (data) {
                    is List<*> -> data
                    is Map<*, *> -> DataSnapshot(null, data).children.map { it.value }
                    else -> mismatch(data, type)
                }
                elements.forEach { collection += fromTree(it, elementType) }
                collection
            }
            isInline(raw) -> {
                val field = fields(raw).single()
                raw.getMethod("box-impl", field.type).invoke(null, fromTree(data, field.genericType))
            }
            else -> {
                val map = data as? Map<*, *> ?: mismatch(data, type)
                val instance = newInstance(raw)
                fields(raw).forEach { f ->
                    val value = fromTree(map[f.name], f.genericType)
                    if (value != null) f.set(instance, value)
                }
                instance
            }
        }
    }

    private fun mismatch(data: Any, type: Type): Nothing =
        throw DatabaseException("Can't convert object of type ${data.javaClass.name} to type $type")

    private fun rawClass(type: Type): Class<*> = when (type) {
        is Class<*> -> type
        is ParameterizedType -> type.rawType as Class<*>
        is WildcardType -> rawClass(type.upperBounds[0])
        is TypeVariable<*> -> rawClass(type.bounds[0])
        else -> Any::class.java
    }

    private fun typeArgument(type: Type, index: Int): Type =
        (type as? ParameterizedType)?.actualTypeArguments?.getOrNull(index) ?: Any::class.java

    /** A Kotlin @JvmInline value class (such as ColorSet) is stored as the value it wraps. */
    private fun isInline(c: Class<*>) = c.declaredMethods.any { it.name == "box-impl" && Modifier.isStatic(it.modifiers) }

    private fun fields(c: Class<*>): List<Field> = generateSequence(c) { it.superclass }
        .takeWhile { it != Any::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !Modifier.isStatic(it.modifiers) && !Modifier.isTransient(it.modifiers) && !it.isSynthetic }
        .onEach { it.isAccessible = true }
        .toList()

    /**
     * The no-arg constructor, or else the one Kotlin generates for default arguments
     * (params..., int masks..., DefaultConstructorMarker), called with every default in use.
     */
    private fun newInstance(c: Class<*>): Any {
        c.declaredConstructors.firstOrNull { it.parameterTypes.isEmpty() }?.let {
            it.isAccessible = true
            return it.newInstance()
        }
        // The SDK needs a no-argument constructor, but this stub also falls back to the
        // constructor Kotlin generates for default arguments.
        val candidates = c.declaredConstructors
            .filter { it.parameterTypes.lastOrNull()?.name == "kotlin.jvm.internal.DefaultConstructorMarker" }
            .sortedByDescending { it.parameterTypes.size }
        for (constructor in candidates) {
            val types = constructor.parameterTypes
            val count = (0 until types.size).firstOrNull { it + (it + 31) / 32 + 1 == types.size } ?: continue
            if ((count until types.size - 1).any { types[it] != Int::class.javaPrimitiveType }) continue
            val args = arrayOfNulls<Any>(types.size)
            for (i in 0 until count) args[i] = zero(types[i])
            for (i in count until types.size - 1) args[i] = -1
            constructor.isAccessible = true
            return constructor.newInstance(*args)
        }
        throw DatabaseException("Class ${c.name} has no constructor usable without arguments")
    }

    private fun zero(c: Class<*>): Any? = when (c) {
        Boolean::class.javaPrimitiveType -> false
        Char::class.javaPrimitiveType -> 0.toChar()
        Byte::class.javaPrimitiveType -> 0.toByte()
        Short::class.javaPrimitiveType -> 0.toShort()
        Int::class.javaPrimitiveType -> 0
        Long::class.javaPrimitiveType -> 0L
        Float::class.javaPrimitiveType -> 0f
        Double::class.javaPrimitiveType -> 0.0
        else -> null
    }
}

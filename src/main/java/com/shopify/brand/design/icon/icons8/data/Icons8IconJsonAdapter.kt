/*
 * Maps Icons8Icon to and from a JSON object with Moshi. fromJson reads each known key into a
 * nullable local, skips unknown keys, and after the object closes checks that every required field
 * was seen before building the icon. filled is tracked with a separate flag, so a missing key
 * keeps the constructor default instead of becoming null. toJson writes all nine fields in
 * declaration order, passing null for filled or url to their null-safe adapters.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class Icons8IconJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Icons8Icon>() {
  /**
   * selectName returns an index into this list, 0 for "id" through 8 for "url", and each index has
   * a matching branch in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("id", "name", "platform",
      "commonId", "category", "commonName", "timestamp", "filled", "url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java).nonNull()

  /**
   * Reads timestamp as a Long; a JSON null fails instead of producing null.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.java).nonNull()

  /**
   * nullSafe lets filled hold an explicit JSON null, unlike the required fields.
   */
  private val nullableBooleanAdapter: JsonAdapter<Boolean?> = moshi.adapter<Boolean?>(Boolean::class.java)
      .nullSafe()

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter<String?>(String::class.java).
      nullSafe()

  override fun fromJson(reader: JsonReader): Icons8Icon {
    var id: String? = null
    var name: String? = null
    var platform: String? = null
    var commonId: String? = null
    var category: String? = null
    var commonName: String? = null
    var timestamp: Long? = null
    var filled: Boolean? = null
    // filled is null both when the key is absent and when it is JSON null, so this one-slot flag
    // records whether the key was seen. For example, {"filled": null} gives filled null, but no
    // "filled" key gives the default false.
    val filledSet = BooleanArray(1)
    var url: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'id' was null at ${reader.path}")
        1 -> name = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'name' was null at ${reader.path}")
        2 -> platform = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'platform' was null at ${reader.path}")
        3 -> commonId = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'commonId' was null at ${reader.path}")
        4 -> category = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'category' was null at ${reader.path}")
        5 -> commonName = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'commonName' was null at ${reader.path}")
        6 -> timestamp = longAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'timestamp' was null at ${reader.path}")
        7 -> {
          filled = nullableBooleanAdapter.fromJson(reader)
          filledSet[0] = true
        }
        // url has no default, so an absent key and a JSON null both give null.
        8 -> url = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // filled is left out here so the constructor default applies; the copy below replaces it only
    // when the flag shows the key was read.
    val result = Icons8Icon(
        id = id ?: throw JsonDataException("Required property 'id' missing at ${reader.path}"),
        name = name ?: throw JsonDataException("Required property 'name' missing at ${reader.path}"),
        platform = platform ?: throw JsonDataException(
            "Required property 'platform' missing at ${reader.path}"),
        commonId = commonId ?: throw JsonDataException(
            "Required property 'commonId' missing at ${reader.path}"),
        category = category ?: throw JsonDataException(
            "Required property 'category' missing at ${reader.path}"),
        commonName = commonName ?: throw JsonDataException(
            "Required property 'commonName' missing at ${reader.path}"),
        timestamp = timestamp ?: throw JsonDataException(
            "Required property 'timestamp' missing at ${reader.path}"),
        url = url
    )
    // Keep the default for 'filled' unless the JSON contained it.
    return result.copy(filled = if (filledSet[0]) filled else result.filled)
  }

  /**
   * The nullable fields go through nullSafe adapters, which write a JSON null; whether that name
   * and null appear in the output depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: Icons8Icon?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value.id)
    writer.name("name")
    stringAdapter.toJson(writer, value.name)
    writer.name("platform")
    stringAdapter.toJson(writer, value.platform)
    writer.name("commonId")
    stringAdapter.toJson(writer, value.commonId)
    writer.name("category")
    stringAdapter.toJson(writer, value.category)
    writer.name("commonName")
    stringAdapter.toJson(writer, value.commonName)
    writer.name("timestamp")
    longAdapter.toJson(writer, value.timestamp)
    writer.name("filled")
    nullableBooleanAdapter.toJson(writer, value.filled)
    writer.name("url")
    nullableStringAdapter.toJson(writer, value.url)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(Icons8Icon)"
}

/*
 * Converts LatestSearchResponse to and from JSON with Moshi. fromJson reads the object in one
 * pass: it matches each key by index against a fixed option table, hands the value to a per-field
 * adapter built in the constructor, and skips unknown keys. The object is built only after the
 * closing brace, once it is known whether success was seen. toJson writes the four keys in a fixed
 * order.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class LatestSearchResponseJsonAdapter(moshi: Moshi) : JsonAdapter<LatestSearchResponse>() {
  /**
   * The index order here must match the when branches in fromJson: selectName returns 0 for
   * success through 3 for message, and -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("success", "errors", "icons",
      "message")
  /**
   * nonNull makes a JSON null for success fail instead of yielding a null Boolean.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java).nonNull()
  /**
   * nullSafe lets a JSON null decode to a null list and writes null for a null list.
   */
  private val nullableListOfErrorAdapter: JsonAdapter<List<Error>?> =
      moshi.adapter<List<Error>?>(Types.newParameterizedType(List::class.java, Error::class.java))
      .nullSafe()
  private val nullableListOfIcons8IconAdapter: JsonAdapter<List<Icons8Icon>?> =
      moshi.adapter<List<Icons8Icon>?>(Types.newParameterizedType(List::class.java, Icons8Icon::class.java))
      .nullSafe()
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java).nullSafe()

  override fun toString(): String = "GeneratedJsonAdapter(LatestSearchResponse)"

  override fun fromJson(reader: JsonReader): LatestSearchResponse {
    var success: Boolean? = null
    var errors: List<Error>? = null
    var icons: List<Icons8Icon>? = null
    var message: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If a key repeats, its later value overwrites the earlier one, here and in every branch.
        0 -> success = booleanAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'success' was null at ${reader.path}")
        1 -> errors = nullableListOfErrorAdapter.fromJson(reader)
        2 -> icons = nullableListOfIcons8IconAdapter.fromJson(reader)
        3 -> message = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue discards the whole value, including nested arrays or objects, so the reader
          // is positioned at the next name.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing success is detected only here, after the loop, while a missing errors, icons or
    // message stays null.
    return LatestSearchResponse(
        success = success ?: throw JsonDataException("Required property 'success' missing at ${reader.path}"),
        errors = errors,
        icons = icons,
        message = message
    )
  }

  override fun toJson(writer: JsonWriter, value: LatestSearchResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Nullable fields go through their nullSafe adapters, so a null is emitted as JSON null,
    // subject to the writer's serializeNulls setting.
    writer.beginObject()
    writer.name("success")
    booleanAdapter.toJson(writer, value.success)
    writer.name("errors")
    nullableListOfErrorAdapter.toJson(writer, value.errors)
    writer.name("icons")
    nullableListOfIcons8IconAdapter.toJson(writer, value.icons)
    writer.name("message")
    nullableStringAdapter.toJson(writer, value.message)
    writer.endObject()
  }
}

/*
 * Converts Parameters to and from JSON with Moshi, using one shared adapter for the four required
 * strings and another for the optional platform. fromJson consumes the object key by key, maps
 * each known key by its index in the option table, and skips any other key with its value.
 * Required fields are checked twice: a present JSON null fails while reading, and an absent key
 * fails when the object is built. toJson writes all five keys in declaration order.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ParametersJsonAdapter(moshi: Moshi) : JsonAdapter<Parameters>() {
  /**
   * The positions 0 to 4 in this table are the branch numbers in the when in fromJson, so
   * reordering one requires reordering the other.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("amount", "term", "offset",
      "language", "platform")
  /**
   * One non-null adapter serves all four required fields; nonNull makes a JSON null fail.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter<String?>(String::class.java).nullSafe()

  override fun toString(): String = "GeneratedJsonAdapter(Parameters)"

  override fun fromJson(reader: JsonReader): Parameters {
    var amount: String? = null
    var term: String? = null
    var offset: String? = null
    var language: String? = null
    var platform: String? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // For example, {"amount": null} fails here with the reader's path, before the
        // missing-property check is reached.
        0 -> amount = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'amount' was null at ${reader.path}")
        1 -> term = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'term' was null at ${reader.path}")
        2 -> offset = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'offset' was null at ${reader.path}")
        3 -> language = stringAdapter.fromJson(reader) ?: throw JsonDataException("Non-null value 'language' was null at ${reader.path}")
        // platform may be absent or null and then stays null without error.
        4 -> platform = nullableStringAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the name and its entire value keeps unknown keys, even nested ones, from
          // shifting the reader.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Each elvis throw reports the first required field that never appeared. For example, an
    // object with only term fails on amount.
    return Parameters(
        amount = amount ?: throw JsonDataException("Required property 'amount' missing at ${reader.path}"),
        term = term ?: throw JsonDataException("Required property 'term' missing at ${reader.path}"),
        offset = offset ?: throw JsonDataException("Required property 'offset' missing at ${reader.path}"),
        language = language ?: throw JsonDataException("Required property 'language' missing at ${reader.path}"),
        platform = platform
    )
  }

  override fun toJson(writer: JsonWriter, value: Parameters?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // The four required strings are written directly. platform goes through its nullSafe adapter,
    // so a null platform becomes a JSON null.
    writer.beginObject()
    writer.name("amount")
    stringAdapter.toJson(writer, value.amount)
    writer.name("term")
    stringAdapter.toJson(writer, value.term)
    writer.name("offset")
    stringAdapter.toJson(writer, value.offset)
    writer.name("language")
    stringAdapter.toJson(writer, value.language)
    writer.name("platform")
    nullableStringAdapter.toJson(writer, value.platform)
    writer.endObject()
  }
}

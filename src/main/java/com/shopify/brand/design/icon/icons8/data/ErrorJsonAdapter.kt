/*
 * Converts Error to and from a JSON object holding one string field, code, using Moshi's reader
 * and writer. fromJson scans the object by name, skips unknown fields and builds Error only after
 * the object closes. toJson writes the single field.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

class ErrorJsonAdapter(moshi: Moshi) : JsonAdapter<Error>() {
  private val options: JsonReader.Options = JsonReader.Options.of("code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java).nonNull()

  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(").append("Error").append(')') }

  override fun fromJson(reader: JsonReader): Error {
    var code: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName gives 0 for code and -1 for any other name; a repeated code key overwrites the
      // earlier value.
      when (reader.selectName(options)) {
        0 -> code = stringAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'code' was null at " + reader.path)

        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A JSON object without code throws here, after endObject.
    return Error(
        code = code ?: throw JsonDataException("Required property 'code' missing at " + reader.path)
    )
  }

  override fun toJson(writer: JsonWriter, value: Error?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("code")
    stringAdapter.toJson(writer, value.code)
    writer.endObject()
  }
}

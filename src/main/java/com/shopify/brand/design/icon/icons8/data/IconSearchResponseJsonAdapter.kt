/*
 * Converts IconSearchResponse to and from JSON with Moshi, handing the "parameters" object and the
 * "icons" array to delegate adapters built once from the supplied Moshi. fromJson reads the object
 * in one pass, keeping each known field in a local, and builds the response only after the object
 * closes. toJson writes both fields in a fixed order. Both fields are required and must be
 * non-null in each direction.
 */
package com.shopify.brand.design.icon.icons8.data

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class IconSearchResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<IconSearchResponse>() {
  /**
   * The option order sets the indices selectName returns: 0 for "parameters" and 1 for "icons",
   * matching the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("parameters", "icons")

  private val parametersAdapter: JsonAdapter<Parameters> = moshi.adapter<Parameters>(Parameters::class.java).
      nonNull()

  /**
   * The list type is built with Types.newParameterizedType because a List class alone does not
   * carry its element type at runtime; nonNull makes a JSON null fail.
   */
  private val listOfIcons8IconAdapter: JsonAdapter<List<Icons8Icon>> =
      moshi.adapter<List<Icons8Icon>>(Types.newParameterizedType(List::class.java,
      Icons8Icon::class.java)).nonNull()

  override fun fromJson(reader: JsonReader): IconSearchResponse {
    var parameters: Parameters? = null
    var icons: List<Icons8Icon>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null fails here, while a key that never appears is caught only after
        // the object ends.
        0 -> parameters = parametersAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'parameters' was null at ${reader.path}")
        1 -> icons = listOfIcons8IconAdapter.fromJson(reader) ?: throw JsonDataException(
            "Non-null value 'icons' was null at ${reader.path}")
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // If a key appears twice, the later value overwrites the earlier one before these
    // required-field checks run.
    return IconSearchResponse(
        parameters = parameters ?: throw JsonDataException(
            "Required property 'parameters' missing at ${reader.path}"),
        icons = icons ?: throw JsonDataException(
            "Required property 'icons' missing at ${reader.path}")
    )
  }

  override fun toJson(writer: JsonWriter, value: IconSearchResponse?) {
    // Null is rejected rather than written; nullSafe() on this adapter handles null values.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("parameters")
    parametersAdapter.toJson(writer, value.parameters)
    writer.name("icons")
    listOfIcons8IconAdapter.toJson(writer, value.icons)
    writer.endObject()
  }

  override fun toString(): String = "GeneratedJsonAdapter(IconSearchResponse)"
}

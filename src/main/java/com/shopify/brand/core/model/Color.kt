package com.shopify.brand.core.model

class Color(private val rawValue: String) {

    /**
     * Accepts 3 or 6 hex digits with an optional leading #; "#abc" is kept as "ABC", not expanded.
     */
    private val hexCodeRegex = Regex("^#?([A-Fa-f0-9]{6}|[A-Fa-f0-9]{3})$")

    init {
        // Throws IllegalArgumentException when the pattern doesn't match.
        require(hexCodeRegex.matches(rawValue)) { "Not valid a hex" }
    }

    val value: String
        get() = formattedHex(rawValue)

    // Ensure the hex is provided consistently. Strip the # and provide all uppercase
    // e.g. Color(B12BD9) is equal to Color(#B12BD9)
    private fun formattedHex(input: String): String {
        var output = input
        if (output.startsWith("#")) {
            output = output.slice(1 until output.length)
        }
        return output.toUpperCase()
    }

    override fun equals(other: Any?): Boolean =
        other is Color && other.value == this.value

    override fun hashCode(): Int = value.hashCode()
}

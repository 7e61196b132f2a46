package com.shopify.brand.core.logo.editing

import java.util.Collections
import org.apache.commons.text.translate.AggregateTranslator
import org.apache.commons.text.translate.EntityArrays
import org.apache.commons.text.translate.JavaUnicodeEscaper
import org.apache.commons.text.translate.LookupTranslator

/**
 * Utility to escape strings for inclusion in JavaScript.
 *
 * Escapes single-quotes ('), BACKSLASH (\) and forward slashes (/), Java control
 * characters, and every character outside the printable ASCII range.
 */
internal class JavaScriptStringEscape {

    companion object {
        val ESCAPE_FOR_SINGLE: AggregateTranslator = AggregateTranslator(
            LookupTranslator(
                Collections.unmodifiableMap(hashMapOf<CharSequence, CharSequence>(
                    "\'" to "\\'",
                    "\\" to "\\\\",
                    "/" to "\\/")
                )
            ),
            LookupTranslator(EntityArrays.JAVA_CTRL_CHARS_ESCAPE),
            JavaUnicodeEscaper.outsideOf(32, 127) // ASCII-only
        )

        /**
         * Appropriate for:
         *   <script>
         *     'ESCAPED-STRING'
         *   </script>
         * @param[input] the string to add to a JavaScript file.
         * @return an escaped JavaScript string.
         */
        fun forSingleQuotedString(input: String): String {
            // The result is only safe inside single quotes, because double quotes are left as they
            // are.
            return ESCAPE_FOR_SINGLE.translate(input)
        }
    }
}

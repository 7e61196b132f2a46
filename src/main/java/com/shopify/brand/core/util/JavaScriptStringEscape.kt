/*
 * Escapes text so it can sit inside a single-quoted JavaScript string literal.
 */
package com.shopify.brand.core.util

import java.util.Collections
import org.apache.commons.text.translate.AggregateTranslator
import org.apache.commons.text.translate.EntityArrays
import org.apache.commons.text.translate.JavaUnicodeEscaper
import org.apache.commons.text.translate.LookupTranslator

class JavaScriptStringEscape {
    companion object {
        val ESCAPE_FOR_SINGLE = AggregateTranslator(
            LookupTranslator(Collections.unmodifiableMap(hashMapOf<CharSequence, CharSequence>(
                "\'" to "\\\'",
                "\\" to "\\\\",
                "/" to "\\/"
            ))),
            LookupTranslator(EntityArrays.JAVA_CTRL_CHARS_ESCAPE),
            JavaUnicodeEscaper.outsideOf(32, 127)
        )

        fun forSingleQuotedString(input: String): String {
            return ESCAPE_FOR_SINGLE.translate(input)
        }
    }
}

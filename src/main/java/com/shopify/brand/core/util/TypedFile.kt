/*
 * Pairs a file with its MIME type. The sealed class limits that type to PDF, PNG or ZIP.
 */
package com.shopify.brand.core.util

import java.io.File

sealed class TypedFile(val file: File, val type: String) {
    class ApplicationPdf(file: File) : TypedFile(file, "application/pdf")
    class ImagePng(file: File) : TypedFile(file, "image/png")
    class ApplicationZip(file: File) : TypedFile(file, "application/zip")
}

/*
 * Pairs an exported file with its MIME type; each subclass fixes the type to PNG, PDF or ZIP.
 */
package com.shopify.brand.core.logo.export

import java.io.File

sealed class TypedFile(val file: File, val type: String) {
  class ImagePng(file: File) : TypedFile(file, "image/png")
  class ApplicationPdf(file: File) : TypedFile(file, "application/pdf")
  class ApplicationZip(file: File) : TypedFile(file, "application/zip")
}

package com.intellij.indexing.shared.util

import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

/**
 * Deletes the folder if present and creates it empty.
 */
fun Path.recreateDir(): Path {
  toFile().deleteRecursively()
  return Files.createDirectories(this)
}

fun sha256Hex(bytes: ByteArray): String =
  MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

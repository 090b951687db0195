package com.intellij.indexing.shared.util

import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path
import java.security.MessageDigest

/**
 * Deletes the folder if present and creates it empty.
 */
fun Path.recreateDir(): Path {
  // deleteRecursively does nothing for a missing folder and continues past files it cannot delete.
  toFile().deleteRecursively()
  return Files.createDirectories(this)
}

/**
 * The archive of a jar root, whose path is `<jar path>!/`; null for any other file.
 */
fun VirtualFile.jarArchivePath(): Path? =
  if (url.startsWith("jar://") && path.endsWith("!/")) Path.of(path.removeSuffix("!/")) else null

/**
 * Lower-case hex with two digits per byte, 64 characters in all.
 */
fun sha256Hex(bytes: ByteArray): String =
  MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

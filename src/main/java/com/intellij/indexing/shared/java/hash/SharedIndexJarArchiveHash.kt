/*
 * Defines the jar-archive-sha256 hash kind and its provider, which hashes the whole archive behind
 * a jar root and yields null for any other file, so such roots get no entry of that kind.
 */
package com.intellij.indexing.shared.java.hash

import com.intellij.indexing.shared.platform.hash.SharedIndexContentHash
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashProvider
import com.intellij.indexing.shared.util.jarArchivePath
import com.intellij.indexing.shared.util.sha256Hex
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files

object SharedIndexJarArchiveHash : SharedIndexContentHash {
  override val id: String = "jar-archive-sha256"
}

class SharedIndexJarArchiveHashProvider : SharedIndexContentHashProvider {
  /**
   * The SHA-256 of a jar root's archive file.
   */
  override fun getHash(file: VirtualFile): String? =
    file.jarArchivePath()?.let { sha256Hex(Files.readAllBytes(it)) }
}

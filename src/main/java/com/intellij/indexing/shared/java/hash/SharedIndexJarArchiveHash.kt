package com.intellij.indexing.shared.java.hash

import com.intellij.indexing.shared.platform.hash.SharedIndexContentHash
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashProvider
import com.intellij.indexing.shared.util.sha256Hex
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Files
import java.nio.file.Path

object SharedIndexJarArchiveHash : SharedIndexContentHash {
  override val id: String = "jar-archive-sha256"
}

class SharedIndexJarArchiveHashProvider : SharedIndexContentHashProvider {
  /**
   * A jar root's path is `<jar path>!/`: its hash is the SHA-256 of that archive file.
   */
  override fun getHash(file: VirtualFile): String? {
    if (!file.url.startsWith("jar://") || !file.path.endsWith("!/")) return null
    return sha256Hex(Files.readAllBytes(Path.of(file.path.removeSuffix("!/"))))
  }
}

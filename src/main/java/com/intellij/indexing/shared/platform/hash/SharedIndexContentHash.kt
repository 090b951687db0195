package com.intellij.indexing.shared.platform.hash

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.vfs.VirtualFile

/**
 * A kind of hash of an index root; its id is the key of the hash in the exported index.
 */
interface SharedIndexContentHash {
  /**
   * Two kinds with one id keep only the later hash in the output, because the map keeps the last
   * value.
   */
  val id: String
}

/**
 * Registered in META-INF/services; the exporter asks it for a provider of its hash.
 */
interface SharedIndexContentHashExporter {
  val info: SharedIndexContentHash

  /**
   * Called once per export; the context carries no data.
   */
  fun createHashProvider(context: SharedIndexContentHashExporterContext, indicator: ProgressIndicator): SharedIndexContentHashProvider
}

class SharedIndexContentHashExporterContext

interface SharedIndexContentHashProvider {
  /**
   * The hash of the file, or null where this kind of hash does not apply to it.
   */
  fun getHash(file: VirtualFile): String?
}

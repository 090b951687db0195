/*
 * Plugs the jar archive content hash into shared index export by reporting
 * SharedIndexJarArchiveHash as its hash info and handing out a SharedIndexJarArchiveHashProvider
 * on each request.
 */
package com.intellij.indexing.shared.ultimate.java.hash

import com.intellij.indexing.shared.java.hash.SharedIndexJarArchiveHash
import com.intellij.indexing.shared.java.hash.SharedIndexJarArchiveHashProvider
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHash
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashExporter
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashExporterContext
import com.intellij.openapi.progress.ProgressIndicator

class SharedIndexJarArchiveHashExporter : SharedIndexContentHashExporter {
  override val info: SharedIndexContentHash = SharedIndexJarArchiveHash

  /**
   * Context and indicator are unused, and each call builds a new provider instead of reusing one.
   */
  override fun createHashProvider(context: SharedIndexContentHashExporterContext, indicator: ProgressIndicator): SharedIndexJarArchiveHashProvider {
    return SharedIndexJarArchiveHashProvider()
  }
}

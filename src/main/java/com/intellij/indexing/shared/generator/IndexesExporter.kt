/*
 * Turns an index chunk into one JSON file. Every root of the chunk's iterators is walked
 * recursively, and the SHA-256 of each existing file is stored under its URL. Each root also gets
 * the hashes of those registered providers that apply to it. The written path is returned.
 */
package com.intellij.indexing.shared.generator

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashExporter
import com.intellij.indexing.shared.platform.hash.SharedIndexContentHashExporterContext
import com.intellij.indexing.shared.util.sha256Hex
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.io.createDirectories
import com.intellij.warmup.util.ConsoleLog
import java.nio.file.Path

object IndexesExporter {
  /**
   * Writes `<output>/<kind>-<name>.json`: the chunk's roots with their content hashes, and the
   * SHA-256 of each file under them.
   */
  fun exportIndexesChunk(project: Project, request: IndexesExporterRequest, indicator: ProgressIndicator): Path {
    val chunk = request.chunk
    // Providers are created once per export and paired with their hash id, which becomes the key
    // under each root's hashes.
    val hashProviders = loadRegistered(SharedIndexContentHashExporter::class.java).map {
      it.info.id to it.createHashProvider(SharedIndexContentHashExporterContext(), indicator)
    }
    val roots = chunk.rootIterators.flatMap { it.roots }
    // Sorted by URL, so the JSON lists files in the same order whatever order the walk takes.
    val files = sortedMapOf<String, String>()
    fun collect(file: VirtualFile) {
      // A broken link, such as a JDK's src.zip whose sources are not installed, has no content.
      if (file.isDirectory) file.children.forEach(::collect)
      else if (file.exists()) files[file.url] = sha256Hex(file.contentsToByteArray())
    }
    roots.forEach(::collect)

    // A provider that returns null adds no key, so a plain folder root, such as a JDK home, gets
    // no jar-archive-sha256 entry.
    val index = mapOf(
      "kind" to chunk.kind,
      "name" to chunk.name,
      "metadata" to request.metadata,
      "roots" to roots.map { root ->
        mapOf("url" to root.url, "hashes" to hashProviders.mapNotNull { (id, provider) -> provider.getHash(root)?.let { id to it } }.toMap())
      },
      "files" to files,
    )
    val file = request.output.createDirectories().resolve("${chunk.kind}-${chunk.name}.json")
    jacksonObjectMapper().writerWithDefaultPrettyPrinter().writeValue(file.toFile(), index)
    ConsoleLog.info("Exported ${files.size} files of ${project.name} to $file")
    return file
  }
}

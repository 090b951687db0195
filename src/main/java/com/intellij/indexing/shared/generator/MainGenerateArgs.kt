/*
 * Holds the output and temporary folders parsed for each command, and builds the export request
 * that points at the output folder.
 */
package com.intellij.indexing.shared.generator

import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.platform.util.ArgsParser
import java.nio.file.Files
import java.nio.file.Path

/**
 * Arguments that every command takes.
 */
open class MainGenerateArgs(parser: ArgsParser) {
  val output: Path by parser.arg("output", "Folder to write the index chunk into").string().andMap { Path.of(it) }
  /**
   * Without --temp-dir, a new folder prefixed shared-index is created.
   */
  val tempDir: Path by parser.arg("temp-dir", "Folder for temporary files, a new temporary folder by default")
    .stringOrNull().andMap { it?.let { dir -> Path.of(dir) } ?: Files.createTempDirectory("shared-index") }

  /**
   * Only output goes into the request; tempDir is not passed on.
   */
  fun createIndexesExporterRequest(chunk: IndexChunk, metadata: SharedIndexMetadataInfo): IndexesExporterRequest =
    IndexesExporterRequest(chunk, metadata, output)
}

data class IndexesExporterRequest(val chunk: IndexChunk, val metadata: SharedIndexMetadataInfo, val output: Path)

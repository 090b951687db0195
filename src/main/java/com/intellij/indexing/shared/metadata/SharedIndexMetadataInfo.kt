package com.intellij.indexing.shared.metadata

/**
 * What a command records about the sources of an index chunk.
 */
data class SharedIndexMetadataInfo(
  val jarDependencies: Set<String> = emptySet(),
  val packageName: String? = null,
  val includedPackages: Set<String> = emptySet(),
  val aliases: List<String> = emptyList(),
)

/*
 * Serves as an index chunk whose roots come from the project library sharing the chunk's name, and
 * those iterators are rebuilt on every access.
 */
package com.intellij.indexing.shared.ultimate.java.genericJar

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.openapi.project.Project
import com.intellij.util.indexing.roots.IndexableEntityProviderMethods
import com.intellij.util.indexing.roots.IndexableFilesIterator

internal class JarLibrariesChunk(
  override val name: String,
  override val kind: String,
  private val project: Project,
) : IndexChunk {
  override val rootIterators: List<IndexableFilesIterator>
    get() = IndexableEntityProviderMethods.createLibraryIterators(name, project)

  override fun toString(): String = "Jar Library Index Chunk for $name"
}

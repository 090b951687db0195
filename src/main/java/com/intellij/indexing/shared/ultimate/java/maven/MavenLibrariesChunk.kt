/*
 * Describes the index chunk for one Maven package: a file-name-safe name, the kind "mvn", and the
 * project's library roots as the files to index.
 */
package com.intellij.indexing.shared.ultimate.java.maven

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.openapi.project.Project
import com.intellij.openapi.util.io.FileUtil
import com.intellij.util.indexing.FileBasedIndex
import com.intellij.util.indexing.FileBasedIndexImpl
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.kind.LibraryOrigin

class MavenLibrariesChunk(mavenPackage: String, private val project: Project) : IndexChunk {
  override val name: String = FileUtil.sanitizeFileName(mavenPackage, true)
  override val kind: String = "mvn"

  /**
   * Recomputed on every access, keeping only providers whose origin is a LibraryOrigin; the cast
   * requires the FileBasedIndex instance to be a FileBasedIndexImpl.
   */
  override val rootIterators: List<IndexableFilesIterator>
    get() = (FileBasedIndex.getInstance() as FileBasedIndexImpl)
      .getIndexableFilesProviders(project)
      .filter { it.origin is LibraryOrigin }

  override fun toString(): String {
    return "Maven Library Index Chunk for $name of project ${project.name}"
  }
}

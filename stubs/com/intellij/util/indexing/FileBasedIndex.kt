// Stand-in for the IDE's file-based index: it only tells what there is to index in a project.
package com.intellij.util.indexing

import com.intellij.openapi.project.Project
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.libraryIterator

abstract class FileBasedIndex {
  companion object {
    /**
     * A new instance per call here; the IDE shares one.
     */
    fun getInstance(): FileBasedIndex = FileBasedIndexImpl()
  }
}

class FileBasedIndexImpl : FileBasedIndex() {
  /** Each module's content root, then each of its libraries. */
  fun getIndexableFilesProviders(project: Project): List<IndexableFilesIterator> = project.modules.flatMap { module ->
    listOf(IndexableFilesIterator(module, listOf(module.contentRoot))) + module.libraries.map(::libraryIterator)
  }
}

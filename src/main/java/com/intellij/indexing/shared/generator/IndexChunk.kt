package com.intellij.indexing.shared.generator

import com.intellij.util.indexing.roots.IndexableFilesIterator

/**
 * One exported index: its files are those under the roots of its root iterators.
 */
interface IndexChunk {
  val name: String
  /**
   * Kind and name together give the exported file its name, `<kind>-<name>.json`.
   */
  val kind: String
  val rootIterators: List<IndexableFilesIterator>
}

/*
 * Wraps a list of SDKs as a named index chunk of kind "jdk"; each SDK becomes an indexable-files
 * iterator once, at construction, exposed as rootIterators.
 */
package com.intellij.indexing.shared.ultimate.java.jdk

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.util.indexing.roots.IndexableFilesIterator
import com.intellij.util.indexing.roots.SdkIndexableFilesIteratorImpl

class JdkIndexChunk(sdks: List<Sdk>, override val name: String) : IndexChunk {
  override val kind: String = "jdk"
  override val rootIterators: List<IndexableFilesIterator> = sdks.map { SdkIndexableFilesIteratorImpl.createIterator(it) }

  override fun toString(): String {
    return "JDK Index Chunk for $name"
  }
}

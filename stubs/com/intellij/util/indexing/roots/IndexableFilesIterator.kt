// Stand-ins for the IDE's indexable file iterators: an origin and the roots to index.
package com.intellij.util.indexing.roots

import com.intellij.openapi.module.Library
import com.intellij.openapi.project.Project
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.util.indexing.roots.kind.LibraryOrigin

class IndexableFilesIterator(val origin: Any, val roots: List<VirtualFile>)

internal fun libraryIterator(library: Library) = IndexableFilesIterator(LibraryOrigin(), library.roots)

object IndexableEntityProviderMethods {
  fun createLibraryIterators(name: String, project: Project): List<IndexableFilesIterator> =
    project.modules.flatMap { it.libraries }.filter { it.name == name }.map(::libraryIterator)
}

object SdkIndexableFilesIteratorImpl {
  fun createIterator(sdk: Sdk): IndexableFilesIterator =
    IndexableFilesIterator(sdk, listOfNotNull(VirtualFileManager.getInstance().findFileByNioPath(sdk.homePath)))
}

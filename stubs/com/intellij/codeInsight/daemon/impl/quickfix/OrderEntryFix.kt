// Stand-in for the IDE's quick fix that adds jars to a module as a library.
package com.intellij.codeInsight.daemon.impl.quickfix

import com.intellij.openapi.module.Library
import com.intellij.openapi.module.Module
import com.intellij.openapi.vfs.VirtualFile
import java.nio.file.Path

object OrderEntryFix {
  fun addJarsToRoots(jarPaths: List<String>, libraryName: String?, module: Module, location: Any?) {
    module.libraries += Library(libraryName.orEmpty(), jarPaths.map { VirtualFile.jarRoot(Path.of(it)) })
  }
}

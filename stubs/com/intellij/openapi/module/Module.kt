// Stand-ins for the IDE's module, module manager and library.
package com.intellij.openapi.module

import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFile

class Module(val contentRoot: VirtualFile) {
  val libraries: MutableList<Library> = mutableListOf()
}

class ModuleManager(val modules: List<Module>) {
  companion object {
    /**
     * Creates a new manager on each call, unlike IntelliJ, which returns the project's own
     * service.
     */
    fun getInstance(project: Project): ModuleManager = ModuleManager(project.modules)
  }
}

class Library(val name: String, val roots: List<VirtualFile>)

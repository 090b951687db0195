// Stand-ins for the IDE's semantic roots: the IDE's file system asks each provider for its roots.
package com.intellij.openapi.vfs.newvfs.persistent

import com.intellij.openapi.util.Pair

interface RootSemanticAddressProvider {
  fun getPredefinedSemanticRoots(): List<Pair<String, SemanticLabel>>
}

data class SemanticLabel(val label: String, val kind: String, val description: String?)

/*
 * Supplies the local Maven repository directory as the only predefined semantic root, pairing its
 * file URL with a label.
 */
package com.intellij.indexing.shared.ultimate.java.turbocharger

import com.intellij.jarRepository.JarRepositoryManager
import com.intellij.openapi.util.Pair
import com.intellij.openapi.util.io.FileUtil
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.openapi.vfs.newvfs.persistent.RootSemanticAddressProvider
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import com.intellij.util.io.URLUtil

class M2SemanticAddressProvider : RootSemanticAddressProvider {

  override fun getPredefinedSemanticRoots(): List<Pair<String, SemanticLabel>> {
    val m2RepoPath = JarRepositoryManager.getLocalRepositoryPath().toPath()
    // The backslash keeps the dollar sign literal instead of starting a Kotlin string template.
    val semanticLabel = SemanticLabel("\$M2", "MVN", null)
    // The path is made absolute and normalized before the file URL is built, so the URL does not
    // depend on the working directory.
    val url = VirtualFileManager.constructUrl(URLUtil.FILE_PROTOCOL, FileUtil.normalize(m2RepoPath.toAbsolutePath().toString()))
    return listOf(Pair.create(url, semanticLabel))
  }
}

/*
 * Pairs a listed JDK with a download callback that runs once, on the first read of home.
 */
package com.intellij.indexing.shared.ultimate.java.jdk

import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkItem
import java.nio.file.Path

data class JdkDownloadItem(
  val jdk: JdkItem,
  private val download: () -> JdkItemPaths,
) {
  private val installJdk by lazy { download() }

  val home: Path
    get() = installJdk.homePath
}

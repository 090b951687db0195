// Stand-ins for the IDE's io utilities.
package com.intellij.util.io

import java.nio.file.Files
import java.nio.file.Path

fun Path.createDirectories(): Path = Files.createDirectories(this)

object URLUtil {
  const val FILE_PROTOCOL: String = "file"
}

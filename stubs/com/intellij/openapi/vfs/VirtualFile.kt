// Stand-in for the IDE's virtual file system: local files, and jars opened as zip file systems.
package com.intellij.openapi.vfs

import com.intellij.util.io.URLUtil
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.exists

/**
 * A local file, or (with [jar] set) an entry of that jar, whose root has the path `<jar path>!/`.
 */
class VirtualFile(private val nioPath: Path, private val jar: Path? = null) {
  val name: String get() = nioPath.fileName?.toString().orEmpty()
  val path: String get() = if (jar == null) nioPath.toString() else "$jar!$nioPath"
  val url: String get() = VirtualFileManager.constructUrl(if (jar == null) URLUtil.FILE_PROTOCOL else "jar", path)
  val isDirectory: Boolean get() = Files.isDirectory(nioPath)
  val children: List<VirtualFile>
    get() = Files.list(nioPath).use { files -> files.sorted().map { VirtualFile(it, jar) }.toList() }

  fun exists(): Boolean = Files.exists(nioPath)
  fun contentsToByteArray(): ByteArray = Files.readAllBytes(nioPath)

  companion object {
    fun jarRoot(jar: Path): VirtualFile = VirtualFile(FileSystems.newFileSystem(jar).getPath("/"), jar)
  }
}

class VirtualFileManager {
  fun findFileByNioPath(path: Path): VirtualFile? = if (path.exists()) VirtualFile(path.toAbsolutePath()) else null

  companion object {
    fun getInstance(): VirtualFileManager = VirtualFileManager()
    fun constructUrl(protocol: String, path: String): String = "$protocol://$path"
  }
}

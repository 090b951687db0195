/*
 * Describes the command-line arguments for building a shared index from jar files: the index kind,
 * the chunk name and the jar paths. Each jar path is turned into a virtual file when the property
 * is first read. indexesExporterRequest puts the sorted jar names into the index metadata under a
 * read action and hands them to the inherited request builder. toOpenProjectArgs describes a
 * throwaway project under the temp directory, with conversion and configuration turned off.
 */
package com.intellij.indexing.shared.ultimate.java.genericJar

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.indexing.shared.generator.IndexesExporterRequest
import com.intellij.indexing.shared.generator.MainGenerateArgs
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.vfs.VirtualFile
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.util.ArgsParser
import com.intellij.util.io.createDirectories
import com.intellij.warmup.util.OpenProjectArgs
import java.nio.file.Path
import kotlin.io.path.absolute
import kotlin.io.path.exists
import kotlin.io.path.isRegularFile

internal class DumpJarArgs(parser: ArgsParser) : MainGenerateArgs(parser) {
  val kind: String by parser.arg("kind", "Shared index kind").string()
  val chunkName: String by parser.arg("chunk-name", "Shared index chunk name").string()
  val jarFiles: List<VirtualFile> by parser.arg("jar", "Jar library to create a shared index")
    .strings().andMap {
      // Each path is made absolute, checked and looked up in the virtual file system, in the order
      // given.
      it.map { p -> toVirtualFile(p) }
    }

  fun indexesExporterRequest(chunk: IndexChunk): IndexesExporterRequest {
    return runReadAction {
      val metadataInfo = SharedIndexMetadataInfo(
        jarDependencies = jarFiles.map { it.name }.toSortedSet()
      )

      createIndexesExporterRequest(chunk, metadataInfo)
    }
  }

  fun toOpenProjectArgs(): OpenProjectArgs =
    object : OpenProjectArgs {
      override val projectDir: Path
        get() = tempDir.resolve("dummy-project-dir").createDirectories()
      override val convertProject: Boolean
        get() = false
      override val configureProject: Boolean
        get() = false
      override val disabledConfigurators: Set<String>
        get() = emptySet()
      override val pathToConfigurationFile: Path?
        get() = null
    }

  private fun toVirtualFile(path: String): VirtualFile {
    val javaLibraryPath = Path.of(path).absolute()
    assert(javaLibraryPath.exists()) { "File $javaLibraryPath doesn't exist!" }
    assert(javaLibraryPath.isRegularFile()) {
      "File $javaLibraryPath isn't a regular file!"
    }

    // findFileByNioPath can return null; the !! below then throws even when assertions are
    // disabled.
    return VirtualFileManager.getInstance().findFileByNioPath(javaLibraryPath).also {
      assert(it != null) { "Can't find virtual file for $javaLibraryPath" }
    }!!
  }
}

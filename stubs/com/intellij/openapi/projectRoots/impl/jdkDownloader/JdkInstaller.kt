// Stand-ins for the IDE's JDK list and installer: the list is read from the URL in the system
// property jdk.list.url, and archives are unpacked here; there is no remote or WSL environment.
package com.intellij.openapi.projectRoots.impl.jdkDownloader

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.util.SystemInfo
import com.intellij.util.io.createDirectories
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.StandardCopyOption
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.ArchiveInputStream
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream

data class JdkItem(
  val os: String,
  val arch: String,
  val jdkVersion: String,
  val fullPresentationText: String,
  val url: String,
  val sha256: String,
  val archiveFileName: String,
  val packageType: JdkPackageType,
  val packageRootPrefix: String,
  val installFolderName: String,
  val sharedIndexAliases: List<String>,
)

data class JdkPredicate(val os: String, val arch: String) {
  companion object {
    fun forCurrentProcess(): JdkPredicate = JdkPredicate(
      when {
        SystemInfo.isWindows -> "windows"
        System.getProperty("os.name").startsWith("Mac") -> "macOS"
        else -> "linux"
      },
      when (val arch = System.getProperty("os.arch")) {
        "amd64", "x86_64" -> "x86_64"
        "arm64", "aarch64" -> "aarch64"
        else -> arch
      })

    fun forWSL(buildNumber: Any?): JdkPredicate = JdkPredicate("linux", forCurrentProcess().arch)
  }
}

class JdkListDownloader {
  /** The items of the list for the predicate's os and arch. */
  fun downloadModelForJdkInstaller(progress: ProgressIndicator?, predicate: JdkPredicate): List<JdkItem> {
    val list = URL(System.getProperty("jdk.list.url") ?: error("Set -Djdk.list.url to the JDK list"))
    return jacksonObjectMapper().readValue<List<JdkItem>>(list).filter { it.os == predicate.os && it.arch == predicate.arch }
  }
}

class JdkInstallRequest(val item: JdkItem, val installDir: Path, val javaHome: Path)

/** A remote environment; none is found on this host. */
class EelMachine(val eel: Any)

class JdkInstaller {
  fun prepareJdkInstallationDirect(jdk: JdkItem, targetPath: Path): JdkInstallRequest = JdkInstallRequest(jdk, targetPath, targetPath)
  fun eelFromPath(path: Path): EelMachine? = null
  fun wslDistributionFromPath(path: Path): Any? = null
}

object JdkInstallerEel {
  fun unpackJdkOnEel(eel: Any, file: Path, target: Path, prefix: String): Unit = throw UnsupportedOperationException("No eel on this host")
}

object JdkInstallerWSL {
  fun unpackJdkOnWsl(wsl: Any, type: JdkPackageType, file: Path, target: Path, prefix: String): Unit =
    throw UnsupportedOperationException("No WSL on this host")
}

enum class JdkPackageType {
  ZIP {
    override fun open(file: Path) = ZipArchiveInputStream(Files.newInputStream(file))
  },
  TAR_GZ {
    override fun open(file: Path) = TarArchiveInputStream(GzipCompressorInputStream(Files.newInputStream(file)))
  };

  abstract fun open(file: Path): ArchiveInputStream<out ArchiveEntry>

  fun openDecompressor(file: Path): Decompressor = Decompressor { open(file) }
}

class Decompressor(private val prefix: String = "", private val open: () -> ArchiveInputStream<out ArchiveEntry>) {
  /** Unpacks only the entries under the prefix folder, without it. */
  fun removePrefixPath(prefix: String): Decompressor = Decompressor("$prefix/", open)

  fun extract(dir: Path) {
    open().use { input ->
      for (entry in generateSequence { input.nextEntry }) {
        val name = entry.name.removePrefix("./")
        if (!name.startsWith(prefix)) continue
        val target = dir.resolve(name.removePrefix(prefix))
        if (entry.isDirectory) {
          target.createDirectories()
          continue
        }
        target.parent.createDirectories()
        // Entries are written as plain files with default permissions, so bin/java is not made
        // executable, unlike IntelliJ's Decompressor, which keeps the modes stored in the archive.
        Files.copy(input, target, StandardCopyOption.REPLACE_EXISTING)
      }
    }
  }
}

/*
 * Resolves a Corretto JDK version to a listed item and installs that JDK on demand under the
 * system directory. listJDKs fetches only the list and gives each entry a deferred call to
 * downloadJdkItem. downloadJdkItem reuses an install when its home.link marker exists and the
 * folder looks complete; otherwise it retries installJdk. installJdk downloads the archive, checks
 * its SHA-256, unpacks it and then writes the Java home path into the marker.
 */
package com.intellij.indexing.shared.ultimate.java.jdk

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstallRequest
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstaller
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstallerEel
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkInstallerWSL
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkItem
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkListDownloader
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkPredicate
import com.intellij.openapi.util.SystemInfo
import com.intellij.platform.eel.provider.asEelPath
import com.intellij.warmup.util.ConsoleLog
import java.io.File
import java.net.URL
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.Paths
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.time.Duration
import java.time.temporal.ChronoUnit
import kotlin.io.path.absolutePathString
import kotlin.text.Charsets

/**
 * Fetched once, the first time the default argument of jdkDownloadItem is used, with the predicate
 * of the current process.
 */
private val allJdks: List<JdkDownloadItem> by lazy { listJDKs(JdkPredicate.forCurrentProcess()) }

private const val EDITION: String = "corretto"

// a complete JDK home has at least this many entries
private const val MINIMUM_JDK_FILES_COUNT: Int = 42

fun jdkDownloadItem(
  version: String,
  jdks: Iterable<JdkDownloadItem> = allJdks,
): JdkDownloadItem {
  // Matches an alias such as "corretto-17" for version "17"; singleOrNull yields null for zero or
  // several matches, so both cases throw.
  return jdks.singleOrNull { it.jdk.sharedIndexAliases.contains("$EDITION-$version") }
         ?: throw RuntimeException("Unable to find required JDK version $version")
}

private fun determineTargetJdkHome(jdk: JdkItem): Path {
  return PathManager.getSystemDir()
    .resolve("tmp")
    .resolve(jdk.installFolderName)
}

fun listJDKs(predicate: JdkPredicate): List<JdkDownloadItem> {
  val allJDKs = JdkListDownloader().downloadModelForJdkInstaller(null, predicate)
  ConsoleLog.info("Total JDKs: ${allJDKs.map { it.fullPresentationText }}")

  val allVersions = allJDKs.map { it.jdkVersion }.toSortedSet()
  ConsoleLog.info("JDK versions: $allVersions")

  // No archive is fetched here; each one waits until its item's home is first read.
  return allJDKs.map { jdk ->
    JdkDownloadItem(jdk) { downloadJdkItem(jdk, predicate) }
  }
}

/**
 * Reinstall when the marker is missing or the folder holds fewer than 42 entries, marker included;
 * the folder is listed only when the marker exists.
 */
private fun shouldDownloadJdk(
  targetJdkHome: Path,
  targetHomeMarker: Path,
) = !Files.isRegularFile(targetHomeMarker) ||
      Files.list(targetJdkHome).use { it.count() } < MINIMUM_JDK_FILES_COUNT

inline fun retry(
  count: Int,
  message: String,
  delay: Duration = Duration.of(100, ChronoUnit.MILLIS),
  block: () -> Unit,
) {
  var lastError: Exception? = null
  (1..(count + 1)).forEach { i ->
    if (i == count + 1) {
      throw RuntimeException(
        message, lastError
      )
    }
    try {
      block()
      return
    }
    catch (e: Exception) {
      lastError = e
      Thread.sleep(delay.toMillis())
    }
  }
}

private fun downloadAndInstallJdk(jdk: JdkItem, targetJdkHome: Path, targetHomeMarker: Path) {
  retry(5, "Failure on downloading/installing JDK") {
    ConsoleLog.info("Downloading JDK at $targetJdkHome")
    // Clears what an earlier attempt left, marker included, so a failed attempt leaves no marker
    // behind.
    targetJdkHome.toFile().deleteRecursively()
    val jdkInstaller = JdkInstaller()
    val request = jdkInstaller.prepareJdkInstallationDirect(jdk, targetJdkHome)
    installJdk(jdkInstaller, request, targetHomeMarker)
  }
}

private fun downloadFileFromUrl(urlString: String, destinationPath: Path) {
  Files.createDirectories(destinationPath)
  URL(urlString).openConnection().getInputStream().use { inputStream ->
    Files.copy(inputStream, destinationPath, StandardCopyOption.REPLACE_EXISTING)
  }
}

private fun sha256Hex(file: Path): String {
  val digest = MessageDigest.getInstance("SHA-256")
  Files.newInputStream(file).use { input ->
    val buffer = ByteArray(64 * 1024)
    while (true) {
      val read = input.read(buffer)
      if (read < 0) break
      digest.update(buffer, 0, read)
    }
  }
  // Each byte becomes two lowercase hex digits, 64 characters in all.
  return digest.digest().joinToString("") { "%02x".format(it) }
}

private fun installJdk(installer: JdkInstaller, request: JdkInstallRequest, markerFile: Path) {
  val item = request.item
  val targetDir = request.installDir
  val eel = installer.eelFromPath(targetDir)?.eel
  // WSL is checked only when no Eel is found for the target, so Eel takes precedence.
  val wsl = if (eel == null) installer.wslDistributionFromPath(targetDir) else null

  if (wsl != null && item.os != "linux") {
    error("Cannot install non-linux JDK into WSL environment to $targetDir from $item")
  }

  // The nanoTime part keeps repeated attempts from sharing one archive path.
  val downloadFile = Paths.get(
    PathManager.getSystemDir()
      .resolve("tmp")
      .resolve("jdk")
      .absolutePathString(),
    "jdk-${System.nanoTime()}-${item.archiveFileName}"
  )

  try {
    try {
      downloadFileFromUrl(item.url, downloadFile)
      if (!downloadFile.toFile().isFile) {
        throw RuntimeException("Downloaded file does not exist: $downloadFile")
      }
      val actualSha256 = sha256Hex(downloadFile)
      // Case is ignored, so an uppercase hex checksum in the list still matches.
      if (!actualSha256.equals(item.sha256, ignoreCase = true)) {
        throw RuntimeException("SHA-256 checksum mismatch for $downloadFile: expected ${item.sha256}, actual $actualSha256")
      }
    }
    catch (t: Throwable) {
      throw RuntimeException("Failed to download ${item.fullPresentationText} from ${item.url}: ${t.message}", t)
    }

    try {
      when {
        eel != null -> {
          val targetDirEel = targetDir.asEelPath()
          JdkInstallerEel.unpackJdkOnEel(eel, downloadFile, targetDirEel, item.packageRootPrefix)
        }
        wsl != null -> {
          JdkInstallerWSL.unpackJdkOnWsl(wsl, item.packageType, downloadFile, targetDir, item.packageRootPrefix)
        }
        else -> {
          item.packageType
            .openDecompressor(downloadFile)
            .let { decompressor ->
              val path = item.packageRootPrefix.trim('/')
              if (path.isNotBlank()) decompressor.removePrefixPath(path) else decompressor
            }
            .extract(targetDir)
        }
      }
    }
    catch (t: Throwable) {
      throw RuntimeException("Failed to extract ${item.fullPresentationText}. ${t.message}", t)
    }

    // Written last, so the marker exists only after a successful extraction; it stores the real
    // path of the Java home.
    Files.writeString(markerFile, request.javaHome.toRealPath().toString(), Charsets.UTF_8)
  } finally {
    // The archive is removed after both success and failure.
    Files.deleteIfExists(downloadFile)
  }
}

private fun downloadJdkItem(jdk: JdkItem, predicate: JdkPredicate): JdkItemPaths {
  val targetJdkHome = determineTargetJdkHome(jdk)
  val targetHomeMarker = targetJdkHome.resolve("home.link")

  ConsoleLog.info("Checking JDK at $targetJdkHome")
  if (shouldDownloadJdk(targetJdkHome, targetHomeMarker)) {
    downloadAndInstallJdk(jdk, targetJdkHome, targetHomeMarker)
  }

  val javaHome = File(Files.readString(targetHomeMarker))
  // The message lambda runs only when the launcher is missing; it deletes the install folder so
  // the next call downloads again, and require then throws IllegalArgumentException.
  require(javaHome.resolve(getJavaBin(predicate)).isFile) {
    targetJdkHome.toFile().deleteRecursively()

    "corrupted JDK home: $targetJdkHome (now deleted)"
  }

  return JdkItemPaths(javaHome.toPath(), targetJdkHome)
}

private fun getJavaBin(predicate: JdkPredicate): String {
  // The .exe suffix applies only on Windows and only when the predicate differs from the one for
  // WSL.
  return "bin/java" + if (SystemInfo.isWindows && predicate != JdkPredicate.forWSL(null)) ".exe" else ""
}

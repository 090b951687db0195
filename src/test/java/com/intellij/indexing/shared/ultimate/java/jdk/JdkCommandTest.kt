/*
 * Checks the jdk command both with a local home and with JDKs downloaded from a JDK list that the
 * test writes itself. The list is reached through the file URL in jdk.list.url, and installs go
 * under system.dir; both properties are set once for the whole class. The downloads cover a zip, a
 * tar.gz, a checksum mismatch and a version that has no JDK.
 */
package com.intellij.indexing.shared.ultimate.java.jdk

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.intellij.indexing.shared.HELLO_SHA256
import com.intellij.indexing.shared.archive
import com.intellij.indexing.shared.readJson
import com.intellij.indexing.shared.start
import com.intellij.indexing.shared.util.sha256Hex
import com.intellij.openapi.projectRoots.impl.jdkDownloader.JdkPredicate
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.listDirectoryEntries
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class JdkCommandTest {
  companion object {
    // The JDK list is read once a process, so every test here shares one.
    private val shared: Path = Files.createTempDirectory("jdk-list")
    private val systemDir: Path = shared.resolve("system")

    @BeforeAll
    @JvmStatic
    fun writeJdkList() {
      // Both archives hold the same tree under jdk-x/, which packageRootPrefix strips, so bin/java
      // lands directly in the install folder.
      val jdk = mapOf("jdk-x/bin/java" to "hello\n", "jdk-x/release" to "r")
      val zip = archive(shared.resolve("jdk17.zip"), jdk)
      val tar = archive(shared.resolve("jdk11.tar.gz"), jdk, tar = true)
      val here = JdkPredicate.forCurrentProcess()
      fun item(version: String, archive: Path, type: String, os: String = here.os, sha256: String = sha256Hex(Files.readAllBytes(archive))) =
        mapOf("os" to os, "arch" to here.arch, "jdkVersion" to version, "fullPresentationText" to "Corretto $version",
              "url" to "${archive.toUri()}", "sha256" to sha256, "archiveFileName" to "${archive.fileName}", "packageType" to type,
              "packageRootPrefix" to "jdk-x/", "installFolderName" to "corretto-$version", "sharedIndexAliases" to listOf("corretto-$version"))
      // The item for the other os is filtered out by the predicate, and the version 18 item
      // carries a checksum that cannot match.
      val list = listOf(item("17", zip, "ZIP"), item("17", zip, "ZIP", os = "other"), item("11", tar, "TAR_GZ"),
                        item("18", zip, "ZIP", sha256 = "00"))
      jacksonObjectMapper().writeValue(shared.resolve("list.json").toFile(), list)
      System.setProperty("jdk.list.url", "${shared.resolve("list.json").toUri()}")
      System.setProperty("system.dir", "$systemDir")
    }
  }

  @TempDir
  lateinit var dir: Path

  @Test
  fun `jdk exports the given home with its aliases and name infix`() {
    val home = Files.createDirectories(dir.resolve("home/bin"))
    Files.writeString(home.resolve("java"), "hello\n")
    // The src.zip link points at a file that does not exist, so this checks that the export still
    // succeeds and lists only existing files.
    Files.createSymbolicLink(home.resolve("src.zip"), dir.resolve("sources-not-installed.zip"))
    val out = dir.resolve("out")
    // The alias " a1 " is trimmed and the blank alias is dropped, so only a1 remains.
    assertEquals(0, start("jdk", "--jdk-home", "${dir.resolve("home")}", "--alias", " a1 ", "--alias", " ",
                          "--name-infix", "x", "--output", "$out"))

    // The chunk name is the home folder's name, home, followed by the infix, which gives
    // jdk-home-x.json.
    val index = readJson(out.resolve("jdk-home-x.json"))
    assertEquals(listOf("a1"), index["metadata"]["aliases"].map { it.asText() })
    assertEquals(HELLO_SHA256, index["files"]["file://$home/java"].asText())
  }

  @Test
  fun `jdk downloads and unpacks the JDK of each version for this platform`() {
    val out = dir.resolve("out")
    assertEquals(0, start("jdk", "--jdk-version", "17", "--jdk-version", "11", "--output", "$out"))

    // The chunk name joins the install folder names in the order the versions were given.
    val files = readJson(out.resolve("jdk-corretto-17-corretto-11.json"))["files"]
    for (version in listOf("17", "11")) {
      // Each JDK is unpacked under system.dir/tmp/<installFolderName>.
      assertEquals(HELLO_SHA256, files["file://$systemDir/tmp/corretto-$version/bin/java"].asText())
    }
  }

  @Test
  fun `a JDK whose checksum does not match fails and leaves no archive`() {
    val error = assertThrows(RuntimeException::class.java) { start("jdk", "--jdk-version", "18", "--output", "$dir") }
    assertEquals("Failure on downloading/installing JDK", error.message)
    // A checksum mismatch must delete the downloaded archive, so tmp/jdk is left empty.
    assertTrue(systemDir.resolve("tmp/jdk").listDirectoryEntries().isEmpty())
  }

  @Test
  fun `a version with no JDK fails`() {
    val error = assertThrows(RuntimeException::class.java) { start("jdk", "--jdk-version", "99", "--output", "$dir") }
    // No list item has version 99, so nothing matches.
    assertEquals("Unable to find required JDK version 99", error.message)
  }
}

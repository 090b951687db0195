/*
 * Runs the generator in process through start and startWithErrors and checks its results: a jars
 * export of two archives, a missing jar rejected while the arguments are parsed, and the usage
 * listing shown for no command or an unknown one.
 */
package com.intellij.indexing.shared.ultimate.java.genericJar

import com.intellij.indexing.shared.HELLO_SHA256
import com.intellij.indexing.shared.archive
import com.intellij.indexing.shared.readJson
import com.intellij.indexing.shared.start
import com.intellij.indexing.shared.startWithErrors
import com.intellij.indexing.shared.util.sha256Hex
import java.nio.file.Files
import java.nio.file.Path
import kotlin.io.path.exists
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class JarsCommandTest {
  @TempDir
  lateinit var dir: Path

  @Test
  fun `jars exports every entry of both jars with the jar hashes and names`() {
    // b is passed first, so the roots keep argument order, while jarDependencies come out sorted
    // by file name.
    val b = archive(dir.resolve("libs/b.jar"), mapOf("b/B.class" to "hello\n"))
    val a = archive(dir.resolve("a.jar"), mapOf("A.txt" to "hello\n", "p/C.class" to "c"))
    val out = dir.resolve("out")
    assertEquals(0, start("jars", "--kind", "lib", "--chunk-name", "demo", "--jar", "$b", "--jar", "$a",
                          "--output", "$out", "--temp-dir", "${dir.resolve("tmp")}"))

    val index = readJson(out.resolve("lib-demo.json"))
    assertEquals(listOf("a.jar", "b.jar"), index["metadata"]["jarDependencies"].map { it.asText() })
    assertEquals(listOf("jar://$b!/", "jar://$a!/"), index["roots"].map { it["url"].asText() })
    // Each root's jar-archive-sha256 is the hash of the whole archive file, not of its entries.
    assertEquals(listOf(b, a).map { sha256Hex(Files.readAllBytes(it)) },
                 index["roots"].map { it["hashes"]["jar-archive-sha256"].asText() })
    val files = index["files"]
    assertEquals(setOf("jar://$b!/b/B.class", "jar://$a!/A.txt", "jar://$a!/p/C.class"), files.fieldNames().asSequence().toSet())
    // An entry whose text is hello\n hashes to HELLO_SHA256, the same value a plain file with that
    // text gets.
    assertEquals(HELLO_SHA256, files["jar://$a!/A.txt"].asText())
  }

  @Test
  fun `a missing jar fails while the arguments are parsed`() {
    val missing = dir.resolve("missing.jar")
    val (code, errors) = startWithErrors("jars", "--kind", "lib", "--chunk-name", "demo", "--jar", "$missing",
                                         "--output", "${dir.resolve("out")}")
    assertNotEquals(0, code)
    // The error names the bad path and then prints the command's usage, which lists --chunk-name.
    assertTrue("$missing" in errors, errors)
    assertTrue("--chunk-name" in errors, errors)
    // Since parsing fails, no export runs, so the output folder is never created.
    assertFalse(dir.resolve("out").exists())
  }

  @Test
  fun `no or an unknown command lists the commands`() {
    for (args in listOf(arrayOf(), arrayOf("nope", "--output", "x"))) {
      val (code, errors) = startWithErrors(*args)
      assertNotEquals(0, code)
      // Each name is checked with a trailing space because the usage prints two spaces between a
      // command name and its description.
      assertTrue(listOf("jars ", "maven ", "jdk ").all { it in errors }, errors)
    }
  }
}

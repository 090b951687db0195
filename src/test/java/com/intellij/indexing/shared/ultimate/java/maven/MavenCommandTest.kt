/*
 * Tests the maven command against a local repository named by maven.repo.local, the package-id
 * parser, and the $M2 semantic root. Each test clears the property afterwards so that one test's
 * repository does not carry over into the next.
 */
package com.intellij.indexing.shared.ultimate.java.maven

import com.intellij.indexing.shared.archive
import com.intellij.indexing.shared.java.maven.toMavenPackageId
import com.intellij.indexing.shared.readJson
import com.intellij.indexing.shared.start
import com.intellij.indexing.shared.startWithErrors
import com.intellij.indexing.shared.ultimate.java.turbocharger.M2SemanticAddressProvider
import com.intellij.openapi.util.Pair
import com.intellij.openapi.vfs.newvfs.persistent.SemanticLabel
import java.nio.file.Files
import java.nio.file.Path
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class MavenCommandTest {
  @TempDir
  lateinit var dir: Path

  @AfterEach
  fun clearRepository() {
    System.clearProperty("maven.repo.local")
  }

  @Test
  fun `maven exports the jars of the project's dependencies and not its own files`() {
    val repository = dir.resolve("repo")
    System.setProperty("maven.repo.local", "$repository")
    // The jars follow the group/artifact/version/artifact-version.jar layout, so their coordinates
    // can be read back from the path.
    val core = archive(repository.resolve("org/demo/core/1.0/core-1.0.jar"), mapOf("Core.class" to "core"))
    val util = archive(repository.resolve("org/demo/util/2.1/util-2.1.jar"), mapOf("Util.class" to "util"))
    val project = Files.createDirectories(dir.resolve("project"))
    Files.writeString(project.resolve("Own.java"), "class Own {}")
    // The pom declares both jars, while Own.java and pom.xml are project files that must stay out
    // of the export.
    Files.writeString(project.resolve("pom.xml"), """<project><dependencies>
      <dependency><groupId>org.demo</groupId><artifactId>core</artifactId><version>1.0</version></dependency>
      <dependency><groupId>org.demo</groupId><artifactId>util</artifactId><version>2.1</version></dependency>
      </dependencies></project>""")
    val out = dir.resolve("out")
    // The spaces around each part of the package id are trimmed.
    assertEquals(0, start("maven", "--package", " org.demo : core : 1.0 ", "--project-dir", "$project", "--output", "$out"))

    // The file name is the kind mvn followed by the id with its colons replaced by underscores.
    val index = readJson(out.resolve("mvn-org.demo_core_1.0.json"))
    assertEquals("org.demo:core:1.0", index["metadata"]["packageName"].asText())
    // includedPackages lists every dependency, not just the named package.
    assertEquals(setOf("org.demo:core:1.0", "org.demo:util:2.1"), index["metadata"]["includedPackages"].map { it.asText() }.toSet())
    // Only jar entries appear in the files map.
    assertEquals(setOf("jar://$core!/Core.class", "jar://$util!/Util.class"), index["files"].fieldNames().asSequence().toSet())
  }

  @Test
  fun `a package that is not groupId, artifactId and version fails while the arguments are parsed`() {
    // A two-part id fails in parseArgs, which gives a non-zero exit code and puts the message on
    // the error stream.
    val (code, errors) = startWithErrors("maven", "--package", "org.demo:core", "--project-dir", "$dir", "--output", "$dir")
    assertNotEquals(0, code)
    assertTrue("Invalid package ID" in errors, errors)
  }

  @Test
  fun `package ids need three non-blank parts`() {
    assertEquals("g:a:v", toMavenPackageId(" g : a :v ")?.asString())
    // Two parts, four parts, a blank middle part and the empty string all give null.
    for (id in listOf("g:a", "g:a:v:x", "g: :v", "")) assertNull(toMavenPackageId(id), id)
  }

  @Test
  fun `the M2 root is the absolute local repository`() {
    // A relative path must come back absolute, with forward slashes, in a file URL.
    System.setProperty("maven.repo.local", "relative/repo")
    val absolute = Path.of("relative/repo").toAbsolutePath().toString().replace('\\', '/')
    assertEquals(listOf(Pair("file://$absolute", SemanticLabel("\$M2", "MVN", null))),
                 M2SemanticAddressProvider().getPredefinedSemanticRoots())
  }
}

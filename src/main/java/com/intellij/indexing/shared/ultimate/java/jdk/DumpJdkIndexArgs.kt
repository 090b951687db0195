/*
 * Declares the command-line arguments for dumping JDK indexes by adding JDK homes, versions,
 * aliases and a file name infix to the common generation arguments read from the same parser.
 */
package com.intellij.indexing.shared.ultimate.java.jdk

import com.intellij.indexing.shared.generator.MainGenerateArgs
import com.intellij.indexing.shared.util.recreateDir
import com.intellij.platform.util.ArgsParser
import com.intellij.util.SystemProperties
import com.intellij.util.text.nullize
import java.nio.file.Path
import java.nio.file.Paths

class DumpJdkIndexArgs(
  parser: ArgsParser,
) : MainGenerateArgs(parser) {

  // Falls back to the JDK running this process when no home is given
  val jdkHomes: List<Path> by parser.arg("jdk-home", "path to JDK home to index")
    .files().andMap { if (it.isEmpty()) listOf(Paths.get(SystemProperties.getJavaHome())) else it }
  val jdkVersions: List<String> by parser.arg("jdk-version", "versions of JDKs").strings()
  /**
   * Each alias is trimmed and blank ones are dropped, so an empty alias flag adds nothing.
   */
  val aliases: List<String> by parser.arg("alias", "alias for a given entry, allows multiple usages")
    .hidden().strings().andMap { it.map(String::trim).filter(String::isNotBlank) }
  /**
   * Missing or blank input gives an empty string, and any other value gets a leading dash, so foo
   * becomes -foo.
   */
  val nameHintInfix: String by parser.arg("name-infix", "name suffix to for the generated files\n" +
                                                        "a hint to the later indexes management")
    .hidden().stringOrNull().andMap { it.nullize(nullizeSpaces = true)?.let { "-$it" } ?: "" }

  /**
   * Evaluated once on first access by resolving project under tempDir and passing it through
   * recreateDir.
   */
  val projectDir: Path by lazy { tempDir.resolve("project").recreateDir() }
}

// Stand-ins for the IDE's headless project opening: a project is its folder as one module, and the
// dependencies of its pom.xml become module libraries.
package com.intellij.warmup.util

import com.intellij.codeInsight.daemon.impl.quickfix.OrderEntryFix
import com.intellij.jarRepository.JarRepositoryManager
import com.intellij.openapi.module.Module
import com.intellij.openapi.project.Project
import com.intellij.openapi.vfs.VirtualFileManager
import com.intellij.platform.util.ArgsParser
import java.nio.file.Path
import javax.xml.parsers.DocumentBuilderFactory
import kotlin.io.path.exists
import org.w3c.dom.Element

interface OpenProjectArgs {
  val projectDir: Path
  val convertProject: Boolean get() = false
  val configureProject: Boolean get() = false
  val disabledConfigurators: Set<String> get() = emptySet()
  val pathToConfigurationFile: Path? get() = null
}

class OpenProjectArgsImpl(parser: ArgsParser) : OpenProjectArgs {
  override val projectDir: Path by parser.arg("project-dir", "Folder of the project to open").string().andMap { Path.of(it) }
}

object ConsoleLog {
  fun info(message: String) = println(message)
}

fun <T : Any> runAndCatchNotNull(activity: String, block: () -> T?): T = block() ?: error("$activity gave no result")

/**
 * Opens the folder as a project of one module; each `<dependency>` of its pom.xml with a literal
 * version becomes a module library `Maven: g:a:v` rooted at its jar in the local repository.
 */
suspend fun importOrOpenProjectAsync(args: OpenProjectArgs): Project {
  val dir = args.projectDir.toAbsolutePath()
  val module = Module(VirtualFileManager.getInstance().findFileByNioPath(dir) ?: error("No project folder $dir"))
  val pom = dir.resolve("pom.xml")
  if (pom.exists()) {
    val repository = JarRepositoryManager.getLocalRepositoryPath().toPath().toAbsolutePath()
    val dependencies = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(pom.toFile()).getElementsByTagName("dependency")
    for (i in 0 until dependencies.length) {
      val dependency = dependencies.item(i) as Element
      fun text(tag: String) = dependency.getElementsByTagName(tag).item(0)?.textContent?.trim()
      val (group, artifact, version) = listOf(text("groupId"), text("artifactId"), text("version"))
      if (group == null || artifact == null || version == null || "$" in version) continue
      val jar = repository.resolve("${group.replace('.', '/')}/$artifact/$version/$artifact-$version.jar")
      if (jar.exists()) OrderEntryFix.addJarsToRoots(listOf(jar.toString()), "Maven: $group:$artifact:$version", module, null)
    }
  }
  return Project(dir.fileName.toString(), listOf(module))
}

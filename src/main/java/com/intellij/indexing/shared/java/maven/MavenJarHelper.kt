/*
 * Maps the project's library jars that lie inside the local Maven repository back to Maven
 * coordinates by reading their folder layout.
 */
package com.intellij.indexing.shared.java.maven

import com.intellij.indexing.shared.util.jarArchivePath
import com.intellij.jarRepository.JarRepositoryManager
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.project.Project

object MavenJarHelper {
  /**
   * The coordinates of each library jar of the project that lies in the local Maven repository as
   * `<group as folders>/<artifact>/<version>/<artifact>-<version>.jar`.
   */
  fun listAllJarCoordinates(project: Project): List<MavenPackageId> {
    val repository = JarRepositoryManager.getLocalRepositoryPath().toPath().toAbsolutePath()
    val jars = ModuleManager.getInstance(project).modules.flatMap { it.libraries }.flatMap { it.roots }
      .mapNotNull { it.jarArchivePath() }
    return jars.filter { it.startsWith(repository) }.mapNotNull { jar ->
      val parts = repository.relativize(jar).map { it.toString() }
      // A repository jar needs at least group, artifact, version and file name, so fewer parts
      // cannot be one.
      if (parts.size < 4) return@mapNotNull null
      // For org/demo/core/1.0/core-1.0.jar the last three parts give core, 1.0 and core-1.0.jar,
      // and the remaining folders join into the group org.demo.
      val (artifact, version, fileName) = parts.takeLast(3)
      if (fileName != "$artifact-$version.jar") null
      else MavenPackageId(parts.dropLast(3).joinToString("."), artifact, version)
    }
  }
}

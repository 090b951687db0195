// Stand-in for the IDE's jar repository manager: where the local Maven repository is.
package com.intellij.jarRepository

import java.io.File

object JarRepositoryManager {
  fun getLocalRepositoryPath(): File =
    File(System.getProperty("maven.repo.local") ?: "${System.getProperty("user.home")}/.m2/repository")
}

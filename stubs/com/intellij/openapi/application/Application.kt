// Stand-in for the IDE's application: one thread, so a read action just runs its block.
package com.intellij.openapi.application

import java.nio.file.Path

fun <T> runReadAction(block: () -> T): T = block()

object PathManager {
  fun getSystemDir(): Path = Path.of(System.getProperty("system.dir") ?: "${System.getProperty("user.home")}/.shared-indexes/system")
}

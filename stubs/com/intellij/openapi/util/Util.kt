// Stand-ins for the IDE's small utilities of openapi.util.
package com.intellij.openapi.util

object SystemInfo {
  val isWindows: Boolean = System.getProperty("os.name").startsWith("Windows")
}

data class Pair<A, B>(val first: A, val second: B) {
  companion object {
    @JvmStatic
    fun <A, B> create(first: A, second: B): Pair<A, B> = Pair(first, second)
  }
}

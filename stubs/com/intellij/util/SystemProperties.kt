// Stand-in for the IDE's system property utilities.
package com.intellij.util

object SystemProperties {
  fun getJavaHome(): String = System.getProperty("java.home")
}

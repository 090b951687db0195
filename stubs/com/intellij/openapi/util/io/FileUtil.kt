// Stand-in for the IDE's file name and path utilities.
package com.intellij.openapi.util.io

object FileUtil {
  /** Replaces with '_' each character that is not allowed in a file name; strict allows only letters, digits and `._-`. */
  fun sanitizeFileName(name: String, strict: Boolean): String =
    name.map { if (if (strict) it.isLetterOrDigit() || it in "._-" else it !in "/\\:*?\"<>|") it else '_' }.joinToString("")

  fun normalize(path: String): String = path.replace('\\', '/')
}

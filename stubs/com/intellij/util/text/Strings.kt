// Stand-in for the IDE's string utilities.
package com.intellij.util.text

/** Null for a null or empty string, and with nullizeSpaces for a blank one too. */
fun String?.nullize(nullizeSpaces: Boolean = false): String? =
  if (this == null || isEmpty() || nullizeSpaces && isBlank()) null else this

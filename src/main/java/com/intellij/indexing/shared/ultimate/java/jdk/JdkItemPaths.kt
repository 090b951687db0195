/*
 * Holds the resolved Java home and the folder it was installed into.
 */
package com.intellij.indexing.shared.ultimate.java.jdk

import java.nio.file.Path

data class JdkItemPaths(val homePath: Path, val installPath: Path)

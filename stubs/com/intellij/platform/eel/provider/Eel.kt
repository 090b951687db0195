// Stand-in for the IDE's remote environments (eel): there are none on this host.
package com.intellij.platform.eel.provider

import java.nio.file.Path

/**
 * Returns the same Path here, not an IDE EelPath.
 */
fun Path.asEelPath(): Path = this

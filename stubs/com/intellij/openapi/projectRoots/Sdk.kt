// Stand-in for the IDE's SDK: a name and a home folder.
package com.intellij.openapi.projectRoots

import java.nio.file.Path

class Sdk(val name: String, val homePath: Path)

// Stand-in for the IDE's origin of a library's files.
package com.intellij.util.indexing.roots.kind

class LibraryOrigin

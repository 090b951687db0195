package com.intellij.indexing.shared.java.maven

data class MavenPackageId(val groupId: String, val artifactId: String, val version: String) {
  fun asString(): String = "$groupId:$artifactId:$version"
}

/**
 * Parses `groupId:artifactId:version`, each part trimmed and not blank; null for anything else.
 */
fun toMavenPackageId(id: String): MavenPackageId? {
  val parts = id.split(':').map(String::trim)
  // Example: " g : a :v " gives g:a:v; "g: :v" and "g:a:v:x" give null.
  if (parts.size != 3 || parts.any(String::isEmpty)) return null
  return MavenPackageId(parts[0], parts[1], parts[2])
}

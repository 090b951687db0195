/*
 * Defines the command-line arguments for building a Maven shared index, on top of the base
 * generation and project-opening options. The Maven package coordinate is checked when parsed and
 * normalized on first use. Together with the opened project's jar coordinates, it becomes the
 * metadata of the exporter request for a chunk.
 */
package com.intellij.indexing.shared.ultimate.java.maven

import com.intellij.indexing.shared.generator.IndexChunk
import com.intellij.indexing.shared.generator.IndexesExporterRequest
import com.intellij.indexing.shared.generator.MainGenerateArgs
import com.intellij.indexing.shared.java.maven.MavenJarHelper
import com.intellij.indexing.shared.java.maven.toMavenPackageId
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.openapi.application.runReadAction
import com.intellij.openapi.project.Project
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.OpenProjectArgs
import com.intellij.warmup.util.OpenProjectArgsImpl

open class DumpMavenArgs(parser: ArgsParser) : MainGenerateArgs(parser), OpenProjectArgs by OpenProjectArgsImpl(parser) {
  private val packageNameInternal by parser.arg("package", "Maven package that is used in the project")
                                               .string().andApply {
                                                 // Rejects any value that toMavenPackageId cannot
                                                 // read as a coordinate, so a malformed package fails
                                                 // during argument handling.
                                                 check(toMavenPackageId(it) != null) { "Invalid package ID, it must be 'groupId:artifactId:version' "}
                                               }

  /**
   * Computed once, on first access, and re-rendered through asString so the stored form is the
   * normalized one; checkNotNull throws if parsing yields null.
   */
  val packageName: String by lazy {
    checkNotNull(toMavenPackageId(packageNameInternal)?.asString()) { "Invalid package name: $packageNameInternal, it must use the 'groupId:artifactId:version' format" }
  }

  /**
   * Reads the project's jar coordinates inside a read action; toSet drops duplicate coordinates
   * before they become includedPackages beside packageName.
   */
  fun indexesExporterRequest(project: Project, chunk: IndexChunk): IndexesExporterRequest = runReadAction {
    val includePackages = MavenJarHelper.listAllJarCoordinates(project).map { it.asString() }.toSet()
    val metadata = SharedIndexMetadataInfo(
      packageName = packageName,
      includedPackages = includePackages
    )
    createIndexesExporterRequest(chunk, metadata)
  }
}

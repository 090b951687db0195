/*
 * Provides the "maven" shared-index command, which opens or imports the project and then collects
 * its library roots into a MavenLibrariesChunk named after the package. It then exports that chunk
 * with a request built from the same args. The project must be open first, since both the chunk
 * and the request read from it.
 */
package com.intellij.indexing.shared.ultimate.java.maven

import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.generator.IndexesExporter
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.importOrOpenProjectAsync
import com.intellij.warmup.util.runAndCatchNotNull

internal class DumpMavenLibraryIndexesStarter : DumpSharedIndexCommand<DumpMavenArgs> {
  override val commandName: String = "maven"
  override val commandDescription: String = "Generates shared index for libraries of a given project"

  override fun parseArgs(parser: ArgsParser): DumpMavenArgs {
    return DumpMavenArgs(parser)
  }

  override suspend fun executeCommand(args: DumpMavenArgs, indicator: ProgressIndicator) {
    val project = importOrOpenProjectAsync(args)

    ConsoleLog.info("Collecting files to index...")
    val chunk = runAndCatchNotNull("Collecting Project Sources") { MavenLibrariesChunk(args.packageName, project) }

    // Interpolating the chunk uses its toString, which prints the package name and the project
    // name.
    ConsoleLog.info("Indexing ${chunk} roots...")
    IndexesExporter.exportIndexesChunk(project, args.indexesExporterRequest(project, chunk), indicator)
  }
}

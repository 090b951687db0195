/*
 * Registers the "jars" command. It opens a dummy project, attaches the given jars to its first
 * module as a library named after the chunk, and then exports indexes for that chunk. The library
 * has to be added before export, because the chunk finds its roots by that library name.
 */
package com.intellij.indexing.shared.ultimate.java.genericJar

import com.intellij.codeInsight.daemon.impl.quickfix.OrderEntryFix
import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.generator.IndexesExporter
import com.intellij.openapi.module.ModuleManager
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.importOrOpenProjectAsync

/**
 * Generates shared indexes for the given jar files by adding them as a library to the first module
 * of a dummy project opened from the temp directory.
 */
private class DumpJarLibraryIndexesStarter : DumpSharedIndexCommand<DumpJarArgs> {
  override val commandName: String = "jars"
  override val commandDescription: String = "Generates shared index for jar libraries"

  override fun parseArgs(parser: ArgsParser): DumpJarArgs {
    return DumpJarArgs(parser)
  }

  override suspend fun executeCommand(args: DumpJarArgs, indicator: ProgressIndicator) {
    val project = importOrOpenProjectAsync(args.toOpenProjectArgs())

    // Throws if the opened project has no modules.
    val module = ModuleManager.getInstance(project).modules[0]
    val jarFiles = args.jarFiles
    assert(jarFiles.isNotEmpty()) { "Jar list should not be empty" }
    // The chunk name is reused as the library name, which JarLibrariesChunk relies on to locate
    // the roots.
    OrderEntryFix.addJarsToRoots(jarFiles.map { it.path }, args.chunkName, module, null)

    val chunk = JarLibrariesChunk(args.chunkName, args.kind, project)
    ConsoleLog.info("Indexing $chunk roots...")
    IndexesExporter.exportIndexesChunk(project, args.indexesExporterRequest(chunk), indicator)
  }
}

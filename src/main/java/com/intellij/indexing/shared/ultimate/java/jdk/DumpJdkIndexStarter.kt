/*
 * Implements the jdk command: it picks JDK homes, opens the project, and exports one chunk of all
 * those SDKs with the aliases as metadata. The homes are the downloaded items when versions are
 * given, and the given homes otherwise.
 */
package com.intellij.indexing.shared.ultimate.java.jdk

import com.intellij.indexing.shared.generator.DumpSharedIndexCommand
import com.intellij.indexing.shared.generator.IndexesExporter
import com.intellij.indexing.shared.metadata.SharedIndexMetadataInfo
import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.openapi.projectRoots.Sdk
import com.intellij.platform.util.ArgsParser
import com.intellij.warmup.util.ConsoleLog
import com.intellij.warmup.util.OpenProjectArgs
import com.intellij.warmup.util.importOrOpenProjectAsync
import java.nio.file.Path

/**
 * Generates one shared index for the given JDK homes, or for the JDKs downloaded for the given
 * versions.
 */
internal class DumpJdkIndexStarter : DumpSharedIndexCommand<DumpJdkIndexArgs> {
  override val commandName: String = "jdk"
  override val commandDescription: String = "Generates shared index for JDKs"

  override fun parseArgs(parser: ArgsParser): DumpJdkIndexArgs {
    return DumpJdkIndexArgs(parser)
  }

  override suspend fun executeCommand(args: DumpJdkIndexArgs, indicator: ProgressIndicator) {
    // When both are given, versions take precedence and the given homes are ignored.
    val homes = if (args.jdkVersions.isNotEmpty()) args.jdkVersions.map { jdkDownloadItem(it).home } else args.jdkHomes
    val project = importOrOpenProjectAsync(object : OpenProjectArgs {
      override val projectDir: Path
        get() = args.projectDir
    })

    val sdks = homes.map { Sdk(it.fileName.toString(), it) }
    // Each SDK is named after the last part of its home, so homes corretto-17 and corretto-11 give
    // corretto-17-corretto-11, followed by the name infix.
    val chunk = JdkIndexChunk(sdks, sdks.joinToString("-") { it.name } + args.nameHintInfix)
    ConsoleLog.info("Indexing $chunk roots...")
    val request = args.createIndexesExporterRequest(chunk, SharedIndexMetadataInfo(aliases = args.aliases))
    IndexesExporter.exportIndexesChunk(project, request, indicator)
  }
}

package com.intellij.indexing.shared.generator

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser

/**
 * A command of the generator, registered in META-INF/services and picked by its name, the first
 * argument of the program.
 */
interface DumpSharedIndexCommand<T> {
  val commandName: String
  val commandDescription: String

  /**
   * A throw here makes the program print the usage and exit with 2 before running anything.
   */
  fun parseArgs(parser: ArgsParser): T

  suspend fun executeCommand(args: T, indicator: ProgressIndicator)
}

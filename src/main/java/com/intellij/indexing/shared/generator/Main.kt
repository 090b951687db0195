package com.intellij.indexing.shared.generator

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.util.ArgsParser
import kotlin.system.exitProcess

suspend fun main(args: Array<String>) {
  exitProcess(runCommand(args.toList()))
}

/**
 * Runs the command named by the first argument with the rest as its arguments; returns the exit
 * code, non-zero for an unknown command or a bad argument.
 */
suspend fun runCommand(args: List<String>): Int {
  val commands = loadRegistered(DumpSharedIndexCommand::class.java)
  // With no arguments the first argument is null, which matches no command, so the list is
  // printed.
  val command = commands.find { it.commandName == args.firstOrNull() }
  if (command == null) {
    System.err.println("Usage: <command> --name value ...\nCommands:")
    commands.forEach { System.err.println("  ${it.commandName}  ${it.commandDescription}") }
    return 1
  }
  return runCommand(command, ArgsParser(args.drop(1)))
}

private suspend fun <T> runCommand(command: DumpSharedIndexCommand<T>, parser: ArgsParser): Int {
  val args = try {
    // Any failure here, from parsing or from readAll, exits with 2 before executeCommand runs, so
    // nothing is written.
    command.parseArgs(parser).also { parser.readAll() }
  }
  catch (e: Throwable) {
    System.err.println("${e.message}\nArguments of ${command.commandName}:\n${parser.usage()}")
    return 2
  }
  // An exception from the command propagates out of runCommand, so no exit code is returned for
  // it.
  command.executeCommand(args, object : ProgressIndicator {})
  return 0
}

/**
 * Creates each class named in `META-INF/services/<type name>`, private ones too.
 */
internal fun <T : Any> loadRegistered(type: Class<T>): List<T> =
  type.classLoader.getResources("META-INF/services/${type.name}").toList()
    .flatMap { it.readText().lines() }.map(String::trim).filter(String::isNotEmpty).distinct()
    .map { type.cast(Class.forName(it).getDeclaredConstructor().apply { isAccessible = true }.newInstance()) }

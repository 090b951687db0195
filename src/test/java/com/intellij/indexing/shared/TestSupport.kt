package com.intellij.indexing.shared

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.intellij.indexing.shared.generator.runCommand
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.nio.file.Files
import java.nio.file.Path
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine
import org.apache.commons.compress.archivers.ArchiveEntry
import org.apache.commons.compress.archivers.ArchiveOutputStream
import org.apache.commons.compress.archivers.tar.TarArchiveEntry
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry
import org.apache.commons.compress.archivers.zip.ZipArchiveOutputStream
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream

/** Runs the start as the program does; nothing in it suspends, so it ends within this call. */
fun start(vararg args: String): Int {
  var result: Result<Int>? = null
  // An empty context has no dispatcher, so the coroutine runs on this thread until it ends or
  // suspends.
  suspend { runCommand(args.toList()) }.startCoroutine(Continuation(EmptyCoroutineContext) { result = it })
  // If the command ever suspends, result is still null here and this throws.
  return result!!.getOrThrow()
}

/** The exit code of the start, and what it printed to the error stream. */
fun startWithErrors(vararg args: String): Pair<Int, String> {
  val err = System.err
  val buffer = ByteArrayOutputStream()
  // The error stream is replaced for the whole run and restored even when start throws.
  System.setErr(PrintStream(buffer))
  try {
    return start(*args) to buffer.toString()
  }
  finally {
    System.setErr(err)
  }
}

fun readJson(file: Path): JsonNode = jacksonObjectMapper().readTree(file.toFile())

/** A zip archive (a jar too), or a tar.gz one, of the given entries. */
fun archive(file: Path, entries: Map<String, String>, tar: Boolean = false): Path {
  Files.createDirectories(file.parent)
  @Suppress("UNCHECKED_CAST")
  val out = (if (tar) TarArchiveOutputStream(GzipCompressorOutputStream(Files.newOutputStream(file)))
             else ZipArchiveOutputStream(file)) as ArchiveOutputStream<ArchiveEntry>
  // Closing finishes the archive and the streams beneath it; before that the file is incomplete.
  out.use {
    for ((name, text) in entries) {
      val bytes = text.toByteArray()
      // A tar entry needs its size before its data; a zip entry does not.
      out.putArchiveEntry(if (tar) TarArchiveEntry(name).apply { size = bytes.size.toLong() } else ZipArchiveEntry(name))
      out.write(bytes)
      out.closeArchiveEntry()
    }
  }
  return file
}

// The SHA-256 of "hello\n".
const val HELLO_SHA256: String = "5891b5b522d5df086d0ff0b110fbd9d21bb4fc7163af34d08286a2e846f6be03"

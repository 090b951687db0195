// Stand-in for the IDE's command-line argument parser: `--name value` pairs, a name may repeat.
package com.intellij.platform.util

import java.nio.file.Path
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

class ArgsParser(args: List<String>) {
  // Split on first use, so a malformed list fails while the arguments are read.
  private val given: Map<String, List<String>> by lazy {
    args.chunked(2).groupBy({ (name) ->
      require(name.startsWith("--")) { "Expected --name, got '$name'" }
      name.removePrefix("--")
    }, { it.getOrNull(1) ?: throw IllegalArgumentException("No value for ${it[0]}") })
  }
  private val declared = LinkedHashMap<String, Arg<*>>()

  fun arg(name: String, description: String): ArgSpec = ArgSpec(name, description)

  /** Reads every declared argument, so a bad value fails here; an undeclared name fails too. */
  fun readAll() {
    declared.values.forEach { it.value }
    given.keys.forEach { require(it in declared) { "Unknown argument --$it" } }
  }

  fun usage(): String = declared.values.map { it.spec }.filter { !it.hidden }
    .joinToString("\n") { "  --${it.name}  ${it.description}" }

  inner class ArgSpec(val name: String, val description: String) {
    var hidden: Boolean = false
      private set
    private val values: List<String> get() = given[name].orEmpty()

    fun hidden(): ArgSpec = apply { hidden = true }
    fun string(): Arg<String> = stringOrNull().andMap { it ?: throw IllegalArgumentException("--$name is required") }
    fun stringOrNull(): Arg<String?> = register { values.also { require(it.size < 2) { "--$name takes one value" } }.firstOrNull() }
    fun strings(): Arg<List<String>> = register { values }
    fun files(): Arg<List<Path>> = register { values.map { Path.of(it) } }

    internal fun <T> register(read: () -> T): Arg<T> = Arg(this, read).also { declared[name] = it }
  }

  inner class Arg<T>(val spec: ArgSpec, read: () -> T) : ReadOnlyProperty<Any?, T> {
    internal val value: T by lazy(read)

    fun <R> andMap(map: (T) -> R): Arg<R> = spec.register { map(value) }
    fun andApply(block: (T) -> Unit): Arg<T> = spec.register { value.also(block) }
    override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
  }
}

// Stand-in for ktor-io 2's write-head calls on an Output, which ktor 3 (the version the project builds with, whose Output is a kotlinx-io Sink) dropped: a head has no size limit and writes straight through to the output.
@file:Suppress("DEPRECATION")

package io.ktor.utils.io.core.internal

import io.ktor.utils.io.core.Output

class WriteHead(private val output: Output) {
    val limit: Int = Int.MAX_VALUE
    val writePosition: Int = 0

    fun writeFully(src: ByteArray, offset: Int, length: Int) = output.write(src, offset, offset + length)
}

fun Output.prepareWriteHead(minSize: Int, current: WriteHead?): WriteHead = current ?: WriteHead(this)

fun Output.afterHeadWrite() {}

package app.disk.cache

import okio.Buffer
import okio.ForwardingSink
import okio.Sink

import java.io.IOException

/**
 * Swallows IOExceptions from the delegate and passes each to onError, so callers never see a
 * write, flush or close fail.
 */
class ErrorReportingSink(
  delegate: Sink,
  private val onError: (IOException) -> Unit,
) : ForwardingSink(delegate) {
  private var failed = false // true after the first failure

  override fun write(
    source: Buffer,
    byteCount: Long,
  ) {
    if (failed) { // Once we fail to write once, assume all future writes have failed.
      // Consume the bytes anyway, so the source buffer drains just as a successful write would.
      source.skip(byteCount)
      return
    }

    try {
      super.write(source, byteCount)
    } catch (e: IOException) {
      failed = true
      onError(e)
    }
  }

  override fun flush() {
    try {
      super.flush()
    } catch (e: IOException) {
      failed = true
      onError(e)
    }
  }

  override fun close() {
    try {
      super.close()
    } catch (e: IOException) {
      failed = true
      onError(e)
    }
  }
}

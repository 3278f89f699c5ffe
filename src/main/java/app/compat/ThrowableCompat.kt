package app.compat

import java.lang.reflect.Method

/**
 * Compatibility class for [Throwable] methods.
 */
open class ThrowableCompat {
  /**
   * Appends [exception] to the exceptions suppressed in [cause],
   * if `Throwable.addSuppressed` is available.
   */
  open fun addSuppressed(cause : Throwable, exception : Throwable) {
    // When the method is absent this does nothing.
    SuppressedMethodHolder.addSuppressedMethod?.invoke(cause, exception)
  }

  /**
   * Holds the reference to the Throwable.addSuppressed method if it is
   * available, otherwise null.
   */
  private object SuppressedMethodHolder {
    /**
     * Looked up once by reflection when the holder is first used. It stays null if the runtime
     * lacks the method.
     */
    val addSuppressedMethod : Method? = Throwable::class.java.methods.firstOrNull {
      it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java
    }
  }
}

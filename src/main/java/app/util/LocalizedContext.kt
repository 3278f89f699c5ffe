/*
 * Marks a context wrapper that carries a locale-specific configuration;
 * AppContextHolder.setContext accepts only this type.
 */
package app.util

import android.content.Context
import android.content.ContextWrapper

class LocalizedContext(
    context: Context
): ContextWrapper(context)

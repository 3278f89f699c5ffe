package app.sign

/** Formats a map entry as `key=value`. */
internal val EntryFormatter = { entry: Map.Entry<String, String> -> "${entry.key}=${entry.value}" }

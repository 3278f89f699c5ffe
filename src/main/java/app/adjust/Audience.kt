package app.adjust

/** The audience the app is published for: Adjust runs in kids-app mode unless Adult, and not at all when Unknown. */
enum class Audience { Adult, Kids, Unknown }

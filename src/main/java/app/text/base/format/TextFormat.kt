package app.text.base.format

/** The text with its runs of white space made one space, and trimmed. */
fun String.normalizeText(): String = trim().replace(Regex("\\s+"), " ")

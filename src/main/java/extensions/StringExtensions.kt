package extensions

/** The text as an Int, or 0 when it is null or no number. */
fun String?.parseNumber(): Int = this?.toIntOrNull() ?: 0

/** The text as a Long, or 0 when it is null or no number. */
fun String?.parseLong(): Long = this?.toLongOrNull() ?: 0L

package app.util

/**
 * 工具类
 */
inline fun trim(value: String): String {
    // Strips every character at or below space, control characters included.
    return value.trim { it <= ' ' }
}

/**
 * Returns value2 when obj is non-null, else value3; obj's own value is never used.
 */
inline fun ifNullElse(obj: Any?, value2: String = "", value3: String = ""): String {
    return obj?.let {
        value2
    } ?: value3
}

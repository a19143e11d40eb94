package app.util

/**
 * 工具类
 */
inline fun trim(value: String): String {
    // Strips every character at or below space, control characters included.
    return value.trim { it <= ' ' }
}

/**
 * Returns whenNotNull when obj is non-null, else whenNull; obj's own value is never used.
 */
inline fun ifNullElse(obj: Any?, whenNotNull: String = "", whenNull: String = ""): String {
    return obj?.let {
        whenNotNull
    } ?: whenNull
}

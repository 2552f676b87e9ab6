package app.config

/** String concatenation, with value's text as String.valueOf gives it (null as "null"). */
fun concat(prefix: String, value: Any?): String = prefix + value

/** True when value equals flag; billing codes are compared whole, so a non-Int is never equal. */
fun hasFlag(value: Any?, flag: Int): Boolean = value == flag

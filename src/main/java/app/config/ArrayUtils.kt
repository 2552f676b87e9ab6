package app.config

/** True when the array holds element, compared with equals. */
fun <T> contains(array: Array<T>, element: T): Boolean = array.contains(element)

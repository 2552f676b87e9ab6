package app.config

/** Reports errors that the app recovers from. */
object ErrorLogger {
    @JvmStatic
    fun report(e: Throwable, message: String? = null) = Logger.report(e, null, message, 0)

    @JvmStatic
    fun warn(e: Throwable, message: String) = Logger.getInstance().debug(Logger.tagWithPrefix("Warning"), "$message: $e")
}

/** The app's debug log. */
object AppLog {
    fun log(message: String) = Logger.getInstance().debug(Logger.tagWithPrefix("App"), message)
}

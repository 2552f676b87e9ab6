package app.config

/** Anything on the home screen or in the app list that stands for an [AppItem]. */
interface AppItemHolder {
    fun getSelf(): AppItem
}

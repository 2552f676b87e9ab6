package dralalio.launcher.model

/** The answer to a permission request; the last one means the user asked not to be asked again. */
enum class PermissionResult { GRANTED, DENIED, DENIED_DO_NOT_ASK }

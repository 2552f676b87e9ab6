package dralalio.launcher.dialog

/** How a dialog was closed: by one of its three buttons, or cancelled (back, outside touch, hidden). */
enum class DialogEvent { POSITIVE, NEGATIVE, NEUTRAL, CANCELED }

package app.ui.home

/** Which contacts the home list shows; chosen with the filter chips. */
enum class ChatFilter { ALL, ONLINE, BLOCKED }

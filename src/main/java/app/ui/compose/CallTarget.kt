/*
 * Holds a call's target user, with an initials string and an optional avatar.
 */
package app.ui.compose

data class CallTarget(val userId: String, val name: String, val avatar: String?, val initials: String)

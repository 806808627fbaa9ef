/*
 * Holds a contact entry's user id, display name and optional avatar.
 */
package app.ui.compose

data class CallContactItem(val userId: String, val name: String, val avatar: String?)

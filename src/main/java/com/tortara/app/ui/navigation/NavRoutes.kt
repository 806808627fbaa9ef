package com.tortara.app.ui.navigation

import kotlinx.serialization.Serializable

/**
 * Type-safe navigation destinations of the application.
 *
 * - Simple routes: [Login], [Register]
 * - Routes with parameters: [Chat] carries [Chat.chatId] and [Chat.userId]
 * - [Call] carries whether the call is video, incoming and auto-answered
 */
sealed interface NavRoutes {
    /** Authentication routes */
    @Serializable
    data object Login : NavRoutes

    @Serializable
    data object Register : NavRoutes

    /** Main navigation */
    @Serializable
    data object Main : NavRoutes

    @Serializable
    data object Home : NavRoutes

    /** Messaging - direct or group */
    @Serializable
    data class Chat(val chatId: String, val userId: String) : NavRoutes

    @Serializable
    data object ChatList : NavRoutes

    /**
     * Only a String id is carried, so any other group data must be loaded by the destination from
     * this id.
     */
    @Serializable
    data class GroupChat(val gid: String) : NavRoutes

    @Serializable
    data object NewChat : NavRoutes

    @Serializable
    data object CreateGroup : NavRoutes

    /** Video/audio calling */
    @Serializable
    data class Call(val callId: String, val userId: String, val isVideo: Boolean, val isIncoming: Boolean, val autoAnswer: Boolean = false) : NavRoutes

    @Serializable
    data object Calls : NavRoutes

    @Serializable
    data object VideoChats : NavRoutes

    @Serializable
    data object ConferenceCall : NavRoutes

    /** User profile and settings */
    @Serializable
    data object Profile : NavRoutes

    @Serializable
    data object Contacts : NavRoutes

    @Serializable
    data object BlockedUsers : NavRoutes

    @Serializable
    data object EditProfile : NavRoutes

    @Serializable
    data object UserList : NavRoutes

    /**
     * Property names and types of each parameterized route become its navigation arguments, so
     * renaming one changes the route shape.
     */
    @Serializable
    data class UserProfile(val userId: String) : NavRoutes

    @Serializable
    data object Settings : NavRoutes

    @Serializable
    data object Eula : NavRoutes

    @Serializable
    data class VerifyIdentity(val userId: String) : NavRoutes

    @Serializable
    data object BiometricSetup : NavRoutes

    @Serializable
    data object BiometricUnlock : NavRoutes

    /**
     * This takes gid while GroupInfo takes chatId, so callers must pass the matching identifier to
     * each.
     */
    @Serializable
    data class GroupSettings(val gid: String) : NavRoutes

    @Serializable
    data class GroupInfo(val chatId: String) : NavRoutes
}

/*
 * Gives Java callers a Material 3 top app bar under a fixed JVM name on the AppBarKt facade.
 * topAppBar takes TopAppBar's parameters in the same order, with the same defaults, and passes
 * them straight through, so a call shaped for the library function works here unchanged.
 */
@file:JvmName("AppBarKt")

package app.ui.compose.jvm

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarColors
import androidx.compose.material3.TopAppBarScrollBehavior
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.material3.TopAppBarDefaults as Defaults

/**
 * The opt-in is needed because TopAppBar and its scroll behavior are experimental Material 3 API.
 * It covers only this function.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
@JvmName("TopAppBar_GHTll3U")
fun topAppBar(
    title: @Composable () -> Unit,
    modifier: Modifier = Modifier,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
    expandedHeight: Dp = Defaults.TopAppBarExpandedHeight,
    windowInsets: WindowInsets = Defaults.windowInsets,
    colors: TopAppBarColors = Defaults.topAppBarColors(),
    scrollBehavior: TopAppBarScrollBehavior? = null
) = TopAppBar(title, modifier, navigationIcon, actions, expandedHeight, windowInsets, colors, scrollBehavior)

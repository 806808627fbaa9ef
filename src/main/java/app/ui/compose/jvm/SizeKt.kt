/*
 * Appends a square size of the given dp to a modifier, under a fixed JVM name.
 */
@file:JvmName("SizeKt")

package app.ui.compose.jvm

import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@JvmName("size_3ABfNKs")
fun sizeOf(modifier: Modifier, size: Dp): Modifier = modifier.size(size)

/*
 * Appends padding to a modifier under fixed JVM names: one value for all sides, or separate
 * horizontal and vertical values.
 */
@file:JvmName("PaddingKt")

package app.ui.compose.jvm

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

@JvmName("padding_3ABfNKs")
fun paddingAll(modifier: Modifier, all: Dp): Modifier = modifier.padding(all)

@JvmName("padding_VpY3zN4")
fun paddingHv(modifier: Modifier, horizontal: Dp, vertical: Dp): Modifier =
    modifier.padding(horizontal, vertical)

package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The fixed labels of the app lock setup dialog (AppLockSetupContent): the PIN fields' labels and
 * the buttons of the PIN and pattern steps, shared as single composable lambdas.
 */
object AppLockSetupSingletons {
    /**
     * This text only states the range of 4 to 8 digits; it enforces nothing.
     */
    @JvmField val pinFieldLabel: @Composable () -> Unit = { Text("Код (4–8 цифр)") }
    @JvmField val confirmPinFieldLabel: @Composable () -> Unit = { Text("Повторите код") }
    @JvmField val pinBackButtonContent: @Composable RowScope.() -> Unit = { Text("Назад") }
    @JvmField val pinConfirmButtonContent: @Composable RowScope.() -> Unit = { Text("Сохранить") }
    /**
     * Same text as pinBackButtonContent, used for the pattern step's button.
     */
    @JvmField val patternBackButtonContent: @Composable RowScope.() -> Unit = { Text("Назад") }
}

/** The label of SetupPatternGrid's button that clears the cells picked so far. */
object LockSetupLambdas {
    @JvmField val secondaryButtonContent: @Composable RowScope.() -> Unit = { Text("Сбросить") }
}

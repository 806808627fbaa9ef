/*
 * Draws the emoji icon at 22 dp, tinted with the app accent colour when the captured flag is true
 * and with the theme's onSurfaceVariant colour otherwise; the flag is fixed for each instance.
 */
package app.ui.chat;

import app.ui.compose.jvm.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.EmojiEmotionsKt;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.ui.compose.jvm.Dp;

import app.ui.compose.jvm.AppColors;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class EmojiIconComposable implements Function2 {
    public final boolean $accentColor;

    public EmojiIconComposable(boolean accentColor) {
        this.$accentColor = accentColor;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        return invoke((Composer) composer, ((Number) changed).intValue());
    }

    public final Object invoke(Composer composer, int changed) {
        // Nothing changed and skipping is allowed, so the earlier output is kept and no colour is
        // looked up.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return Unit.INSTANCE;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-2022272650, changed, -1, "com.tortara.app.ui.screens.chat.MessageInput.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (ChatScreen.kt:1432)");
        }
        ImageVector emojiEmotions = EmojiEmotionsKt.getEmojiEmotions(Icons.INSTANCE.getDefault());
        // The theme lookup is a composable read that runs in only one branch; wrapping the choice
        // in a replace group keeps slot positions stable whether the accent or the theme colour is
        // used.
        composer.startReplaceGroup(-1880624983);
        long accent = this.$accentColor ? AppColors.accent : MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable).getOnSurfaceVariant_0d7_KjU();
        composer.endReplaceGroup();
        IconKt.Icon_ww6aTOc(emojiEmotions, (String) null, SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(22)), accent, composer, 432, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        return Unit.INSTANCE;
    }
}

/*
 * Draws one category icon of an emoji picker at 20 dp. The icon takes the selected colour when its
 * position matches the shared selected index, and otherwise the theme's onSurfaceVariant colour.
 * The MutableIntState is read during composition, so a later change to it makes Compose recompose
 * this content and retint the icon.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import app.ui.compose.jvm.SizeKt;
import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableIntState;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import app.ui.compose.jvm.Dp;

import java.util.List;

import app.ui.compose.jvm.AppColors;
import kotlin.Unit;

public final class EmojiPickerIconItem implements Function2 {
    public final EmojiCategory item;
    public final int index;
    /**
     * Holds the currently selected position. Its value is compared with index on every composition
     * to decide the tint.
     */
    public final MutableIntState selectedIndex;

    public EmojiPickerIconItem(EmojiCategory item, int index, MutableIntState selectedIndex) {
        this.item = item;
        this.index = index;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        final int intValue = ((Number) p2).intValue();
        // The body is skipped only when the low two bits of the flags equal 2 and the composer
        // reports skipping. Any other pattern, such as 0 or 3, runs the body.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Tracing is wrapped in the in-progress check at both the start and the end, so the
            // start and end events stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2102163595, intValue, -1,
                        "com.tortara.app.ui.components.EmojiPicker.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (EmojiPicker.kt:310)");
            }
            final EmojiCategory emojiCategory = item;
            ImageVector icon = emojiCategory.getIcon();
            Modifier modifier = SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(20));
            // The tint lookup sits in its own replace group, opened before the theme read and
            // closed after it. These group calls must stay balanced.
            composer.startReplaceGroup(-1782826969);
            List<EmojiCategory> list = EmojiCategories.categories;

            int currentIndex = selectedIndex.getIntValue();
            final int itemIndex = index;
            // For example, with selectedIndex 2 and index 2 the icon uses AppColors.selectedColor.
            // With index 3 it falls back to the theme's onSurfaceVariant colour.
            long tint = currentIndex == itemIndex ? AppColors.selectedColor
                    : MaterialTheme.INSTANCE.getColorScheme(composer, MaterialTheme.$stable)
                            .getOnSurfaceVariant_0d7_KjU();
            composer.endReplaceGroup();
            // The category name also serves as the icon's content description.
            IconKt.Icon_ww6aTOc(icon, emojiCategory.getName(), modifier, tint, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}

/*
 * Draws the trailing content of a settings row. Variant 0 treats content as a String and shows it
 * as text in the stored tint; every other variant treats content as an ImageVector and shows it as
 * an icon with that tint. The type of content must match the variant, because each branch casts it
 * without checking first.
 */
package app.ui.profile;

import app.ui.compose.jvm.AppColors;

import app.ui.compose.jvm.IconKt;
import app.ui.compose.jvm.MaterialTheme;
import app.ui.compose.jvm.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import app.ui.compose.jvm.Color;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

import kotlin.jvm.functions.Function2;

public final class SettingsClickItem implements Function2 {

    /** 0 renders {@link #content} as text, anything else as an icon. */
    public final int variant;

    /**
     * A String for variant 0 and an ImageVector otherwise; a mismatch throws ClassCastException
     * during drawing.
     */
    public final Object content;
    /**
     * A packed color value; in the text branch, the value AppColors.DEFAULT_TEXT is replaced by
     * the theme color.
     */
    public final long tint;

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        switch (this.variant) {
            case 0: {
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                // Skips when the low two bits equal 2 and skipping is allowed; the icon branch
                // below tests the same condition in inverted form.
                if ((intValue & 3) == 2 && composer.getSkipping()) {
                    composer.skipToGroupEnd();
                } else {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-1593205872, intValue, -1, "com.tortara.app.ui.screens.profile.SettingsClickItem.<anonymous> (SettingsScreen.kt:894)");
                    }
                    // The group wraps the theme lookup, so the color read is kept apart from the
                    // Text call that follows.
                    composer.startReplaceGroup(1488127421);
                    long color = this.tint;
                    // The default text color falls back to the theme's onSurface color.
                    boolean isDefault = Color.equals_impl0(color, AppColors.DEFAULT_TEXT);
                    MaterialTheme materialTheme = MaterialTheme.INSTANCE;
                    if (isDefault) {
                        // For example, a row built with DEFAULT_TEXT shows its text in the
                        // colorScheme's onSurface color, while any other tint is used exactly as
                        // given.
                        color = materialTheme.getColorScheme(composer, MaterialTheme.$stable).getOnSurface_0d7_KjU();
                    }
                    long textColor = color;
                    composer.endReplaceGroup();
                    // Only the text and its color are set here; every other Text parameter is
                    // given a fixed value in this call.
                    TextKt.Text__4IGK_g((String) this.content, null, textColor, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131066);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            default: {
                Composer composer = (Composer) composerArg;
                int intValue = ((Number) changedArg).intValue();
                if ((intValue & 3) != 2 || !composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(-916630772, intValue, -1, "com.tortara.app.ui.screens.profile.SettingsClickItem.<anonymous> (SettingsScreen.kt:907)");
                    }
                    // The icon is drawn with no content description, and the tint is applied
                    // directly, without the default-color substitution used for text.
                    IconKt.Icon_ww6aTOc((ImageVector) this.content, null, null, this.tint, composer, 48, 4);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * The constructor takes the tint before the content, an order that differs from the field
     * order.
     */
    public SettingsClickItem(int variant, long tint, Object content) {
        this.variant = variant;
        this.content = content;
        this.tint = tint;
    }
}

/*
 * Stores an icon, a label, a colour and a click callback so an option row can be run again by the
 * composition runtime; variant 0 re-runs the chat attach option, and every other variant re-runs
 * the chat-list menu option with the same arguments.
 */
package app.ui.chat;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.chats.ChatListScreenKt;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ImageIconComposable implements Function2 {
    public final int variant;
    public final ImageVector $icon;
    public final String $label;
    public final long $color;
    public final Function0 $onClick;
    /**
     * Flags from the first call; the flags handed to invoke are not used.
     */
    public final int $$changed;

    public ImageIconComposable(ImageVector icon, String label, long color, Function0 onClick, int changed, int variant) {
        this.variant = variant;
        this.$icon = icon;
        this.$label = label;
        this.$color = color;
        this.$onClick = onClick;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int changed) {
        // Bit 0 is set to force a redraw of the restarted row; stored flags of 0 become 1 before
        // they go into updateChangedFlags.
        int updatedChanged = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        switch (variant) {
            case 0:
                ChatScreenKt.chatAttachOption(this.$icon, this.$label, this.$color, this.$onClick, composer, updatedChanged);
                return;
            default:
                ChatListScreenKt.menuOption(this.$icon, this.$label, this.$color, this.$onClick, composer, updatedChanged);
                return;
        }
    }
}

/*
 * Replays either GradientButton (kind 0) or CallControlButton (kind 1), each with the same label,
 * two booleans, click callback, flags and defaults. The icon field is untyped because it holds a
 * Modifier for the first and an ImageVector for the second. The constructor used decides both the
 * kind and what icon contains.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import app.ui.call.CallScreenKt;
import kotlin.Unit;

public final class SelectableItemLambda implements Function2 {
    public final int kind;
    /**
     * Cast back in invoke according to kind, so its contents must match the constructor that set
     * it.
     */
    public final Object icon;
    public final String label;
    public final boolean selected;
    public final boolean enabled;
    public final Function0 onClick;
    public final int changedFlags;
    public final int defaults;

    /**
     * Sets kind to 1, pairing an ImageVector icon with the CallControlButton branch.
     */
    public SelectableItemLambda(ImageVector icon, String label, boolean selected,
            boolean enabled, Function0 onClick, int i, int i2) {
        this.kind = 1;
        this.icon = icon;
        this.label = label;
        this.selected = selected;
        this.enabled = enabled;
        this.onClick = onClick;
        this.changedFlags = i;
        this.defaults = i2;
    }

    /**
     * Sets kind to 0. The Modifier is stored in icon and later handed to GradientButton as its
     * third argument.
     */
    public SelectableItemLambda(String label, Function0 onClick, Modifier icon,
            boolean selected, boolean enabled, int i, int i2) {
        this.kind = 0;
        this.label = label;
        this.onClick = onClick;
        this.icon = icon;
        this.selected = selected;
        this.enabled = enabled;
        this.changedFlags = i;
        this.defaults = i2;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        // Only kind 0 is matched, so the default branch serves kind 1, the only other value either
        // constructor assigns.
        switch (kind) {
            case 0:
                ((Integer) p2).getClass();
                GradientButtonKt.GradientButton(label, onClick, (Modifier) icon, selected, enabled,
                        (Composer) p1,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaults);
                return Unit.INSTANCE;
            default:
                ((Integer) p2).getClass();
                // Argument order differs from the other branch: here the icon comes first and the
                // click callback comes after the booleans.
                CallScreenKt.CallControlButton((ImageVector) icon, label, selected, enabled, onClick,
                        (Composer) p1,
                        RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), defaults);
                return Unit.INSTANCE;
        }
    }
}

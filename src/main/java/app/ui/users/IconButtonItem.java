/*
 * Acts as the restart block for a new-chat action card. It calls
 * NewChatComponents.newChatActionCard again with the icon, texts, tint and click handler captured
 * at construction. The change flags also come from the captured value; the argument given to
 * invoke is only unboxed.
 */
package app.ui.users;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class IconButtonItem implements Function2 {
    public final ImageVector icon;
    public final String label;
    public final String description;
    public final long tint;
    public final Function0 onClick;
    public final int changed;

    public IconButtonItem(ImageVector icon, String label, String description, long tint, Function0 onClick, int changed) {
        this.icon = icon;
        this.label = label;
        this.description = description;
        this.tint = tint;
        this.onClick = onClick;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer c = (Composer) composer;
        ((Integer) changed).intValue();
        // Sets the lowest bit of the captured flags before updateChangedFlags, so a captured 4
        // becomes 5 and the low two bits can never read as 2.
        int n = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
        NewChatComponents.newChatActionCard(this.icon, this.label, this.description, this.tint, this.onClick, c, n);
        return Unit.INSTANCE;
    } }

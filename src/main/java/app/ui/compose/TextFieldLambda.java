/*
 * Stores the full argument list of TextFieldKt2.LabeledTextField and replays it when invoked with
 * a Composer, so the field can be recomposed later with identical inputs. Three flag words are
 * kept: the first changed word gets its low bit set, the second is only normalized, and the third
 * is passed as is.
 */
package app.ui.compose;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import kotlin.Unit;

public final class TextFieldLambda implements Function2 {
    public final int changedFlags;
    public final int changedFlags1;
    public final boolean enabled;
    public final int extraChangedFlags;
    public final ImageVector icon;
    public final String label;
    public final int leadingFlags;
    public final Modifier modifier;
    public final boolean isError;
    public final Function0 onTrailingClick;
    public final Function1 onValueChange;
    public final String placeholderText;
    public final boolean readOnly;
    public final boolean singleLine;
    public final String supportingText;
    public final int trailingFlags;
    public final String value;

    /**
     * Argument order mirrors the LabeledTextField parameter order used in invoke, so a change to
     * one must be made in both.
     */
    public TextFieldLambda(String str, Function1 valueCallback, String str2, Modifier modifier, ImageVector imageVector, boolean z, int i, int i2, Function0 composeFunction0, boolean z2,
            String str3, boolean z3, boolean z4, String str4, int i3, int i4, int i5) {
        this.label = str;
        this.onValueChange = valueCallback;
        this.value = str2;
        this.modifier = modifier;
        this.icon = imageVector;
        this.enabled = z;
        // leadingFlags and trailingFlags are passed in value positions of the call, not as
        // changed-flag words, so they are never normalized.
        this.leadingFlags = i;
        this.trailingFlags = i2;
        this.onTrailingClick = composeFunction0;
        this.readOnly = z2;
        this.supportingText = str3;
        this.singleLine = z3;
        this.isError = z4;
        this.placeholderText = str4;
        this.changedFlags = i3;
        this.changedFlags1 = i4;
        this.extraChangedFlags = i5;
    }

    @Override // lambdas.ComposeFunction2
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        // The caller's changed argument is only type-checked. Only changedFlags gets the low bit,
        // which makes the replayed call run, and changedFlags1 passes through updateChangedFlags
        // without it.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags1);
        String str = this.placeholderText;
        int i = this.extraChangedFlags;
        // Although placeholderText and extraChangedFlags are read into locals first, the call
        // still receives all fourteen stored values in constructor order, followed by the composer
        // and the three flag words.
        TextFieldKt2.LabeledTextField(this.label, this.onValueChange, this.value, this.modifier, this.icon, this.enabled, this.leadingFlags, this.trailingFlags, this.onTrailingClick, this.readOnly, this.supportingText, this.singleLine, this.isError, str, (Composer) obj, updateChangedFlags, updateChangedFlags2, i);
        return Unit.INSTANCE;
    }
}

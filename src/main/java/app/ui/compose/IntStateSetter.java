/*
 * A no-argument callback that writes its stored int into the given MutableIntState and returns
 * Unit. Both switch branches make the same write, so caseIndex only decides whether
 * EmojiCategories.categories is read beforehand.
 */
package app.ui.compose;

import kotlin.Unit;
import androidx.compose.runtime.MutableIntState;

import java.util.List;

public final class IntStateSetter implements kotlin.jvm.functions.Function0<Unit> {
    public final int caseIndex;
    public final int value;
    public final MutableIntState intState;

    public IntStateSetter(int value, MutableIntState intState, int caseIndex) {
        this.caseIndex = caseIndex;
        this.value = value;
        this.intState = intState;
    }

    @Override
    public final Unit invoke() {
        Unit unit = Unit.INSTANCE;
        // The value is captured at construction, so repeated calls set the same number, e.g. 5
        // every time.
        int value = this.value;
        MutableIntState intState = this.intState;

        switch (caseIndex) {
            case 0:
                // Reading the list ensures its holder class is initialised
                List categories = EmojiCategories.categories;

                intState.setIntValue(value);
                return unit;
            default:
                intState.setIntValue(value);
                return unit;
        }
    }
}

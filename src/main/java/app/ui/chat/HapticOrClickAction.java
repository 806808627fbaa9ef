package app.ui.chat;

import android.view.View;

import androidx.compose.runtime.MutableState;

import java.io.File;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

/**
 * Variant selects what the two Object fields hold. Variants 0 to 3 expect a View and a
 * MutableState; the last variant expects a nullable File and a Function0. A wrong pairing
 * fails with ClassCastException.
 */
public final class HapticOrClickAction implements Function0 {
    public final int variant;
    public final boolean $isPlayable;
    public final Function0 $onClick;
    public final Object $viewOrFile;
    public final Object $stateOrAction;

    public HapticOrClickAction(boolean isPlayable, Function0 onClick, Object viewOrFile, Object stateOrAction, int variant) {
        this.variant = variant;
        this.$isPlayable = isPlayable;
        this.$onClick = onClick;
        this.$viewOrFile = viewOrFile;
        this.$stateOrAction = stateOrAction;
    }

    @Override
    public final Object invoke() {
        // Variants 0-3 run the click when allowed, otherwise buzz and show the locked hint;
        // the last variant runs the file action only when a file is present.
        switch (variant) {
            case 0:
                if (this.$isPlayable) {
                    this.$onClick.invoke();
                } else {
                    ((View) this.$viewOrFile).performHapticFeedback(0);
                    // Sets the locked-message flag so the hint appears; nothing here clears it
                    // again.
                    ((MutableState) this.$stateOrAction).setValue(true);
                }
                return Unit.INSTANCE;
            case 1:
                if (this.$isPlayable) {
                    this.$onClick.invoke();
                } else {
                    ((View) this.$viewOrFile).performHapticFeedback(0);
                    ((MutableState) this.$stateOrAction).setValue(true);
                }
                return Unit.INSTANCE;
            case 2:
                if (this.$isPlayable) {
                    this.$onClick.invoke();
                } else {
                    ((View) this.$viewOrFile).performHapticFeedback(0);
                    ((MutableState) this.$stateOrAction).setValue(true);
                }
                return Unit.INSTANCE;
            case 3:
                if (this.$isPlayable) {
                    this.$onClick.invoke();
                } else {
                    ((View) this.$viewOrFile).performHapticFeedback(0);
                    ((MutableState) this.$stateOrAction).setValue(true);
                }
                return Unit.INSTANCE;
            default: {
                Function0 action;
                if (this.$isPlayable) {
                    action = this.$onClick;
                    action.invoke();
                } else if ((File) this.$viewOrFile != null) {
                    action = (Function0) this.$stateOrAction;
                    action.invoke();
                }
                return Unit.INSTANCE;
            }
        }
    }
}

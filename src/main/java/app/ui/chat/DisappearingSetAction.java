/*
 * Applies a fixed disappearing-message duration to the view model and then closes the timer sheet;
 * the duration is captured when the action is built and passed unchanged on each invoke.
 */
package app.ui.chat;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class DisappearingSetAction implements Function0 {
    public final int variant;
    public final ChatViewModel $viewModel;
    public final long $duration;
    public final MutableState $showTimerSheet$delegate;

    public DisappearingSetAction(ChatViewModel viewModel, long duration, MutableState showTimerSheet, int variant) {
        this.variant = variant;
        this.$viewModel = viewModel;
        this.$duration = duration;
        this.$showTimerSheet$delegate = showTimerSheet;
    }

    @Override
    public final Object invoke() {
        switch (variant) {
            case 0:
                // The duration is set before the sheet state turns false, so the sheet closes only
                // after the view model has the new value; every variant runs the same two steps.
                this.$viewModel.setDisappearing(this.$duration);
                this.$showTimerSheet$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
            default:
                this.$viewModel.setDisappearing(this.$duration);
                this.$showTimerSheet$delegate.setValue(Boolean.FALSE);
                return Unit.INSTANCE;
        }
    }
}

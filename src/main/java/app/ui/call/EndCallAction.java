/*
 * Close handler for the call screen: it ends or rejects the call in the CallViewModel and then
 * runs onFinished, always in that order.
 */
package app.ui.call;

import com.tortara.app.ui.viewmodel.CallViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EndCallAction implements Function0 {
    public final int variant;
    public final CallViewModel viewModel;
    public final Function0 onFinished;

    public EndCallAction(CallViewModel callViewModel, Function0 onFinished, int i) {
        this.variant = i;
        this.viewModel = callViewModel;
        this.onFinished = onFinished;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                this.viewModel.endCall();
                this.onFinished.invoke();
                return Unit.INSTANCE;
            // Variant 1 rejects the call instead of ending it; 0 and every other value end the
            // call in the same way.
            case 1:
                this.viewModel.rejectCall();
                this.onFinished.invoke();
                return Unit.INSTANCE;
            default:
                this.viewModel.endCall();
                this.onFinished.invoke();
                return Unit.INSTANCE;
        }
    }
}

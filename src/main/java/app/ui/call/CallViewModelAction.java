/*
 * A single click-handler type serves many call buttons: the action code fixed at construction
 * decides which CallViewModel operation invoke runs.
 */
package app.ui.call;

import com.tortara.app.ui.viewmodel.CallViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class CallViewModelAction implements Function0 {
    /**
     * Codes 0 to 9 map to the cases below; for example, 3 toggles mute and 8 switches the camera,
     * and each of these returns Unit.
     */
    public final int action;
    public final CallViewModel viewModel;

    public CallViewModelAction(CallViewModel callViewModel, int i) {
        this.action = i;
        this.viewModel = callViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                this.viewModel.answerWaitingCall();
                return Unit.INSTANCE;
            case 1:
                this.viewModel.rejectWaitingCall();
                return Unit.INSTANCE;
            case 2:
                this.viewModel.acceptCall();
                return Unit.INSTANCE;
            case 3:
                this.viewModel.toggleMute();
                return Unit.INSTANCE;
            case 4:
                this.viewModel.toggleVoiceCloak();
                return Unit.INSTANCE;
            case 5:
                this.viewModel.toggleVideo();
                return Unit.INSTANCE;
            case 6:
                this.viewModel.upgradeToVideo();
                return Unit.INSTANCE;
            case 7:
                this.viewModel.toggleSpeaker();
                return Unit.INSTANCE;
            case 8:
                this.viewModel.switchCamera();
                return Unit.INSTANCE;
            case 9:
                this.viewModel.downgradeToAudio();
                return Unit.INSTANCE;
            default:
                // Any code outside 0 to 9, such as 10 or -1, returns the value of
                // CallViewModel.audioManagerOf for this view model instead of Unit.
                return CallViewModel.audioManagerOf(this.viewModel);
        }
    }
}

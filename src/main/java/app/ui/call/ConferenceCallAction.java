/*
 * Click handler for conference call buttons: the action code fixed at construction picks one
 * ConferenceCallViewModel operation, and every call returns Unit.
 */
package app.ui.call;

import com.tortara.app.ui.viewmodel.ConferenceCallViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConferenceCallAction implements Function0 {
    public final int action;
    public final ConferenceCallViewModel viewModel;

    public ConferenceCallAction(ConferenceCallViewModel conferenceCallViewModel, int i) {
        this.action = i;
        this.viewModel = conferenceCallViewModel;
    }

    @Override
    public final Object invoke() {
        switch (this.action) {
            case 0:
                this.viewModel.toggleMute();
                return Unit.INSTANCE;
            case 1:
                this.viewModel.enableVideo();
                return Unit.INSTANCE;
            case 2:
                this.viewModel.switchCamera();
                return Unit.INSTANCE;
            case 3:
                this.viewModel.toggleVoiceCloak();
                return Unit.INSTANCE;
            // Every code other than 0 to 3, not only 4, leaves the conference, so an unexpected
            // code ends the user's participation.
            default:
                this.viewModel.leave();
                return Unit.INSTANCE;
        }
    }
}

/*
 * Maps a fixed variant number to one view-model call, so a single no-argument callback type can
 * serve several chat buttons; the variant and view model are set once in the constructor, and each
 * invoke makes exactly one call.
 */
package app.ui.chat;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function0;

public final class ChatActions implements Function0 {
    public final int variant;
    public final ChatViewModel $viewModel;

    public ChatActions(ChatViewModel viewModel, int variant) {
        this.variant = variant;
        this.$viewModel = viewModel;
    }

    @Override
    public final Object invoke() {
        // Variants 2 and 4 both stop recording while 3 cancels it; 0 and 1 handle the peer-key
        // warning, either dismissing it or accepting the new key and resending.
        switch (variant) {
            case 0:
                this.$viewModel.dismissPeerKeyWarning();
                return Unit.INSTANCE;
            case 1:
                this.$viewModel.acceptNewPeerKeyAndResend();
                return Unit.INSTANCE;
            case 2:
                this.$viewModel.stopRecording();
                return Unit.INSTANCE;
            case 3:
                this.$viewModel.cancelRecording();
                return Unit.INSTANCE;
            case 4:
                this.$viewModel.stopRecording();
                return Unit.INSTANCE;
            // Any variant other than 0 to 4 falls through to the view model's cancel action.
            default:
                this.$viewModel.onCancelAction();
                return Unit.INSTANCE;
        }
    }
}

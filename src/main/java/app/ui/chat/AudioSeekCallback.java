package app.ui.chat;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import lambdas.ValueCallback;

public final class AudioSeekCallback implements ValueCallback {
    public final ChatViewModel viewModel;

    public AudioSeekCallback(ChatViewModel viewModel) {
        this.viewModel=viewModel;
    }

    @Override
    public Object invoke(Object value) {
        // Accepts any Number and narrows it to a long position before seeking.
        viewModel.seekAudio(((Number)value).longValue());
        return V3.z_2.a;
    }
}

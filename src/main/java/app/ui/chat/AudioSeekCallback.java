/*
 * Forwards a numeric value, narrowed to a long with Number.longValue, to the view model's
 * seekAudio and returns Unit; any non-Number argument throws ClassCastException.
 */
package app.ui.chat;

import kotlin.Unit;
import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.jvm.functions.Function1;

public final class AudioSeekCallback implements Function1 {
    public final ChatViewModel viewModel;

    public AudioSeekCallback(ChatViewModel viewModel) {
        this.viewModel=viewModel;
    }

    @Override
    public Object invoke(Object value) {
        viewModel.seekAudio(((Number)value).longValue());
        return Unit.INSTANCE;
    }
}

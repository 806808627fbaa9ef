/*
 * File-message action dispatched on kind: 0 downloads the file for display, 1 opens it, 2 saves it
 * to the device, and any other value plays it as audio, each time passing the captured context and
 * message to the view model.
 */
package app.ui.chat;

import kotlin.Unit;
import android.content.Context;

import com.tortara.app.domain.model.DecryptedMessage;
import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.jvm.functions.Function0;

public final class FileActionCallback implements Function0 {
    public final Context context;
    public final DecryptedMessage message;
    public final ChatViewModel viewModel;
    public final int kind;

    public FileActionCallback(ChatViewModel viewModel, Context context, DecryptedMessage message,int index) {
        this.kind=index;
       this.viewModel=viewModel;
       this.context=context;
       this.message=message;
    }

    @Override
    public Object invoke() {
        switch(kind){
            case 0:viewModel.downloadFileForDisplay(context, ((DecryptedMessage) message));
                return Unit.INSTANCE;
            case 1:viewModel.openFile(context, ((DecryptedMessage) message));
                return Unit.INSTANCE;
            case 2: viewModel.saveFileToDevice(context, ((DecryptedMessage)message));
                return Unit.INSTANCE;
            // Any kind outside 0 to 2, negatives included, ends here, so a wrong index plays audio
            // instead of failing.
            default:viewModel.playAudio(context, ((DecryptedMessage) message));
                return Unit.INSTANCE;

        }

    }
}

/*
 * Sends the file whose Uri is held in a shared state once the Boolean answer is true; every
 * variant runs the same check, and a false answer or an empty state does nothing.
 */
package app.ui.chat;

import android.content.Context;
import android.net.Uri;

import androidx.compose.runtime.MutableState;

import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class SendFileAction implements Function1 {
    public final int variant;
    public final MutableState $pendingFileUri;
    public final ChatViewModel $viewModel;
    public final Context $context;

    public SendFileAction(MutableState pendingFileUri, ChatViewModel viewModel, Context context, int variant) {
        this.variant = variant;
        this.$pendingFileUri = pendingFileUri;
        this.$viewModel = viewModel;
        this.$context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        // The argument is unboxed before the switch, so every variant needs a non-null Boolean.
        boolean confirmed = (Boolean) obj;
        switch (variant) {
            case 0:
                if (confirmed) {
                    // The Uri is read from the state at call time, not at construction, so the
                    // latest pending file is sent; this action does not clear the state
                    // afterwards.
                    Uri uri = (Uri) this.$pendingFileUri.getValue();
                    if (uri != null) {
                        this.$viewModel.sendFile(this.$context, uri);
                    }
                }
                return Unit.INSTANCE;
            default:
                if (confirmed) {
                    Uri uri = (Uri) this.$pendingFileUri.getValue();
                    if (uri != null) {
                        this.$viewModel.sendFile(this.$context, uri);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}

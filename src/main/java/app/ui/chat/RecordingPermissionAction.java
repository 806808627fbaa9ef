/*
 * Handles two kinds of one-argument result, chosen by variant: variant 0 takes a Boolean
 * permission answer and either starts recording or shows a short toast, and any other variant
 * takes a Uri and sends it as a file.
 */
package app.ui.chat;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.tortara.app.R;
import com.tortara.app.ui.viewmodel.ChatViewModel;

import kotlin.Unit;

import kotlin.jvm.functions.Function1;

public final class RecordingPermissionAction implements Function1 {
    public final int variant;
    public final ChatViewModel $viewModel;
    public final Context $context;

    public RecordingPermissionAction(ChatViewModel viewModel, Context context, int variant) {
        this.variant = variant;
        this.$viewModel = viewModel;
        this.$context = context;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (variant) {
            case 0: {
                // Unboxing needs a non-null Boolean; a null argument throws NullPointerException
                // here.
                boolean granted = (Boolean) obj;
                // The same context is used for the view-model call and for the toast text.
                Context context = this.$context;
                if (granted) {
                    this.$viewModel.startRecording(context);
                } else {
                    // Duration 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(context, context.getString(R.string.recording_permission_required_start), 0).show();
                }
                return Unit.INSTANCE;
            }
            default: {
                Uri uri = (Uri) obj;
                if (uri != null) {
                    this.$viewModel.sendFile(this.$context, uri);
                }
                return Unit.INSTANCE;
            }
        }
    }
}

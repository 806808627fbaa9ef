/*
 * Boolean callback that shows a toast with the captured message in the captured context when it
 * receives true, and does nothing on false. All four cases run the same code, so $r8$classId does
 * not change the outcome.
 */
package app.ui.chats;

import android.content.Context;
import android.widget.Toast;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ToastAction implements Function1<Boolean, Unit> {
    public final int $r8$classId;
    public final Context $context;
    public final String $message;

    public ToastAction(int i, Context context, String str) {
        this.$r8$classId = i;
        this.$context = context;
        this.$message = str;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Unit invoke(Boolean obj) {
        int i = this.$r8$classId;
        // The argument is unboxed before any case runs, so a null Boolean fails here.
        boolean booleanValue = ((Boolean) obj).booleanValue();
        switch (i) {
            case 0:
                if (booleanValue) {
                    // The duration argument 0 is Toast.LENGTH_SHORT, and show must follow makeText
                    // for the toast to appear.
                    Toast.makeText(this.$context, this.$message, 0).show();
                }
                return Unit.INSTANCE;
            case 1:
                if (booleanValue) {
                    Toast.makeText(this.$context, this.$message, 0).show();
                }
                return Unit.INSTANCE;
            case 2:
                if (booleanValue) {
                    Toast.makeText(this.$context, this.$message, 0).show();
                }
                return Unit.INSTANCE;
            default:
                if (booleanValue) {
                    Toast.makeText(this.$context, this.$message, 0).show();
                }
                return Unit.INSTANCE;
        }
    }
}

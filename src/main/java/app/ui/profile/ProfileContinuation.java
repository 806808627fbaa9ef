/*
 * Holds the suspended state of SaveResultCollector.handleSaveResult. On resumption, invokeSuspend
 * stores the incoming value in result, then re-enters handleSaveResult with a null first argument
 * and this object, which carries label, L$0 and result.
 */
package app.ui.profile;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ProfileContinuation extends ContinuationImpl {
    public SaveResultCollector L$0;
    public Object result;
    public int label;
    public final SaveResultCollector this$0;

    public ProfileContinuation(SaveResultCollector saveResultCollector, Continuation continuation) {
        super(continuation);
        this.this$0 = saveResultCollector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // sign bit marks this continuation as being resumed
        this.label |= Integer.MIN_VALUE;
        return this.this$0.handleSaveResult(null, this);
    }
}

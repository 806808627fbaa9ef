/*
 * invokeSuspend stores the incoming result, sets the top bit of state and calls
 * QrBitmapRepository.renderQrBitmap again. It passes itself as the last argument and null or zero
 * for the rest, so the result and state reach that method only through this object.
 */
package app.ui.compose;

public final class SuspendingRetryContinuation extends b4.c_2 {
    public Object result;
    public int state;
    public final QrBitmapRepository owner;

    public SuspendingRetryContinuation(QrBitmapRepository qrBitmapRepository, b4.c_2 continuation) {
        super(continuation);
        this.owner = qrBitmapRepository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // high bit marks that the suspended call is being resumed
        this.state |= Integer.MIN_VALUE;
        return this.owner.renderQrBitmap(null, 0, 0, 0, this);
    }
}

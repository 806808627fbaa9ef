package app.rpc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Base {@link Binder} stub for hand-written {@link IInterface} contracts.
 *
 * <p>In {@link #TYPED_TRANSACTION} mode, codes up to {@code 0xFFFFFF} must
 * carry the stub's interface descriptor before {@link #dispatchTransaction}
 * sees them; higher codes are offered to {@link Binder#onTransact} first and
 * fall through to {@link #dispatchTransaction} when it does not handle them.
 */
public abstract class RemoteStub extends Binder implements IInterface {
    public final static int TYPED_TRANSACTION = 1;
    /** Dispatch mode; always {@link #TYPED_TRANSACTION}. */
    public final int mode;

    public RemoteStub(String descriptor) {
        mode = TYPED_TRANSACTION;
        // Registers this stub under descriptor, so an in-process queryLocalInterface with that
        // descriptor returns this object and getInterfaceDescriptor returns descriptor.
        attachInterface(this, descriptor);
    }

    /** IInterface accessor — returns the Binder */
    @Override
    public IBinder asBinder() {
        return this;
    }

    /** Override to handle per-IPC body + reply marshalling. */
    public boolean dispatchTransaction(int code, Parcel data, Parcel reply) {
        // The default handles no code, and returning false reports the transaction as unhandled.
        return false;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (mode) {
            case TYPED_TRANSACTION:
                // Codes above 0x00FFFFFF are Binder's reserved system range, so Binder handles
                // them first. Codes it declines reach dispatchTransaction without a descriptor
                // check.
                if (code > 0x00FFFFFF) {
                    if (super.onTransact(code, data, reply, flags)) {
                        return true;
                    }
                } else {
                    // Throws SecurityException when the parcel's interface token differs from this
                    // stub's descriptor, so mismatched calls never reach dispatchTransaction.
                    data.enforceInterface(getInterfaceDescriptor());
                }
                return dispatchTransaction(code, data, reply);
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}

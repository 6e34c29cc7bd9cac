/*
 * Base for binder callback stubs: it registers itself under a descriptor and routes each incoming
 * call to the subclass's dispatchTransaction.
 */
package app.location;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteBinderStub extends Binder implements IInterface {
    protected RemoteBinderStub(String descriptor) {
        // Makes queryLocalInterface with this descriptor return this object within the same
        // process, so no proxy is needed there.
        attachInterface(this, descriptor);
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Codes above LAST_CALL_TRANSACTION belong to the platform's own transactions, such as interface
        // queries, and go to Binder first.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // Throws SecurityException when the caller's interface token differs from this
            // descriptor, so a mismatched call never reaches dispatch.
            data.enforceInterface(getInterfaceDescriptor());
        }
        
        return dispatchTransaction(code, data, reply, flags);
    }

    protected abstract boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags);
    
}

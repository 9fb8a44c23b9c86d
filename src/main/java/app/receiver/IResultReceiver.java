/*
 * Bridges result callbacks over Binder. The stub registers itself under a fixed descriptor and
 * answers the descriptor query. For transaction code 1 it reads an int result code and an optional
 * Bundle and hands them to the enclosing ResultReceiver's onReceiveResult. The proxy only wraps a
 * remote IBinder and returns it from asBinder.
 */
package app.receiver;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Objects;

public interface IResultReceiver extends IInterface {


    static abstract class ResultReceiverStub extends Binder implements IResultReceiver {

        /**
         * Registering under the descriptor makes queryLocalInterface in this process return this
         * stub itself, which the ResultReceiver constructor depends on.
         */
        public ResultReceiverStub() {
            attachInterface(this, "android.support.v4.os.IResultReceiver");
        }

        @Override
        public boolean onTransact(int i, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Code 1 is the only delivery transaction; every other code except
            // INTERFACE_TRANSACTION goes to Binder's default handling.
            if (i != 1) {
                if (i != INTERFACE_TRANSACTION) {
                    return super.onTransact(i, data, reply, flags);
                }
                reply.writeString("android.support.v4.os.IResultReceiver");
                return true;
            }
            // The descriptor check reads the header the sender wrote first, so it must come before
            // the payload reads.
            data.enforceInterface("android.support.v4.os.IResultReceiver");
            int resultCode = data.readInt();
            // A flag int comes before the Bundle: nonzero means a Bundle follows, 0 gives null.
            // For example, a parcel holding 7 then 0 delivers resultCode 7 with a null bundle.
            Bundle bundle = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            // The result is delivered through the LocalReceiver's outer ResultReceiver, whose
            // onReceiveResult does the handling.
            ResultReceiver.LocalReceiver mainThreadProxy = (ResultReceiver.LocalReceiver) this;
            Objects.requireNonNull(mainThreadProxy.receiver);
            mainThreadProxy.receiver.onReceiveResult(resultCode, bundle);
            return true;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        public static class ResultReceiverProxy implements IResultReceiver {
            public IBinder remote;

            public ResultReceiverProxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }
        }
    }

}

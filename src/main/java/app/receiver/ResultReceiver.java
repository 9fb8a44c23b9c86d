/*
 * Carries a result callback through a Parcel as a binder. writeToParcel lazily creates a
 * LocalReceiver stub and writes its binder. The Parcel constructor turns that binder back into the
 * local stub when it lives in the same process, and otherwise into a proxy. Transactions arriving
 * at the stub end in onReceiveResult, which subclasses override.
 */
package app.receiver;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

@SuppressLint("BanParcelableUsage")
public class ResultReceiver implements Parcelable {

    public static final Creator<ResultReceiver> CREATOR = new Creator<ResultReceiver>() {
        @Override
        public ResultReceiver createFromParcel(Parcel in) {
            return new ResultReceiver(in);
        }

        @Override
        public ResultReceiver[] newArray(int size) {
            return new ResultReceiver[size];
        }
    };

    public IResultReceiver resultReceiver;

    /**
     * A null binder leaves resultReceiver null. A stub registered in this process comes back from
     * queryLocalInterface and is used directly. Any other binder is wrapped in a proxy.
     */
    public ResultReceiver(Parcel in) {
        IBinder iBinder = in.readStrongBinder();
        if (iBinder == null) {
            this.resultReceiver = null;
            return;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("android.support.v4.os.IResultReceiver");
        if (queryLocalInterface == null || !(queryLocalInterface instanceof IResultReceiver)) {
            this.resultReceiver = new IResultReceiver.ResultReceiverStub.ResultReceiverProxy(iBinder);
        } else {
            this.resultReceiver = (IResultReceiver) queryLocalInterface;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Locking keeps concurrent writes from each creating a LocalReceiver, so every write of
        // this object carries the same binder.
        synchronized (this) {
            if (this.resultReceiver == null) {
                this.resultReceiver = new LocalReceiver();
            }
            out.writeStrongBinder(this.resultReceiver.asBinder());
        }
    }

    /**
     * Does nothing here; override it to handle results the stub passes on from incoming
     * transactions.
     */
    public void onReceiveResult(int resultCode, Bundle resultData) {
    }

    /**
     * As an inner class, each LocalReceiver is bound to the ResultReceiver that created it.
     */
    public class LocalReceiver extends IResultReceiver.ResultReceiverStub {
        // the receiver that incoming results are passed on to
        final ResultReceiver receiver = ResultReceiver.this;

        public LocalReceiver() {
        }
    }
}

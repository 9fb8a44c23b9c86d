/*
 * Checks that a receiver written to a parcel and read back still delivers results to the
 * original's onReceiveResult. The send helper builds the binder transaction by hand, so the copy's
 * binder path is driven directly, and the test records each delivery as "code=value" in order.
 */
package com.lorbeto.mhttopdf;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import app.receiver.ResultReceiver;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultReceiverTest {

    /**
     * Writes the fields in the order a binder stub for this interface reads them: interface token,
     * result code, then a 0 or 1 flag for whether a bundle follows, then the bundle itself.
     */
    private static void send(ResultReceiver to, int code, Bundle b) throws Exception {
        Parcel data = Parcel.obtain();
        data.writeInterfaceToken("android.support.v4.os.IResultReceiver");
        data.writeInt(code);
        data.writeInt(b == null ? 0 : 1);
        if (b != null) b.writeToParcel(data, 0);
        // Rewinding to position 0 is needed so the receiving side reads from the token onwards
        // rather than from the end of the writes.
        data.setDataPosition(0);
        to.resultReceiver.asBinder().transact(1, data, Parcel.obtain(), 0);
    }

    @Test
    public void parceledCopyDeliversCodeAndBundleToOriginal() throws Exception {
        ArrayList<String> got = new ArrayList<>();
        ResultReceiver original = new ResultReceiver(Parcel.obtain()) {
            @Override
            public void onReceiveResult(int code, Bundle data) {
                got.add(code + "=" + (data == null ? null : data.getString("k")));
            }
        };
        Parcel p = Parcel.obtain();
        original.writeToParcel(p, 0);
        p.setDataPosition(0);
        ResultReceiver copy = ResultReceiver.CREATOR.createFromParcel(p);
        Bundle b = new Bundle();
        b.putString("k", "v");
        send(copy, 7, b);
        // A null bundle goes out as flag 0 with nothing after it, so the callback gets null and
        // records "8=null".
        send(copy, 8, null);
        // Both results are expected here, in send order, with no looper idling between the sends
        // and this check.
        assertEquals("[7=v, 8=null]", got.toString());
    }
}

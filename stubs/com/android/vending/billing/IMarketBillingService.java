/*
 * Stand-in for the market app's in-app billing interface, which this build cannot have. Written by
 * hand in the shape an AIDL interface takes; its binder answers within one process only.
 */
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMarketBillingService extends IInterface {
    Bundle sendBillingRequest(Bundle request) throws RemoteException;

    abstract class Stub extends Binder implements IMarketBillingService {
        private static final String DESCRIPTOR = "com.android.vending.billing.IMarketBillingService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Null for a null binder or one from another process. */
        public static IMarketBillingService asInterface(IBinder binder) {
            // A remote binder also gives null here, unlike a generated AIDL stub, which wraps it
            // in a proxy.
            return binder == null ? null : (IMarketBillingService) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}

/*
 * Stand-in for the maps library's RuntimeRemoteException (shrunk name
 * com.google.android.gms.maps.model.d).
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class d extends RuntimeException {
    public d(final RemoteException cause) {
        super(cause);
    }
}

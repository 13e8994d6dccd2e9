/*
 * Stand-in for the maps library's UI settings (UiSettings, shrunk name
 * com.google.android.gms.maps.f): its delegate a records whether the zoom controls are on.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;

public final class f {
    public final Delegate a = new Delegate();
    public boolean zoomControlsEnabled;

    public final class Delegate {
        public void a(final boolean enabled) throws RemoteException {
            zoomControlsEnabled = enabled;
        }
    }
}

// Stand-in for the Google+ client: only connects and disconnects (the project calls nothing else).
package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.GooglePlayServicesClient;

public class PlusClient extends GooglePlayServicesClient {

    public PlusClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        super(context, callbacks, failedListener);
    }
}

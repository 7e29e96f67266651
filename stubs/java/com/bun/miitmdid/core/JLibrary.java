// Stand-in for the MSA device-id library (com.bun.miitmdid), the phone maker's OAID service: nothing to load here.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}

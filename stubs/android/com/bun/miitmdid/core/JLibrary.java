// Stand-in for the MSA device-id SDK's JLibrary (not served): only the member this app calls, as a no-op.
package com.bun.miitmdid.core;

import android.content.Context;

public class JLibrary {

    public static void InitEntry(Context context) {
    }
}

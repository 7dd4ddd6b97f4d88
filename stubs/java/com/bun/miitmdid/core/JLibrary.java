// Stand-in for the device-id (OAID) SDK's library loader: there is no native library to load here.
package com.bun.miitmdid.core;

import android.content.Context;
import android.util.Log;

public class JLibrary {

    public static void InitEntry(Context context) {
        Log.i("msa_stub", "JLibrary.InitEntry " + context.getPackageName());
    }
}

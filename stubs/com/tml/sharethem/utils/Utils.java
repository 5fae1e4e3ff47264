/* Stand-in for the com.tml.sharethem library (served by no registry here): the one utility that the app calls. */
package com.tml.sharethem.utils;

import android.content.Context;

import com.tml.sharethem.sender.SHAREthemActivity;

public class Utils {
    public static boolean isShareServiceRunning(Context context) {
        return SHAREthemActivity.server != null && SHAREthemActivity.server.isAlive();
    }
}

/* Stand-in for the com.tml.sharethem library's control of the phone's Wi-Fi hotspot, a device that is not rebuilt
 * here: plainly, the hotspot is enabled while a share runs. */
package com.tml.sharethem.utils;

import android.content.Context;

public class HotspotControl {
    private final Context context;

    private HotspotControl(Context context) {
        this.context = context;
    }

    public static HotspotControl getInstance(Context context) {
        return new HotspotControl(context);
    }

    public boolean isEnabled() {
        return Utils.isShareServiceRunning(context);
    }
}

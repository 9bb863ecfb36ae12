// Stand-in for the notch-screen helper (notchtools.geek.com.notchtools.NotchTools): no notch on this host.
package notchtools.geek.com.notchtools;

import android.view.Window;

public class NotchTools {
    private static NotchTools fullScreenTools;

    public static synchronized NotchTools getFullScreenTools() {
        if (fullScreenTools == null) {
            fullScreenTools = new NotchTools();
        }
        return fullScreenTools;
    }

    /**
     * Always false here, while the real helper inspects the device.
     */
    public boolean isNotchScreen(Window window) {
        return false;
    }

    public int getNotchHeight(Window window) {
        return 0;
    }
}

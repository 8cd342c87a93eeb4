package app.system;

import android.app.Service;

public class SystemHelper {
    /**
     * API 24+: leaves the foreground state and removes its notification before the service stops.
     */
    public static void refresh(Service service) {
        service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
    }
}

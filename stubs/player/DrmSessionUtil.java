package player;

import drm.DrmInitData;
import drm.DrmSessionManager;

/** Stand-in for the media player library's DRM check on a format. */
public final class DrmSessionUtil {
    private DrmSessionUtil() {
    }

    /** True for clear content, false for protected content without a manager, else the manager's answer. */
    public static boolean supportsFormatDrm(DrmSessionManager<?> drmSessionManager, DrmInitData drmInitData) {
        if (drmInitData == null) {
            return true;
        }
        return drmSessionManager != null && drmSessionManager.canAcquireSession(drmInitData);
    }
}

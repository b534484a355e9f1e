/*
 * Unlike the library's manager, this one cannot acquire or release sessions.
 */
package drm;

import com.google.android.exoplayer2.drm.ExoMediaCrypto;

/** Stand-in for the media player library's DrmSessionManager: says whether it can open a DRM session. */
public interface DrmSessionManager<T extends ExoMediaCrypto> {
    boolean canAcquireSession(DrmInitData drmInitData);
}

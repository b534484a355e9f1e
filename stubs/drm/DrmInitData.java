package drm;

/** Stand-in for the media player library's DrmInitData: marks a format as DRM-protected content. */
public final class DrmInitData {
}

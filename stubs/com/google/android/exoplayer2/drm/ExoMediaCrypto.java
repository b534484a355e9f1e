package com.google.android.exoplayer2.drm;

/** Stand-in for the media player library's ExoMediaCrypto: the crypto object a DRM session hands to a decoder. */
public interface ExoMediaCrypto {
}

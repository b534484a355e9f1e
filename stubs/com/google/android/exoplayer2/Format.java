/*
 * Unlike the library's Format, whose fields are final, these stay writable.
 */
package com.google.android.exoplayer2;

import java.util.List;

import drm.DrmInitData;

/**
 * Stand-in for the media player library's Format: the audio format values that
 * FfmpegAudioRenderer passes to createAudioSampleFormat, kept as they are given.
 */
public final class Format {
    public String id;
    public String sampleMimeType;
    public String codecs;
    public int bitrate;
    public int maxInputSize;
    public int channelCount;
    public int sampleRate;
    public int pcmEncoding;
    public List<byte[]> initializationData;
    public DrmInitData drmInitData;
    public int selectionFlags;
    public String language;

    public static Format createAudioSampleFormat(String id, String sampleMimeType, String codecs, int bitrate,
                                                 int maxInputSize, int channelCount, int sampleRate,
                                                 int pcmEncoding, List<byte[]> initializationData,
                                                 DrmInitData drmInitData, int selectionFlags, String language) {
        Format format = new Format();
        format.id = id;
        format.sampleMimeType = sampleMimeType;
        format.codecs = codecs;
        format.bitrate = bitrate;
        format.maxInputSize = maxInputSize;
        format.channelCount = channelCount;
        format.sampleRate = sampleRate;
        format.pcmEncoding = pcmEncoding;
        // A null list stays null here; the library's Format makes it empty.
        format.initializationData = initializationData;
        format.drmInitData = drmInitData;
        format.selectionFlags = selectionFlags;
        format.language = language;
        return format;
    }
}

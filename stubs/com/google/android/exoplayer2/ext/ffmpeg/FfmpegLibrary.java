package com.google.android.exoplayer2.ext.ffmpeg;

import static org.bytedeco.ffmpeg.global.avcodec.avcodec_find_decoder_by_name;

import org.bytedeco.ffmpeg.global.avcodec;
import org.bytedeco.javacpp.Loader;

/**
 * Stand-in for the FFmpeg extension's native library wrapper: it hands on to FFmpeg as
 * org.bytedeco:ffmpeg serves it.
 */
public final class FfmpegLibrary {
    private FfmpegLibrary() {
    }

    /** True when FFmpeg's native libraries load. */
    public static boolean isAvailable() {
        try {
            Loader.load(avcodec.class);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /** True when FFmpeg has a decoder for the codec that the MIME type (or, for raw audio, the PCM encoding) names. */
    public static boolean supportsFormat(String mimeType, int pcmEncoding) {
        // Unlike the extension, this skips the isAvailable check first.
        String codecName = getCodecName(mimeType, pcmEncoding);
        return codecName != null && avcodec_find_decoder_by_name(codecName) != null;
    }

    /** FFmpeg's name for the decoder of the MIME type: the subtype itself where the two agree. */
    static String getCodecName(String mimeType, int pcmEncoding) {
        switch (mimeType) {
            case "audio/mp4a-latm": return "aac";
            case "audio/mpeg": return "mp3";
            case "audio/mpeg-L1": return "mp1";
            case "audio/mpeg-L2": return "mp2";
            case "audio/eac3-joc": return "eac3";
            case "audio/true-hd": return "truehd";
            case "audio/vnd.dts":
            case "audio/vnd.dts.hd": return "dca";
            case "audio/3gpp": return "amrnb";
            case "audio/amr-wb": return "amrwb";
            case "audio/g711-mlaw": return "pcm_mulaw";
            case "audio/g711-alaw": return "pcm_alaw";
            case "audio/raw":
                switch (pcmEncoding) {
                    case 2: return "pcm_s16le";
                    case 3: return "pcm_u8";
                    case 4: return "pcm_f32le";
                    case Integer.MIN_VALUE: return "pcm_s24le";
                    case 1073741824: return "pcm_s32le";
                    default: return null;
                }
            default:
                // Any other audio/ subtype passes through as a name here, whereas the extension
                // gives null for types outside its list.
                return mimeType.startsWith("audio/") ? mimeType.substring("audio/".length()) : null;
        }
    }
}

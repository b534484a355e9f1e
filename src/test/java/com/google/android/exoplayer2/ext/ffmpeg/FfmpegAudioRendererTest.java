/*
 * Runs the renderer against the stubbed library classes and FFmpeg's real decoders from
 * org.bytedeco, so the native libraries must load. supportsFormat is checked across codec lookup
 * and DRM, and createDecoder across buffer size and reported output format.
 */
package com.google.android.exoplayer2.ext.ffmpeg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.android.exoplayer2.Format;

import org.junit.Test;

import java.util.Collections;
import java.util.List;

import drm.DrmInitData;

public class FfmpegAudioRendererTest {
    private final FfmpegAudioRenderer renderer = new FfmpegAudioRenderer();

    private static Format audio(String mimeType, int pcmEncoding, int maxInputSize, List<byte[]> initializationData,
                                DrmInitData drmInitData) {
        return Format.createAudioSampleFormat(null, mimeType, null, -1, maxInputSize, 2, 44100, pcmEncoding,
                initializationData, drmInitData, 0, null);
    }

    private static Format audio(String mimeType, DrmInitData drmInitData) {
        // Leaves pcmEncoding and maxInputSize at -1 and the initialization data empty, so
        // FfmpegDecoder sets no extradata.
        return audio(mimeType, -1, -1, Collections.emptyList(), drmInitData);
    }

    @Test
    public void supportsFormatAnswersByCodecThenDrm() {
        assertEquals(4, renderer.supportsFormat(null, audio("audio/mp4a-latm", null)));
        assertEquals(4, renderer.supportsFormat(null, audio("audio/raw", 2, -1, Collections.emptyList(), null)));
        // Encoding 7 matches no raw case in getCodecName, which gives null, unlike encoding 2
        // above.
        assertEquals(1, renderer.supportsFormat(null, audio("audio/raw", 7, -1, Collections.emptyList(), null)));
        // getCodecName passes x-unknown through as a name, but FFmpeg has no decoder by it.
        assertEquals(1, renderer.supportsFormat(null, audio("audio/x-unknown", null)));
        // ac3 is decodable, but DRM data with no session manager fails supportsFormatDrm.
        assertEquals(2, renderer.supportsFormat(null, audio("audio/ac3", new DrmInitData())));
        assertEquals(4, renderer.supportsFormat(drmInitData -> true, audio("audio/ac3", new DrmInitData())));
        // The null MIME type reaches the string switch in getCodecName, which throws.
        assertThrows(NullPointerException.class, () -> renderer.supportsFormat(null, audio(null, null)));
    }

    @Test
    public void createDecoderOpensFfmpegAndGivesItsRawOutputFormat() {
        assertThrows(NullPointerException.class, renderer::getOutputFormat);
        renderer.createDecoder(audio("audio/mpeg", null), null);
        // maxInputSize is -1 here, so this size comes from the renderer; below, a given 4096 is
        // kept.
        assertEquals(5760, renderer.decoder.inputBufferSize);
        Format output = renderer.getOutputFormat();
        assertEquals("audio/raw", output.sampleMimeType);
        assertEquals(2, output.channelCount);
        assertEquals(44100, output.sampleRate);
        assertEquals(2, output.pcmEncoding);
        assertEquals(8, renderer.getCapabilities());
    }

    @Test
    public void createDecoderTakesChannelsFromTheOpenedCodec() {
        // AAC-LC AudioSpecificConfig with one channel, where the format says two.
        byte[] config = {0x13, (byte) 0x88};
        renderer.createDecoder(audio("audio/mp4a-latm", -1, 4096, Collections.singletonList(config), null), null);
        assertEquals(4096, renderer.decoder.inputBufferSize);
        // The format says two channels, so one comes from FfmpegDecoder reading the opened codec's
        // channel layout.
        assertEquals(1, renderer.getOutputFormat().channelCount);
        assertThrows(IllegalArgumentException.class, () -> renderer.createDecoder(audio("audio/x-unknown", null), null));
    }
}

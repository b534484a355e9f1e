/*
 * Keeps only the sink; the library's renderer also uses the handler, listener, DRM manager and
 * flag, which are ignored here.
 */
package audio;

import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

import decoder.AudioDecoder;
import drm.DrmSessionManager;

/**
 * Stand-in for the media player library's decoder-based audio renderer: the methods that a renderer
 * gives, and supportsOutput, which asks the audio sink.
 */
public abstract class DecoderAudioRenderer {
    private final DefaultAudioSink audioSink;

    public DecoderAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener,
                                DrmSessionManager<ExoMediaCrypto> drmSessionManager,
                                boolean playClearSamplesWithoutKeys, DefaultAudioSink audioSink) {
        this.audioSink = audioSink;
    }

    public abstract int getCapabilities();

    public abstract AudioDecoder createDecoder(Format format, ExoMediaCrypto mediaCrypto);

    public abstract Format getOutputFormat();

    public abstract int supportsFormat(DrmSessionManager<ExoMediaCrypto> drmSessionManager, Format format);

    protected final boolean supportsOutput(int channelCount, int encoding) {
        return audioSink.supportsOutput(channelCount, encoding);
    }
}

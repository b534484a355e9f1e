/*
 * Unlike the library's sink, this one ignores its processors and plays nothing.
 */
package audio;

/**
 * Stand-in for the media player library's DefaultAudioSink, an audio device. It is given no audio
 * capabilities, so it plays linear PCM only: 16-bit (2), 8-bit (3), float (4), 24-bit (MIN_VALUE)
 * and 32-bit (1073741824).
 */
public final class DefaultAudioSink {
    public DefaultAudioSink(Object audioCapabilities, AudioProcessor... audioProcessors) {
    }

    public boolean supportsOutput(int channelCount, int encoding) {
        return encoding == 2 || encoding == 3 || encoding == 4 || encoding == Integer.MIN_VALUE
                || encoding == 1073741824;
    }
}

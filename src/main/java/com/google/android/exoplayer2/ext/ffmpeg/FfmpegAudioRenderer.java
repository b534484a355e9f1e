/*
 * Plays audio through an FFmpeg-backed decoder inside the decoder-based renderer framework.
 * supportsFormat grades a format first, then createDecoder builds an FfmpegDecoder and keeps it in
 * the decoder field. getOutputFormat reads that decoder's channel count, sample rate and encoding,
 * so it must run only after createDecoder. Output goes to a DefaultAudioSink built with the given
 * audio processors.
 */
package com.google.android.exoplayer2.ext.ffmpeg;

import android.os.Handler;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.drm.ExoMediaCrypto;

import java.util.Collections;
import java.util.Objects;

import player.DrmSessionUtil;
import audio.AudioProcessor;
import audio.AudioRendererEventListener;
import audio.DecoderAudioRenderer;
import audio.DefaultAudioSink;
import decoder.AudioDecoder;
import drm.DrmSessionManager;

public final class FfmpegAudioRenderer extends DecoderAudioRenderer {
   public final boolean passthroughEnabled;
   public FfmpegDecoder decoder;

   public FfmpegAudioRenderer() {
      this(null, null);
   }

   public FfmpegAudioRenderer(Handler eventHandler, AudioRendererEventListener eventListener, AudioProcessor... audioProcessors) {
      super(eventHandler, eventListener, null, false, new DefaultAudioSink(null, audioProcessors));
      // Both constructors leave passthroughEnabled false, so supportsPassthrough returns false and
      // createDecoder always passes false to FfmpegDecoder.
      this.passthroughEnabled = false;
   }

    @Override
    public final int getCapabilities() {
      return 8;
   }

    @Override
    public AudioDecoder createDecoder(Format format, ExoMediaCrypto mediaCrypto) {
      int initialInputBufferSize = format.maxInputSize;
      // A maxInputSize of -1 means the size is unset. For example, such a format gets an initial
      // input buffer size of 5760, while a format with 4096 keeps 4096.
      if(initialInputBufferSize == -1) {
         initialInputBufferSize = 5760;
      }

      this.decoder = new FfmpegDecoder(16, 16, initialInputBufferSize, format, this.supportsPassthrough(format));
      return this.decoder;
   }

    @Override
    public Format getOutputFormat() {
      Objects.requireNonNull(this.decoder);
      return Format.createAudioSampleFormat(null, "audio/raw", null, -1, -1, this.decoder.channelCount, this.decoder.sampleRate, this.decoder.encoding, Collections.emptyList(), null, 0, null);
   }

    @Override
    public int supportsFormat(DrmSessionManager<ExoMediaCrypto> drmSessionManager, Format format) {
      Objects.requireNonNull(format.sampleMimeType);
      // Checks run in order, and the first one that fails sets the result: 0 when the library is
      // unavailable, 1 for an unsupported MIME type or encoding or a failed output check, 2 when
      // the DRM check fails, and 4 otherwise.
      if(!FfmpegLibrary.isAvailable()) {
         return 0;
      } else if(!FfmpegLibrary.supportsFormat(format.sampleMimeType, format.pcmEncoding)) {
         return 1;
      } else if(!this.supportsPassthrough(format) && !this.supportsOutput(format.channelCount, 2)) {
         return 1;
      } else {
         return !DrmSessionUtil.supportsFormatDrm(drmSessionManager, format.drmInitData)?2:4;
      }
   }

   public final boolean supportsPassthrough(Format format) {
      Objects.requireNonNull(format.sampleMimeType);
      boolean supportsPassthrough = this.passthroughEnabled && this.supportsOutput(format.channelCount, 4);
      if(!supportsPassthrough) {
         return false;
      } else {
         String mimeType = format.sampleMimeType;
         if(mimeType.equals("audio/ac3")) {
            return false;
         } else if(!mimeType.equals("audio/raw")) {
            return true;
         }
         // Raw audio only qualifies for these PCM encodings
         return format.pcmEncoding == Integer.MIN_VALUE || format.pcmEncoding == 1073741824 || format.pcmEncoding == 4;
      }
   }
}

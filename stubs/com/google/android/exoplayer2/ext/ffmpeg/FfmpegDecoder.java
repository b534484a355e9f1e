/*
 * Never decodes and ignores both buffer counts, unlike the extension's decoder, which allocates
 * those buffers and decodes.
 */
package com.google.android.exoplayer2.ext.ffmpeg;

import static org.bytedeco.ffmpeg.global.avcodec.AV_INPUT_BUFFER_PADDING_SIZE;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_alloc_context3;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_find_decoder_by_name;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_free_context;
import static org.bytedeco.ffmpeg.global.avcodec.avcodec_open2;
import static org.bytedeco.ffmpeg.global.avutil.av_channel_layout_default;
import static org.bytedeco.ffmpeg.global.avutil.av_mallocz;

import com.google.android.exoplayer2.Format;

import org.bytedeco.ffmpeg.avcodec.AVCodec;
import org.bytedeco.ffmpeg.avcodec.AVCodecContext;
import org.bytedeco.ffmpeg.avutil.AVDictionary;
import org.bytedeco.javacpp.BytePointer;

import decoder.AudioDecoder;

/**
 * Stand-in for the FFmpeg extension's decoder: it opens FFmpeg's decoder for the format, through
 * org.bytedeco:ffmpeg, and keeps what the opened codec gives.
 */
public final class FfmpegDecoder implements AudioDecoder {
    public final int inputBufferSize;
    public final int channelCount;
    public final int sampleRate;
    /** 16-bit PCM (2), or float (4) when float output is asked for. */
    public final int encoding;
    private final AVCodecContext context;

    public FfmpegDecoder(int numInputBuffers, int numOutputBuffers, int initialInputBufferSize, Format format,
                         boolean outputFloat) {
        String codecName = FfmpegLibrary.getCodecName(format.sampleMimeType, format.pcmEncoding);
        AVCodec codec = codecName == null ? null : avcodec_find_decoder_by_name(codecName);
        if (codec == null) {
            throw new IllegalArgumentException("FFmpeg has no decoder for " + format.sampleMimeType);
        }
        context = avcodec_alloc_context3(codec);
        context.sample_rate(format.sampleRate);
        av_channel_layout_default(context.ch_layout(), format.channelCount);
        if (!format.initializationData.isEmpty()) {
            byte[] data = format.initializationData.get(0);
            context.extradata(new BytePointer(av_mallocz(data.length + AV_INPUT_BUFFER_PADDING_SIZE)).put(data));
            context.extradata_size(data.length);
        }
        if (avcodec_open2(context, codec, (AVDictionary) null) < 0) {
            avcodec_free_context(context);
            throw new IllegalStateException("FFmpeg could not open " + codecName);
        }
        inputBufferSize = initialInputBufferSize;
        // Read from the opened codec here; the extension's decoder learns channels and rate only
        // once decoding produces output.
        channelCount = context.ch_layout().nb_channels();
        sampleRate = context.sample_rate();
        encoding = outputFloat ? 4 : 2;
    }
}

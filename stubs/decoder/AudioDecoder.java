package decoder;

/** Stand-in for the media player library's audio decoder type, which FfmpegDecoder is. */
public interface AudioDecoder {
}

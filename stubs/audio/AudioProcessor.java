package audio;

/** Stand-in for the media player library's AudioProcessor, handed to the audio sink. */
public interface AudioProcessor {
}

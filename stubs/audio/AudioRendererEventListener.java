package audio;

/** Stand-in for the media player library's AudioRendererEventListener, handed to the renderer. */
public interface AudioRendererEventListener {
}

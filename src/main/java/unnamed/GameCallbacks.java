package unnamed;

/**
 * Told when a spin's result is ready.
 */
public interface GameCallbacks {
	void onResultReady();
}

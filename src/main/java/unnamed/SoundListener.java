package unnamed;

/**
 * Told by SoundManager each time a sample has loaded.
 */
public interface SoundListener {
	void onSoundLoaded();
}

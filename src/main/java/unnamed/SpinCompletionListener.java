package unnamed;

/**
 * Told when a spin and its win presentation have ended.
 */
public interface SpinCompletionListener {
	void onSpinCompleted();
}

/*
 * Picks a random int from min to max, both included.
 */
package unnamed;

import java.util.Random;

public class RandomUtil {
	public static int randomInt(int min, int max) {
		Random random = new Random();
		// For min 1 and max 3, nextInt(3) gives 0 to 2, plus 1 gives 1 to 3.
		return random.nextInt(max - min + 1) + min;
	}
}

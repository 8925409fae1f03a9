/*
 * Uses the calling thread's ThreadLocalRandom as its Random and passes 0 to BaseRandom.
 */
package unnamed;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

public abstract class RandomSupport extends BaseRandom {
	
	public Random getRandom() {
		Random random = ThreadLocalRandom.current();
		random.getClass();
		return random;
	}
	
	public RandomSupport() {
		super(0);
	}
}

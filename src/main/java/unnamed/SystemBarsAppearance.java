/*
 * Static helpers that forward to WindowInsetsController.setSystemBarsAppearance. In that call,
 * only the bits in the second (mask) argument change, and they are set from the first argument.
 */
package unnamed;

import android.view.WindowInsetsController;

public abstract class SystemBarsAppearance {
	public static void setLightSystemBars(
		final WindowInsetsController windowInsetsController,
		final int appearance
	) {
		// The mask covers the status-bar and navigation-bar flags, so both take their values from
		// appearance.
		windowInsetsController.setSystemBarsAppearance(appearance,
				WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS | WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}

	public static void clearSystemBarsAppearance(
		final WindowInsetsController windowInsetsController,
		final int appearance
	) {
		// Passing 0 with appearance as the mask clears exactly those bits and leaves the others
		// unchanged.
		windowInsetsController.setSystemBarsAppearance(0, appearance);
	}

	public static void setLightNavigationBars(
		final WindowInsetsController windowInsetsController,
		final int appearance
	) {
		windowInsetsController.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS);
	}

	public static void setLightStatusBars(
		final WindowInsetsController windowInsetsController,
		final int appearance
	) {
		windowInsetsController.setSystemBarsAppearance(appearance, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
	}
}

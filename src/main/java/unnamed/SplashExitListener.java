/*
 * On exit from the system splash screen, reapplies the activity theme's system bar settings to the
 * window. The handler is then told to arm its splash only after the splash view holder has been
 * installed and finished. Each attribute is applied only when the theme resolves it, so unresolved
 * ones leave the window as it was.
 */
package unnamed;

import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.window.SplashScreen;
import android.window.SplashScreenView;

import com.dralenia.hub.MainActivity;

public final class SplashExitListener implements SplashScreen.OnExitAnimationListener {
	public final ActivityHost activityHost;
	public final MainMenuHandler splashHandler;

	public SplashExitListener(ActivityHost host, MainMenuHandler handler) {
		this.activityHost = host;
		this.splashHandler = handler;
	}

	@Override
	public final void onSplashScreenExit(SplashScreenView splashView) {
		TypedValue value = new TypedValue();
		MainActivity activity = (MainActivity) activityHost.activity;
		Resources.Theme theme = activity.getTheme();
		Window window = activity.getWindow();
		if (theme.resolveAttribute(android.R.attr.statusBarColor, value, true)) {
			window.setStatusBarColor(value.data);
		}
		if (theme.resolveAttribute(android.R.attr.navigationBarColor, value, true)) {
			window.setNavigationBarColor(value.data);
		}
		if (theme.resolveAttribute(android.R.attr.windowDrawsSystemBarBackgrounds, value, true)) {
			if (value.data != 0) {
				// The window flag follows the theme's windowDrawsSystemBarBackgrounds value, set
				// when non-zero and cleared otherwise.
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			} else {
				window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			}
		}
		if (theme.resolveAttribute(android.R.attr.enforceNavigationBarContrast, value, true)) {
			window.setNavigationBarContrastEnforced(value.data != 0);
		}
		if (theme.resolveAttribute(android.R.attr.enforceStatusBarContrast, value, true)) {
			window.setStatusBarContrastEnforced(value.data != 0);
		}
		ViewGroup decorView = (ViewGroup) window.getDecorView();
		ThemeHelper.applyDecorTheme(theme, decorView, value);
		// Removes any hierarchy listener on the decor view before decor fitting is set from the
		// host's decorFits value.
		decorView.setOnHierarchyChangeListener(null);
		window.setDecorFitsSystemWindows(activityHost.decorFits);
		SplashViewHolder holder;
		// SDK 31 and later gets the SplashApi31Holder subclass; older versions get the base
		// SplashViewHolder.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			holder = new SplashApi31Holder(activity);
		} else {
			holder = new SplashViewHolder(activity);
		}
		holder.install();
		((SplashApi31Holder) holder).splashView = splashView;
		// finish runs after the splash view is stored on the holder, and armSplash is called last.
		holder.finish();
		splashHandler.activity.armSplash();
	}
}

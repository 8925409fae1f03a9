/*
 * A lazily created process-wide singleton that wraps a ResourceManager for drawable lookups and
 * tint color filters. Static entry points synchronize on the class, and drawable lookups
 * synchronize on the instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;

public final class DrawableManager {

  public static DrawableManager INSTANCE;
  public static final PorterDuff.Mode TINT_MODE;
  public ResourceManager mResourceManager;

  public DrawableManager() {
  }

  public final synchronized Drawable getDrawable(Context context, int resourceId) {
    return mResourceManager.getDrawable(context, resourceId);
  }

  public static synchronized DrawableManager getInstance() {
    if (INSTANCE == null) {
      // The double null check is harmless, because both methods hold the class lock.
      initialize();
    }
    return INSTANCE;
  }

  public static synchronized PorterDuffColorFilter getColorFilter(int resourceId, PorterDuff.Mode mode)
  {
    return ResourceManager.getColorFilter(resourceId, mode);
  }

  public static synchronized void initialize() {
    if (INSTANCE == null) {
      DrawableManager created = new DrawableManager();

      // INSTANCE is published before its ResourceManager is set; getInstance holds the same class
      // lock, so it cannot return the half-built object.
      INSTANCE = created;
      created.mResourceManager = ResourceManager.create();
      ResourceManager rm = INSTANCE.mResourceManager;
      ResourceTintHooks hooks = new ResourceTintHooks();

      // The tint hooks are attached under the ResourceManager's own monitor.
      synchronized (rm) {
        rm.tintHooks = hooks;
      }

    }
  }

  static {
    TINT_MODE = PorterDuff.Mode.SRC_IN;
  }
}

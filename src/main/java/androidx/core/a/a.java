package androidx.core.a;

import android.view.MenuItem;

public final class a {
  /**
   * Passes the action flags to the menu item unchanged.
   */
  @Deprecated
  public static void a(MenuItem menuItem, int actionEnum) {
    menuItem.setShowAsAction(actionEnum);
  }
}

/*
 * Forwards a menu item's show-as-action flags straight to the platform MenuItem, adding nothing.
 */
package androidx.core.view;

import android.view.MenuItem;

public final class MenuItemCompat {
  /**
   * Passes the action flags to the menu item unchanged.
   */
  @Deprecated
  public static void setShowAsAction(MenuItem menuItem, int actionEnum) {
    menuItem.setShowAsAction(actionEnum);
  }
}

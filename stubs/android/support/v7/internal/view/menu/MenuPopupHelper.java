// Stand-in for appcompat-v7's internal MenuPopupHelper, showing a framework android.widget.PopupMenu.
package android.support.v7.internal.view.menu;

import android.widget.PopupMenu;

public class MenuPopupHelper {

    private final PopupMenu menu;

    public MenuPopupHelper(PopupMenu menu) {
        this.menu = menu;
    }

    /** Whether the menu shows its items' icons. */
    public void setForceShowIcon(boolean forceShowIcon) {
        menu.setForceShowIcon(forceShowIcon);
    }
}

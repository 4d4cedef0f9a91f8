// Stand-in for appcompat-v7's PopupMenu, on the framework's android.widget.PopupMenu.
package android.support.v7.widget;

import android.content.Context;
import android.support.v7.internal.view.menu.MenuPopupHelper;
import android.view.View;

public class PopupMenu extends android.widget.PopupMenu {

    public interface OnMenuItemClickListener extends android.widget.PopupMenu.OnMenuItemClickListener {
    }

    /** The helper that shows this menu; callers reach it by reflection under this name. */
    private final MenuPopupHelper mPopup = new MenuPopupHelper(this);

    public PopupMenu(Context context, View anchor) {
        super(context, anchor);
    }
}

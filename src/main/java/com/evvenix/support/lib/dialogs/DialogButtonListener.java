package com.evvenix.support.lib.dialogs;

import com.evvenix.bean.Params;

/**
 * Told which dialog button was pressed, with the dialog's request code and its Params (null when
 * none was set).
 */
public interface DialogButtonListener {
	/**
	 * Called from the button's click handler, and the AlertDialog closes itself afterwards.
	 */
	void onPositiveButtonClicked(int requestCode, Params params);

	void onNegativeButtonClicked(int requestCode, Params params);

	void onNeutralButtonClicked(int requestCode, Params params);
}

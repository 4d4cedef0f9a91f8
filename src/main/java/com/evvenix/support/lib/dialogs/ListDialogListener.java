package com.evvenix.support.lib.dialogs;

/** Told which item of a list dialog was picked: the dialog's tag, the item index, the request code. */
public interface ListDialogListener {
	/**
	 * tag is "list_dialog" for dialogs made by the builder, and which counts from 0.
	 */
	void onItemClick(String tag, int which, int requestCode);
}

/*
 * A dialog fragment listing strings for one pick: the Builder fills an arguments Bundle with
 * title, items and a closing button text, hands over the listener, and shows it under DEFAULT_TAG.
 * onCreateDialog turns those arguments into an AlertDialog, and a picked index goes to the
 * listener with the fragment's tag and target request code.
 */
package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * A dialog listing items to pick one from, with a title and a button that closes it. The pick
 * goes to the ListDialogListener.
 */
public class ListDialogFragment extends DialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_ITEMS = "items";
	private static final String ARG_NEGATIVE = "negative_button";
	private static final String DEFAULT_TAG = "list_dialog";

	/**
	 * Set only by Builder.show as a plain field, not in the arguments; null means picks are
	 * ignored.
	 */
	private ListDialogListener listener;

	public static Builder create(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity(), getTheme())
				.setTitle(args.getCharSequence(ARG_TITLE))
				.setItems(args.getStringArray(ARG_ITEMS), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							// The tag is DEFAULT_TAG from show, and the request code is 0, as the
							// Builder sets no target fragment.
							listener.onItemClick(getTag(), which, getTargetRequestCode());
						}
					}
				})
				.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), null)
				.create();
	}

	public static class Builder {
		private final Context context;
		private final FragmentManager fragmentManager;
		private final Bundle args = new Bundle();
		private ListDialogListener listener;

		Builder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public Builder setTitle(int titleId) {
			// getText keeps any styling of the string resource.
			args.putCharSequence(ARG_TITLE, context.getText(titleId));
			return this;
		}

		public Builder setItems(String[] items) {
			args.putStringArray(ARG_ITEMS, items);
			return this;
		}

		public Builder setNegativeButton(int textId) {
			args.putCharSequence(ARG_NEGATIVE, context.getText(textId));
			return this;
		}

		public Builder setListener(ListDialogListener listener) {
			this.listener = listener;
			return this;
		}

		public ListDialogFragment show() {
			ListDialogFragment dialog = new ListDialogFragment();
			dialog.setArguments(args);
			dialog.listener = listener;
			dialog.show(fragmentManager, DEFAULT_TAG);
			return dialog;
		}
	}
}

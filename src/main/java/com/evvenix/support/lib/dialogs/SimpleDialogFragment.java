/*
 * Builds AlertDialogs from arguments and routes button presses. The Builder puts title, message,
 * button texts and request code into an arguments Bundle, keeps params, listener, target fragment,
 * tag and cancelable on itself, and build copies them onto a fresh fragment from the overridable
 * newFragment. onCreateDialog reads the Bundle back and adds only the buttons whose text was set;
 * each press looks up its listener at click time through getButtonListener.
 */
package com.evvenix.support.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.evvenix.bean.Params;

/**
 * A dialog with a title, a message and up to two buttons, made through create(...).set...().show().
 * A button press goes, with the request code and the Params, to the listener set on the dialog,
 * else to the target fragment, else to the activity, whichever is a DialogButtonListener.
 */
public class SimpleDialogFragment extends DialogFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";
	private static final String DEFAULT_TAG = "simple_dialog";

	/**
	 * Checked first by getButtonListener; set here or by the Builder.
	 */
	private DialogButtonListener buttonListener;
	/**
	 * Passed as is to every button callback; null when setParams was not called.
	 */
	private Params params;

	public static Builder create(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	/**
	 * Since the listener is looked up on each click, setting it after show still takes effect.
	 */
	public void setButtonListener(DialogButtonListener listener) {
		buttonListener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Bundle args = getArguments();
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
		builder.setTitle(args.getCharSequence(ARG_TITLE));
		builder.setMessage(args.getCharSequence(ARG_MESSAGE));
		// A button without text is left out, so a dialog with neither set has no buttons.
		if (args.getCharSequence(ARG_POSITIVE) != null) {
			builder.setPositiveButton(args.getCharSequence(ARG_POSITIVE), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogButtonListener listener = getButtonListener();
					if (listener != null) {
						// getInt gives 0 when no request code was set.
						listener.onPositiveButtonClicked(args.getInt(ARG_REQUEST_CODE), params);
					}
				}
			});
		}
		if (args.getCharSequence(ARG_NEGATIVE) != null) {
			builder.setNegativeButton(args.getCharSequence(ARG_NEGATIVE), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					DialogButtonListener listener = getButtonListener();
					if (listener != null) {
						listener.onNegativeButtonClicked(args.getInt(ARG_REQUEST_CODE), params);
					}
				}
			});
		}
		return builder.create();
	}

	/**
	 * Order decides who hears a press: an explicit listener wins over the target fragment, which
	 * wins over the activity; if none applies the press only dismisses the dialog.
	 */
	private DialogButtonListener getButtonListener() {
		if (buttonListener != null) {
			return buttonListener;
		}
		if (getTargetFragment() instanceof DialogButtonListener) {
			return (DialogButtonListener) getTargetFragment();
		}
		if (getActivity() instanceof DialogButtonListener) {
			return (DialogButtonListener) getActivity();
		}
		return null;
	}

	public static class Builder {
		private final Context context;
		private final FragmentManager fragmentManager;
		private final Bundle args = new Bundle();
		private Fragment targetFragment;
		private Params params;
		private DialogButtonListener buttonListener;
		private String tag = DEFAULT_TAG;
		/**
		 * False makes build call setCancelable(false), so back presses and outside touches no
		 * longer dismiss the dialog.
		 */
		private boolean cancelable = true;

		protected Builder(Context context, FragmentManager fragmentManager) {
			this.context = context;
			this.fragmentManager = fragmentManager;
		}

		public Builder setTitle(int titleId) {
			return setTitle(context.getText(titleId));
		}

		public Builder setTitle(CharSequence title) {
			args.putCharSequence(ARG_TITLE, title);
			return this;
		}

		public Builder setMessage(int messageId) {
			return setMessage(context.getText(messageId));
		}

		public Builder setMessage(CharSequence message) {
			args.putCharSequence(ARG_MESSAGE, message);
			return this;
		}

		public Builder setPositiveButton(int textId) {
			return setPositiveButton(context.getText(textId));
		}

		public Builder setPositiveButton(CharSequence text) {
			args.putCharSequence(ARG_POSITIVE, text);
			return this;
		}

		public Builder setNegativeButton(int textId) {
			return setNegativeButton(context.getText(textId));
		}

		public Builder setNegativeButton(CharSequence text) {
			args.putCharSequence(ARG_NEGATIVE, text);
			return this;
		}

		public Builder setRequestCode(int requestCode) {
			args.putInt(ARG_REQUEST_CODE, requestCode);
			return this;
		}

		/** The fragment told of button presses, and the request code it is told. */
		public Builder setTargetFragment(Fragment fragment, int requestCode) {
			targetFragment = fragment;
			// The request code is also stored in the arguments, and build passes the code stored
			// at that time to setTargetFragment, so a later setRequestCode changes both.
			return setRequestCode(requestCode);
		}

		public Builder setParams(Params params) {
			this.params = params;
			return this;
		}

		public Builder setButtonListener(DialogButtonListener listener) {
			buttonListener = listener;
			return this;
		}

		/** The fragment tag the dialog is shown under. */
		public Builder setTag(String tag) {
			this.tag = tag;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * Hook for subclasses to supply their own fragment type; build sets it up the same way.
		 */
		protected SimpleDialogFragment newFragment() {
			return new SimpleDialogFragment();
		}

		/** The dialog as set up, not shown yet. */
		public SimpleDialogFragment build() {
			SimpleDialogFragment dialog = newFragment();
			dialog.setArguments(args);
			if (targetFragment != null) {
				// Without a target fragment the request code still reaches listeners through the
				// arguments.
				dialog.setTargetFragment(targetFragment, args.getInt(ARG_REQUEST_CODE));
			}
			dialog.params = params;
			dialog.buttonListener = buttonListener;
			dialog.setCancelable(cancelable);
			return dialog;
		}

		public SimpleDialogFragment show() {
			SimpleDialogFragment dialog = build();
			show(dialog);
			return dialog;
		}

		/**
		 * Shows a dialog from build, possibly changed first, under this builder's tag and fragment
		 * manager.
		 */
		public void show(SimpleDialogFragment dialog) {
			dialog.show(fragmentManager, tag);
		}
	}
}

/*
 * Same dialog, with the Builder's newFragment applying a theme through setStyle before build fills
 * in the rest.
 */
package com.evvenix.support.lib.dialogs;

import android.content.Context;
import android.support.v4.app.FragmentManager;

/** A SimpleDialogFragment whose builder also takes the dialog's theme. */
public class SimpleDialogFragment2 extends SimpleDialogFragment {

	public static Builder create(Context context, FragmentManager fragmentManager) {
		return new Builder(context, fragmentManager);
	}

	public static class Builder extends SimpleDialogFragment.Builder {
		private int theme;

		protected Builder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager);
		}

		/**
		 * Call this before the inherited setters, which return the base Builder type.
		 */
		public Builder setTheme(int theme) {
			this.theme = theme;
			return this;
		}

		@Override
		protected SimpleDialogFragment newFragment() {
			SimpleDialogFragment2 dialog = new SimpleDialogFragment2();
			// A theme of 0, when setTheme was not called, leaves DialogFragment's default.
			dialog.setStyle(STYLE_NORMAL, theme);
			return dialog;
		}
	}
}

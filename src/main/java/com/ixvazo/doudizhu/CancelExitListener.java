/*
 * Handles Cancel on DdzGameView's dialog: the dialog closes and the game carries on unchanged.
 */
package com.ixvazo.doudizhu;

import android.content.DialogInterface;

/**
 * "Cancel" of DdzGameView's dialog: closes the dialog.
 */
public class CancelExitListener implements DialogInterface.OnClickListener {
	private DdzGameView view;

	public CancelExitListener(DdzGameView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Flags the view for a redraw after the dialog goes.
		view.bneedredraw = true;
	}
}

/*
 * Handles Cancel on GameView's dialog: the dialog closes and nothing in the game changes.
 */
package com.ixvazo.doudizhu;

import android.content.DialogInterface;

/**
 * "Cancel" of GameView's dialog: closes the dialog.
 */
public class CancelListener implements DialogInterface.OnClickListener {
	private GameView view;

	public CancelListener(GameView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// DrawThread clears this flag and calls myDraw, repainting the board.
		view.bneedredraw = true;
	}
}

package com.ixvazo.doudizhu;

import android.content.DialogInterface;

/**
 * "OK" of DdzGameView's game-over dialog (someone's money is gone): a new game with the totals reset, by
 * the same steps as the view's own new-game branch.
 */
public class ResultDialogListener implements DialogInterface.OnClickListener {
	private DdzGameView view;

	public ResultDialogListener(DdzGameView view) {
		this.view = view;
	}

	public void onClick(DialogInterface dialog, int which) {
		GameEngine engine = view.engine;
		view.NewGame();
		engine.ddznewgame(engine.activity.getPackageName().toCharArray());
		int[] scores = new int[10];
		engine.ddzgetgamepalyerscore(scores);
		view.SPlayer.CurrScore = scores[0];
		view.SPlayer.Score = scores[1];
		view.EPlayer.CurrScore = scores[2];
		view.EPlayer.Score = scores[3];
		view.WPlayer.CurrScore = scores[4];
		view.WPlayer.Score = scores[5];
		view.RequestPlayerCard();
		view.gameState = 2;
		view.GetGameStatus();
		view.bneedredraw = true;
	}
}

package com.ixvazo.doudizhu;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView implements
		GestureDetector.OnGestureListener, SurfaceHolder.Callback {
	static int aniFrameCount = 16;
	Bitmap avatarBitmap;
	Bitmap gameAviseet1;
	Bitmap gameAniSheet3;
	Bitmap flashAniBmp;
	Bitmap alertBmp;
	Bitmap daoFallBmp;
	Bitmap daoSecondBmp;
	Bitmap daoBmp;
	Bitmap cardBgBitmap;
	BitButtonArray buttons;
	public Bitmap[] gameAvatar;
	public Bitmap gameBgrnd;
	public Bitmap[] gameCard;
	public Bitmap gameChengji;
	public Bitmap gameLeftCardBk;
	public Bitmap gameLose1;
	public Bitmap gameLose2;
	public Bitmap gameLoseBanner;
	public Bitmap gameNetStart;
	public Bitmap gameRightCardBk;
	public Bitmap gameUp;
	public Bitmap gameWin1;
	public Bitmap gameWin2;
	public Bitmap gameWinBanner;
	int gameState = 0;
	boolean bHasBottomCards = false;
	boolean bBonusShown = false;
	int baseScore = 0;
	int bidScore2 = 0;
	public int owner = 1;
	boolean bNeedConfirm = true;
	private boolean bContinueGame = false;
	public int nWeight = 480;
	public int nHeight = 320;
	public int nCardHeight = 59;
	public int SHEIGHT = Utils.changePix_Y(nCardHeight);
	public int nCardBackWeight = 44;
	public Bitmap gameTable = null;
	public int nChengjiAni = 0;
	public int m_nAlertIdx = 0;
	int countD = 0;
	boolean bShowingAd = true;
	public boolean bneedredraw = true;
	GameEngine engine;
	boolean[] bCallFlags;
	int[] bidFrames;
	public OwnerPlayer SPlayer;
	public OwnerPlayer EPlayer;
	public OwnerPlayer WPlayer;
	int[] avatarIdx;
	Card[] bottomCards;
	ScorePoint[] scorePositions;
	int[] cardX;
	int[] arrExtra;
	int[] handX;
	int[] handY;

	public void Draw3D(Canvas canvas) {
		int xStart = (nWeight - gameBgrnd.getWidth()) / 2;
		int yStart = (nHeight - gameBgrnd.getHeight()) / 2;
		canvas.drawColor(Color.BLACK);
		if (engine.bShowTable) {
			canvas.drawBitmap(gameBgrnd, (nWeight - gameBgrnd.getWidth()) / 2, (nHeight - gameBgrnd.getHeight()) / 2, null);

			if (!engine.bNetGame || EPlayer.lockFlag) {
				// In states 3, 4 and 5, the frame depends on whether this seat is the owner. In
				// any other state, the non-owner frame is always used.
				int idx = (gameState == 4 || gameState == 5 || gameState == 3) ? ((owner == 2) ? 1 : 0) : 0;
				canvas.drawBitmap(gameAvatar[idx], Utils.changePix_X(690) + xStart, Utils.changePix_Y(50) + yStart, null);
			}
			if (!engine.bNetGame || WPlayer.lockFlag) {
				int idx = (gameState == 4 || gameState == 5 || gameState == 3) ? ((owner == 3) ? 3 : 2) : 2;
				canvas.drawBitmap(gameAvatar[idx], xStart, Utils.changePix_Y(50) + yStart, null);
			}
			// The table is drawn after the two upper avatars and before the south avatar, so only
			// the south avatar covers it.
			canvas.drawBitmap(gameTable, (nWeight - gameBgrnd.getWidth()) / 2, (nHeight - gameBgrnd.getHeight()) / 2 + Utils.changePix_Y(140), null);
			if (!engine.bNetGame || SPlayer.lockFlag) {
				int idx = (gameState == 4 || gameState == 5 || gameState == 3) ? ((owner == 1) ? 3 : 2) : 2;
				canvas.drawBitmap(gameAvatar[idx], xStart, Utils.changePix_Y(320) + yStart, null);
			}
		}

		canvas.drawBitmap(gameUp, Utils.changePix_X(230), 0, null);

		// The three bottom cards stay visible through bidding, play and a continued game, but only
		// once bHasBottomCards says they exist.
		if ((gameState == 4 || gameState == 3 || bContinueGame || gameState == 0) && bHasBottomCards) {
			for (int i = 0; i < 3; i++)
				DrawSmallCardDp(canvas, bottomCards[i], Utils.changePix_X(435 - i * 50), Utils.changePix_Y(0), true);
		}

		DrawNum(canvas, baseScore, Utils.changePix_X(275), Utils.changePix_Y(35));
		DrawNum(canvas, bidScore2, Utils.changePix_X(505), Utils.changePix_Y(35));
		// h is the top of the side avatars when no table is shown. It is a fixed 50 up to a 480
		// width and is scaled above that, so the initial 60 is never used.
		int h = 60;
		if (nWeight <= 480)
			h = 50;
		if (nWeight > 480)
			h = Utils.changePix_X(100);
		DrawShuzi(canvas, SPlayer.Score, xStart + 0, Utils.changePix_Y(305) + yStart);
		if (!engine.bNetGame || EPlayer.lockFlag) {
			DrawShuzi(canvas, EPlayer.Score, Utils.changePix_X(580) + xStart, Utils.changePix_Y(146) + yStart);
		}
		if (!engine.bNetGame || WPlayer.lockFlag) {
			DrawShuzi(canvas, WPlayer.Score, Utils.changePix_X(163) + xStart, Utils.changePix_Y(146) + yStart);
		}
		if (gameState == 4 || gameState == 5 || gameState == 3) {
			int daoX = Utils.changePix_X(30);
			int daoY = Utils.changePix_X(160) + xStart;
			int daoY1 = Utils.changePix_Y(300) + yStart;
			// The first branch only marks the owner. Otherwise the second image needs both this
			// seat and its neighbour to have set bDao, and the third covers every other case.
			if (SPlayer.bDao)
				if (owner == 1)
					canvas.drawBitmap(daoBmp, daoY, daoY1, null);
				else if (owner == 2 && WPlayer.bDao)
					canvas.drawBitmap(daoSecondBmp, daoY, daoY1, null);
				else
					canvas.drawBitmap(daoFallBmp, daoY, daoY1, null);

			daoX = Utils.changePix_X(660);
			daoY = Utils.changePix_Y(90);
			if (EPlayer.bDao) {
				if (owner == 2)
					canvas.drawBitmap(daoBmp, daoX, daoY, null);
				else if (owner == 3 && SPlayer.bDao)
					canvas.drawBitmap(daoSecondBmp, daoX, daoY, null);
				else
					canvas.drawBitmap(daoFallBmp, daoX, daoY, null);
			}

			daoX = Utils.changePix_X(120);
			if (WPlayer.bDao) {
				if (owner == 3)
					canvas.drawBitmap(daoBmp, daoX, daoY, null);
				else if (owner == 1 && EPlayer.bDao)
					canvas.drawBitmap(daoSecondBmp, daoX, daoY, null);
				else
					canvas.drawBitmap(daoFallBmp, daoX, daoY, null);
			}
		}
		// Without the table, avatars sit at the screen edges, and avatarIdx gives the frame for
		// seats S, E and W in that order.
		if (!engine.bShowTable) {
			if (!engine.bNetGame || SPlayer.lockFlag) {
				canvas.drawBitmap(gameAvatar[avatarIdx[0]], 0, nHeight - SHEIGHT - Utils.changePix_Y(60), null);
			}
			if (!engine.bNetGame || WPlayer.lockFlag) {
				canvas.drawBitmap(gameAvatar[avatarIdx[2]], 0, h, null);
			}

			if (!engine.bNetGame || EPlayer.lockFlag) {
				canvas.drawBitmap(gameAvatar[avatarIdx[1]], nWeight - gameAvatar[0].getWidth(), h, null);
			}
		}

		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		int ctop = nWeight;
		int goo = Utils.changePix_X(300);
		if (!engine.bNetGame) {
			canvas.drawText("玩家", 0 + xStart, Utils.changePix_Y(295) + yStart, paint);
			canvas.drawText("电脑1", Utils.changePix_X(580) + xStart, Utils.changePix_Y(142) + yStart, paint);
			canvas.drawText("电脑2", Utils.changePix_X(160) + xStart, Utils.changePix_Y(142) + yStart, paint);

			// Each card back is a one-frame-wide clip on a 20-frame strip. Shifting the bitmap
			// left by (19 - i) frames puts frame 19 - i in the window, so card 0 shows frame 19.
			// This assumes no hand holds more than 20 cards.
			for (int i = 0; i < EPlayer.CardNum; i++) {
				canvas.save();
				// The clip must be restored after every card, or later cards would be clipped to
				// this window.
				canvas.clipRect(cardX[i], arrExtra[i], cardX[i] + gameRightCardBk.getWidth() / 20, arrExtra[i] + gameRightCardBk.getHeight());
				canvas.drawBitmap(gameRightCardBk, cardX[i] - (19 - i) * (gameRightCardBk.getWidth() / 20), arrExtra[i], null);
				canvas.restore();
			}
			for (int i = 0; i < WPlayer.CardNum; i++) {
				canvas.save();
				canvas.clipRect(handX[i], handY[i], handX[i] + gameLeftCardBk.getWidth() / 20, handY[i] + gameLeftCardBk.getHeight());
				canvas.drawBitmap(gameLeftCardBk, handX[i] - (19 - i) * (gameLeftCardBk.getWidth() / 20), handY[i], null);
				canvas.restore();
			}
		} else {
			if (EPlayer.lockFlag) {
				canvas.drawText(EPlayer.Name, Utils.changePix_X(580) + xStart, gameAvatar[0].getHeight() + h + Utils.changePix_Y(22), paint);
			}
			if (WPlayer.lockFlag) {
				canvas.drawText(WPlayer.Name, 0, gameAvatar[0].getHeight() + h + Utils.changePix_Y(22), paint);
			}
			// In a network game the other hands are not drawn. Each side shows gameCard[54] with a
			// count beside it.
			canvas.drawBitmap(gameCard[54], nWeight - gameCard[54].getWidth(), gameAvatar[0].getHeight() + h + Utils.changePix_Y(29), null);
			canvas.drawBitmap(gameCard[54], 0, gameAvatar[0].getHeight() + h + Utils.changePix_Y(29), null);
			DrawNum(canvas, EPlayer.CardNum, nWeight - Utils.changePix_X(48), gameAvatar[0].getHeight() + h + Utils.changePix_Y(30));
			DrawNum(canvas, WPlayer.CardNum, Utils.changePix_X(18), h + gameAvatar[0].getHeight() + Utils.changePix_Y(30));
		}

		boolean bl = engine.bNetGame;

		DrawPlayer(canvas);
		DrawPlayed3D(canvas);

		// alertBmp is a 4-frame strip, and m_nAlertIdx picks the frame. The warning appears only
		// during play state 4 once a hand is down to two cards or fewer.
		if (SPlayer.CardNum <= 2 && gameState == 4) {
			canvas.save();
			canvas.clipRect(Utils.changePix_X(110), nHeight - gameCard[0].getHeight() - Utils.changePix_X(40), Utils.changePix_X(110) + alertBmp.getWidth() / 4,
					nHeight - SHEIGHT - Utils.changePix_Y(50) + alertBmp.getHeight());
			canvas.drawBitmap(alertBmp, Utils.changePix_X(110) - m_nAlertIdx * (alertBmp.getWidth() / 4), nHeight - SHEIGHT - Utils.changePix_Y(50), null);
			canvas.restore();
		}

		if (EPlayer.CardNum <= 2 && gameState == 4) {
			int x = Utils.changePix_X(548) + xStart;
			int y = Utils.changePix_Y(188) + yStart;
			canvas.save();
			canvas.clipRect(x, y, x + alertBmp.getWidth() / 4, y + alertBmp.getHeight());
			canvas.drawBitmap(alertBmp, x - m_nAlertIdx * (alertBmp.getWidth() / 4), y, null);
			canvas.restore();
		}
		if (WPlayer.CardNum <= 2 && gameState == 4) {
			int x = Utils.changePix_X(175) + xStart;
			int y = Utils.changePix_Y(188) + yStart;
			canvas.save();
			canvas.clipRect(x, y, x + alertBmp.getWidth() / 4, y + alertBmp.getHeight());
			canvas.drawBitmap(alertBmp, x - m_nAlertIdx * (alertBmp.getWidth() / 4), y, null);
			canvas.restore();
		}
		DrawChengji(canvas);

		// During bidding, each seat that has called shows a frame from the 4-frame avatarBitmap
		// strip chosen by bidFrames. Indexes 1..3 are the seats, so index 0 is unused.
		if (gameState == 2) {
			int idct = Utils.changePix_Y(140);
			for (int i = 1; i <= 3; i++)
				if (bCallFlags[i]) {
					int x = 0;
					int y = 0;
					switch (i) {
					case 1:
						x = (nWeight - Utils.changePix_X(58)) / 2;
						y = nHeight - SHEIGHT - Utils.changePix_Y(40);
						break;
					case 2:
						x = Utils.changePix_X(512) + xStart;
						y = Utils.changePix_Y(200) + yStart;
						break;
					case 3:
						x = Utils.changePix_X(180) + xStart;
						y = Utils.changePix_Y(200) + yStart;
						break;
					}
					canvas.save();
					canvas.clipRect(x, y, x + avatarBitmap.getWidth() / 4, y + avatarBitmap.getHeight());
					canvas.drawBitmap(avatarBitmap, x - (avatarBitmap.getWidth() / 4) * bidFrames[i], y, null);
					canvas.restore();
				}
		}

		if (engine.m_bDrawAni) {
			if (engine.m_nAniType == 1) {
				// Animation type 1 narrows its clip and lifts its image by one scaled 15-pixel
				// step per frame, so each frame shows less of the 7-frame strip.
				int x = (nWeight - gameAviseet1.getWidth() / 7) / 2;
				int y = nHeight - gameAviseet1.getHeight() - nCardHeight;
				canvas.save();
				canvas.clipRect(x, y, x + gameAviseet1.getWidth() / 7, y - engine.m_nAniIdx * Utils.changePix_Y(15) + gameAviseet1.getHeight());
				canvas.drawBitmap(gameAviseet1, x - engine.m_nAniIdx * gameAviseet1.getWidth() / 7, y - engine.m_nAniIdx * Utils.changePix_Y(15), null);
				canvas.restore();
			} else if (engine.m_nAniType == 2) {
				int x = (nWeight - flashAniBmp.getWidth() / 5) / 2;
				int y = (nHeight - flashAniBmp.getHeight()) / 2 - Utils.changePix_Y(100);
				canvas.save();
				canvas.clipRect(x, y, x + flashAniBmp.getWidth() / 5, y + flashAniBmp.getHeight());
				canvas.drawBitmap(flashAniBmp, x - (engine.m_nAniIdx * flashAniBmp.getWidth()) / 5, y, null);
				canvas.restore();
			} else if (engine.m_nAniType == 3) {
				// Type 3 is not clipped. It slides left by a tenth of the width per frame from the
				// right edge.
				canvas.drawBitmap(gameAniSheet3, nWeight - gameAniSheet3.getWidth() - (nWeight / 10) * engine.m_nAniIdx, (nHeight - gameAniSheet3.getHeight()) / 2, null);
			} else if (engine.m_nAniType == 4) {
				int x = (nWeight - cardBgBitmap.getWidth() / 10) / 2;
				int y = nHeight - cardBgBitmap.getHeight() - nCardHeight - Utils.changePix_Y(60) - engine.m_nAniIdx * Utils.changePix_Y(20);
				canvas.save();
				canvas.clipRect(x, y, x + cardBgBitmap.getWidth() / 10, y + cardBgBitmap.getHeight());
				canvas.drawBitmap(cardBgBitmap, x - engine.m_nAniIdx * cardBgBitmap.getWidth() / 10, y, null);
				canvas.restore();
			}
		}
		// Ready markers appear only between hands of a network game and only for seats that are
		// both locked and ready.
		if (engine.bNetGame && (gameState == 0 || gameState == 5)) {
			for (int i = 1; i <= 3; i++) {
				OwnerPlayer p = getPlayer(i);
				if (p.lockFlag && p.readyFlag) {
					int x = 0;
					int y = Utils.changePix_Y(140);
					switch (i) {
					case 1:
						x = (nWeight - Utils.changePix_X(38)) / 2;
						y = nHeight - SHEIGHT - Utils.changePix_Y(40);
						break;
					case 2:
						x = nWeight - nCardBackWeight - Utils.changePix_X(15) - gameNetStart.getWidth();
						break;
					case 3:
						x = Utils.changePix_X(15) + nCardBackWeight;
						break;
					}
					canvas.drawBitmap(gameNetStart, x, y, null);
				}
			}
		}
		// Buttons 19 and 20 are hidden every frame and then re-enabled by the rules below, so
		// their visibility never outlasts its condition.
		buttons.GetButton(19).Visibled = false;
		buttons.GetButton(20).Visibled = false;
		if (buttons.GetButton(0).Visibled) {
			if (engine.bNetGame && engine.HavePrize()) {
				buttons.GetButton(20).Visibled = true;
			}
		}
		if (engine.bNetGame && (gameState == 0 || gameState == 5)) {
			buttons.GetButton(20).Visibled = true;
		}

		buttons.Draw(canvas);
	}

	/**
	 * Maps a card to its frame in gameCard. b is the first frame of the suit's strip and c is the
	 * rank, so i = b + c - 2. For example, Color 3 Point 3 gives 1 + 3 - 2 = 2, an ace of Color 0
	 * gives 40 + 1 - 2 = 39, and jokers Point 19 and 20 give 52 and 53.
	 */
	public void DrawCard(Canvas canvas, Card card, int x, int y, boolean bHighlight) {
		int i = 0;
		int b = 0;

		// first frame of the suit's strip in gameCard
		switch (card.Color) {
		case 0:
			b = 40;
			break;
		case 1:
			b = 27;
			break;
		case 2:
			b = 14;
			break;
		case 3:
			b = 1;
			break;
		case 4:
			b = 53;
			break;
		}

		int c = card.Point;

		// aces and twos (or the two jokers) use the first two frames of the strip
		if (card.Color != 4) {
			if (card.Point == 14) {
				c = 1;
			} else if (card.Point == 16) {
				c = 2;
			}
		} else {
			if (card.Point == 19) {
				c = 1;
			} else if (card.Point == 20) {
				c = 2;
			}
		}
		i = b + c - 2;

		// Any index outside 0..54 draws nothing instead of throwing. A Color outside 0..4 leaves b
		// at 0, so it still yields Point - 2.
		if (i >= 0 && i <= 54)
			canvas.drawBitmap(gameCard[i], x, y, null);
	}

	/**
	 * The result panel appears only in state 5 with a continued game that still needs confirming.
	 */
	public void DrawChengji(Canvas canvas) {
		if (gameState != 5 || (!bContinueGame))
			return;
		if (!bNeedConfirm)
			return;
		if (!engine.bNetGame) {

			// Message 21 is sent once, two frames before the score animation ends. Clearing
			// bShowingAd keeps later frames from sending it again.
			if (bShowingAd && countD >= aniFrameCount - 2) {
				engine.myHandler.sendEmptyMessage(21);
				bShowingAd = false;
			}
			// While countD runs from 1 up to aniFrameCount - 1, each seat's score drifts up by a
			// scaled 4 pixels per frame with the last argument falling by 8 per frame. For
			// example, at countD 5 the offset is 20 scaled pixels and the value is 60.
			if (countD < aniFrameCount && countD > 0) {
				int incb = aniFrameCount - countD;
				if (incb < 0)
					incb = 0;
				if (incb > 0) {
					DrawDefen(canvas, getPlayer(1).CurrScore, Utils.changePix_X(scorePositions[0].x), Utils.changePix_Y(scorePositions[0].y) - countD
							* Utils.changePix_Y(4), 100 - countD * 8);
					DrawDefen(canvas, getPlayer(2).CurrScore, Utils.changePix_X(scorePositions[1].x), Utils.changePix_Y(scorePositions[1].y) - countD
							* Utils.changePix_Y(4), 100 - countD * 8);
					DrawDefen(canvas, getPlayer(3).CurrScore, Utils.changePix_X(scorePositions[2].x), Utils.changePix_Y(scorePositions[2].y) - countD
							* Utils.changePix_Y(4), 100 - countD * 8);
				}
			}

			// Each frame advances countD and forces another redraw, then returns, so the panel
			// waits until the count reaches aniFrameCount. Button 0 stays hidden until then, and
			// also while the engine reports an ad showing.
			if (countD < aniFrameCount) {
				buttons.GetButton(0).Visibled = false;
				countD++;
				bneedredraw = true;
				return;

			} else {
				if (engine.bshowingad) {
					buttons.GetButton(0).Visibled = false;
					return;
				}
				buttons.GetButton(0).Visibled = true;
			}
		}
		// Network games skip the counting above and draw the panel at once.
		bBonusShown = false;
		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		int x = (nWeight - gameChengji.getWidth()) / 2;
		int y = Utils.changePix_Y(0);
		canvas.drawBitmap(gameChengji, x, y, null);
		if (engine.bNetGame) {
			canvas.drawText(SPlayer.Name, Utils.changePix_X(350) + x, Utils.changePix_Y(148) + y, paint);
			canvas.drawText(EPlayer.Name, Utils.changePix_X(350) + x, Utils.changePix_Y(180) + y, paint);
			canvas.drawText(WPlayer.Name, Utils.changePix_X(350) + x, Utils.changePix_Y(212) + y, paint);
			canvas.drawText(Integer.toString(SPlayer.CurrScore), Utils.changePix_X(498) + x, Utils.changePix_Y(148) + y, paint);
			canvas.drawText(Integer.toString(EPlayer.CurrScore), Utils.changePix_X(498) + x, Utils.changePix_Y(180) + y, paint);
			canvas.drawText(Integer.toString(WPlayer.CurrScore), x + Utils.changePix_X(498), y + Utils.changePix_Y(212), paint);

		} else {
			DrawClockNum(canvas, SPlayer.CurrScore, Utils.changePix_X(468) + x, Utils.changePix_Y(232) + y);
			DrawClockNum(canvas, EPlayer.CurrScore, Utils.changePix_X(468) + x, Utils.changePix_Y(278) + y);
			DrawClockNum(canvas, WPlayer.CurrScore, x + Utils.changePix_X(468), y + Utils.changePix_Y(320));
		}

		// The banner follows the south player's score, while the picture below follows the owner's
		// score, so the two can differ. Both count a score of 0 as a win.
		if (SPlayer.CurrScore >= 0)
			canvas.drawBitmap(gameWinBanner, (engine.screenWidth - gameWinBanner.getWidth()) / 2, Utils.changePix_Y(120), null);
		else
			canvas.drawBitmap(gameLoseBanner, (engine.screenWidth - gameLoseBanner.getWidth()) / 2, Utils.changePix_Y(120), null);

		if (getPlayer(owner).CurrScore >= 0) {
			// nChengjiAni chooses between the two frames of the result picture. Any value other
			// than 1 shows the second.
			if (nChengjiAni == 1) {
				canvas.drawBitmap(gameWin1, Utils.changePix_X(440), Utils.changePix_Y(60), null);
			} else {
				canvas.drawBitmap(gameWin2, Utils.changePix_X(440), Utils.changePix_Y(60), null);
			}
		} else {
			if (nChengjiAni == 1) {
				canvas.drawBitmap(gameLose1, Utils.changePix_X(440), Utils.changePix_Y(60), null);
			} else {
				canvas.drawBitmap(gameLose2, Utils.changePix_X(440), Utils.changePix_Y(60), null);
			}
		}
	}
}

package com.ixvazo.doudizhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView implements
		SurfaceHolder.Callback, GestureDetector.OnGestureListener {

	public Bitmap gameBgrnd;

	public Bitmap gameUp;

	public Bitmap[] gameCard;

	public Bitmap[] gameAvatar;

	public Bitmap gameQiang;

	public Bitmap gameBuqiang;

	public Bitmap gameJiabei;

	public Bitmap gameBuJiabei;

	public Bitmap gameNetStart;

	BitButtonArray buttons;

	Bitmap avatarBitmap;

	Bitmap fontBitmap;

	Bitmap cardBgBitmap;

	Bitmap gameAniSheet1;

	Bitmap gameAniSheet3;

	Bitmap alertBmp;

	Bitmap daoBmp;

	Bitmap daoFallBmp;

	Bitmap clockBitmap;

	Bitmap adBitmap1 = null;

	Bitmap adBitmap2 = null;

	Bitmap adBackground = null;

	private boolean bContinueGame = false;

	public int nWeight = 480;

	public int nHeight = 320;

	public int nCardHeight = 59;

	public int SHEIGHT = Utils.changePix_Y(nCardHeight);

	public int nCardBackWeight = 44;

	public int owner = 1;

	public int m_nAlertIdx = 0;

	GameEngine engine;

	public OwnerPlayer SPlayer;

	public OwnerPlayer EPlayer;

	public OwnerPlayer WPlayer;

	Bitmap flashAniBmp;;

	int[] bidFrames;

	int[] arrExtra;

	boolean[] bCallFlags;

	Card[] bottomCards;

	int gameState = 0;

	boolean bHasBottomCards = false;

	boolean bBonusShown = false;

	int baseScore = 0;

	int bidScore2 = 0;

	 boolean bMute = true;


	@Override
	public void onDraw(Canvas canvas) {
		// The whole frame is drawn here: background, bottom cards, per-state bid, rob and double
		// markers, avatars, scores, card counters, low-card alerts, animations, buttons and the ad
		// overlay. Nothing is drawn on a null canvas.
		if (canvas != null) {
			// x and y start as the centred background offset. In the loading branch they are the
			// base for the loading text, and later sections reuse them as scratch coordinates.
			int x = (nWeight - gameBgrnd.getWidth()) / 2;
			int y = (nHeight - gameBgrnd.getHeight()) / 2;
			canvas.drawColor(Color.BLACK);
			// While bMute is true, only the splash bitmap and the loading text are drawn, and no
			// game state is read.
			if (!bMute) {
				canvas.drawBitmap(gameBgrnd, 0, 0, null);
				canvas.drawBitmap(gameUp,Utils.changePix_X(498), 0, null);
				// The three bottom cards are face up in states 0, 3 and 4, or while bContinueGame
				// is set, but only once bHasBottomCards is true. bottomCards must then hold at
				// least three entries.
				if ((gameState == 4 || gameState == 3 || bContinueGame || gameState == 0)
						&& bHasBottomCards) {
					Card dp;
					for (int i = 0; i < 3; i++) {
						dp = bottomCards[i];
						DrawSmallCardDp(canvas, dp, Utils.changePix_X(508 + i
								* 36), Utils.changePix_Y(6), true);
					}
				} else {
					// In states 6 and 2, the bottom cards are shown only after bBonusShown is set.
					if ((gameState == 6 || gameState == 2) && bBonusShown) {
						Card dp;
						for (int i = 0; i < 3; i++) {
							dp = bottomCards[i];
							DrawSmallCardDp(canvas, dp, Utils.changePix_X(508
									+ i * 36), Utils.changePix_Y(6), true);
						}
					}
				}
				int dropy = Utils.changePix_Y(90);
				// 如果处于出牌状态的话
				if (gameState == 4 || gameState == 5 || gameState == 3) {

					// This result is discarded and has no effect on drawing.
					Utils.changePix_Y(30);
					if (SPlayer.bDao)
						canvas.drawBitmap(daoFallBmp, Utils.changePix_X(5), nHeight
								- SHEIGHT - Utils.changePix_Y(30), null);
					if (EPlayer.bDao)
						canvas.drawBitmap(daoFallBmp,Utils.changePix_X(750), dropy
								- Utils.changePix_Y(30), null);
					if (WPlayer.bDao)
						canvas.drawBitmap(daoFallBmp, Utils.changePix_X(25), dropy
								- Utils.changePix_Y(30), null);

				}
				// （游戏的第一次状态）会显示叫分的状态
				if (gameState == 2) {
					// fills is the shared y for the two side seats. On displays narrower than 480
					// it is a fixed 90 pixels rather than a scaled value.
					int fills = Utils.changePix_Y(140);
					if (nWeight < 480)
						fills = 90;
					// Seats are indexed 1 to 3: 1 is the bottom player, 2 the right and 3 the
					// left. bCallFlags and bidFrames therefore need at least four entries.
					for (int i = 1; i <= 3; i++) {
						if (bCallFlags[i]) {
							switch (i) {
							case 1:
								x = Utils.changePix_X(350);
								y = Utils.changePix_Y(240);
								break;
							case 2:
								x = Utils.changePix_X(610);
								y = fills;
								break;
							case 3:
								x = Utils.changePix_X(35) + nCardBackWeight;
								y = fills;
								break;

							}
							if (bidFrames[i] > 0)
								canvas.drawBitmap(avatarBitmap, x, y, null);
							else {
								canvas.drawBitmap(fontBitmap, x, y, null);
							}

						}
					}
				} else {
					// 抢庄状态
					if (gameState == 6) {
						int fills = Utils.changePix_Y(140);
						if (nWeight < 480)
							fills = 90;

						for (int i = 1; i <= 3; i++) {
							switch (i) {
							case 1:
								x = Utils.changePix_X(350);
								y = Utils.changePix_Y(240);
								break;
							case 2:
								x = Utils.changePix_X(610);
								y = fills;
								break;
							case 3:
								x = Utils.changePix_X(35) + nCardBackWeight;
								y = fills;
								break;

							}
							// A set call flag shows the rob marker. A bidFrames value of exactly 2
							// shows the pass marker. Any other value leaves the seat blank.
							if (bCallFlags[i]) {
								canvas.drawBitmap(gameQiang, x, y, null);
							}
							else if (bidFrames[i] == 2) {
								canvas.drawBitmap(gameBuqiang, x, y, null);
							}

						}
					} else {
						// 加倍操作状态。

						if (gameState == 3) {
							int fills = Utils.changePix_Y(140);
							if (nWeight < 480)
								fills = 90;
							for (int i = 1; i <= 3; i++) {
								OwnerPlayer player = getPlayer(i);

								switch (i) {
								case 1:
									x = Utils.changePix_X(350);
									y = Utils.changePix_Y(240);
									break;
								case 2:
									x = Utils.changePix_X(610);
									y = fills;
									break;
								case 3:
									x = Utils.changePix_X(35) + nCardBackWeight;
									y = fills;
									break;

								}

								// The doubling marker appears only after the player has chosen,
								// and bDao picks doubling or not doubling.
								if (player.bSelectDao) {
									if (player.bDao) {
										canvas
												.drawBitmap(gameJiabei, x, y, null);
									} else
										canvas.drawBitmap(gameBuJiabei, x, y,
												null);
								}

							}
						}
					}
				}
				// 绘制头像
				if (gameState == 4 || gameState == 5 || gameState == 3) {
					int owner = this.owner;
					int avatar;
					// gameAvatar[0] marks the seat that equals owner, and gameAvatar[1] marks
					// every other seat. Seat 3 draws on the left and seat 2 on the right.
					avatar = this.owner == 3 ? 0 : 1;
					// In a network game, an opponent's avatar is drawn only when that seat's
					// lockFlag is set.
					if (!engine.bNetGame || WPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[avatar], 0, dropy, null);
					avatar = this.owner == 2 ? 0 : 1;
					if (!engine.bNetGame || EPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[avatar], nWeight
								- gameAvatar[0].getWidth(), dropy, null);
				} else {
					if (!engine.bNetGame || WPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[1], 0, dropy, null);
					if (!engine.bNetGame || EPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[1], nWeight
								- gameAvatar[0].getWidth(), dropy, null);
				}

				// 绘制名字分数
				Paint paint = new Paint();
				paint.setTextSize(Utils.changePix_Y(22));
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				int hx = (nWeight - Utils.changePix_X(300)) / 2;
				// On small screens, 12 replaces the scaled size. This is overwritten again below
				// before any text is drawn in the net branch.
				if (nWeight <= 480)
					paint.setTextSize(12);
				canvas.drawBitmap(clockBitmap,Utils.changePix_X(665),Utils.changePix_Y(454),null);
				int clockScore=1;
				// The multiplier doubles once for each bid step above 1. For example, bidScore2 =
				// 3 gives 4, so 400 is shown. A bidScore2 of 0 or 1 leaves the multiplier at 1.
				for (int i = 0; i < this.bidScore2 - 1; i++) {
					clockScore *= 2;
				}
				this.DrawClockNum(canvas, 100 * clockScore,Utils.changePix_X(705),Utils.changePix_Y(464));
				
	
				// 绘制记牌器
				if (engine.bNetGame) {
					paint.setTextSize(Utils.changePix_Y(20));
					// Opponent names longer than 12 characters are cut to 10 and given "..", for
					// example 13 characters become 12. The cut writes back into Name, so it
					// persists across frames.
					if(EPlayer.Name.length()>12){
						EPlayer.Name=EPlayer.Name.substring(0, 10);
						EPlayer.Name+="..";
					}
					if(WPlayer.Name.length()>12){
						WPlayer.Name=WPlayer.Name.substring(0, 10);
						WPlayer.Name+="..";
					}
					canvas.drawText(SPlayer.Name, Utils.changePix_X(80), nHeight
							- SHEIGHT - Utils.changePix_Y(28), paint);
					canvas.drawText(Integer.toString(SPlayer.Score), Utils
							.changePix_X(80), nHeight - SHEIGHT
							- Utils.changePix_Y(28) + Utils.changePix_Y(25), paint);
					// 获得对手玩家的名字和分数
					if (EPlayer.lockFlag) {
						paint.setTextAlign(Paint.Align.RIGHT);
						canvas.drawText(EPlayer.Name, Utils.changePix_X(800), dropy
								+ gameAvatar[0].getHeight() + Utils.changePix_Y(22),
								paint);
						canvas.drawText(Integer.toString(EPlayer.Score), Utils
								.changePix_X(800),
								dropy + gameAvatar[0].getHeight()
										+ Utils.changePix_Y(67), paint);
						paint.setTextAlign(Paint.Align.LEFT);
					}
					if (WPlayer.lockFlag) {
						canvas.drawText(WPlayer.Name, 0, dropy
								+ gameAvatar[0].getHeight() + Utils.changePix_Y(22),
								paint);
						canvas.drawText(Integer.toString(WPlayer.Score), 0,
								dropy + gameAvatar[0].getHeight()
										+ Utils.changePix_Y(67), paint);
					}
					// 开始绘制剩牌器
					canvas.drawBitmap(gameCard[54], nWeight - gameCard[54].getWidth()- Utils.changePix_X(20), dropy
							+ gameAvatar[0].getHeight() + Utils.changePix_Y(31), null);
					canvas.drawBitmap(gameCard[54], Utils.changePix_X(20), dropy
							+ gameAvatar[0].getHeight() + Utils.changePix_Y(31), null);
					this.DrawNum(canvas, this.EPlayer.CardNum, nWeight
							- Utils.changePix_X(53), dropy + gameAvatar[0].getHeight()
							+ Utils.changePix_Y(30));
					this.DrawNum(canvas, this.WPlayer.CardNum, Utils
							.changePix_X(15), dropy + gameAvatar[0].getHeight()
							+ Utils.changePix_Y(30));
				} else {
					// 显示自己的分数
					this.DrawClockNum(canvas, SPlayer.Score,Utils.changePix_X(120),Utils.changePix_Y(464));					
					canvas.drawBitmap(this.daoBmp, Utils.changePix_X(0),Utils.changePix_Y(172), null);
					canvas.drawBitmap(this.daoBmp, Utils.changePix_X(700),Utils.changePix_Y(172), null);
					this.DrawClockNum(canvas, this.EPlayer.Score, Utils.changePix_X(726),Utils.changePix_Y(182));
					this.DrawClockNum(canvas, this.WPlayer.Score, Utils.changePix_X(26),Utils.changePix_Y(182));
					canvas.drawBitmap(gameCard[54], nWeight - gameCard[54].getWidth()
							- Utils.changePix_X(20), dropy + gameAvatar[0].getHeight()
							+ Utils.changePix_Y(26), null);
					canvas.drawBitmap(gameCard[54], Utils.changePix_X(20), dropy
							+ gameAvatar[0].getHeight() + Utils.changePix_Y(26), null);
					// Two-digit counts shift left so the number stays centred on the card back.
					if (EPlayer.CardNum > 9)
						this.DrawNum(canvas, this.EPlayer.CardNum, nWeight
								- Utils.changePix_X(48), dropy + gameAvatar[0].getHeight()
								+ Utils.changePix_Y(40));
					else
						this.DrawNum(canvas, this.EPlayer.CardNum, nWeight
								- Utils.changePix_X(41), dropy + gameAvatar[0].getHeight()
								+ Utils.changePix_Y(40));
					if (WPlayer.CardNum > 9)
						this.DrawNum(canvas, this.WPlayer.CardNum, Utils
								.changePix_X(21), dropy + gameAvatar[0].getHeight()
								+ Utils.changePix_Y(40));
					else
						this.DrawNum(canvas, this.WPlayer.CardNum, Utils
								.changePix_X(28), dropy + gameAvatar[0].getHeight()
								+ Utils.changePix_Y(40));
				}
				paint.setTextSize(Utils.changePix_Y(22));
				boolean showConsole = engine.bNetGame;
				DrawPlayer(canvas);
				if (gameState == 4 || gameState == 5 || gameState == 3) {
					int avatar = this.owner == 1 ? 0 : 1;
					if (!engine.bNetGame || SPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[avatar], 0, nHeight
								- Utils.changePix_Y(80), null);
				} else {
					if (!engine.bNetGame || SPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[1], 0, nHeight
								- Utils.changePix_Y(80), null);

				}
				DrawPlayed(canvas);
				// The alert sheet holds four equal frames side by side. The clip shows one frame,
				// and m_nAlertIdx, from 0 to 3, shifts the sheet so the chosen frame lands in the
				// clip.
				if (SPlayer.CardNum <= 2 && gameState == 4) {
					int bx = Utils.changePix_X(110);
					int by = nHeight - SHEIGHT - Utils.changePix_Y(50);
					canvas.save();
					canvas.clipRect(bx, by, bx + alertBmp.getWidth() / 4, by
							+ alertBmp.getHeight());

					canvas.drawBitmap(alertBmp, bx - m_nAlertIdx * (alertBmp.getWidth() / 4), by, null);
					canvas.restore();
				}

				if (EPlayer.CardNum <= 2 && gameState == 4) {

					int bx = nWeight - Utils.changePix_X(110) - alertBmp.getWidth() / 4;
					int by = Utils.changePix_Y(80);
					canvas.save();
					canvas.clipRect(bx, by, bx + alertBmp.getWidth() / 4, by
							+ alertBmp.getHeight());
					canvas.drawBitmap(alertBmp, bx - m_nAlertIdx * (alertBmp.getWidth() / 4), by, null);					
					canvas.restore();
				}

				if (WPlayer.CardNum <= 2 && gameState == 4) {
					// The left seat's alert uses whatever x and y were last assigned above, so its
					// position depends on which state branch ran earlier in this frame.
					int bx = x - Utils.changePix_X(20) + Utils.changePix_X(100);
					int by = y + Utils.changePix_Y(80);
					canvas.save();
					canvas.clipRect(bx, by, bx + alertBmp.getWidth() / 4, by
							+ alertBmp.getHeight());
					canvas.drawBitmap(alertBmp, bx - m_nAlertIdx * (alertBmp.getWidth() / 4), by, null);					
					canvas.restore();
				}

				DrawChengji(canvas);

				if (engine.m_bDrawAni) {
					if (engine.m_nAniType == 1) {
						// Animation 1 uses a seven-frame sheet that also rises 15 pixels per
						// frame. The clip bottom moves up by the same amount, so each frame keeps
						// its full height.
						x = (nWeight - gameAniSheet1.getWidth() / 7) / 2;
						y = (nHeight - gameAniSheet1.getHeight()) - nCardHeight;
						canvas.save();
						canvas.clipRect(x, y, x + gameAniSheet1.getWidth() / 7, y
								- engine.m_nAniIdx * 15 + gameAniSheet1.getHeight());
						canvas.drawBitmap(gameAniSheet1, x - engine.m_nAniIdx
								* gameAniSheet1.getWidth() / 7, y - engine.m_nAniIdx
								* 15, null);
						canvas.restore();
					} else {
						if (engine.m_nAniType == 2) {
							x = (nWeight - flashAniBmp.getWidth() / 5) / 2;
							y = (nHeight - flashAniBmp.getHeight()) / 2
									- Utils.changePix_Y(100);
							canvas.save();
							canvas.clipRect(x, y, x + flashAniBmp.getWidth() / 5, y
									+ flashAniBmp.getHeight());
							canvas.drawBitmap(flashAniBmp, x - engine.m_nAniIdx
									* flashAniBmp.getWidth() / 5, y, null);
							canvas.restore();
						}else if(engine.m_nAniType==3){
							// Animation 3 slides the whole image left by a tenth of the screen
							// width for each index step.
							canvas.drawBitmap(gameAniSheet3, nWeight- gameAniSheet3.getWidth()-(nWeight/10)*engine.m_nAniIdx, (nHeight - gameAniSheet3.getHeight()) /2, null);
						}else if(engine.m_nAniType==4){
							// Animation 4 uses a ten-frame sheet that rises 20 pixels per frame.
							x=(nWeight-cardBgBitmap.getWidth()/10)/2;
							y=(nHeight-cardBgBitmap.getHeight())-nCardHeight-Utils.changePix_Y(60)-engine.m_nAniIdx*20;
							canvas.save();;
							canvas.clipRect(x,y,x+cardBgBitmap.getWidth()/10,y+cardBgBitmap.getHeight());
							canvas.drawBitmap(cardBgBitmap,  x - engine.m_nAniIdx
									* cardBgBitmap.getWidth() / 10, y, null);
							canvas.restore();
						}

					}
				}
				// In a network game before play or after a round, a start mark is drawn for each
				// seated, ready player.
				if (engine.bNetGame && (gameState == 0 || gameState == 5)) {
					for (int i = 1; i <= 3; i++) {
						OwnerPlayer player = getPlayer(i);
						if (player.lockFlag && player.readyFlag) {
							int fills = Utils.changePix_Y(140);
							switch (i) {
							case 1:
								x = (nWeight - Utils.changePix_X(38)) / 2;
								y = nHeight - SHEIGHT - Utils.changePix_Y(40);
								break;
							case 2:
								x = nWeight - nCardBackWeight
										- Utils.changePix_X(15)
										- gameNetStart.getWidth();
								y = fills;
								break;
							case 3:
								x = Utils.changePix_X(15) + nCardBackWeight;
								y = fills;
								break;

							}
							canvas.drawBitmap(gameNetStart, x, y, null);
						}
					}
				}
				// Button 20 is hidden and then re-shown on each frame. Its visibility must be
				// settled here, before buttons.Draw.
				buttons.GetButton(20).Visibled=false;
				if(buttons.GetButton(0).Visibled&&!engine.bNetGame&&engine.HavePrize()){
					buttons.GetButton(20).Visibled=true;
				}
				 if(engine.bNetGame&&(gameState==0||gameState==5)){
					 buttons.GetButton(20).Visibled=true;
				 } 
				 
				 // Button 10 is shown while button 1 or 3 is visible and the bottom cards are not
				 // yet revealed. Its count is drawn after buttons.Draw so it sits on top.
				 buttons.GetButton(10).Visibled=false;
				 if(!this.bBonusShown&&(buttons.GetButton(1).Visibled||buttons.GetButton(3).Visibled)){
					 buttons.GetButton(10).Visibled=true;
				 }
				 
						buttons.Draw(canvas);
				 
				 if(buttons.GetButton(10).Visibled){
					 this.DrawKdpCount(canvas, engine.kdpCount, buttons.GetButton(10).x+Utils.changePix_X(85),buttons.GetButton(10).y+Utils.changePix_Y(22));
				 }
				 
				 if(buttons.GetButton(19).Visibled){
					 // The <= bounds draw one extra tile in each direction so the background
					 // covers the screen edges when the size is not an exact multiple of the tile.
					 for(int i=0;i<=this.engine.screenWidth/adBackground.getWidth();i++){
						 for(int j=0;j<=this.engine.screenHeight/adBackground.getHeight();j++){
					 canvas.drawBitmap(adBackground, adBackground.getWidth()*i, adBackground.getHeight()*j, null);
						 }
					 }
					 
					 // The ad images are loaded lazily, on the first frame that shows button 19,
					 // and are then kept.
					 if(adBitmap1==null){
						 adBitmap1=this.From1280(this.getResources(), 2130837796);
					 }
					 if(adBitmap2==null){
						 adBitmap2=this.From1280(this.getResources(), 2130837737);
					 }
					 
					 int adx=Utils.changePix_X(200);
					 int ady=Utils.changePix_Y(120);
					 
					 canvas.drawBitmap(adBitmap1, adx, ady, null);
					 canvas.drawBitmap(adBitmap2, adx+Utils.changePix_X(110),ady+ Utils.changePix_Y(40),null);
					 paint.setColor(Color.BLACK);
					 paint.setTextSize(Utils.changePix_Y(20));
					 paint.setTextAlign(Paint.Align.CENTER);
					 String txt="觀看視頻廣告，免費得看底牌道具";
					 if(engine.bVideoFailed){
						 txt="無法加載視頻，每日會贈送3个看底牌道具";
					 }else{
						 // A positive countdown is shown with its number. Only a negative
						 // countdown while loading shows the plain waiting text.
						 if(engine.videoLoadCountdown>0){
							 txt="正在加載視頻廣告，請稍候.."+engine.videoLoadCountdown;
						 }else if(engine.bVideoLoading&&engine.videoLoadCountdown!=0){
							 txt="正在加載視頻廣告，請稍候..";
						 }
						
					 }
					 // Without an available prize, button 19 is disabled and the text explains the
					 // limit: a stock above 99, or the hourly limit otherwise.
					 if(!engine.HavePrize()){
						 this.buttons.GetButton(19).Enabled=false;
						 txt=engine.kdpCount>99?"最多衹能獲取99個看底牌道具":"一個小時衹能看一次視頻領取獎勵";
					 }
					
					 canvas.drawText(txt, 0+Utils.changePix_X(400), 0+Utils.changePix_Y(350),paint);
					 buttons.GetButton(19).Draw(canvas);
				 }
			}
			else{
				if(MelsaliaApplication.getInstance().splashBitmap!=null){
					canvas.drawBitmap(MelsaliaApplication.getInstance().splashBitmap, 0, 0, null);
				}
				Paint paint=new Paint();
				paint.setColor(Color.GRAY);
				paint.setTextSize(Utils.changePix_Y(22));
				paint.setAntiAlias(true);
				 paint.setTypeface(Typeface.create(Typeface.SANS_SERIF,
						Typeface.BOLD));
				 paint.setTextAlign(Paint.Align.CENTER);
				 canvas.drawText("正在加载资源文件，请稍后...",x+Utils.changePix_X(400), y+Utils.changePix_Y(430), paint);
			}
		}
	}

}

package com.ixvazo.doudizhu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;
import java.util.Timer;

public class GameView extends SurfaceView implements GestureDetector.OnGestureListener  ,SurfaceHolder.Callback  {

	public static final int BAP = 13;
	public static final int BOMB = 11;
	public static final int BT = 3;
	public static final int FK = 0;
	public static final int JK = 4;
	public static final int MH = 1;
	public static final int NONE = 0;
	public static final int PAIR = 2;
	public static final int PAIRLINE = 6;
	public static final int PE = 2;
	public static final int PLANEP = 10;
	public static final int PLANESI = 9;
	public static final int PS = 1;
	public static final int PW = 3;
	public static final int RT = 2;
	public static final int SINGLE = 1;
	public static final int SINGLELINE = 7;
	public static final int SUPPER = 12;
	public static final int TAP = 5;
	public static final int TAS = 4;
	public static final int THREE = 3;
	public static final int THREELINE = 8;
	public static final int gsAskScore = 2;
	public static final int gsDao = 3;
	public static final int gsGameOver = 5;
	public static final int gsNoStar = 0;
	public static final int gsPlay = 4;
	public static final int gsQiang = 6;
	public static final int gsSend = 1;

	static int animStep = 16;

	int nDaoStatus;
	int hintCount;
	int nBidFlag;
	int dealerIndex;

	Bitmap aniSheet1;
	Bitmap gameAniSheet1;
	Bitmap alertBmp;
	Bitmap fontBitmap;
	Bitmap extraBitmap;
	Bitmap daoBmp;
	Bitmap bmpSelected;
	Bitmap daoFallBmp;
	Bitmap bmpBottomPanel;// 最下面的控件背景图
	Bitmap flashAniBmp;
	Bitmap cardBgBitmap;
	Bitmap cardBackBitmap;
	Bitmap avatarBitmap;

	private boolean bDaoPending;
	private int nLastDragSelect;   // 拖动选择牌时的选择状态
	Bitmap[] gameNumberImages;
	Bitmap[] cardImages;
	BitButtonArray buttons;
	Rect cardRect;
	Rect rectTop;
	private DrawThread drawThread;
	private boolean bBidDone;
	private boolean bTouchDown;
	private boolean bDragging;
	Timer timer;

	public Bitmap[] gameAvatar;
	public Bitmap gameBgrnd;
	public Bitmap gameBuJiabei;
	public Bitmap gameBuqiang;
	public Bitmap[] gameCard;
	public Bitmap gameChengji;
	public Bitmap gameDefen;
	public Bitmap gameGive;
	public Bitmap gameHint;
	public Bitmap gameJiabei;
	public Bitmap gameLeftCardBk;
	public Bitmap gameLose1;
	public Bitmap gameLose2;
	public Bitmap gameLoseBanner;
	public Bitmap gameNetStart;
	public Bitmap gameNoScore;
	public Bitmap gamePass;
	public Bitmap gameQiang;
	public Bitmap gameRightCardBk;
	public Bitmap gameScore1;
	public Bitmap gameScore2;
	public Bitmap gameScore3;
	public Bitmap gameUp;
	public Bitmap gameWin1;
	public Bitmap gameWin2;
	public Bitmap gameWinBanner;
	public boolean m_bSelect;

	int currentPlayer;
	int dragCount;
	int touchX;
	int touchY;

	boolean bFlag = false;
	boolean isFirstRound = true;
	int currentStep = 0;
	boolean bMute = true;
	private Runnable gameRunnable = new GameRunnable(this);
	public boolean AutoPlay = false;
	int gameState = 0;
	boolean bNewGame = false;
	boolean bHasBottomCards = false;
	int baseScore = 0;
	int bidScore2 = 0;
	int bidScore3 = 0;
	boolean isShowingBanner = true;
	boolean isShowingCards = true;
	boolean bBonusShown = false;
	public int owner = 1;
	boolean bShowBidNums = true;
	private boolean bWaitingFlag = false;
	private boolean bContinueGame = false;
	public int m_nWhoIsOnTurn = 1;
	public boolean m_bYuYin = false;
	private int nSelectStart = 0;      // 点击事件引发的选择牌时的选择状态
	public int m_nSelectCardType = 2;

	public int nWeight = 480;
	public int nHeight = 320;
	public int nCardBetween = 20;
	public int nCardWeight = 44;
	public int nCardHeight = 59;
	public int nSelectHeight = 12;
	public int SHEIGHT = Utils.changePix_Y(nCardHeight);
	public int nCardBackWeight = 44;
	public int nCardbackHeight = 59;
	public int nCardWeightEW = 44;
	public int nCardHeightEW = 59;

	public Bitmap gameTable = null;
	Bitmap adBitmap1 = null;
	Bitmap adBitmap2 = null;
	Bitmap adBackground = null;
	Bitmap bmpCountDigits = null;
	int nAniTick = 0;
	int nAniFrame = 0;

	public int PlayTurn = 0;
	public int nType = 1;
	public int nChengjiAni = 0;
	int nChengjiTick = 0;
	public boolean m_bAskTimer = false;
	public int m_nAskTimer = 1;
	public int m_nAlertIdx = 0;
	int countA = 0;
	public int resultwinx = 0;
	public int resultwiny = 0;
	public String resultstring = "";
	int countB = 0;
	int countC = 0;
	int countD = 0;
	boolean bShowingAd = true;
	int nAdTick = 0;
	boolean bFirstDraw = true;

	// 重绘标记位
	public boolean bneedredraw = true;

	GameEngine engine;
	private GestureDetector gestureDetector;
	public String[] RoleName;
	private boolean[] bShowCardBackup;
	boolean[] bCallFlags;
	int[] bidFrames;
	int[] arrNums;

	// 三个玩家
	public OwnerPlayer SPlayer;
	public OwnerPlayer EPlayer;
	public OwnerPlayer WPlayer;

	int[] avatarIdx;
	// 三张底牌
	Card[] bottomCards;
	CardSprite[] cardTemplates;
	int[] cardX;
	int[] arrExtra;
	int[] handX;
	int[] handY;

	/**
	 * The constructor uses engine without a null check further down, even though setGameView is
	 * guarded here.
	 */
	public GameView(Context context,GameEngine en) {
		super(context);
        engine=en;
        if(engine !=null)engine.setGameView(this);
		
        gestureDetector=new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);
		getHolder().addCallback(this);
		setFocusable(true);
		engine.bPaused = false;

		RoleName = new String[12];
		RoleName[0] = "\u5c0f\u975c";
		RoleName[1] = "\u5154\u5154";
		RoleName[2] = "\u751c\u751c";
		RoleName[3] = "\u963f\u82b1";
		RoleName[4] = "\u963f\u6885";
		RoleName[5] = "\u80e1\u5c0f\u7f8e";
		RoleName[6] = "\u5c0f\u767d";
		RoleName[7] = "\u6ed1\u677f\u5c0f\u5b50";
		RoleName[8] = "\u5c0f\u91d1";
		RoleName[9] = "\u602a\u53d4\u53d4";
		RoleName[10] = "\u963f\u9177";
		RoleName[11] = "Boy";

		// 初始化多个按钮
		en.bLoading = false;
		newbutton();
		en.bLoading = false;
		TLog.e("123", "gameview2");

		buttons.GetButton(0).Visibled = true;

		bShowCardBackup = new boolean[21];
		bCallFlags = new boolean[4];
		bidFrames = new int[4];
		this.arrNums = new int[20];

		SPlayer = new OwnerPlayer();
		EPlayer = new OwnerPlayer();
		WPlayer = new OwnerPlayer();
		avatarIdx = new int[3];

		bottomCards = new Card[3];
		bottomCards[0] = new Card();
		bottomCards[1] = new Card();
		bottomCards[2] = new Card();


		cardTemplates = new CardSprite[3];
		for(int i=0;i<3;i++)
			cardTemplates[i] = new CardSprite();

		cardTemplates[0].x = 440;
		cardTemplates[0].y = 320;
		cardTemplates[1].x = 620;
		cardTemplates[1].y = 180;
		cardTemplates[2].x = 60;
		cardTemplates[2].y = 180;

		for (int k = 0; k < 3; k++) {
			// 头像编号越界时用第一个角色
			avatarIdx[k] = en.nIdx[k];
			// An avatar index outside 0..11 falls back to 0, so the roleNames lookup below cannot
			// go out of range.
			if(avatarIdx[k] < 0 || avatarIdx[k] >= 12)
				avatarIdx[k] = 0;
		}
		SPlayer.Name = en.roleNames[avatarIdx[0]];// 名字
		EPlayer.Name = en.roleNames[avatarIdx[1]];
		WPlayer.Name = en.roleNames[avatarIdx[2]];

		// Hand slots are numbered from 1, not 0, with up to 20 cards. Every card starts shown,
		// meaning none are selected.
		for (int k = 1; k <= 20; k++) {
			SPlayer.ShowCard[k] = true;
			SPlayer.PlayCard[k] = false;
		}
		
		// Only a resumed local game can read a saved record. A fresh local game, or a resume with
		// no record, starts a new deal and sets gameState to 2 (gsAskScore).
		if(en.bResume && !en.bNetGame){
			if(en.haverec()==1){//判断是不是有游戏记录
				buttons.GetButton(0).Visibled = false;
				en.loadgame();
				int p[] = new int[10];
				// The p array is read in pairs (CurrScore, Score) in the order S, E, W, which is
				// indices 0-5.
				en.getgamepalyerscore(p);
				SPlayer.CurrScore = p[0];
				SPlayer.Score = p[1];
				EPlayer.CurrScore = p[2];
				EPlayer.Score = p[3];
				WPlayer.CurrScore = p[4];
				WPlayer.Score = p[5];
				// Status is read before RequestPlayerCard here, and the avatar indices are
				// replaced with the ones stored in the record afterwards.
				GetGameStatus();
				RequestPlayerCard();
				char[] id = new char[10];
				en.getplayerid(id);
				for (int k = 0; k < 3; k++) {//从游戏记录中读取头像的编号
					// The stored ids are written to the engine and used here without the 0..11
					// range check applied above.
					en.nIdx[k] = id[k];
					avatarIdx[k] = id[k];
				}
			}else{
				buttons.GetButton(0).Visibled = false;
				NewGame();
				if(en.newgame(en.context.getPackageName().toCharArray())==0){
				
					try {
					    throw new Exception("something wrong");
					} catch( Exception ex ) {
					    ex.printStackTrace();
					}
				}
				int p[] = new int[10];
				en.getgamepalyerscore(p);
				SPlayer.CurrScore = p[0];
				SPlayer.Score = p[1];
				EPlayer.CurrScore = p[2];
				EPlayer.Score = p[3];
				WPlayer.CurrScore = p[4];
				WPlayer.Score = p[5];
				RequestPlayerCard();
				gameState = 2;
			}
		}else if(!en.bResume && !en.bNetGame){
			buttons.GetButton(0).Visibled = false;
			NewGame();
			if(en.newgame(en.context.getPackageName().toCharArray())==0){
				
				try {
				    throw new Exception("something wrong");
				} catch( Exception ex ) {
				    ex.printStackTrace();
				}
			}
			int p[] = new int[10];
			en.getgamepalyerscore(p);
			SPlayer.CurrScore = p[0];
			SPlayer.Score = p[1];
			EPlayer.CurrScore = p[2];
			EPlayer.Score = p[3];
			WPlayer.CurrScore = p[4];
			WPlayer.Score = p[5];
			RequestPlayerCard();
			gameState = 2;
		}

		this.cardX = new int[20];
		this.arrExtra = new int[20];

		this.handX = new int[20];
		this.handY = new int[20];

		// 右侧玩家各张牌的位置
		this.cardX[0] = Utils.changePix_X(567);
		this.arrExtra[0] = Utils.changePix_Y(200);
		this.cardX[1] = Utils.changePix_X(573);
		this.arrExtra[1] = Utils.changePix_Y(206);
		this.cardX[2] = Utils.changePix_X(579);
		this.arrExtra[2] = Utils.changePix_Y(212);
		this.cardX[3] = Utils.changePix_X(585);
		this.arrExtra[3] = Utils.changePix_Y(218);
		this.cardX[4] = Utils.changePix_X(591);
		this.arrExtra[4] = Utils.changePix_Y(224);
		this.cardX[5] = Utils.changePix_X(597);
		this.arrExtra[5] = Utils.changePix_Y(230);
		this.cardX[6] = Utils.changePix_X(603);
		this.arrExtra[6] = Utils.changePix_Y(236);
		this.cardX[7] = Utils.changePix_X(609);
		this.arrExtra[7] = Utils.changePix_Y(242);
		this.cardX[8] = Utils.changePix_X(615);
		this.arrExtra[8] = Utils.changePix_Y(248);
		this.cardX[9] = Utils.changePix_X(621);
		this.arrExtra[9] = Utils.changePix_Y(254);
		this.cardX[10] = Utils.changePix_X(627);
		this.arrExtra[10] = Utils.changePix_Y(260);
		this.cardX[11] = Utils.changePix_X(633);
		this.arrExtra[11] = Utils.changePix_Y(266);
		this.cardX[12] = Utils.changePix_X(639);
		this.arrExtra[12] = Utils.changePix_Y(272);
		this.cardX[13] = Utils.changePix_X(645);
		this.arrExtra[13] = Utils.changePix_Y(278);
		this.cardX[14] = Utils.changePix_X(651);
		this.arrExtra[14] = Utils.changePix_Y(284);
		this.cardX[15] = Utils.changePix_X(657);
		this.arrExtra[15] = Utils.changePix_Y(290);
		this.cardX[16] = Utils.changePix_X(663);
		this.arrExtra[16] = Utils.changePix_Y(296);
		this.cardX[17] = Utils.changePix_X(669);
		this.arrExtra[17] = Utils.changePix_Y(302);
		this.cardX[18] = Utils.changePix_X(675);
		this.arrExtra[18] = Utils.changePix_Y(308);
		this.cardX[19] = Utils.changePix_X(681);
		this.arrExtra[19] = Utils.changePix_Y(314);

		// 左侧玩家各张牌的位置
		this.handX[0] = Utils.changePix_X(156);
		this.handY[0] = Utils.changePix_Y(197);
		this.handX[1] = Utils.changePix_X(150);
		this.handY[1] = Utils.changePix_Y(203);
		this.handX[2] = Utils.changePix_X(144);
		this.handY[2] = Utils.changePix_Y(209);
		this.handX[3] = Utils.changePix_X(138);
		this.handY[3] = Utils.changePix_Y(215);
		this.handX[4] = Utils.changePix_X(132);
		this.handY[4] = Utils.changePix_Y(221);
		this.handX[5] = Utils.changePix_X(126);
		this.handY[5] = Utils.changePix_Y(227);
		this.handX[6] = Utils.changePix_X(120);
		this.handY[6] = Utils.changePix_Y(233);
		this.handX[7] = Utils.changePix_X(114);
		this.handY[7] = Utils.changePix_Y(239);
		this.handX[8] = Utils.changePix_X(108);
		this.handY[8] = Utils.changePix_Y(245);
		this.handX[9] = Utils.changePix_X(102);
		this.handY[9] = Utils.changePix_Y(251);
		this.handX[10] = Utils.changePix_X(96);
		this.handY[10] = Utils.changePix_Y(257);
		this.handX[11] = Utils.changePix_X(90);
		this.handY[11] = Utils.changePix_Y(263);
		this.handX[12] = Utils.changePix_X(84);
		this.handY[12] = Utils.changePix_Y(269);
		this.handX[13] = Utils.changePix_X(78);
		this.handY[13] = Utils.changePix_Y(275);
		this.handX[14] = Utils.changePix_X(72);
		this.handY[14] = Utils.changePix_Y(281);
		this.handX[15] = Utils.changePix_X(66);
		this.handY[15] = Utils.changePix_Y(287);
		this.handX[16] = Utils.changePix_X(60);
		this.handY[16] = Utils.changePix_Y(293);
		this.handX[17] = Utils.changePix_X(54);
		this.handY[17] = Utils.changePix_Y(299);
		this.handX[18] = Utils.changePix_X(48);
		this.handY[18] = Utils.changePix_Y(305);
		this.handX[19] = Utils.changePix_X(42);
		this.handY[19] = Utils.changePix_Y(311);

		for (int k = 0; k < 20; k++) {
			this.cardX[k] += 0;
			this.handX[k] += 0;
			this.arrExtra[k] += 0;
			this.handY[k] += 0;
		}

		en.bLoading = false;
		// init() runs after the layout arrays are filled and before the pressed-state images are
		// loaded onto the buttons.
		init();

		// 按钮按下时的图片
		buttons.GetButton(0).bitButtonDown = From1280(getResources(),
				2130837583);
		buttons.GetButton(1).bitButtonDown = From1280(getResources(),
				2130837571);
		buttons.GetButton(2).bitButtonDown = From1280(getResources(),
				2130837525);
		buttons.GetButton(3).bitButtonDown = From1280(getResources(),
				2130837546);
		buttons.GetButton(4).bitButtonDown = From1280(getResources(),
				2130837568);
		buttons.GetButton(5).bitButtonDown = From1280(getResources(),
				2130837534);
		buttons.GetButton(6).bitButtonDown = From1280(getResources(),
				2130837513);
		buttons.GetButton(7).bitButtonDown = From1280(getResources(),
				2130837540);
		buttons.GetButton(8).bitButtonDown = From1280(getResources(),
				2130837809);
		buttons.GetButton(9).bitButtonDown = From1280(getResources(),
				2130837735);
		buttons.GetButton(10).bitButtonDown = From1280(getResources(),
				2130837549);
		buttons.GetButton(11).bitButtonDown = From1280(getResources(),
				2130837827);
		buttons.GetButton(12).bitButtonDown = From1280(getResources(),
				2130837825);
		buttons.GetButton(13).bitButtonDown = From1280(getResources(),
				2130837543);
		buttons.GetButton(14).bitButtonDown = From1280(getResources(),
				2130837519);
        buttons.GetButton(19).bitButtonDown = From1280(getResources(),
				2130837561);
		buttons.GetButton(20).bitButtonDown = From1280(getResources(),
				2130837564);

		bMute = false;

		bneedredraw = true;

		// Status is read again at the end of construction so the first frame reflects any resumed
		// or newly dealt state.
		GetGameStatus();
		if(en.bNetGame){
			GetNetGameInfo();
		}
	}

	// 出选中的牌：网络对局把牌发给服务器，单机对局直接交给引擎
	private void playSelectedCards()
	{
		// Nothing is played unless at least one card is selected and button 5 is showing, so a
		// stray tap while the button is hidden does nothing.
		if((SPlayer.PlayCardNum != 0)&& buttons.GetButton(5).Visibled)
		{
			// temp[0] holds the count, followed by the selected card codes in hand order starting
			// at index 1. This is the layout passed to checkplaycard and netcheckplaycard.
			char[] temp = new char[100];
	        temp[0] = (char) SPlayer.PlayCardNum;
			int nIndex = 1;
			for(int i = 1; i <= SPlayer.CardNum; i++) {
				if(SPlayer.PlayCard[i]){
                    temp[nIndex] = SPlayer.Card[i].code;
                    nIndex ++;
                }
			}

            // A network game returns inside this branch. The hand is only refreshed when the
            // server's reply comes back, so RequestPlayerCard and GetGameStatus are not called
            // here.
            if(engine.bNetGame){
                if(engine.netcheckplaycard(temp,0) ==1){

                    // Buttons 5-7 are hidden only after the play is accepted, so a rejected play
                    // leaves them visible and the player can try again.
                    buttons.GetButton(5).Visibled = false;
                    buttons.GetButton(6).Visibled = false;
                    buttons.GetButton(7).Visibled = false;
                    SPlayer.Pass = false;
                    SPlayer.SendCardNum = SPlayer.PlayCardNum;
                    int nIndex2 = 1;
                    for(int i = 1; i <= SPlayer.CardNum; i++) {
                        if(SPlayer.PlayCard[i]){
                            // PlayedCard is filled from index 1 in the same order as temp. This
                            // must happen before PlayCard is cleared below, because it reads that
                            // selection.
                            CopyCard(SPlayer.PlayedCard[nIndex2],SPlayer.Card[i]);
                            nIndex2 ++;
                        }
                    }

                    // All 20 slots are reset, not just CardNum. This clears any selection left
                    // over from slots past the current hand size.
                    for(int i = 1 ;i <= 20; i++){
                        SPlayer.PlayCard[i] = false;
                        SPlayer.ShowCard[i] = true;
                    }
                    SPlayer.PlayCardNum = 0;
                    char[] sendCard = new char[129];
                    for(int i=0;i<129;i++)sendCard[i]= 0;
                    // Message layout: byte 0 is the type (2), byte 3 is the number of cards, and
                    // the card codes start at byte 4. Bytes 1-2 and the rest of the 129 chars stay
                    // zero.
                    sendCard[0] = 2;
                    sendCard[3] = (char) SPlayer.SendCardNum;
                    nIndex2=4;
                    for(int i = 1;i<=SPlayer.SendCardNum;i++){
                        sendCard[nIndex2] = SPlayer.PlayedCard[i].code;
                        nIndex2++;
                    }
                    engine.sendmsg(sendCard);

                }
                else{
                    // A rejected play drops the whole selection by showing every card again, which
                    // returns the selected cards to the hand.
                    for(int i = 1 ;i <= 20; i++){
                        SPlayer.PlayCard[i] = false;
                        SPlayer.ShowCard[i] = true;
                    }
                    SPlayer.PlayCardNum = 0;
                }
                return;
            }
			if(engine.checkplaycard(temp,0) ==1){
				
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;
				SPlayer.Pass = false;
				SPlayer.SendCardNum = SPlayer.PlayCardNum;
				int nIndex2 = 1;
				for(int i = 1; i <= SPlayer.CardNum; i++) {
					if(SPlayer.PlayCard[i]){
                        CopyCard(SPlayer.PlayedCard[nIndex2],SPlayer.Card[i]);
						nIndex2 ++;
					}
				}
				
				for(int i = 1 ;i <= 20; i++){
					SPlayer.PlayCard[i] = false;
					SPlayer.ShowCard[i] = true;
				}
				SPlayer.PlayCardNum = 0;
		        // In a local game the engine has already applied the play, so the hand and game
		        // state are reloaded from it right after.
		        RequestPlayerCard();
		        GetGameStatus();
			}
			else{
				for(int i = 1 ;i <= 20; i++){
					SPlayer.PlayCard[i] = false;
					SPlayer.ShowCard[i] = true;
				}
				SPlayer.PlayCardNum = 0;
			}
		}
	}

	//统计两个对手手中点数为 point 的王牌数
	private int countJokers(int point){
		int count = 0;
		// Only players 2 and 3, the two opponents, are scanned; player 1 is left out.
		for(int t=2;t<=3;t++){
			OwnerPlayer p = getPlayer(t);
			for(int i=1;i<=p.CardNum;i++){
				if(com.ixvazo.doudizhu.Card[i].Color == 4 && com.ixvazo.doudizhu.Card[i].Point == point)
					count++;
			}
		}
		return count;
	}

	//统计两个对手手中点数为 point 的牌数
	private int countCardsOfPoint(int point){
		int count = 0;
		for(int t=2;t<=3;t++){
			OwnerPlayer p = getPlayer(t);
			for(int i=1;i<=p.CardNum;i++){
				if(com.ixvazo.doudizhu.Card[i].Point == point)
					count++;
			}
		}
		return count;
	}
	
	// 把 1-54 的牌值换成花色和点数
	private static Card makeCard(int ic){
		Card c = new Card();
		// Codes outside 1..54 return a blank Card with no code, colour or point set, so callers
		// can pass an empty slot without a range check.
		if (ic <= 0 || ic > 54) {
			return c;
		}
		c.code = (char) ic;
    	// The colour is the block of 13 the code falls in: codes 1-13 give 0, 14-26 give 1, 27-39
    	// give 2, 40-52 give 3, and 53-54 give 4.
    	switch((ic - 1) / 13) {
	      	case 0 :
		        c.Color = 0;
		        break;
      		case 1 :
      	        c.Color = 1;
      	        break;
      		case 2 :
      	        c.Color = 2;
      	        break;
      		case 3 :
      	        c.Color = 3;
      	        break;
      		case 4 :
      	        c.Color = 4;
      	        break;
    	}
    	// Point starts as the code mod 13 and is then remapped so that larger means stronger. For
    	// example, code 14 gives 14 % 13 = 1, which becomes 14; code 15 gives 2, which becomes 16;
    	// code 13 gives 0, which becomes 13.
    	c.Point = ic % 13;   
    	// The two colour-4 codes map to the two highest points: 53 % 13 = 1 gives 19, and 54 % 13
    	// = 2 gives 20.
    	if (c.Color == 4) {
    		if (c.Point == 1){
    			c.Point = 19;
    		}
    		else{
    			c.Point = 20;
    		}
    	} 
    	else {
	    	if(c.Point == 0){
	    		c.Point = 13;
	    	}
	    	else if (c.Point == 1){
	    		c.Point = 14;
	    	}
	    	else if (c.Point == 2){
	    		// A remainder of 2 jumps to 16, leaving 15 unused, so this card ranks above a
	    		// remainder of 1 (14) and below the colour-4 cards.
	    		c.Point = 16;
	    	}	        
    	}
    	return c;
	}

	public boolean BigCard(Card C1, Card C2) {
		boolean isBig = true;
		
		// Point decides the comparison first, and colour only breaks a tie. The result is true
		// only when C1 is strictly greater, so two equal cards give false.
		if ( C1.Point <= C2.Point ) {
			if (C1.Point == C2.Point ) {
				if( C1.Color <= C2.Color ) {
					isBig = false;
				}
			}
			else {
				isBig = false;
			}
		}
		return isBig;		
	}
	
	public int CalcPlayCardNum(){
		SPlayer.PlayCardNum = 0;
		for(int i = 1 ; i <= SPlayer.CardNum; i++) {
			// A hidden slot (ShowCard false) marks a selected card. This rebuilds PlayCard and
			// PlayCardNum from ShowCard for slots 1..CardNum only; slots above CardNum are left
			// unchanged.
			if(!SPlayer.ShowCard[i]) {
				SPlayer.PlayCard[i] = true;
				SPlayer.PlayCardNum ++;	
			}
			else {
				SPlayer.PlayCard[i] = false;
			}
		}

		return SPlayer.PlayCardNum;
	}

	public void CopyCard( Card dst, Card src )
	{
		dst.Color = src.Color;
		dst.Point = src.Point;
		dst.code = src.code;
	}
}

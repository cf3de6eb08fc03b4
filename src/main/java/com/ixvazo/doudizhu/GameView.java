/*
 * Renders a three-seat card table on a SurfaceView and turns touches into game actions. All rules
 * and game state live in a GameEngine. This view pulls that state through char-array queries such
 * as getgameinfo, getplayerinfo and getgameplayinfo into three OwnerPlayer objects: seat 1 is
 * SPlayer, seat 2 EPlayer and seat 3 WPlayer. onDraw then paints those objects. A DrawThread is
 * started with this holder and view, and a Timer runs a RefreshTimerTask every 100 ms. Offline,
 * each button press calls an engine push method and then GetGameStatus re-reads everything.
 * Online, the view sends 129-char messages through engine.sendmsg and reads the table back with
 * GetNetGameInfo.
 */
package com.ixvazo.doudizhu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;
import java.util.Random;
import java.util.Timer;

/**
 * One object owns the layout numbers, the loaded bitmaps, the 21-button array and the mirrored
 * game state. Every draw and touch method reads and writes these fields directly, so they are
 * shared state across the drawing, timer and touch paths.
 */
public class GameView extends SurfaceView implements GestureDetector.OnGestureListener  ,SurfaceHolder.Callback  {

	/**
	 * Play-type codes, compared with lastType in PlaySound and zhenrenyuyin. Their values run from
	 * NONE at 0 to BAP at 13. Some of them share values with the small constants in the next
	 * group, so the two groups must not be mixed.
	 */
	public static final int BAP = 13;
	public static final int BOMB = 11;
	public static final int BT = 3;
	/**
	 * FK through JK take the values 0 to 4. JK equals the Color value 4 that makeCard gives the
	 * two jokers. PS, PE and PW are 1, 2 and 3, the same seat numbers that getPlayer maps to
	 * SPlayer, EPlayer and WPlayer.
	 */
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
	/**
	 * Values of gameState. The code below compares gameState with bare numbers, so 2 means
	 * gsAskScore, 3 gsDao, 4 gsPlay, 5 gsGameOver and 6 gsQiang.
	 */
	public static final int gsAskScore = 2;
	public static final int gsDao = 3;
	public static final int gsGameOver = 5;
	public static final int gsNoStar = 0;
	public static final int gsPlay = 4;
	public static final int gsQiang = 6;
	public static final int gsSend = 1;

	static int animStep = 16;

	/**
	 * These four are filled from engine replies in GetGameStatus. When nBidFlag is 1 (bidding or
	 * robbing) or hintCount is 1 (doubling), the engine's button flags are also loaded for that
	 * phase.
	 */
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

	/**
	 * Set true when seat 1 answers the doubling choice, whether by a button or by the online
	 * timeout in OnTimer. NewPlay clears it for the next hand.
	 */
	private boolean bDaoPending;
	private int nLastDragSelect;   // 拖动选择牌时的选择状态
	/**
	 * gameNumberImages holds the ten digit images that DrawNum uses. cardImages holds ten digits
	 * for DrawClockNum plus index 10, which DrawClockNum draws in front of negative values.
	 */
	Bitmap[] gameNumberImages;
	Bitmap[] cardImages;
	/**
	 * Holds 21 buttons. Their indices 0 to 20 follow the creation order in newbutton, and every
	 * handler refers to them by those numbers.
	 */
	BitButtonArray buttons;
	Rect cardRect;
	Rect rectTop;
	/**
	 * Created and started in surfaceCreated, and stopped and joined in surfaceDestroyed, so there
	 * is one per surface lifetime.
	 */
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

	/**
	 * The seat (1 to 3) that the engine reports as current. The played-card drawers only run for
	 * values 1 to 3, and the hint button only acts when it is 1.
	 */
	int currentPlayer;
	int lastPlayCount;
	int touchX;
	int touchY;

	boolean bFlag = false;
	boolean isFirstRound = true;
	int currentStep = 0;
	/**
	 * Starts true and is cleared at the end of the constructor, once all resources are loaded.
	 * While it is true, onDraw shows only the splash screen, touches after the gesture detector
	 * are swallowed, and all sounds are skipped.
	 */
	boolean bMute = true;
	private Runnable gameRunnable = new GameRunnable(this);
	public boolean AutoPlay = false;
	/**
	 * Current phase, copied from the engine by GetGameStatus or GetNetGameInfo. The constructor
	 * and the continue button also force it to 2 after dealing a new hand.
	 */
	int gameState = 0;
	boolean bNewGame = false;
	/**
	 * True once the three bottom cards are known. NewPlay resets it to false, and the network
	 * reply can set it either way.
	 */
	boolean bHasBottomCards = false;
	/**
	 * Both are shown in the top bar. multLevel also sets the stake that onDraw prints as 100 times
	 * a doubling factor.
	 */
	int baseScore = 0;
	int multLevel = 0;
	/**
	 * The engine's pass count. A value below 2 is the only case in which seat 1 may pass or ask
	 * for a hint. At 2 or more, the online timeout plays a card instead of passing.
	 */
	int passCount = 0;
	boolean isShowingBanner = true;
	boolean isShowingCards = true;
	boolean bBonusShown = false;
	/**
	 * The seat number of the hand's owner, read through getPlayer. When it is 1, SPlayer's last
	 * card and last played card get the gameCard[55] overlay. It also chooses which avatar and
	 * doubling image each seat gets.
	 */
	public int owner = 1;
	/**
	 * Toggled by button 9. When true during states 3 and 4, DrawPlayer draws the rankCounts panel.
	 */
	boolean bShowBidNums = true;
	private boolean bWaitingFlag = false;
	private boolean bContinueGame = false;
	/**
	 * Taken from the network reply. UserPlayCard and the online timeout in OnTimer only act when
	 * it is 1.
	 */
	public int m_nWhoIsOnTurn = 1;
	public boolean m_bYuYin = false;
	private int nSelectStart = 0;      // 点击事件引发的选择牌时的选择状态
	/**
	 * The value 2 turns on drag selection through bSelecting, nSelectStart and nLastDragSelect.
	 * With any other value, a touch toggles a single card at once.
	 */
	public int m_nSelectCardType = 2;

	/**
	 * These defaults are replaced by engine.screenWidth and engine.screenHeight in newbutton and
	 * again in init. Every layout formula reads them in screen pixels.
	 */
	public int nWeight = 480;
	public int nHeight = 320;
	public int nCardBetween = 20;
	public int nCardWeight = 44;
	public int nCardHeight = 59;
	public int nSelectHeight = 12;
	/**
	 * This is computed at field time from the default card height. init recomputes it as the real
	 * card height plus a scaled 30, which is the gap from the bottom edge to the top of the
	 * unraised hand.
	 */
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

	/**
	 * Counts hands played. NewGame sets it to 0 and then calls NewPlay, which increments it, so
	 * the first hand is 1. The end-of-game dialog quotes this count.
	 */
	public int PlayTurn = 0;
	public int nType = 1;
	/**
	 * Alternates between 0 and 1 every second OnTimer tick. DrawChengji uses it to flip between
	 * the two frames of the win or lose art.
	 */
	public int nChengjiAni = 0;
	int nChengjiTick = 0;
	public boolean m_bAskTimer = false;
	public int m_nAskTimer = 1;
	/**
	 * Frame index from 0 to 3 into the four-frame alertBmp strip. It advances every second tick.
	 */
	public int m_nAlertIdx = 0;
	/**
	 * Offline polling divider: the engine's ontimer is queried every fourth tick.
	 */
	int nPollTick = 0;
	public int resultwinx = 0;
	public int resultwiny = 0;
	public String resultstring = "";
	/**
	 * Online divider: the engine's turn timer is read every tenth tick.
	 */
	int nTurnTick = 0;
	int countC = 0;
	/**
	 * Frame counter for the offline result animation. It runs from 0 up to aniFrameCount, and
	 * DrawChengji advances it one step per draw.
	 */
	int nResultFrame = 0;
	int nCountdownTick = 0;
	/**
	 * Set by the continue button. DrawChengji clears it after posting handler message 21 once per
	 * result screen.
	 */
	boolean bShowingAd = true;
	int nAdTick = 0;
	boolean bFirstDraw = true;

	// 重绘标记位
	public boolean bneedredraw = true;

	GameEngine engine;
	private GestureDetector gestureDetector;
	/**
	 * Twelve display names indexed by avatar number. The constructor clamps engine avatar numbers
	 * to 0 to 11 before it indexes this array.
	 */
	public String[] RoleName;
	/**
	 * A copy of ShowCard taken when a drag selection starts, with indices 0 to 20. OnMouseUp
	 * restores it when the release lands on the starting card, which turns the gesture into a
	 * plain tap toggle.
	 */
	private boolean[] bShowCardBackup;
	/**
	 * Both arrays are indexed by seat 1 to 3, and slot 0 is unused. The meaning of bidFrames
	 * depends on the phase: it picks an image frame while bidding, and in the robbing phase a
	 * value of 2 selects the refusal image.
	 */
	boolean[] bCallFlags;
	int[] bidFrames;
	/**
	 * RequestPlayerCard fills the first 15 slots. Each slot counts how many cards of one rank
	 * seats 2 and 3 hold together, ordered from the big joker down to rank 3.
	 */
	int[] rankCounts;

	// 三个玩家
	public OwnerPlayer SPlayer;
	public OwnerPlayer EPlayer;
	public OwnerPlayer WPlayer;

	/**
	 * Avatar number for each seat, with index 0 for seat 1. PlaySound picks its voice flag from
	 * this array, and online play sets it to 6 or 0 from the face flag.
	 */
	int[] avatarIdx;
	// 三张底牌
	Card[] bottomCards;
	/**
	 * Three anchor points in unscaled coordinates, one per seat in seat order. DrawChengji passes
	 * them through Utils.changePix_X and Utils.changePix_Y to place the rising score numbers.
	 */
	CardSprite[] cardTemplates;
	/**
	 * cardX and cardY are positions for up to 20 card backs on the right side, and handX and handY
	 * are the same on the left. Each step is 6 base pixels along a diagonal, and the values are
	 * scaled once in the constructor.
	 */
	int[] cardX;
	int[] cardY;
	int[] handX;
	int[] handY;

	/**
	 * Wires the view to the engine and builds the buttons, players and layout tables. It then
	 * resumes a saved offline game, starts a new offline one, or (online) leaves the table to
	 * GetNetGameInfo. en must not be null, because it is dereferenced without a check. newbutton
	 * has to run before anything touches buttons, and init has to run after it.
	 */
	public GameView(Context context,GameEngine en) {
		super(context);
        engine=en;
        if(engine !=null)engine.setGameView(this);
		
        // The view listens to its own gestures. onTouchEvent passes every event here first, and
        // only an upward fling in onFling consumes one.
        gestureDetector=new GestureDetector(this);
        gestureDetector.setIsLongpressEnabled(true);
		getHolder().addCallback(this);
		setFocusable(true);
		engine.bPaused = false;

		// Index 11 is the last entry, which is why avatar numbers are clamped to the range 0 to 11
		// below.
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
		// The buttons must exist before the next line, and before init sets their gray images and
		// positions.
		newbutton();
		en.bLoading = false;
		TLog.e("123", "gameview2");

		// init hides buttons 0 to 10 and 13 to 20 later in this constructor, so this value and the
		// ones set in the branches below do not last. Button 0 shows again only through
		// GetGameStatus in state 5 or through DrawChengji.
		buttons.GetButton(0).Visibled = true;

		// Cards are indexed from 1 to 20, so these per-card arrays need 21 slots.
		bShowCardBackup = new boolean[21];
		bCallFlags = new boolean[4];
		bidFrames = new int[4];
		this.rankCounts = new int[20];

		// The players are built before init, because init writes their Name fields.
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

		// Base positions of about 800 by 480. Seat 1 is at the bottom centre, seat 2 on the right
		// and seat 3 on the left.
		cardTemplates[0].posX = 440;
		cardTemplates[0].posY = 320;
		cardTemplates[1].posX = 620;
		cardTemplates[1].posY = 180;
		cardTemplates[2].posX = 60;
		cardTemplates[2].posY = 180;

		for (int k = 0; k < 3; k++) {
			// 头像编号越界时用第一个角色
			avatarIdx[k] = en.nIdx[k];
			// An avatar index outside 0..11 falls back to 0, so the RoleName lookup below cannot
			// go out of range.
			if(avatarIdx[k] < 0 || avatarIdx[k] >= 12)
				avatarIdx[k] = 0;
		}
		// init overwrites all three names with fixed strings a little later. Online,
		// GetNetGameInfo sets them again from engine.playerNames.
		SPlayer.Name = RoleName[avatarIdx[0]];// 名字
		EPlayer.Name = RoleName[avatarIdx[1]];
		WPlayer.Name = RoleName[avatarIdx[2]];

		// Slot 0 is never used for cards. ShowCard true means the card sits lowered, and PlayCard
		// false means it is not selected.
		for (int k = 1; k <= 20; k++) {
			SPlayer.ShowCard[k] = true;
			SPlayer.PlayCard[k] = false;
		}
		
		// There are three offline paths: resume from a saved record, resume with no record (which
		// starts fresh), or start fresh directly. Online mode skips all of them.
		if(en.resumeGame && !en.onlineMode){
			if(en.haverec()==1){//判断是不是有游戏记录
				buttons.GetButton(0).Visibled = false;
				en.loadgame();
				// The score array holds one pair per seat: CurrScore for the hand, then the
				// running Score. For seat n the pair sits at slots 2(n-1) and 2(n-1)+1.
				int p[] = new int[10];
				en.getgamepalyerscore(p);
				SPlayer.CurrScore = p[0];
				SPlayer.Score = p[1];
				EPlayer.CurrScore = p[2];
				EPlayer.Score = p[3];
				WPlayer.CurrScore = p[4];
				WPlayer.Score = p[5];
				// GetGameStatus runs first so that gameState is current. RequestPlayerCard loads
				// the bottom cards only when the state is 2 or 6.
				GetGameStatus();
				RequestPlayerCard();
				// The saved avatar numbers replace the earlier ones. The names chosen above still
				// come from the first en.nIdx values.
				char[] id = new char[10];
				en.getplayerid(id);
				for (int k = 0; k < 3; k++) {//从游戏记录中读取头像的编号
					en.nIdx[k] = id[k];
					avatarIdx[k] = id[k];
				}
			}else{
				buttons.GetButton(0).Visibled = false;
				// NewGame resets the scores and the per-hand flags on this side before
				// engine.newgame deals. A return of 0 only logs a stack trace, and setup carries
				// on.
				NewGame();
				if(en.newgame(en.activity.getPackageName().toCharArray())==0){
				
					// The exception is thrown and caught on the spot, so its only effect is to
					// print a stack trace.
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
				// Forces the bidding phase so that the first draw shows the bid state before any
				// engine poll.
				gameState = 2;
			}
		}else if(!en.resumeGame && !en.onlineMode){
			buttons.GetButton(0).Visibled = false;
			NewGame();
			if(en.newgame(en.activity.getPackageName().toCharArray())==0){
				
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

		// 20 is the most cards one side can hold, so one position is kept per card.
		this.cardX = new int[20];
		this.cardY = new int[20];

		this.handX = new int[20];
		this.handY = new int[20];

		// 右侧玩家各张牌的位置
		this.cardX[0] = Utils.changePix_X(567);
		this.cardY[0] = Utils.changePix_Y(200);
		this.cardX[1] = Utils.changePix_X(573);
		this.cardY[1] = Utils.changePix_Y(206);
		this.cardX[2] = Utils.changePix_X(579);
		this.cardY[2] = Utils.changePix_Y(212);
		this.cardX[3] = Utils.changePix_X(585);
		this.cardY[3] = Utils.changePix_Y(218);
		this.cardX[4] = Utils.changePix_X(591);
		this.cardY[4] = Utils.changePix_Y(224);
		this.cardX[5] = Utils.changePix_X(597);
		this.cardY[5] = Utils.changePix_Y(230);
		this.cardX[6] = Utils.changePix_X(603);
		this.cardY[6] = Utils.changePix_Y(236);
		this.cardX[7] = Utils.changePix_X(609);
		this.cardY[7] = Utils.changePix_Y(242);
		this.cardX[8] = Utils.changePix_X(615);
		this.cardY[8] = Utils.changePix_Y(248);
		this.cardX[9] = Utils.changePix_X(621);
		this.cardY[9] = Utils.changePix_Y(254);
		this.cardX[10] = Utils.changePix_X(627);
		this.cardY[10] = Utils.changePix_Y(260);
		this.cardX[11] = Utils.changePix_X(633);
		this.cardY[11] = Utils.changePix_Y(266);
		this.cardX[12] = Utils.changePix_X(639);
		this.cardY[12] = Utils.changePix_Y(272);
		this.cardX[13] = Utils.changePix_X(645);
		this.cardY[13] = Utils.changePix_Y(278);
		this.cardX[14] = Utils.changePix_X(651);
		this.cardY[14] = Utils.changePix_Y(284);
		this.cardX[15] = Utils.changePix_X(657);
		this.cardY[15] = Utils.changePix_Y(290);
		this.cardX[16] = Utils.changePix_X(663);
		this.cardY[16] = Utils.changePix_Y(296);
		this.cardX[17] = Utils.changePix_X(669);
		this.cardY[17] = Utils.changePix_Y(302);
		this.cardX[18] = Utils.changePix_X(675);
		this.cardY[18] = Utils.changePix_Y(308);
		this.cardX[19] = Utils.changePix_X(681);
		this.cardY[19] = Utils.changePix_Y(314);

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
			this.cardY[k] += 0;
			this.handY[k] += 0;
		}

		en.bLoading = false;
		// init loads every bitmap, sets the card sizes, SHEIGHT and nSelectHeight, and positions
		// the buttons. It also fixes nWeight and nHeight to the engine's screen size.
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

		// From here on, onDraw paints the table instead of the splash screen, touches are handled,
		// and sounds may play.
		bMute = false;

		bneedredraw = true;

		// This reads the engine once more so the first frame is current. Online, GetNetGameInfo
		// then overrides state, hands and buttons from the network reply.
		GetGameStatus();
		if(en.onlineMode){
			GetNetGameInfo();
		}
	}

	// 出选中的牌：网络对局把牌发给服务器，单机对局直接交给引擎
	private void playSelectedCards()
	{
		// Acts only when at least one card is raised and the play button 5 is showing. Otherwise a
		// play command (including the upward fling) does nothing.
		if((SPlayer.PlayCardNum != 0)&& buttons.GetButton(5).Visibled)
		{
			// The request starts with the count and then the codes of the raised cards in hand
			// order. For example, raising cards 3 and 5 gives {2, code of card 3, code of card 5}.
			char[] temp = new char[100];
	        temp[0] = (char) SPlayer.PlayCardNum;
			int nIndex = 1;
			for(int i = 1; i <= SPlayer.CardNum; i++) {
				if(SPlayer.PlayCard[i]){
                    temp[nIndex] = SPlayer.Card[i].code;
                    nIndex ++;
                }
			}

            // Online, the engine checks the play first. If it accepts, the cards are copied into
            // PlayedCard for display and sent. The method returns in both outcomes, so the offline
            // code below never runs.
            if(engine.onlineMode){
                if(engine.netcheckplaycard(temp,0) ==1){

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
                    // Play message layout: 129 zeroed chars, type 2 in slot 0, the card count in
                    // slot 3 and the card codes from slot 4 on.
                    char[] sendCard = new char[129];
                    for(int i=0;i<129;i++)sendCard[i]= 0;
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
                    // The play was rejected, so every card drops back and the selection count is
                    // cleared.
                    for(int i = 1 ;i <= 20; i++){
                        SPlayer.PlayCard[i] = false;
                        SPlayer.ShowCard[i] = true;
                    }
                    SPlayer.PlayCardNum = 0;
                }
                return;
            }
			// Offline, an accepted play is followed by RequestPlayerCard and GetGameStatus. These
			// reload the shrunken hand and the next turn from the engine.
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
		// Scans only seats 2 and 3, so seat 1's own cards are never counted. Only cards with Color
		// 4 are counted, and with makeCard's encoding that limits the count to jokers (point 19 or
		// 20).
		int count = 0;
		for(int t=2;t<=3;t++){
			OwnerPlayer p = getPlayer(t);
			for(int i=1;i<=p.CardNum;i++){
				if(p.Card[i].Color == 4 && p.Card[i].Point == point)
					count++;
			}
		}
		return count;
	}

	//统计两个对手手中点数为 point 的牌数
	private int countCardsOfPoint(int point){
		// Same scan without the colour test. Points 19 and 20 exist only on jokers, and 15 never
		// occurs.
		int count = 0;
		for(int t=2;t<=3;t++){
			OwnerPlayer p = getPlayer(t);
			for(int i=1;i<=p.CardNum;i++){
				if(p.Card[i].Point == point)
					count++;
			}
		}
		return count;
	}
	
	// 把 1-54 的牌值换成花色和点数
	private static Card makeCard(int ic){
		// Decodes an engine card code from 1 to 54 into Color (code − 1) / 13 and a rank made from
		// code % 13. The ranks run 3 to 13, then 14, 16, and 19 or 20 for the jokers.
		Card c = new Card();
		// Any code outside 1 to 54 gives an undecoded new Card. That includes 0, which unused
		// slots of the zero-filled char buffers hold.
		if (ic <= 0 || ic > 54) {
			return c;
		}
		c.code = (char) ic;
    	// The switch assigns the quotient directly, so codes 1 to 13 give 0, 14 to 26 give 1, 27
    	// to 39 give 2, 40 to 52 give 3, and 53 to 54 give 4.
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
    	// Remainders 0, 1 and 2 are lifted above the plain ranks. Code 14 gives 14 % 13 = 1, which
    	// becomes 14. Code 26 gives 0, which becomes 13. Code 15 gives 2, which becomes 16. For
    	// jokers, 53 becomes 19 and 54 becomes 20.
    	c.Point = ic % 13;   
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
	    		c.Point = 16;
	    	}	        
    	}
    	return c;
	}

	/**
	 * Orders cards by Point first and breaks ties with Color. It returns true only when C1 is
	 * strictly larger. For example, points 14 against 14 with colours 2 against 1 gives true,
	 * while equal point and colour gives false. The sorts below use it as their comparator.
	 */
	public boolean BigCard(Card C1, Card C2) {
		boolean isBig = true;
		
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
	
	/**
	 * Rebuilds PlayCard and PlayCardNum from ShowCard, where ShowCard false means raised. After
	 * this call ShowCard decides the selection, whatever running totals callers kept before.
	 */
	public int CalcPlayCardNum(){
		SPlayer.PlayCardNum = 0;
		for(int i = 1 ; i <= SPlayer.CardNum; i++) {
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

	/**
	 * Copies the fields instead of the reference, so the Card objects inside the players' arrays
	 * stay the same instances.
	 */
	public void CopyCard( Card dst, Card src )
	{
		dst.Color = src.Color;
		dst.Point = src.Point;
		dst.code = src.code;
	}

	/**
	 * Length of the offline result animation. DrawChengji waits until nResultFrame reaches it, and
	 * the opponents' hands are revealed only then.
	 */
	static int aniFrameCount = 16;
	Bitmap gameAniSheet3;
	/**
	 * A touch-down on no button in state 5 sets this false, which hides the result panel. The next
	 * touch-up sets it true again and shows the panel.
	 */
	boolean bNeedConfirm = true;

	/**
	 * A second table renderer that places everything relative to the centred background. In order,
	 * it draws the avatars, bottom cards, top-bar numbers, doubling marks, card-back piles, hand,
	 * played cards, warnings, result panel, bid marks, effect animations, ready markers and
	 * buttons.
	 */
	public void Draw3D(Canvas canvas) {
		// Offsets that centre gameBgrnd on the screen. They turn negative when the background is
		// larger than the screen.
		int xStart = (nWeight - gameBgrnd.getWidth()) / 2;
		int yStart = (nHeight - gameBgrnd.getHeight()) / 2;
		canvas.drawColor(Color.BLACK);
		if (engine.bShowTable) {
			canvas.drawBitmap(gameBgrnd, (nWeight - gameBgrnd.getWidth()) / 2, (nHeight - gameBgrnd.getHeight()) / 2, null);

			if (!engine.onlineMode || EPlayer.lockFlag) {
				int idx = (gameState == 4 || gameState == 5 || gameState == 3) ? ((owner == 2) ? 1 : 0) : 0;
				canvas.drawBitmap(gameAvatar[idx], Utils.changePix_X(690) + xStart, Utils.changePix_Y(50) + yStart, null);
			}
			if (!engine.onlineMode || WPlayer.lockFlag) {
				int idx = (gameState == 4 || gameState == 5 || gameState == 3) ? ((owner == 3) ? 3 : 2) : 2;
				canvas.drawBitmap(gameAvatar[idx], xStart, Utils.changePix_Y(50) + yStart, null);
			}
			canvas.drawBitmap(gameTable, (nWeight - gameBgrnd.getWidth()) / 2, (nHeight - gameBgrnd.getHeight()) / 2 + Utils.changePix_Y(140), null);
			if (!engine.onlineMode || SPlayer.lockFlag) {
				int idx = (gameState == 4 || gameState == 5 || gameState == 3) ? ((owner == 1) ? 3 : 2) : 2;
				canvas.drawBitmap(gameAvatar[idx], xStart, Utils.changePix_Y(320) + yStart, null);
			}
		}

		canvas.drawBitmap(gameUp, Utils.changePix_X(230), 0, null);

		// The bottom cards are shown small along the top once the phase is past bidding (or
		// between hands), from right to left. Card i sits at base x 435 − 50i, which gives 435,
		// 385 and 335.
		if ((gameState == 4 || gameState == 3 || bContinueGame || gameState == 0) && bHasBottomCards) {
			for (int i = 0; i < 3; i++)
				DrawSmallCardDp(canvas, bottomCards[i], Utils.changePix_X(435 - i * 50), Utils.changePix_Y(0), true);
		}

		DrawNum(canvas, baseScore, Utils.changePix_X(275), Utils.changePix_Y(35));
		DrawNum(canvas, multLevel, Utils.changePix_X(505), Utils.changePix_Y(35));
		// Both tests below overwrite the starting value: 50 when the width is at most 480, and a
		// scaled 100 otherwise.
		int h = 60;
		if (nWeight <= 480)
			h = 50;
		if (nWeight > 480)
			h = Utils.changePix_X(100);
		DrawShuzi(canvas, SPlayer.Score, xStart + 0, Utils.changePix_Y(305) + yStart);
		if (!engine.onlineMode || EPlayer.lockFlag) {
			DrawShuzi(canvas, EPlayer.Score, Utils.changePix_X(580) + xStart, Utils.changePix_Y(146) + yStart);
		}
		if (!engine.onlineMode || WPlayer.lockFlag) {
			DrawShuzi(canvas, WPlayer.Score, Utils.changePix_X(163) + xStart, Utils.changePix_Y(146) + yStart);
		}
		// Doubling marks are drawn only in states 3 to 5. Here daoY and daoY1 hold the x and y of
		// seat 1's mark, despite their names.
		if (gameState == 4 || gameState == 5 || gameState == 3) {
			int daoX = Utils.changePix_X(30);
			int daoY = Utils.changePix_X(160) + xStart;
			int daoY1 = Utils.changePix_Y(300) + yStart;
			// Without braces, the whole else-if chain belongs to the inner test, so seat 1 gets no
			// mark unless SPlayer.bDao is true. The owner seat gets daoBmp, the second case gets
			// daoAltBmp and any other case gets daoFallBmp.
			if (SPlayer.bDao)
				if (owner == 1)
					canvas.drawBitmap(daoBmp, daoY, daoY1, null);
				else if (owner == 2 && WPlayer.bDao)
					canvas.drawBitmap(daoAltBmp, daoY, daoY1, null);
				else
					canvas.drawBitmap(daoFallBmp, daoY, daoY1, null);

			daoX = Utils.changePix_X(660);
			daoY = Utils.changePix_Y(90);
			if (EPlayer.bDao) {
				if (owner == 2)
					canvas.drawBitmap(daoBmp, daoX, daoY, null);
				else if (owner == 3 && SPlayer.bDao)
					canvas.drawBitmap(daoAltBmp, daoX, daoY, null);
				else
					canvas.drawBitmap(daoFallBmp, daoX, daoY, null);
			}

			daoX = Utils.changePix_X(120);
			if (WPlayer.bDao) {
				if (owner == 3)
					canvas.drawBitmap(daoBmp, daoX, daoY, null);
				else if (owner == 1 && EPlayer.bDao)
					canvas.drawBitmap(daoAltBmp, daoX, daoY, null);
				else
					canvas.drawBitmap(daoFallBmp, daoX, daoY, null);
			}
		}
		if (!engine.bShowTable) {
			if (!engine.onlineMode || SPlayer.lockFlag) {
				canvas.drawBitmap(gameAvatar[avatarIdx[0]], 0, nHeight - SHEIGHT - Utils.changePix_Y(60), null);
			}
			if (!engine.onlineMode || WPlayer.lockFlag) {
				canvas.drawBitmap(gameAvatar[avatarIdx[2]], 0, h, null);
			}

			if (!engine.onlineMode || EPlayer.lockFlag) {
				canvas.drawBitmap(gameAvatar[avatarIdx[1]], nWeight - gameAvatar[0].getWidth(), h, null);
			}
		}

		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		if (!engine.onlineMode) {
			canvas.drawText("玩家", 0 + xStart, Utils.changePix_Y(295) + yStart, paint);
			canvas.drawText("电脑1", Utils.changePix_X(580) + xStart, Utils.changePix_Y(142) + yStart, paint);
			canvas.drawText("电脑2", Utils.changePix_X(160) + xStart, Utils.changePix_Y(142) + yStart, paint);

			// Each card back shows one of 20 equal slices of the strip. The clip is one slice
			// wide, and the bitmap is shifted so that slice 19 − i shows through. Card 0 shows the
			// last slice and card 19 shows the first.
			for (int i = 0; i < EPlayer.CardNum; i++) {
				canvas.save();
				canvas.clipRect(cardX[i], cardY[i], cardX[i] + gameRightCardBk.getWidth() / 20, cardY[i] + gameRightCardBk.getHeight());
				canvas.drawBitmap(gameRightCardBk, cardX[i] - (19 - i) * (gameRightCardBk.getWidth() / 20), cardY[i], null);
				canvas.restore();
			}
			for (int i = 0; i < WPlayer.CardNum; i++) {
				canvas.save();
				canvas.clipRect(handX[i], handY[i], handX[i] + gameLeftCardBk.getWidth() / 20, handY[i] + gameLeftCardBk.getHeight());
				canvas.drawBitmap(gameLeftCardBk, handX[i] - (19 - i) * (gameLeftCardBk.getWidth() / 20), handY[i], null);
				canvas.restore();
			}
		} else {
			// Online, opponents' names show only for occupied seats. The two gameCard[54] icons
			// and the counts below give each opponent's remaining cards.
			if (EPlayer.lockFlag) {
				canvas.drawText(EPlayer.Name, Utils.changePix_X(580) + xStart, gameAvatar[0].getHeight() + h + Utils.changePix_Y(22), paint);
			}
			if (WPlayer.lockFlag) {
				canvas.drawText(WPlayer.Name, 0, gameAvatar[0].getHeight() + h + Utils.changePix_Y(22), paint);
			}
			canvas.drawBitmap(gameCard[54], nWeight - gameCard[54].getWidth(), gameAvatar[0].getHeight() + h + Utils.changePix_Y(29), null);
			canvas.drawBitmap(gameCard[54], 0, gameAvatar[0].getHeight() + h + Utils.changePix_Y(29), null);
			DrawNum(canvas, EPlayer.CardNum, nWeight - Utils.changePix_X(48), gameAvatar[0].getHeight() + h + Utils.changePix_Y(30));
			DrawNum(canvas, WPlayer.CardNum, Utils.changePix_X(18), h + gameAvatar[0].getHeight() + Utils.changePix_Y(30));
		}

		DrawPlayer(canvas);
		DrawPlayed3D(canvas);

		// A seat with two or fewer cards during play gets the blinking warning. The clip keeps one
		// quarter of alertBmp, namely frame m_nAlertIdx.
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

		// During bidding, each seat that has bid shows frame bidFrames[i] of the four-frame
		// avatarBitmap strip.
		if (gameState == 2) {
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

		// The effect sheets match the limits in OnTimer. Type 1 has 7 frames and rises 15 scaled
		// pixels per frame, type 2 has 5 frames, type 3 slides left by a tenth of the width per
		// step, and type 4 has 10 frames and rises 20 scaled pixels each.
		if (engine.m_bDrawAni) {
			if (engine.m_nAniType == 1) {
				int x = (nWeight - gameAniSheet1.getWidth() / 7) / 2;
				int y = nHeight - gameAniSheet1.getHeight() - nCardHeight;
				canvas.save();
				canvas.clipRect(x, y, x + gameAniSheet1.getWidth() / 7, y - engine.m_nAniIdx * Utils.changePix_Y(15) + gameAniSheet1.getHeight());
				canvas.drawBitmap(gameAniSheet1, x - engine.m_nAniIdx * gameAniSheet1.getWidth() / 7, y - engine.m_nAniIdx * Utils.changePix_Y(15), null);
				canvas.restore();
			} else if (engine.m_nAniType == 2) {
				int x = (nWeight - flashAniBmp.getWidth() / 5) / 2;
				int y = (nHeight - flashAniBmp.getHeight()) / 2 - Utils.changePix_Y(100);
				canvas.save();
				canvas.clipRect(x, y, x + flashAniBmp.getWidth() / 5, y + flashAniBmp.getHeight());
				canvas.drawBitmap(flashAniBmp, x - (engine.m_nAniIdx * flashAniBmp.getWidth()) / 5, y, null);
				canvas.restore();
			} else if (engine.m_nAniType == 3) {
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
		// Online between hands, gameNetStart marks each occupied seat that is ready.
		if (engine.onlineMode && (gameState == 0 || gameState == 5)) {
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
		// Buttons 19 and 20 are reset on every frame and then re-shown only when their conditions
		// hold, so stale visibility does not carry over.
		buttons.GetButton(19).Visibled = false;
		buttons.GetButton(20).Visibled = false;
		if (buttons.GetButton(0).Visibled) {
			if (engine.onlineMode && engine.HavePrize()) {
				buttons.GetButton(20).Visibled = true;
			}
		}
		if (engine.onlineMode && (gameState == 0 || gameState == 5)) {
			buttons.GetButton(20).Visibled = true;
		}

		buttons.Draw(canvas);
	}

	/**
	 * Maps a card to gameCard index (strip start) + c − 2, where c is the rank with 14 and 16 (or
	 * jokers 19 and 20) folded to 1 and 2. For example, Color 3 with rank 3 gives 1 + 3 − 2 = 2,
	 * Color 0 with rank 14 gives 39, and joker 20 gives 53.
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
		// Each suit therefore fills 13 consecutive indices: Color 3 takes 0 to 12, Color 2 takes
		// 13 to 25, Color 1 takes 26 to 38 and Color 0 takes 39 to 51. The jokers take 52 and 53.
		// The range check skips a card that was never decoded.
		i = b + c - 2;

		if (i >= 0 && i <= 54)
			canvas.drawBitmap(gameCard[i], x, y, null);
	}

	/**
	 * Draws the result panel only in state 5 while a finished hand is pending (bContinueGame) and
	 * the panel is not hidden by bNeedConfirm. Offline, it first runs the rising-score animation
	 * frame by frame and only then draws the panel and banners.
	 */
	public void DrawChengji(Canvas canvas) {
		if (gameState != 5 || (!bContinueGame))
			return;
		if (!bNeedConfirm)
			return;
		if (!engine.onlineMode) {

			// At frame 14 (aniFrameCount − 2), handler message 21 is posted once per result
			// screen, because the flag is cleared right after.
			if (bShowingAd && nResultFrame >= aniFrameCount - 2) {
				engine.myHandler.sendEmptyMessage(21);
				bShowingAd = false;
			}
			// While nResultFrame runs from 1 up to aniFrameCount - 1, each seat's score drifts up by a
			// scaled 4 pixels per frame with the last argument falling by 8 per frame. For
			// example, at nResultFrame 5 the offset is 20 scaled pixels and the value is 60.
			if (nResultFrame < aniFrameCount && nResultFrame > 0) {
				// Inside the guard, incb lies between 1 and 15, so both checks below pass for
				// every frame.
				int incb = aniFrameCount - nResultFrame;
				if (incb < 0)
					incb = 0;
				if (incb > 0) {
					DrawDefen(canvas, getPlayer(1).CurrScore, Utils.changePix_X(cardTemplates[0].posX), Utils.changePix_Y(cardTemplates[0].posY) - nResultFrame
							* Utils.changePix_Y(4), 100 - nResultFrame * 8);
					DrawDefen(canvas, getPlayer(2).CurrScore, Utils.changePix_X(cardTemplates[1].posX), Utils.changePix_Y(cardTemplates[1].posY) - nResultFrame
							* Utils.changePix_Y(4), 100 - nResultFrame * 8);
					DrawDefen(canvas, getPlayer(3).CurrScore, Utils.changePix_X(cardTemplates[2].posX), Utils.changePix_Y(cardTemplates[2].posY) - nResultFrame
							* Utils.changePix_Y(4), 100 - nResultFrame * 8);
				}
			}

			// Each frame advances nResultFrame and forces another redraw, then returns, so the panel
			// waits until the count reaches aniFrameCount. Button 0 stays hidden until then, and
			// also while the engine reports an ad showing.
			if (nResultFrame < aniFrameCount) {
				buttons.GetButton(0).Visibled = false;
				nResultFrame++;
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
		// Showing results ends any bottom-card reveal bought with button 10, so that button can be
		// offered again next hand.
		bBonusShown = false;
		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);

		int x = (nWeight - gameChengji.getWidth()) / 2;
		int y = Utils.changePix_Y(0);
		canvas.drawBitmap(gameChengji, x, y, null);
		// Online scores are drawn as text next to the names. Offline they are drawn as digit
		// images through DrawClockNum, which also handles negative values.
		if (engine.onlineMode) {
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

		if (SPlayer.CurrScore >= 0)
			canvas.drawBitmap(gameWinBanner, (engine.screenWidth - gameWinBanner.getWidth()) / 2, Utils.changePix_Y(120), null);
		else
			canvas.drawBitmap(gameLoseBanner, (engine.screenWidth - gameLoseBanner.getWidth()) / 2, Utils.changePix_Y(120), null);

		// The large win or lose art follows the owner seat's CurrScore. The banner above follows
		// seat 1, and 0 counts as a win for both.
		if (getPlayer(owner).CurrScore >= 0) {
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

	/**
	 * True from a touch-down on a card in drag mode until the touch-up in OnMouseUp or a fling.
	 * DrawPlayer tints the dragged range only while it is set.
	 */
	private boolean bSelecting;
	
	
	
	
	int[] values;
	
	/**
	 * Lays out seat 1's hand across the full width and draws raised cards nSelectHeight higher. At
	 * the result screen it also shows the opponents' remaining cards, and in states 3 and 4 the
	 * rank-count panel.
	 */
	public void DrawPlayer(Canvas canvas)
	{
		
		int i;
		int t,k;
		int n;
		
//		绘制玩家牌
		t= SPlayer.CardNum;
		// Spacing is computed as if there were at least five cards. This avoids a division by zero
		// for an empty hand and keeps a short hand from spreading across the screen.
		if (t < 5)
			t = 5;
		
		// nCardBetween is stored in a field that GetSelect, OnMove and OnMouseUp reuse.
		// Hit-testing therefore relies on a draw having run since the hand last changed.
		nCardBetween = (nWeight - nCardWeight)/(t-1);
		
		if (nCardBetween >= Utils.changePix_X( 50)) {nCardBetween = Utils.changePix_X( 50);}
		// Centres the hand. For example, with width 800, card width 60 and 17 cards, the spacing
		// is 740 / 16 = 46 and n = (800 − 736 − 60) / 2 = 2.
		n=(nWeight - nCardBetween*(SPlayer.CardNum-1)-nCardWeight)/2;
		
		for(i=1;i<=SPlayer.CardNum;i++)
		{
			// An unselected card sits at nHeight − SHEIGHT, and a selected one in the other branch
			// sits nSelectHeight higher. GetSelect relies on these same two heights.
			if(!SPlayer.PlayCard[i])
			{
				DrawCard(canvas, SPlayer.Card[i],n+(i-1)*nCardBetween, nHeight-SHEIGHT, true);
				
				if (m_nSelectCardType == 2 && bSelecting)
				{
					int end;
					
					// The drag range may run in either direction, so it is ordered into t <= end
					// before the cards between them are tinted.
					if (nSelectStart < nLastDragSelect)
					{
						t = nSelectStart;
						end = nLastDragSelect;
					}
					else
					{
						t = nLastDragSelect;
						end = nSelectStart;						
					}
					// Here end >= t, so this never skips. Note that t is reused here and no longer
					// holds the clamped card count.
					if(end - t < 0)
						continue;
					
					if((i >= t)&&(i<=end))
					{
						canvas.drawBitmap(bmpSelected, (i-1)*nCardBetween+n, nHeight-SHEIGHT, null);
					}
					
					// landlord mark on the last card
					if((i==SPlayer.CardNum)&&(owner == 1)&&((gameState==4)||(gameState==5)))
					{
						canvas.drawBitmap(gameCard[55], (i-1)*nCardBetween+n, nHeight-SHEIGHT, null);
					}
				}	
				
				// The mark on the last card is drawn when owner is 1, once the landlord is decided
				// (states 3 to 5).
				if((i==SPlayer.CardNum)&&(owner == 1)&&((gameState==3)||(gameState==4)||(gameState==5)))
				{
					canvas.drawBitmap(gameCard[55], (i-1)*nCardBetween+n, nHeight-SHEIGHT, null);
				}
			}
			else {

				DrawCard(canvas, SPlayer.Card[i],n+(i-1)*nCardBetween, nHeight-SHEIGHT-nSelectHeight, true);
				
				if (m_nSelectCardType == 2 && bSelecting)
				{
					int end;
					
					if (nSelectStart < nLastDragSelect)
					{
						t = nSelectStart;
						end = nLastDragSelect;
					}
					else
					{
						t = nLastDragSelect;
						end = nSelectStart;						
					}
					if(end - t < 0)
						continue;
					
					if((i >= t)&&(i<=end))
					{
						canvas.drawBitmap(bmpSelected, (i-1)*nCardBetween+n, nHeight-SHEIGHT-nSelectHeight, null);
					}
					
				}	
				if((i==SPlayer.CardNum)&&(owner == 1) && ((gameState==4)||(gameState==5)))
				{
					canvas.drawBitmap(gameCard[55], (i-1)*nCardBetween+n, nHeight-SHEIGHT-nSelectHeight, null);
				}
					
			}

		}
		
		int top_y = Utils.changePix_Y( 120);
		// the engine can ask to show the other hands without waiting for the animation
		if (engine.onlineMode) {
			// Forcing nResultFrame to the final frame makes the opponents' hands below show at once.
			nResultFrame = aniFrameCount;
		}
		//绘制右边的牌
		if(gameState == 5 && nResultFrame>=aniFrameCount) 
		{
			i = Utils.changePix_X( 25);
			// The right-hand hand is right-aligned at a 25 scaled pixel step. For example, with 5
			// cards on an 800-wide screen and a 60-wide card, n = 800 − 60 − 100 = 640, so the
			// last card spans 740 to 800.
			n=nWeight-nCardWeightEW-(EPlayer.CardNum-1)*i;
			for(k=1;k<=EPlayer.CardNum;k++)
			{
				if(gameState == 5)
				{
					DrawSmallCard(canvas, EPlayer.Card[k],(k-1)*i+n, top_y, true);
				}
			}
		}
		//绘制左边的牌
		if(gameState == 5 && nResultFrame>=aniFrameCount)
		{
			i = Utils.changePix_X( 25);
			n=0;
			for(k=1;k<=WPlayer.CardNum;k++)
			{
				if(gameState == 5)
				{
					DrawSmallCard(canvas, WPlayer.Card[k],(k-1)*i+n, top_y, true);
				}
			}
		}
		
		
		
		// Button 9 toggles the rank-count panel and shows only in states 3 and 4. In the other
		// states it is hidden again here on every draw.
		if((gameState == 3)||(gameState == 4)) 
		{
			buttons.GetButton(9).Visibled = true;
			
			if (bShowBidNums) {
				
				buttons.SetButtonPos(9, (nWeight-bmpBottomPanel.getWidth())/2,nHeight-Utils.changePix_Y( 58));
				
				//绘制底框
				canvas.drawBitmap(bmpBottomPanel, (nWeight-bmpBottomPanel.getWidth())/2+buttons.GetButton(9).bitButton.getWidth(),nHeight-Utils.changePix_Y( 58+24), null);
				
				//绘制叫分文字
				Paint pt = new Paint();
				pt.setTextSize(Utils.changePix_Y( 22- 2));
				pt.setAntiAlias(true);
				pt.setColor(Color.rgb(214, 107, 3));
				pt.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
				
				// Numbers step 20 scaled pixels apart to line up with the panel art, starting just
				// right of button 9.
				int nBaseX = (nWeight-bmpBottomPanel.getWidth())/2+buttons.GetButton(9).bitButton.getWidth() + Utils.changePix_X( 19-1);
				int nX = nBaseX;
				int nBaseY = nHeight-Utils.changePix_Y( 38);
				
				// This draws rankCounts[0..14], so rankCounts needs at least 15 entries. Each step is 20
				// px, plus 1 extra px after every even index from 2 on.
				for(n = 0;n< 15;n++) {
					canvas.drawText(Integer.toString(rankCounts[n]), nX, nBaseY, pt);
					nX +=  Utils.changePix_X( 20);
					if ( (n>=2)  && ((n%2)==0)) nX += Utils.changePix_X( 1);
				}
			} else {
				buttons.SetButtonPos(9, (nWeight-bmpBottomPanel.getWidth())/2,nHeight-Utils.changePix_Y( 30));
			}
			
		}
		else
		{
			buttons.GetButton(9).Visibled = false;
		}
	}
	
	/**
	 * Draws what each seat last played, or the pass image. It starts with the seat after
	 * currentPlayer and goes round, so the current player's area is painted last. For example,
	 * with currentPlayer 1 the order is 2, 3, 1.
	 */
	public void DrawPlayed(Canvas canvas)
	{
		int i,n;
		
		int tDeep = Utils.changePix_Y( 140);
		int nBetween = Utils.changePix_X( 25);
		int nBetweenEW = Utils.changePix_X( 20);
		// On screens 480 wide or narrower, fixed unscaled spacings are used instead of scaled
		// ones.
		if (nWeight <= 480) {
			nBetweenEW = 15;
			nBetween = 20;
		}
		
//		绘制出牌界面
		if((currentPlayer>0)&&(currentPlayer<=3))
		{
			// currentPlayer must be 1 to 3. GetNextPlayer maps 3 and any other value back to 1.
			int p = GetNextPlayer(currentPlayer);
			for(n=1;n<=3;n++)
			{
				OwnerPlayer Pl = getPlayer(p);
				if (Pl.Pass)
				{
					int nStartEX = 0;
					int nStartEY = 0;
					
					switch(p){
					case 1:
						nStartEX = (nWeight - Utils.changePix_X( 60))/2;
						nStartEY = nHeight-SHEIGHT-Utils.changePix_Y( 40);
						if (nWeight >= 800) nStartEY -= Utils.changePix_Y( 10);
						break;
					case 2:
						nStartEX = nWeight-nCardBackWeight-Utils.changePix_X( 40)-gamePass.getWidth();
						nStartEY = tDeep;
						break;
					case 3:
						nStartEX = Utils.changePix_X( 35)+nCardBackWeight;
						nStartEY = tDeep;
						break;
					}
					if (p == 2) 
					{
						canvas.drawBitmap(gamePass, nStartEX, nStartEY, null);
					}
					else 
					{
						canvas.drawBitmap(gamePass, nStartEX, nStartEY, null);
					}
				}
				else
				{
					int nStartX;
					int nStartY = 0;
					
					switch(p){
					case 1:
						// Centres seat 1's played row, with 60 scaled pixels as the small-card
						// width drawn by DrawSmallCard. For example, 3 cards with a spacing of 25
						// on an 800-wide screen start at (800 − 50 − 60) / 2 = 345.
						nStartX = (nWeight - (Pl.SendCardNum-1)*nBetween-Utils.changePix_X( 60))/2;
						nStartY = nHeight-SHEIGHT - Utils.changePix_Y( 80)-  Utils.changePix_Y( 30);
						break;
					case 2:
//						绘制右方逻辑
						if(Pl.SendCardNum == 1)
							nStartX = nWeight- nCardBackWeight - nBetween-nCardWeightEW;
						else
							nStartX = nWeight- nCardBackWeight - (Pl.SendCardNum - 1)*nBetweenEW-nCardWeightEW;
						nStartX -= Utils.changePix_X(40);
						nStartY = tDeep - Utils.changePix_Y( 20);
						break;
					case 3:
//						绘制左方逻辑
						nStartX = nCardBackWeight + Utils.changePix_X( 35);
						nStartY = tDeep - Utils.changePix_Y( 20);
						break;
					default:
						nStartX = 0;
						break;
					}
					
					if(p==1)
					{
						for(i=1;i<=Pl.SendCardNum;i++)
						{
							DrawSmallCard(canvas, Pl.PlayedCard[i], nStartX+(i-1)*nBetween, nStartY, true);
							if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
							{
								DrawSmallCardDiZhu(canvas,(i-1)*nBetween+nStartX,nStartY);
							}
						}
					}
					else
					{
						for(i=1;i<=Pl.SendCardNum;i++)
						{
							// At the result screen, the side seats' played cards drop 30 scaled
							// pixels. Otherwise they would sit at the same height as the
							// opponents' hands that DrawPlayer reveals at top_y.
							if(gameState == 5 && nResultFrame>=aniFrameCount)
							{
								DrawSmallCard(canvas, Pl.PlayedCard[i], nStartX+(i-1)*nBetweenEW,
								nStartY+Utils.changePix_Y(30), true);
								if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
								{
									DrawSmallCardDiZhu(canvas,(i-1)*nBetweenEW+nStartX,
									Utils.changePix_Y(30)+nStartY);
								}
							}
							else
							{
								DrawSmallCard(canvas, Pl.PlayedCard[i], nStartX+(i-1)*nBetweenEW, nStartY, true);
								if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
								{
									DrawSmallCardDiZhu(canvas,(i-1)*nBetweenEW+nStartX,nStartY);
								}
							}
						}
					}
				}
				
				p=GetNextPlayer(p);
			}
		}
	}
	
	/**
	 * Same rotation as DrawPlayed, but the side positions are measured from the centred
	 * background's corner, to match Draw3D.
	 */
	public void DrawPlayed3D(Canvas canvas)
	{
		int i,n;
		
		int tDeep = Utils.changePix_Y( 140);
		
		int nStartBgrndX = (nWeight-gameBgrnd.getWidth())/2;
		int nStartBgrndY = (nHeight-gameBgrnd.getHeight())/2;
		
		tDeep = tDeep + nStartBgrndY;
		
//		绘制出牌界面
		if((currentPlayer>0)&&(currentPlayer<=3))
		{
			int p = GetNextPlayer(currentPlayer);
			for(n=1;n<=3;n++)
			{
				int nStartX = 0;
				int nStartY = 0;
				
				OwnerPlayer Pl = getPlayer(p);
				if (Pl.Pass)
				{
					int nStartEX = 0;
					int nStartEY = 0;
					
					switch(p){
					case 1:
						nStartEX = (nWeight - Utils.changePix_X( 19*2))/2;
						nStartEY = nHeight-SHEIGHT-Utils.changePix_Y( 40);
						if (nWeight >= 800) nStartEY -= Utils.changePix_Y( 10);
						break;
					case 2:
						nStartEX = nStartBgrndX+Utils.changePix_X( 602);
						nStartEY = nStartBgrndY+Utils.changePix_Y( 141);
						break;
					case 3:
						nStartEX = nStartBgrndX+Utils.changePix_X( 117);
						nStartEY = nStartBgrndY+Utils.changePix_Y( 141);
						break;
					}
					if (p == 2) 
					{
						canvas.drawBitmap(gamePass, nStartEX, nStartEY, null);
					}
					else 
					{
						canvas.drawBitmap(gamePass, nStartEX, nStartEY, null);
					}
				}
				else
				{
					switch(p){
					case 1:
						// Seat 1's row is centred by assuming 10 scaled pixels per card plus one
						// card width, while the cards themselves step 25 scaled pixels apart.
						nStartX = (nWeight - Utils.changePix_X( 10)*Pl.SendCardNum-nCardWeight)/2;
						nStartY = nHeight-SHEIGHT - Utils.changePix_Y( 80)-  Utils.changePix_Y( 30);
						break;
					case 2:
//						绘制右方逻辑
						if(Pl.SendCardNum == 1)
							nStartX = Utils.changePix_X( 680)+nStartBgrndX-nCardWeightEW;
						else
							nStartX = Utils.changePix_X( 700)+nStartBgrndX - Utils.changePix_X( 20)*(Pl.SendCardNum - 1)-nCardWeightEW;
						nStartY = tDeep - Utils.changePix_Y( 20);
						break;
					case 3:
//						绘制左方逻辑
						nStartX = Utils.changePix_X( 114);
						nStartY = tDeep - Utils.changePix_Y( 20);
						break;
					}
					
					if(p==1)
					{
						
						for(i=1;i<=Pl.SendCardNum;i++)
						{
							DrawSmallCard(canvas, Pl.PlayedCard[i], nStartX+(i-1)*Utils.changePix_X( 25),nStartY, true);
							if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
							{
								DrawSmallCardDiZhu(canvas,(i-1)*Utils.changePix_X( 25)+nStartX,nStartY);
							}	
								
						}
					}
					else
					{
						for(i=1;i<=Pl.SendCardNum;i++)
						{
							// Unlike DrawPlayed, this shifts the cards down whenever the state is
							// 5, without waiting for nResultFrame.
							if(gameState == 5)
							{
								DrawSmallCard(canvas, Pl.PlayedCard[i], nStartX+(i-1)*Utils.changePix_X(20),
								nStartY+Utils.changePix_Y(30), true);
								if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
								{
									DrawSmallCardDiZhu(canvas,(i-1)*Utils.changePix_X(20)+nStartX,
									Utils.changePix_Y(30)+nStartY);
								}
							}
							else
							{
								DrawSmallCard(canvas, Pl.PlayedCard[i], nStartX+(i-1)*Utils.changePix_X(20), nStartY, true);
								if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
								{
									DrawSmallCardDiZhu(canvas,(i-1)*Utils.changePix_X( 20)+nStartX,nStartY);
								}	
							}
						}
					}
				}
					
				p=GetNextPlayer(p);
			}	
		}
//		绘制出牌界面完毕
				
	}
	
	public void DrawGame()
	{
	}
	
	/**
	 * Draws a count from 0 to 99 with the ten-frame bmpCountDigits strip. Negative values and
	 * values of 100 or more draw nothing. Leading zeros are skipped, so 7 draws one digit and 42
	 * draws "4" then "2".
	 */
	public void DrawKdpCount(Canvas canvas, int nValue, int x, int y)
	{
		int k,b=0;
		int nVW,nAdd;
		int nPlus[]=new int[10];
		Paint p = new Paint();
		if(nValue<0) 
		{
		}
		else
		{
			for(k=0;k<10;k++) nPlus[k]=0;
			// For values below 100, every digit above the tens place is 0, so only slots 1 and 0
			// can draw.
			if(nValue>=100)
			{
				
			}else
			{
				nPlus[5]=nValue/100000; nValue=nValue-nPlus[5]*100000;
				nPlus[4]=nValue/10000; nValue=nValue-nPlus[4]*10000;
				nPlus[3]=nValue/1000; nValue=nValue-nPlus[3]*1000;
				nPlus[2]=nValue/100; nValue=nValue-nPlus[2]*100;
				nPlus[1]=nValue/10; nValue=nValue-nPlus[1]*10;
				nPlus[0]=nValue%10;
				
				
				// One digit frame is a tenth of the strip's width. The clip shows one frame, and
				// the bitmap is shifted left by digit × width.
				nVW = bmpCountDigits.getWidth()/10;
				for(k=5;k>=0;k--)
					if(nPlus[k]>=0 && nPlus[k]<=9)
					{
						if((b>0)||(nPlus[k]>0)||k==0)
						{
							nAdd = x+b*nVW;
							int num = nVW*nPlus[k];
							// Digits 7 to 9 are read 2 scaled pixels further right in the strip.
							if (nPlus[k] >=7) num += Utils.changePix_X( 2);
							canvas.save();
							canvas.clipRect(nAdd, y, nAdd+nVW, y + bmpCountDigits.getHeight());
							canvas.drawBitmap(bmpCountDigits, nAdd-num, y, null);
							canvas.restore();
							b++;
						}
					}
			}
		}
	}
	
	/**
	 * Draws a number in the digit images. Negative values are drawn as yellow text instead, values
	 * of 1,000,000 or more draw nothing, and leading zeros are dropped.
	 */
	public void DrawNum(Canvas canvas, int nValue, int x, int y)
	{	
		int k,b=0;
		int nVW;
		int nPlus[]=new int[10];
		Paint p = new Paint();
		// Negative values never reach the digit code, so the split below only ever sees values
		// from 0 upward.
		if(nValue<0) 
		{
			p.setTextSize(Utils.changePix_Y( 22));
			p.setAntiAlias(true);
			p.setColor(Color.YELLOW);
			canvas.drawText(Integer.toString(nValue), x, y + Utils.changePix_Y(20), p);
		}
		else
		{
			for(k=0;k<10;k++) nPlus[k]=0;
			if(nValue>=1000000)
			{
				
			}else
			{
				// Splits the value into six decimal digits, with slot 5 as the hundred-thousands
				// and slot 0 as the units. For example, 305 gives slots 0 to 5 as 5, 0, 3, 0, 0,
				// 0.
				nPlus[5]=nValue/100000; nValue=nValue-nPlus[5]*100000;
				nPlus[4]=nValue/10000; nValue=nValue-nPlus[4]*10000;
				nPlus[3]=nValue/1000; nValue=nValue-nPlus[3]*1000;
				nPlus[2]=nValue/100; nValue=nValue-nPlus[2]*100;
				nPlus[1]=nValue/10; nValue=nValue-nPlus[1]*10;
				nPlus[0]=nValue%10;
				
				
				nVW = gameNumberImages[0].getWidth();
				for(k=5;k>=0;k--)
					if(nPlus[k]>=0 && nPlus[k]<=9)
					{
						// b counts the digits drawn so far. A zero is drawn only after a nonzero
						// digit or in the units place. For example, 305 skips three zeros and
						// draws "3", "0", "5", while 0 draws a single "0".
						if((b>0)||(nPlus[k]>0)||k==0)
						{
							canvas.drawBitmap(gameNumberImages[nPlus[k]], x+nVW*b, y-Utils.changePix_Y( 6), null);
							b++;
						}
					}
			}
		}
	}
	
	/**
	 * Draws a signed score from the 12-frame gameDefen strip. Frame 0 comes before a value of 0 or
	 * more, frame 1 before a negative one, and digit d uses frame d + 2. For example, −25 draws
	 * frames 1, 4 and 7. The same alpha fades every part.
	 */
	public void DrawDefen(Canvas canvas, int nValue, int x, int y,int alpha)
	{
		int k,b=0;
		int nVW,nAdd;
		int nPlus[]=new int[10];
		int baseX;
		Paint p = new Paint();
		// The last steps go below 0, which would draw opaque.
		p.setAlpha(Math.max(0, alpha));
		if(nValue<0) 
		{
			nValue = -nValue;
			
			canvas.save();
			canvas.clipRect(x, y, x+gameDefen.getWidth()/12, y + gameDefen.getHeight());
			canvas.drawBitmap(gameDefen, x-gameDefen.getWidth()/12*1, y, p);
			canvas.restore();
			
			
		}
		else
		{
			canvas.save();
			canvas.clipRect(x, y, x+gameDefen.getWidth()/12, y + gameDefen.getHeight());
			canvas.drawBitmap(gameDefen, x, y, p);
			canvas.restore();
		}
		
		// The digits start one frame to the right of the sign frame.
		baseX = x + gameDefen.getWidth()/12;
		
		for(k=0;k<10;k++) nPlus[k]=0;
		if(nValue>=1000000)
		{
			
		}else
		{
			nPlus[5]=nValue/100000; nValue=nValue-nPlus[5]*100000;
			nPlus[4]=nValue/10000; nValue=nValue-nPlus[4]*10000;
			nPlus[3]=nValue/1000; nValue=nValue-nPlus[3]*1000;
			nPlus[2]=nValue/100; nValue=nValue-nPlus[2]*100;
			nPlus[1]=nValue/10; nValue=nValue-nPlus[1]*10;
			nPlus[0]=nValue%10;
			
			
			nVW = gameDefen.getWidth()/12;
			for(k=5;k>=0;k--)
				if(nPlus[k]>=0 && nPlus[k]<=9)
				{
					if((b>0)||(nPlus[k]>0)||k==0)
					{
						nAdd = baseX + nVW*b;
						canvas.save();
						canvas.clipRect(nAdd, y, nAdd+nVW, y + gameDefen.getHeight());
						// Shifting left by nVW × (d + 2) brings frame d + 2 under the one-frame
						// clip.
						canvas.drawBitmap(gameDefen, nAdd-nVW*(nPlus[k]+2), y, p);
						canvas.restore();
						b++;
					}
				}
		}
	}
	
	public void DrawDiZhu(Canvas canvas)
	{
	}
	
	/**
	 * Draws a signed number with cardImages. A negative value first draws cardImages[10] and moves
	 * x right by one digit width, then draws the absolute value. Values of 1,000,000 or more after
	 * the sign draw nothing.
	 */
	public void DrawClockNum(Canvas canvas, int nValue, int x, int y)
	{
		int k,b=0;
		int nVW;
		int nPlus[]=new int[10];
		
		// The sign is handled first and the value made positive, so the split below works on the
		// absolute value.
		if(nValue<0) 
		{
			
			nValue = -nValue;
			canvas.drawBitmap(cardImages[10], x+cardImages[0].getWidth()*0, y-Utils.changePix_Y( 6), null);
			x += cardImages[0].getWidth();
		}
		
		for(k=0;k<10;k++) nPlus[k]=0;
		if(nValue>=1000000)
		{
			
		}else
		{
			nPlus[5]=nValue/100000; nValue=nValue-nPlus[5]*100000;
			nPlus[4]=nValue/10000; nValue=nValue-nPlus[4]*10000;
			nPlus[3]=nValue/1000; nValue=nValue-nPlus[3]*1000;
			nPlus[2]=nValue/100; nValue=nValue-nPlus[2]*100;
			nPlus[1]=nValue/10; nValue=nValue-nPlus[1]*10;
			nPlus[0]=nValue%10;
			
			
			nVW = cardImages[0].getWidth();
			for(k=5;k>=0;k--)
				if(nPlus[k]>=0 && nPlus[k]<=9)
				{
					if((b>0)||(nPlus[k]>0)||k==0)
					{
						canvas.drawBitmap(cardImages[nPlus[k]], x+nVW*b, y-Utils.changePix_Y( 6), null);
						b++;
					}
				}
		}
	}
	
	/**
	 * Draws the value as plain white text with its baseline 20 scaled pixels below y. This works
	 * for any int, including negative ones.
	 */
	public void DrawShuzi(Canvas canvas, int nValue, int x, int y)
	{
		Paint p = new Paint();
		p.setTextSize(Utils.changePix_Y( 22));
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		canvas.drawText(Integer.toString(nValue), x, y + Utils.changePix_Y( 20), p);
	}	

	/**
	 * Uses the same gameCard index mapping as DrawCard, but scales the card into a 60 by 80 scaled
	 * box. The source rectangle is taken from gameCard[0]'s size, so all faces must share that
	 * size.
	 */
	public void DrawSmallCard(Canvas canvas, Card NewCard,int x,int y,boolean bselect)
	{
		int index=0;
		switch(NewCard.Color)
		{
			case 0: index=40;break;
			case 1: index=27;break;
			case 2: index=14;break;
			case 3: index=1;break;
			case 4: index=53;break;
		}
		int point=NewCard.Point;
		if(NewCard.Color==4)
		{
			if(NewCard.Point==19) point=1;
			else if(NewCard.Point==20) point=2;
		}
		else
		{
			if(NewCard.Point==14) point=1;
			else if(NewCard.Point==16) point=2;
		}
		index+=point;
		index-=2;
		if(index<0 || index>54) return;
		Rect src=new Rect();
		src.set(0,  0, gameCard[0].getWidth(), gameCard[0].getHeight());
		Rect dst=new Rect();
		// This box size is the small-card width that the played-card layouts use for centring and
		// right-alignment.
		dst.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));
		canvas.drawBitmap(gameCard[index], src, dst, null);
	}
	
	/**
	 * Overlays gameCard[55] in the same 60 by 80 box as DrawSmallCard, so it lines up with the
	 * last played card of the owner seat.
	 */
	public void DrawSmallCardDiZhu(Canvas canvas, int x,int y)
	{
		Rect src=new Rect();
		src.set(0,  0, gameCard[55].getWidth(), gameCard[55].getHeight());
		Rect dst=new Rect();
		dst.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));
		canvas.drawBitmap(gameCard[55], src, dst, null);
	}
	
	/**
	 * Same mapping again, but sized for the bottom-card strip. A fixed scaled 55 by 72 source area
	 * of the face is drawn into a 30 by 39 box.
	 */
	public void DrawSmallCardDp(Canvas canvas, Card NewCard,int x,int y,boolean bselect)
	{
		int index=0;
		switch(NewCard.Color)
		{
			case 0: index=40;break;
			case 1: index=27;break;
			case 2: index=14;break;
			case 3: index=1;break;
			case 4: index=53;break;
		}
		int point=NewCard.Point;
		if(NewCard.Color==4)
		{
			if(NewCard.Point==19) point=1;
			else if(NewCard.Point==20) point=2;
		}
		else
		{
			if(NewCard.Point==14) point=1;
			else if(NewCard.Point==16) point=2;
		}
		index+=point;
		index-=2;
		if(index<0 || index>54) return;
		Rect src=new Rect();
		src.set(0,  0, Utils.changePix_X(55), Utils.changePix_Y(72));
		Rect dst=new Rect();
		dst.set(x, y, x + Utils.changePix_X(30), y + Utils.changePix_Y(39));
		canvas.drawBitmap(gameCard[index], src, dst, null);
	}
	
	/**
	 * Stretches the top-left 100 by 100 pixels of the background into cardRect, which init creates
	 * as a new Rect.
	 */
	public void DrawTable(Canvas canvas)
	{
		rectTop.left=0;
		rectTop.top=0;
		rectTop.right=100;
		rectTop.bottom=100;
		canvas.drawBitmap(gameBgrnd, rectTop,cardRect, null);
	}
	
	/**
	 * On a 1280 by 720 screen the resource is decoded as is. On any other size, Utils.decode1280x
	 * decodes it instead. Every bitmap and button image in this view goes through this method.
	 */
	public Bitmap From1280(Resources res,int ResID)
	{
		Bitmap bitmaptemp = null;
		if(MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720)
		{
			bitmaptemp=Utils.decodeResource(res, ResID);
		}
		else
		{
			bitmaptemp=Utils.decode1280x(res, ResID);
		}
		return bitmaptemp;
	}
	
	/**
	 * Counts the cards in positions 1 to num whose Point equals p. Slot 0 is never checked, which
	 * matches the arrays starting at 1.
	 */
	public int GetCardNum(Card[] myCard,int num,int p)
	{
		int ret=0;
		for(int i=1;i<=num;i++)	if(myCard[i].Point==p) ret++;
		return ret;
	}
	
	/**
	 * Copies the engine's state into the view. gameinfo[0] picks the phase, and each phase calls
	 * its own query to fill owner, scores, bid marks, doubling flags, played cards and button
	 * flags. It finishes by playing up to 20 queued sounds and asking for a redraw.
	 */
	public void GetGameStatus()
	{
		char gameinfo[]=new char[100];
		engine.getgameinfo(gameinfo);
		gameState = (int)gameinfo[0];
		// The owner, base score, bottom cards and owner's hand are read once per hand. bPlayFlag
		// blocks repeats until NewPlay clears it.
		if(gameState==3||gameState==4)
		{
			if(!bPlayFlag)
			{
				bPlayFlag=true;
				owner=gameinfo[1];
				baseScore=gameinfo[2];  //初始底分，
				if (gameinfo[5]==1)
				{
					bHasBottomCards=true;
					for(int i=0;i<3;i++)
					{
						Card tempCard = makeCard(gameinfo[6+i]);
						CopyCard(bottomCards[i], tempCard);
					}
				}
				// getplayerinfo puts the card count in slot 0 and the card codes from slot 11 on,
				// which is why card i is read at 10 + i.
				engine.getplayerinfo(owner, gameinfo);
				OwnerPlayer player=getPlayer(owner);
				player.CardNum=gameinfo[0];
				for(int i=1;i<=player.CardNum;i++)
				{
					Card tempCard = makeCard(gameinfo[10+i]);
					CopyCard(player.Card[i], tempCard);
				}
			}
		}
		// Results are loaded once per hand, guarded by bContinueGame, so later polls in state 5 do
		// not replay the sounds or reset the scores.
		if(gameState==5)
		{
			buttons.GetButton(0).Visibled = true;
			if(!bContinueGame)
			{
				bContinueGame=true;
				// Layout of getgameplayinfo: last rank, count and type, pass count, multiplier in
				// slot 5, current seat in slot 7, then from slot 20 four fields per seat. These
				// are a played flag (1 means played, anything else means passed), a count, that
				// many codes, and a doubling flag. For example, seat 1 playing 2 cards uses slots
				// 20 to 24, so seat 2 starts at 25.
				engine.getgameplayinfo(gameinfo);
				lastRank=gameinfo[0];
				lastPlayCount=gameinfo[1];
				lastType=gameinfo[2];
				passCount=gameinfo[3];
				multLevel=gameinfo[5];
				currentPlayer=gameinfo[7];
				int index=20;
				for(int i=1;i<=3;i++)
				{
					OwnerPlayer player=getPlayer(i);
					player.Pass=gameinfo[index++]==1?false:true;
					player.SendCardNum=gameinfo[index++];
					for(int j=1;j<=player.SendCardNum;j++)
					{
						Card tempCard = makeCard(gameinfo[index++]);
						CopyCard(player.PlayedCard[j], tempCard);
					}
					player.bDao=(gameinfo[index++]==1?true:false);
				}
				int sid=currentPlayer;
				if(!engine.onlineMode) PlaySound(sid);
				RequestPlayerCard();
				int []score=new int[10];
				engine.getgamepalyerscore(score);
				SPlayer.CurrScore=score[0];
				SPlayer.Score=score[1];
				EPlayer.CurrScore=score[2];
				EPlayer.Score=score[3];
				WPlayer.CurrScore=score[4];
				WPlayer.Score=score[5];
				// The win sound needs a score above 0, so a score of exactly 0 plays the lose
				// sound. DrawChengji's banner counts 0 as a win.
				if(SPlayer.CurrScore>0)
				{
					if(engine.soundOn)MelsaliaApplication.getInstance().soundPool.play(2);
				}
				else
				{
					if(engine.soundOn)MelsaliaApplication.getInstance().soundPool.play(3);
				}
			}
		}
		else if(gameState==2)
		{
			// Bidding. The hands and bottom cards are reloaded first, then the bid reply is read:
			// owner, base score, dealer, whether seat 1 must answer, and one bid value per seat.
			RequestPlayerCard();
			engine.getgameaskscoreinfo(gameinfo);
			multLevel=0;
			owner=gameinfo[0];
			baseScore=gameinfo[1];
			dealerIndex=gameinfo[2];
			nBidFlag=gameinfo[3];
			for(int i=1;i<=3;i++)
			{
				// A bid value of 9 means the seat has not spoken yet, so it gets no mark. Any
				// other value is kept as the image frame to show.
				if(gameinfo[i+3]==9)
				{
					bCallFlags[i]=false;
					bidFrames[i]=0;
				}
				else 
				{
					bCallFlags[i]=true;
					bidFrames[i]=gameinfo[i+3];
				}
			}
			if(nBidFlag==1)
			{
				// Layout of getgamebuttoninfo: slot i is button i's visible flag and slot i + 19
				// its enabled flag. Bidding uses buttons 3 and 4 only, and buttons 1 and 2 are
				// left to the robbing phase.
				engine.getgamebuttoninfo(gameinfo);
				for(int i=1;i<=4;i++)
				{
					if(i==1||i==2) continue;
					if(gameinfo[i]==1)buttons.GetButton(i).Visibled = true;
					else buttons.GetButton(i).Visibled = false;
					if(gameinfo[i+19]==1)buttons.GetButton(i).Enabled = true;
					else buttons.GetButton(i).Enabled = false;
				}
			}
		}
		else if(gameState==3)
		{
			// Doubling. Slots 4 to 6 say which seats doubled, slots 7 to 9 say which have
			// answered, and slot 10 is the multiplier.
			engine.getdaopaiinfo(gameinfo);
			dealerIndex=gameinfo[0];
			nDaoStatus=gameinfo[1];
			bBidDone=gameinfo[2]==1?true:false;
			hintCount=gameinfo[3];
			SPlayer.bDao = gameinfo[4]==1?true:false;
			// The type-4 animation and sound 8 fire only when a seat's flag goes from false to
			// true, so repeated polls in this state do not replay them.
			if(gameinfo[5]==1)
			{
				if(!EPlayer.bDao)
				{
					EPlayer.bDao=true;
					engine.m_nAniType=4;
					engine.m_nAniIdx=0;
					engine.m_bDrawAni=true;
					if(engine.soundOn)MelsaliaApplication.getInstance().soundPool.play(8);
				}
			}
			else EPlayer.bDao=false;
			if(gameinfo[6]==1)
			{
				if(!WPlayer.bDao)
				{
					WPlayer.bDao=true;
					engine.m_nAniType=4;
					engine.m_nAniIdx=0;
					engine.m_bDrawAni=true;
					if(engine.soundOn)MelsaliaApplication.getInstance().soundPool.play(8);
				}
			}
			else WPlayer.bDao=false;
			SPlayer.bSelectDao = gameinfo[7]==1?true:false;
			EPlayer.bSelectDao = gameinfo[8]==1?true:false;
			WPlayer.bSelectDao = gameinfo[9]==1?true:false;
			multLevel=gameinfo[10];
			if(hintCount==1)
			{
				engine.getgamebuttoninfo(gameinfo);
				for(int i=13;i<=18;i++)
				{
					if(gameinfo[i]==1)buttons.GetButton(i).Visibled = true;
					else buttons.GetButton(i).Visibled = false;
					if(gameinfo[i+19]==1)buttons.GetButton(i).Enabled = true;
					else buttons.GetButton(i).Enabled = false;
				}
			}
			RequestPlayerCard();
		}
		else if(gameState==6)
		{
			// Robbing. Slot i + 3 nonzero marks seat i as robbing, and slot i + 7 is kept in
			// bidFrames either way. onDraw draws the refusal image when that value is 2.
			engine.getgameqianginfo(gameinfo);
			owner=gameinfo[0];
			multLevel=gameinfo[1];
			dealerIndex=gameinfo[2];
			nBidFlag=gameinfo[3];
			for(int i=1;i<=3;i++)
			{
				if(gameinfo[i+3]==0)
				{
					bCallFlags[i]=false;
					bidFrames[i]=gameinfo[i+7];
				}
				else 
				{
					bCallFlags[i]=true;
					bidFrames[i]=gameinfo[i+7];
				}
			}
			if(nBidFlag==1)
			{
				engine.getgamebuttoninfo(gameinfo);
				for(int i=1;i<=2;i++)
				{
					if(gameinfo[i]==1)buttons.GetButton(i).Visibled = true;
					else buttons.GetButton(i).Visibled = false;
					if(gameinfo[i+19]==1)buttons.GetButton(i).Enabled = true;
					else buttons.GetButton(i).Enabled = false;
				}
			}
		}
		else if(gameState==4)
		{
			// Play phase. It uses the same reply layout as the result branch above, but is re-read
			// on every poll.
			engine.getgameplayinfo(gameinfo);
			lastRank=gameinfo[0];
			lastPlayCount=gameinfo[1];
			lastType=gameinfo[2];
			passCount=gameinfo[3];
			multLevel=gameinfo[5];
			currentPlayer=gameinfo[7];
			// Starts at slot 20 and walks forward by 3 + count per seat, so each seat's count must
			// be right for the next seat to be read correctly.
			int index=20;
			for(int i=1;i<=3;i++)
			{
				OwnerPlayer player=getPlayer(i);
				player.Pass=gameinfo[index++]==1?false:true;
				player.SendCardNum=gameinfo[index++];
				for(int j=1;j<=player.SendCardNum;j++)
				{
					Card tempCard = makeCard(gameinfo[index++]);
					CopyCard(player.PlayedCard[j], tempCard);
				}
				player.bDao=(gameinfo[index++]==1?true:false);
			}
			RequestPlayerCard();
			if(currentPlayer==1)
			{
				engine.getgamebuttoninfo(gameinfo);
				for(int i=5;i<=7;i++)
				{
					if(gameinfo[i]==1)buttons.GetButton(i).Visibled = true;
					else buttons.GetButton(i).Visibled = false;
					if(gameinfo[i+19]==1)buttons.GetButton(i).Enabled = true;
					else buttons.GetButton(i).Enabled = false;
				}
			}
			// When seat 1 is due to play, the last action belongs to seat 3, the seat before it in
			// GetNextPlayer's order. So that seat's play or pass is voiced.
			int sid=currentPlayer;
			if(currentPlayer==1)
			{
				if(buttons.GetButton(5).Visibled) sid=3;
			}
			if(!engine.onlineMode) PlaySound(sid);
		}
		// Drains the engine's sound queue one entry per call and stops at the first call that
		// returns 0. At most 20 sounds play.
		for(int i=0;i<20;i++)
			if(0==PlaySoundList()) break;
		bneedredraw=true;
	}
	/**
	 * Parses one flat network reply into the whole table. The sections are three seat-status
	 * triples, the phase header, three hands, the bottom cards, three bids, play info, three
	 * played piles, 19 visible and 19 enabled button flags, and three 40-char name blocks. Scores
	 * come from getgamepalyerscore afterwards.
	 */
	public void GetNetGameInfo()
	{
		char netMessage[]=new char[1000];
		engine.netgetgameinfo(netMessage);
		// Parsing begins at slot 3. Each seat takes three flags (occupied, ready, face), so the
		// phase header starts at slot 12, with the state at 12, owner at 13, base score at 14,
		// turn at 15 and the continue flag at 16.
		int index=3;
		for(int i=1;i<=3;i++)
		{
			OwnerPlayer player=getPlayer(i);
			if(netMessage[index++]==1) player.lockFlag=true;
			else player.lockFlag=false;
			if(netMessage[index++]==1) player.readyFlag=true;
			else player.readyFlag=false;
			if(netMessage[index++]==1)
			{
				player.FaceId=6;
				engine.nIdx[i-1] = 6;
				avatarIdx[i-1]=6;
			}
			else 
			{
				player.FaceId=0;
				engine.nIdx[i-1] = 0;
				avatarIdx[i-1]=0;
			}
		}
		// This read moves past the seat flags into the phase header, and every later field depends
		// on these slots being in this order.
		gameState = (int)netMessage[index++];
		owner=netMessage[index++];
		baseScore=netMessage[index++];
		m_nWhoIsOnTurn=netMessage[index++];
		if(netMessage[index++]==1) bContinueGame=true;
		else bContinueGame=false;
		for(int i=1;i<=3;i++)
		{
			OwnerPlayer player=getPlayer(i);
			if(player==null) return;
			player.CardNum=netMessage[index++];
			player.bDao=netMessage[index++]==1?true:false;
			// A count that would overflow the Card array or the buffer zeroes that seat's hand and
			// stops parsing. The remaining fields, names and scores keep their previous values.
			if(player.CardNum>=player.Card.length || index+player.CardNum>netMessage.length)
			{
				player.CardNum=0;
				return;
			}
			for(int j=1;j<=player.CardNum;j++)
			{
				Card tempCard = makeCard(netMessage[index++]);
				CopyCard(player.Card[j], tempCard);
			}
		}
		// Three slots are always reserved for the bottom cards. When they are absent the index
		// still moves on by 3, so the next sections stay aligned.
		if(netMessage[index++]==1)
		{
			bHasBottomCards=true;
			for(int i=0;i<3;i++)
			{
				Card tempCard = makeCard(netMessage[index++]);
				CopyCard(bottomCards[i], tempCard);
			}
		}
		else 
		{
			bHasBottomCards=false;
			index+=3;
		}
		for(int i=1;i<=3;i++)
		{
			// A bid value of 9 means the seat has not bid, the same convention as the offline bid
			// reply.
			char nBid=netMessage[index++];
			if(nBid!=9)
			{
				bCallFlags[i]=true;
				bidFrames[i]=nBid;
			}
			else 
			{
				bCallFlags[i]=false;
				bidFrames[i]=0;
			}
		}
		lastRank=netMessage[index++];
		lastPlayCount=netMessage[index++];
		lastType=netMessage[index++];
		passCount=netMessage[index++];
		// one slot is skipped here
		index++;
		multLevel=netMessage[index++];
		PlayTurn=netMessage[index++];
		currentPlayer=netMessage[index++];
		// Played piles use the same pass convention as offline: 1 means played, anything else
		// means passed. They have the same bounds guard as the hands.
		for(int i=1;i<=3;i++)
		{
			OwnerPlayer player=getPlayer(i);
			player.Pass=netMessage[index++]==1?false:true;
			player.SendCardNum=netMessage[index++];
			if(player.SendCardNum>=player.PlayedCard.length || index+player.SendCardNum>netMessage.length)
			{
				player.SendCardNum=0;
				return;
			}
			for(int j=1;j<=player.SendCardNum;j++)
			{
				Card tempCard = makeCard(netMessage[index++]);
				CopyCard(player.PlayedCard[j], tempCard);
			}
		}
		// every button takes one slot, only the used ones are applied
		for(int i=0;i<=18;i++)
		{
			// Buttons 8 to 12 keep their slot in the message but are not changed, so the menu,
			// rank panel, bottom-card, sound and 11/12 toggle buttons stay under local control.
			if((i>=0 && i<=4) || (i>=5 && i<=7) || (i>=13 && i<=18))
			{
				if(netMessage[index]==1) buttons.GetButton(i).Visibled = true;
				else buttons.GetButton(i).Visibled = false;
			}
			index++;
		}
		//buttons
		for(int i=0;i<=18;i++)
		{
			if((i>=0 && i<=4) || (i>=5 && i<=7) || (i>=13 && i<=18))
			{
				if(netMessage[index]==1) buttons.GetButton(i).Enabled = true;
				else buttons.GetButton(i).Enabled = false;
			}
			index++;
		}
		char nickName[]=new char[40];
		for(int i=0;i<40;i++)
		{
			if((int)netMessage[index]==0)
			{
				nickName[i] = ' ';
				index++;
				continue;
			}
			nickName[i]=netMessage[index++];
		}
		for(int i=0;i<40;i++) nickName[i]=netMessage[index++];
		for(int i=0;i<40;i++) nickName[i]=netMessage[index++];
		// The displayed names are taken from engine.playerNames, not from the 40-char blocks
		// stepped over above.
		SPlayer.Name=engine.playerNames[0];
		EPlayer.Name=engine.playerNames[1];
		WPlayer.Name=engine.playerNames[2];
		
		int []score=new int[10];
		engine.getgamepalyerscore(score);
		SPlayer.CurrScore=score[0];
		SPlayer.Score=score[1];
		EPlayer.CurrScore=score[2];
		EPlayer.Score=score[3];
		WPlayer.CurrScore=score[4];
		WPlayer.Score=score[5];
		// The engine keeps a copy of seat 1's latest hand score.
		engine.lastScore = SPlayer.CurrScore;
		bneedredraw=true;
	}
	/**
	 * Turn order is 1 → 2 → 3 → 1. Any value other than 1 or 2 maps to seat 1.
	 */
	public int GetNextPlayer(int player)
	{
		int next=1;
		switch(player)
		{
			case 1: next=2;break;
			case 2: next=3;break;
		}
		return next;
	}
	/**
	 * Returns the index (1 to CardNum) of seat 1's card under point (x, y), or −1. Because cards
	 * overlap, the x position picks a column, and the strips just above or below a card are passed
	 * on to a neighbour whose raised or lowered edge shows there.
	 */
	public int GetSelect(int x,int y)
	{
		int ret=-1;
		// The band reaches from the top of a raised card down to the bottom of an unraised one.
		// Any touch outside it is not on a card.
		if(y>=nHeight-SHEIGHT-nSelectHeight && y<=nHeight-SHEIGHT+nCardHeight)
		{
			int startX=(nWeight-nCardBetween*(SPlayer.CardNum-1)-nCardWeight)/2;
			int endX=startX+nCardBetween*SPlayer.CardNum+nCardWeight;
			if(x<startX || x>endX) return -1;
			// Column of the overlapped hand. For example, with startX 100 and spacing 40, x = 185
			// gives 85 / 40 + 1 = 3. The result is clamped to 1 to CardNum, so the last card also
			// covers its full width.
			ret=(x-startX)/nCardBetween+1;
			if(ret>SPlayer.CardNum) ret=SPlayer.CardNum;
			else if(ret<=0) ret=1;
			// For a raised card, a y above its lowered bottom strip is a hit. In that strip, the
			// nearest unraised card to the left wins if x falls inside it, otherwise the result is
			// −1.
			if(SPlayer.PlayCard[ret])
			{
				if(y<=nHeight-SHEIGHT+nCardHeight-nSelectHeight) return ret;
				ret--;
				boolean bFind=false;
				while(ret>0)
				{
					if(!SPlayer.PlayCard[ret]) 
					{
						if(x<(startX+(ret-1)*nCardBetween+nCardWeight) && x>(startX+(ret-1)*nCardBetween)) bFind=true;
						break;
					}
					ret--;
				}
				if(!bFind) ret=-1;
			}
			else
			{
				// For an unraised card, a y at or below its top is a hit. Above it, the nearest
				// raised card to the left wins if x is still within its right edge.
				if(y>=nHeight-SHEIGHT) return ret;
				ret--;
				//保证选择的牌是能出的牌，先往回去找到第一张能出的牌。如果所有的牌都不能出，直接返回。
				boolean bFind=false;
				while(ret>0)
				{
					if(SPlayer.PlayCard[ret])
					{
						if(x<startX+(ret-1)*nCardBetween+nCardWeight) bFind=true;
						break;
					}
					ret--;
				}
				if(!bFind) ret=-1;
			}
		}
		return ret;
	}

	/**
	 * The last play's type and rank, as reported by the engine. PlaySound uses them to pick the
	 * animation and voice.
	 */
	int lastType;
	int lastRank;
	/**
	 * Guards the once-per-hand load in states 3 and 4 of GetGameStatus. NewPlay clears it.
	 */
	boolean bPlayFlag=false;

    int secondsLeft = 0;
    /**
     * Online, this alternates between 0 and 1 every second tick.
     */
    int curIndex = 0;
    private boolean bUserPlayed;
    CardSprite[] pokers;

    public void Load3DAvatar() {
    }

    /**
     * Starts a new match. The local scores are set to 100 each and the hand counter is cleared,
     * then NewPlay resets the per-hand state, so PlayTurn ends at 1.
     */
    public void NewGame() {
        SPlayer.Score = 100;
        WPlayer.Score = 100;
        EPlayer.Score = 100;
        PlayTurn = 0;
        NewPlay();
    }

    /**
     * Clears every per-hand flag and every seat's played pile and doubling mark, then lowers all
     * of seat 1's cards. Clearing bPlayFlag and bContinueGame re-arms the once-per-hand loads in
     * GetGameStatus.
     */
    public void NewPlay() {
        this.bHasBottomCards = false;
        this.bPlayFlag = false;
        this.bWaitingFlag = false;
        this.m_bAskTimer = false;
        this.PlayTurn++;
        this.bContinueGame = false;
        this.bDaoPending = false;
        this.bBidDone = false;
        this.bUserPlayed = false;
        this.bCallFlags[3] = false;
        this.bCallFlags[2] = false;
        this.bCallFlags[1] = false;
        this.m_nWhoIsOnTurn = 1;
        this.SPlayer.Pass = this.WPlayer.Pass = this.EPlayer.Pass = false;
        this.SPlayer.SendCardNum = this.WPlayer.SendCardNum = this.EPlayer.SendCardNum = 0;
        this.SPlayer.bDao = this.WPlayer.bDao = this.EPlayer.bDao = false;
        for (int i2 = 1; i2 <= 20; ++i2) {
            this.SPlayer.ShowCard[i2] = true;
            this.SPlayer.PlayCard[i2] = false;
        }
    }

    /**
     * Ends a drag selection in drag mode. The release point is mapped to a card index, even when
     * the release is off the cards. Releasing on the start card acts as a tap. Otherwise every
     * card from the start to the end card flips.
     */
    public int OnMouseUp(int mx, int my) {
        if (this.m_nSelectCardType != 2 || !this.bSelecting) {
            return 0;
        }
        this.bSelecting = false;
        int idx = this.GetSelect(mx, my);
        if (idx == -1) {
            // released outside a card: map the x position to the nearest card
            if (mx < 0) {
                mx = 0;
            }
            if (mx < 0) {
                mx = 0;
            }
            // Uses the same edges as GetSelect. A release left of the hand maps to card 1, right
            // of it to the last card, and anything between to the column under x.
            int left = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;
            int right = this.nCardBetween * this.SPlayer.CardNum + left + this.nCardWeight;
            if (mx < left) {
                idx = 1;
            } else if (mx > right) {
                idx = this.SPlayer.CardNum;
            } else {
                idx = (mx - left) / this.nCardBetween + 1;
            }
            if (idx <= 0) {
                idx = 1;
            } else if (idx > this.SPlayer.CardNum) {
                idx = this.SPlayer.CardNum;
            }
        }
        // Restores the ShowCard snapshot taken at touch-down and then flips just this card. A drag
        // that returns to its start card therefore toggles only that card.
        if (idx == this.nSelectStart) {
            for (mx = 0; mx < 21; ++mx) {
                this.SPlayer.ShowCard[mx] = this.bShowCardBackup[mx];
            }
            if (this.SPlayer.ShowCard[idx]) {
                this.SPlayer.ShowCard[idx] = false;
                this.SPlayer.PlayCard[idx] = true;
            } else {
                this.SPlayer.ShowCard[idx] = true;
                this.SPlayer.PlayCard[idx] = false;
            }
            if (this.SPlayer.ShowCard[idx]) {
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
            } else {
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
            }
            this.CalcPlayCardNum();
            return 0;
        }
        // Each card in the range flips its own state, so already raised cards drop and lowered
        // ones rise. For example, dragging from card 2 to card 4 with card 3 raised leaves 2 and 4
        // raised and 3 lowered.
        if (idx > this.nSelectStart) {
            for (mx = this.nSelectStart; mx <= idx; ++mx) {
                if (this.SPlayer.ShowCard[mx]) {
                    this.SPlayer.ShowCard[mx] = false;
                    this.SPlayer.PlayCard[mx] = true;
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                    continue;
                }
                this.SPlayer.ShowCard[mx] = true;
                this.SPlayer.PlayCard[mx] = false;
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
            }
        } else {
            for (mx = idx; mx <= this.nSelectStart; ++mx) {
                if (this.SPlayer.ShowCard[mx]) {
                    this.SPlayer.ShowCard[mx] = false;
                    this.SPlayer.PlayCard[mx] = true;
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                    continue;
                }
                this.SPlayer.ShowCard[mx] = true;
                this.SPlayer.PlayCard[mx] = false;
                this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
            }
        }
        // The count is rebuilt from ShowCard here, so the running additions and subtractions above
        // do not have to balance.
        this.CalcPlayCardNum();
        return 0;
    }

    /**
     * Records the card under the finger as the drag end, for DrawPlayer's tint. It only works in
     * drag mode while a selection is in progress.
     */
    public int OnMove(int mx, int my) {
        if (this.m_nSelectCardType != 2 || !this.bSelecting) {
            return 0;
        }
        int idx = this.GetSelect(mx, my);
        if (idx == -1) {
            int left = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;
            // Off the cards, the x position is mapped to a column and clamped to 1 to CardNum. For
            // example, a point left of the hand gives a value of 0 or less, which becomes 1.
            idx = ((mx < 0 ? 0 : mx) - left) / this.nCardBetween + 1;
            if (idx <= 0) {
                idx = 1;
            } else if (idx > this.SPlayer.CardNum) {
                idx = this.SPlayer.CardNum;
            }
        }
        if (idx != this.nLastDragSelect) {
            this.nLastDragSelect = idx;
        }
        return 0;
    }

    /**
     * Advances all tick-based work. The work includes the online turn timeout, offline engine
     * polling, the engine countdown, and the frame counters for effects, warnings and result art.
     * Each counter divides the tick on its own.
     */
    public void OnTimer() {
        if (this.engine.onlineMode) {
            ++this.nTurnTick;
            // Every tenth tick the seconds left come from engine.ontime(). When they reach 0 on
            // seat 1's turn, the pending choice is answered automatically.
            if (this.nTurnTick >= 10) {
                char[] msg;
                this.nTurnTick = 0;
                this.secondsLeft = this.engine.ontime();
                if (this.secondsLeft == 0 && this.m_nWhoIsOnTurn == 1) {
                    // A bid timeout hides buttons 1 to 4 and sends a bid of 0 as message type 1.
                    if (this.gameState == 2 && this.buttons.GetButton(4).Visibled) {
                        for (int n3 = 1; n3 <= 4; ++n3) {
                            this.buttons.GetButton(n3).Visibled = false;
                        }
                        if (this.engine.onlineMode) {
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 1;
                            msg[3] = 0;
                            this.engine.sendmsg(msg);
                        }
                    } else if (this.gameState == 3) {
                        // A doubling timeout hides buttons 13 to 18 and sends "no double": message
                        // type 6 with value 0.
                        for (int n3 = 13; n3 <= 18; ++n3) {
                            this.buttons.GetButton(n3).Visibled = false;
                        }
                        this.SPlayer.bDao = false;
                        this.bDaoPending = true;
                        if (this.engine.onlineMode) {
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 6;
                            msg[3] = 0;
                            this.engine.sendmsg(msg);
                        }
                    } else if (this.gameState == 4 && this.buttons.GetButton(5).Visibled && this.currentPlayer == 1) {
                        // A play timeout with passCount below 2 sends a pass. At 2 or more a pass
                        // is not allowed, so the card in position CardNum is played.
                        if (this.passCount < 2) {
                            this.buttons.GetButton(5).Visibled = false;
                            this.buttons.GetButton(6).Visibled = false;
                            this.buttons.GetButton(7).Visibled = false;
                            this.SPlayer.Pass = true;
                            this.SPlayer.SendCardNum = 0;
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 2;
                            msg[3] = 0;
                            this.engine.sendmsg(msg);
                        } else {
                            // time is up: play the last card in hand automatically
                            for (int n4 = 0; n4 <= this.SPlayer.CardNum; ++n4) {
                                this.SPlayer.PlayCard[n4] = false;
                                this.SPlayer.ShowCard[n4] = true;
                            }
                            // Selects only the last card, then copies it into PlayedCard 1. This
                            // follows the same message layout as a normal play.
                            this.SPlayer.PlayCardNum = 1;
                            this.SPlayer.PlayCard[this.SPlayer.CardNum] = true;
                            this.SPlayer.ShowCard[this.SPlayer.CardNum] = false;
                            this.SPlayer.Pass = false;
                            this.SPlayer.SendCardNum = this.SPlayer.PlayCardNum;
                            int played = 1;
                            for (int i = 1; i <= this.SPlayer.CardNum; ++i) {
                                if (!this.SPlayer.PlayCard[i]) continue;
                                this.CopyCard(this.SPlayer.PlayedCard[played], this.SPlayer.Card[i]);
                                ++played;
                            }
                            for (int n4 = 1; n4 <= 20; ++n4) {
                                this.SPlayer.PlayCard[n4] = false;
                                this.SPlayer.ShowCard[n4] = true;
                            }
                            this.SPlayer.PlayCardNum = 0;
                            msg = new char[129];
                            for (int n4 = 0; n4 < 129; ++n4) {
                                msg[n4] = 0;
                            }
                            msg[0] = 2;
                            msg[3] = (char) this.SPlayer.SendCardNum;
                            int k = 1;
                            for (int pos = 4; k <= this.SPlayer.SendCardNum; ++k, ++pos) {
                                msg[pos] = this.SPlayer.PlayedCard[k].code;
                            }
                            this.engine.sendmsg(msg);
                        }
                    }
                }
            }
            // Online, curIndex flips every second tick and a redraw is requested on every tick.
            ++this.countC;
            if (this.countC >= 2) {
                this.countC = 0;
                ++this.curIndex;
                if (this.curIndex > 1) {
                    this.curIndex = 0;
                }
            }
            this.bneedredraw = true;
        } else {
            // Offline, every fourth tick the engine advances, and any positive result triggers a
            // full re-read.
            ++this.nPollTick;
            if (this.nPollTick >= 4) {
                this.nPollTick = 0;
                if (this.engine.ontimer() > 0) {
                    this.GetGameStatus();
                }
            }
        }
        // The engine countdown drops by one every tenth tick. When it reaches 0, handler message
        // 82 is posted once.
        if (this.engine.nCountdown > 0) {
            ++this.nCountdownTick;
            if (this.nCountdownTick >= 10) {
                this.nCountdownTick = 0;
                this.engine.nCountdown--;
                this.bneedredraw = true;
                if (this.engine.nCountdown == 0) {
                    this.engine.myHandler.sendEmptyMessage(82);
                    this.bneedredraw = true;
                }
            }
        }
        // Types 3 and 4 advance every tick and stop after 10 frames. Types 1 and 2 advance every
        // second tick and stop after 7 and 5 frames, which matches the frame counts their draw
        // code uses.
        if (this.engine.m_bDrawAni) {
            if (this.engine.m_nAniType == 3) {
                this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                if (this.engine.m_nAniIdx >= 10) {
                    this.engine.m_bDrawAni = false;
                }
                this.bneedredraw = true;
            } else if (this.engine.m_nAniType == 4) {
                this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                if (this.engine.m_nAniIdx >= 10) {
                    this.engine.m_bDrawAni = false;
                }
                this.bneedredraw = true;
            }
        }
        ++this.nAniTick;
        if (this.nAniTick >= 2) {
            this.nAniTick = 0;
            if (this.engine.m_bDrawAni) {
                if (this.engine.m_nAniType == 1) {
                    this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                    if (this.engine.m_nAniIdx >= 7) {
                        this.engine.m_bDrawAni = false;
                    }
                    this.bneedredraw = true;
                } else if (this.engine.m_nAniType == 2) {
                    this.engine.m_nAniIdx = this.engine.m_nAniIdx + 1;
                    if (this.engine.m_nAniIdx >= 5) {
                        this.engine.m_bDrawAni = false;
                    }
                    this.bneedredraw = true;
                }
            }
            // The warning frame cycles 0, 1, 2, 3 every second tick.
            if (++this.m_nAlertIdx >= 4) {
                this.m_nAlertIdx = 0;
                this.bneedredraw = true;
            }
        }
        // Alternates the win or lose art frame every second tick, with a redraw each time.
        if (++this.nChengjiTick >= 2) {
            this.nChengjiTick = 0;
            this.nChengjiAni++;
            if (this.nChengjiAni >= 2) {
                this.nChengjiAni = 0;
            }
            this.bneedredraw = true;
        }
    }

    /**
     * Starts the effect and voice for the last action of the given seat. Planes use animation 3, a
     * single line uses animation 2, and a bomb or the joker pair uses animation 1 with sound 7. A
     * pass plays one of four random sounds.
     */
    public void PlaySound(int seat) {
        int avatar;
        if (!this.bMute) {
            // Nothing plays while the three hands still hold 54 cards together, that is, before
            // any card has left them.
            if (this.SPlayer.CardNum + this.WPlayer.CardNum + this.EPlayer.CardNum < 54) {
                if (seat > 0 && seat <= 3) {
                    if (!this.getPlayer(seat).Pass) {
                        if (this.lastType == PLANEP || this.lastType == PLANESI) {
                            this.engine.m_nAniType = 3;
                            this.engine.m_nAniIdx = 0;
                            this.engine.m_bDrawAni = true;
                        }
                        if (this.lastType == SINGLELINE) {
                            this.engine.m_nAniType = 2;
                            this.engine.m_nAniIdx = 0;
                            this.engine.m_bDrawAni = true;
                        }
                    }
                    if ((this.lastType == BOMB || this.lastType == SUPPER) && !this.getPlayer(seat).Pass) {
                        if (this.engine.soundOn) {
                            MelsaliaApplication.getInstance().soundPool.play(7);
                        }
                        this.engine.m_nAniType = 1;
                        this.engine.m_nAniIdx = 0;
                        this.engine.m_bDrawAni = true;
                    }
                }
            }
            if (this.engine.soundOn && this.SPlayer.CardNum + this.WPlayer.CardNum + this.EPlayer.CardNum < 54 && seat > 0 && seat <= 3) {
                if (!this.getPlayer(seat).Pass) {
                    // The avatar number sets the voice flag. Numbers below 6 pass false and the
                    // rest pass true.
                    avatar = this.avatarIdx[seat - 1];
                    if (avatar < 6) {
                        this.zhenrenyuyin(this.lastType, this.lastRank, false);
                    } else {
                        this.zhenrenyuyin(this.lastType, this.lastRank, true);
                    }
                } else {
                    // A pass picks a sound from 72 to 75 at random.
                    Random random = new Random();
                    MelsaliaApplication.getInstance().soundPool.play(random.nextInt(4) + 72);
                }
            }
        }
    }

    /**
     * Takes one entry from the engine's sound queue and plays the matching bid, rob or double
     * sound. The entry is used up even when muted, and the returned count lets GetGameStatus stop
     * draining.
     */
    public int PlaySoundList() {
        char[] sound = new char[10];
        int count = this.engine.getsoundlist(sound);
        // A sound plays only when the view is not muted, the sound pool exists, sound is on, and
        // exactly one entry came back.
        if (!this.bMute && MelsaliaApplication.getInstance().soundPool != null && this.engine.soundOn && count == 1) {
            if (sound[0] == CardGame.SND_CALL) {
                MelsaliaApplication.getInstance().soundPool.play(69);
            } else if (sound[0] == CardGame.SND_NOCALL) {
                MelsaliaApplication.getInstance().soundPool.play(68);
            } else if (sound[0] == CardGame.SND_ROB) {
                MelsaliaApplication.getInstance().soundPool.play(76);
            } else if (sound[0] == CardGame.SND_NOROB) {
                MelsaliaApplication.getInstance().soundPool.play(77);
            } else if (sound[0] == CardGame.SND_DOUBLE) {
                MelsaliaApplication.getInstance().soundPool.play(78);
            } else if (sound[0] == CardGame.SND_NODOUBLE) {
                MelsaliaApplication.getInstance().soundPool.play(79);
            }
        }
        return count;
    }

    /**
     * Reloads all three hands from the engine and rebuilds the rank-count panel. During bidding or
     * robbing it also loads the bottom cards.
     */
    public void RequestPlayerCard() {
        char[] info = new char[100];
        for (int seat = 1; seat <= 3; ++seat) {
            int pos;
            this.engine.getplayerinfo(seat, info);
            OwnerPlayer player = this.getPlayer(seat);
            player.CardNum = info[0];
            int i = 1;
            // card codes start at offset 11 of the player info
            for (pos = 11; i <= player.CardNum; ++i, ++pos) {
                Card card = GameView.makeCard(info[pos]);
                this.CopyCard(player.Card[i], card);
            }
        }
        // Layout of rankCounts: slot 0 is the big joker (20), slot 1 is 19, slot 2 is 16 and slot
        // 3 is 14. Slots 4 to 14 hold ranks 13 down to 3 at index 17 − rank, so rank 13 goes to 4
        // and rank 3 to 14.
        for (int i3 = 0; i3 < 20; ++i3) {
            this.rankCounts[i3] = 0;
        }
        this.rankCounts[0] = this.countJokers(20);
        this.rankCounts[1] = this.countJokers(19);
        this.rankCounts[2] = this.countCardsOfPoint(16);
        this.rankCounts[3] = this.countCardsOfPoint(14);
        for (int point = 13; point >= 3; --point) {
            this.rankCounts[17 - point] = this.countCardsOfPoint(point);
        }
        // The bottom cards are visible to this view only in states 2 and 6. In other states they
        // come from GetGameStatus or the network reply.
        if (this.gameState == 2 || this.gameState == 6) {
            info = new char[10];
            this.engine.getdp(info);
            this.bHasBottomCards = true;
            for (int i = 0; i < 3; ++i) {
                Card card = GameView.makeCard(info[i]);
                this.CopyCard(this.bottomCards[i], card);
            }
        }
    }

    /**
     * Handles a touch on seat 1's hand and returns true when a card was hit. Mode 1 (touch-down)
     * either starts a drag selection or toggles one card. Any other mode toggles the whole group
     * of cards with the same rank.
     */
    public boolean SelectCard(int x, int y, int n4) {
        int i = 0;
        int idx = this.GetSelect(x, y);
        if (idx != -1) {
            if (this.SPlayer.CardNum == 0) {
                return false;
            }
            // In drag mode nothing is toggled yet. The start card and a ShowCard snapshot are
            // recorded for OnMove and OnMouseUp.
            if (n4 == 1) {
                if (this.m_nSelectCardType == 2) {
                    this.bSelecting = true;
                    this.nSelectStart = idx;
                    this.nLastDragSelect = idx;
                    while (i < 21) {
                        this.bShowCardBackup[i] = this.SPlayer.ShowCard[i];
                        ++i;
                    }
                    return true;
                }
                // Outside drag mode, the touched card flips and PlayCard and the count follow it.
                this.SPlayer.ShowCard[idx] = !this.SPlayer.ShowCard[idx];
                if (!this.SPlayer.ShowCard[idx]) {
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                    this.SPlayer.PlayCard[idx] = true;
                } else {
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum - 1;
                    this.SPlayer.PlayCard[idx] = false;
                }
            } else {
                // toggle the whole group of equal points (both jokers count as one group)
                this.SPlayer.ShowCard[idx] = !this.SPlayer.ShowCard[idx];
                n4 = idx - 1;
                // Walks left and then right from the touched card while the rank matches, with the
                // two jokers treated as one group. It relies on equal ranks sitting next to each
                // other in the hand.
                while (n4 > 0 && (this.SPlayer.Card[n4].Point == this.SPlayer.Card[idx].Point || (this.SPlayer.Card[idx].Point == 19 || this.SPlayer.Card[idx].Point == 20) && (this.SPlayer.Card[n4].Point == 19 || this.SPlayer.Card[n4].Point == 20))) {
                    this.SPlayer.ShowCard[n4] = this.SPlayer.ShowCard[idx];
                    --n4;
                }
                n4 = idx + 1;
                while (n4 <= this.SPlayer.CardNum && (this.SPlayer.Card[n4].Point == this.SPlayer.Card[idx].Point || (this.SPlayer.Card[idx].Point == 19 || this.SPlayer.Card[idx].Point == 20) && (this.SPlayer.Card[n4].Point == 19 || this.SPlayer.Card[n4].Point == 20))) {
                    this.SPlayer.ShowCard[n4] = this.SPlayer.ShowCard[idx];
                    ++n4;
                }
                // The count is rebuilt from ShowCard, because the group walk changes several flags
                // at once.
                this.SPlayer.PlayCardNum = 0;
                for (n4 = 1; n4 <= this.SPlayer.CardNum; ++n4) {
                    this.SPlayer.PlayCard[n4] = !this.SPlayer.ShowCard[n4];
                    if (this.SPlayer.ShowCard[n4]) continue;
                    this.SPlayer.PlayCardNum = this.SPlayer.PlayCardNum + 1;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Sorts cards 1 to num in place with BigCard. Mode 1 sorts from high to low and then regroups
     * the cards by how many share a rank. Any other mode is a plain exchange sort, ascending when
     * order is 0 and descending otherwise.
     */
    public void SortCardBy(Card[] cards, int num, int order, int n4) {
        int j;
        switch (n4) {
            default: {
                // Exchange sort: every later card is compared with position n4 and swapped in when
                // out of order, so after each pass position n4 holds the smallest card (or the
                // largest, for descending).
                if (order == 0) {
                    n4 = 1;
                    while (n4 < num) {
                        j = n4 + 1;
                        while (j <= num) {
                            if (this.BigCard(cards[n4], cards[j])) {
                                this.SwapCard(cards, n4, j);
                            }
                            ++j;
                        }
                        ++n4;
                    }
                    break;
                }
                n4 = 1;
                while (n4 < num) {
                    j = n4 + 1;
                    while (j <= num) {
                        if (!this.BigCard(cards[n4], cards[j])) {
                            this.SwapCard(cards, n4, j);
                        }
                        ++j;
                    }
                    ++n4;
                }
                break;
            }
            case 1: {
                // jokers first, then groups of four, three, two and single cards
                this.SortCardBy(cards, num, 1, 0);
                // The regrouped order is built in a separate 21-slot buffer and copied back only
                // when every card was placed.
                Card[] grouped = new Card[21];
                for (int k = 0; k < 21; ++k) {
                    grouped[k] = new Card();
                }
                int count = 0;
                int start = 2;
                // When the first two sorted cards are both jokers, they are placed first and the
                // group scan starts at position 4.
                if (cards[1].Color == 4 && cards[2].Color == 4) {
                    start = 4;
                    this.CopyCard(grouped[1], cards[1]);
                    this.CopyCard(grouped[2], cards[2]);
                    count = 2;
                }
                // Groups of 4, then 3, 2 and 1 are taken in the descending order of the sort. For
                // example, ranks 13, 9, 9, 9, 5, 5 become 9, 9, 9, 5, 5, 13.
                for (int groupSize = 4; groupSize > 0; --groupSize) {
                    int prevPoint = cards[start - 1].Point;
                    int run = 1;
                    for (int k = start; k <= num; ++k) {
                        int point = cards[k].Point;
                        if (point == prevPoint) {
                            run++;
                        } else {
                            // A run of the wanted size whose rank has not been placed yet is
                            // copied in. The count limit of 20 stops writes past the buffer.
                            if (run == groupSize) {
                                boolean notTaken = true;
                                for (int m = 1; m <= count; ++m) {
                                    if (grouped[m].Point == prevPoint) {
                                        notTaken = false;
                                    }
                                }
                                if (notTaken) {
                                    for (int m = 1; m <= num; ++m) {
                                        if (cards[m].Point == prevPoint && ++count <= 20) {
                                            this.CopyCard(grouped[count], cards[m]);
                                        }
                                    }
                                }
                            }
                            run = 1;
                            prevPoint = point;
                        }
                    }
                    if (run == groupSize) {
                        boolean notTaken = true;
                        for (int m = 1; m <= count; ++m) {
                            if (grouped[m].Point == prevPoint) {
                                notTaken = false;
                            }
                        }
                        if (notTaken) {
                            for (int m = 1; m <= num; ++m) {
                                if (cards[m].Point == prevPoint && ++count <= 20) {
                                    this.CopyCard(grouped[count], cards[m]);
                                }
                            }
                        }
                    }
                }
                // If the placed count differs from num, the hand keeps its plain descending order.
                if (count == num) {
                    for (int k = 1; k <= num; ++k) {
                        this.CopyCard(cards[k], grouped[k]);
                    }
                }
                break;
            }
        }
    }

    /**
     * Ascending exchange sort of one player's hand by BigCard, in place over positions 1 to
     * CardNum.
     */
    public void SortPlayer(OwnerPlayer player) {
        for (int i = 1; i < player.CardNum; ++i) {
            for (int j = i + 1; j <= player.CardNum; ++j) {
                if (!this.BigCard(player.Card[i], player.Card[j])) continue;
                this.SwapCard(player, i, j);
            }
        }
    }

    public void SortSPlayer(int sortType) {
    }

    /**
     * Swaps by copying fields through a temporary card, so the Card instances stay in their slots.
     */
    public void SwapCard(OwnerPlayer player, int i, int j) {
        Card tmp = new Card();
        this.CopyCard(tmp, player.Card[i]);
        this.CopyCard(player.Card[i], player.Card[j]);
        this.CopyCard(player.Card[j], tmp);
    }

    public void SwapCard(Card[] cards, int i, int j) {
        Card tmp = new Card();
        this.CopyCard(tmp, cards[i]);
        this.CopyCard(cards[i], cards[j]);
        this.CopyCard(cards[j], tmp);
    }

    /**
     * Only during play and on seat 1's turn: hides the play, pass and hint buttons, copies the
     * selection into SendCard, and sets bUserPlayed.
     */
    public void UserPlayCard() {
        if (this.gameState == 4) {
            if (this.m_nWhoIsOnTurn != 1) {
                return;
            }
            this.buttons.GetButton(5).Visibled = false;
            this.buttons.GetButton(6).Visibled = false;
            this.buttons.GetButton(7).Visibled = false;
            for (int i = 1; i <= this.SPlayer.CardNum; ++i) {
                this.SPlayer.SendCard[i] = this.SPlayer.PlayCard[i];
            }
            this.bUserPlayed = true;
            return;
        }
    }

    /**
     * Seat 2 gives EPlayer and seat 3 gives WPlayer. Seat 1 and any other number give SPlayer, so
     * this never returns one of the other two for an invalid seat.
     */
    final OwnerPlayer getPlayer(int seat) {
        OwnerPlayer player;
        switch (seat) {
            case 2:
                player = this.EPlayer;
                break;
            case 3:
                player = this.WPlayer;
                break;
            default:
                player = this.SPlayer;
                break;
        }
        return player;
    }





	/**
	 * Drawn next to the multiplier in onDraw and used for one of the doubling-mark cases in
	 * Draw3D.
	 */
	Bitmap daoAltBmp;





	/**
	 * Recycles the buttons and every loaded bitmap. After this runs the view must not draw,
	 * because most recycled fields keep their references.
	 */
	public void destroyBitmap()
	{
		if(buttons!=null)
			buttons.destroy();
		if(gameBgrnd!=null) {
			gameBgrnd.recycle();
			gameBgrnd=null;
		}
		if(gameUp!=null) {
			gameUp.recycle();
			gameUp=null;
		}
		if(cardBackBitmap!=null) {
			cardBackBitmap.recycle();
		}
		if(gameWin1!=null) {
			gameWin1.recycle();
		}
		if(gameChengji!=null){
			gameChengji.recycle();
			gameChengji=null;
		}
		if(gameDefen!=null) {
			gameDefen.recycle();
		}
		if(gameWin2!=null) {
			gameWin2.recycle();
		}
		if(gameLose1!=null) {
			gameLose1.recycle();
		}
		if(gameLose2!=null) {
			gameLose2.recycle();
		}
		if(gameWinBanner!=null) {
			gameWinBanner.recycle();
		}
		if(gameLoseBanner!=null) {
			gameLoseBanner.recycle();
		}
		if(avatarBitmap!=null){
			avatarBitmap.recycle();
		}
		if(gameTable != null){
			gameTable.recycle();
		}
		if(fontBitmap!=null){
			fontBitmap.recycle();
		}
		if(gameAniSheet1!=null){
			gameAniSheet1.recycle();
		}
		if(flashAniBmp!=null){
			flashAniBmp.recycle();
		}
		if(gameAniSheet3!=null){
			gameAniSheet3.recycle();
		}
		if(alertBmp!=null){
			alertBmp.recycle();
		}
		if(daoFallBmp!=null){
			daoFallBmp.recycle();
		}
		if(daoAltBmp!=null){
			daoAltBmp.recycle();
		}
		if(daoBmp!=null){
			daoBmp.recycle();
		}
		if(cardBgBitmap!=null){
			cardBgBitmap.recycle();
		}
		if(bmpBottomPanel!=null){
			bmpBottomPanel.recycle();
		}
		if(adBitmap1!=null){
			adBitmap1.recycle();
		}
		if(adBitmap2!=null){
			adBitmap2.recycle();
		}
		if(adBackground!=null){
			adBackground.recycle();
		}
		if(bmpCountDigits!=null){
			bmpCountDigits.recycle();
		}
		if(gamePass!=null){
			gamePass.recycle();
		}
		if(gameQiang!=null){
			gameQiang.recycle();
		}
		if(gameBuqiang!=null){
			gameBuqiang.recycle();
		}
		if(gameJiabei!=null) {
			gameJiabei.recycle();
		}
		if(gameBuJiabei!=null) {
			gameBuJiabei.recycle();
		}
		if(gameNetStart!=null) {
			gameNetStart.recycle();
		}
		if(bmpSelected!=null) {
			bmpSelected.recycle();
		}
		for(int i=0;i<gameCard.length;i++)
		{
			if(gameCard[i] != null)
			{
				gameCard[i].recycle();
				gameCard[i]=null;
			}
		}
		for(int i=0;i<gameAvatar.length;i++)
		{
			if(gameAvatar[i] != null)
				gameAvatar[i].recycle();
		}
		for(int i=0;i<gameNumberImages.length;i++)
		{
			if(gameNumberImages[i] != null)
				gameNumberImages[i].recycle();
		}
		for(int i=0;i<cardImages.length;i++)
		{
			if(cardImages[i] != null)
				cardImages[i].recycle();
		}
	}

	/**
	 * Reports whether the given seat passed on its last turn. Any seat number other than 2 or 3
	 * reads seat 1.
	 */
	public boolean getPlayerPass(int nStation)
	{
		return getPlayer(nStation).Pass;
	}

	/**
	 * Loads every bitmap through From1280, sets the card and screen sizes, SHEIGHT and
	 * nSelectHeight, and then positions and hides the buttons. It must run after newbutton,
	 * because it writes the buttons' gray images and positions.
	 */
	public void init() {
		rectTop = new Rect();
		cardRect = new Rect();
		// Fixed default names. These overwrite the constructor's avatar-based names, and online
		// play replaces them later.
		SPlayer.Name="阿酷";
		WPlayer.Name="甜甜";
		EPlayer.Name="滑板小子";
		// gameCard indices 0 to 53 are the faces in DrawCard's order, 54 is the card icon of the
		// card counters, and 55 is the owner overlay.
		gameCard = new Bitmap[56];
		gameAvatar=new Bitmap[2];
		gameNumberImages=new Bitmap[10];
		cardImages=new Bitmap[11];
		gameBgrnd = From1280(getResources(), 2130837511);
		cardBackBitmap = From1280(getResources(), 2130837512);
		gameUp = From1280(getResources(), 2130837835);
		avatarBitmap = From1280(getResources(), 2130837739);
		fontBitmap = From1280(getResources(), 2130837506);
		gameAniSheet1 = From1280(getResources(), 2130837507);
		flashAniBmp = From1280(getResources(), 2130837823);
		gameAniSheet3 = From1280(getResources(), 2130837790);
		alertBmp = From1280(getResources(), 2130837504);
		daoFallBmp = From1280(getResources(), 2130837509);
		daoAltBmp = From1280(getResources(), 2130837508);
		daoBmp = From1280(getResources(), 2130837820);
		cardBgBitmap = From1280(getResources(), 2130837657);
		gameNetStart = From1280(getResources(), 2130837763);
		bmpBottomPanel = From1280(getResources(), 2130837734);
		adBackground=From1280(getResources(), 2130837834);

		gamePass = From1280(getResources(), 2130837787);
		gameQiang = From1280(getResources(), 2130837797);
		gameBuqiang = From1280(getResources(), 2130837588);
		gameJiabei = From1280(getResources(), 2130837740);
		gameBuJiabei = From1280(getResources(), 2130837587);
		gameWin1 = From1280(getResources(), 2130837838);
		gameWin2 = From1280(getResources(), 2130837839);
		gameLose1 =From1280(getResources(), 2130837748);
		gameLose2 = From1280(getResources(), 2130837749);
		gameWinBanner = From1280(getResources(), 2130837840);
		gameLoseBanner = From1280(getResources(), 2130837750);
		gameChengji=From1280(getResources(), 2130837841);
		gameDefen = From1280(getResources(), 2130837775);
		bmpCountDigits= From1280(getResources(), 2130837550);
		gameNumberImages[0] = From1280(getResources(), 2130837777);
		gameNumberImages[1] = From1280(getResources(), 2130837778);
		gameNumberImages[2] = From1280(getResources(), 2130837779);
		gameNumberImages[3] = From1280(getResources(), 2130837780);
		gameNumberImages[4] = From1280(getResources(), 2130837781);
		gameNumberImages[5] = From1280(getResources(), 2130837782);
		gameNumberImages[6] = From1280(getResources(), 2130837783);
		gameNumberImages[7] = From1280(getResources(), 2130837784);
		gameNumberImages[8] = From1280(getResources(), 2130837785);
		gameNumberImages[9] = From1280(getResources(), 2130837786);
		cardImages[0] = From1280(getResources(), 2130837764);
		cardImages[1] = From1280(getResources(), 2130837765);
		cardImages[2] = From1280(getResources(), 2130837767);
		cardImages[3] = From1280(getResources(), 2130837768);
		cardImages[4] = From1280(getResources(), 2130837769);
		cardImages[5] = From1280(getResources(), 2130837770);
		cardImages[6] = From1280(getResources(), 2130837771);
		cardImages[7] = From1280(getResources(), 2130837772);
		cardImages[8] = From1280(getResources(), 2130837773);
		cardImages[9] = From1280(getResources(), 2130837774);
		cardImages[10] = From1280(getResources(), 2130837766);
		bmpSelected = From1280(getResources(), 2130837753);
		gameCard[0] = From1280(getResources(), 2130837670);
		gameCard[1] = From1280(getResources(), 2130837681);
		gameCard[2] = From1280(getResources(), 2130837692);
		gameCard[3] = From1280(getResources(), 2130837703);
		gameCard[4] = From1280(getResources(), 2130837714);
		gameCard[5] = From1280(getResources(), 2130837720);
		gameCard[6] = From1280(getResources(), 2130837721);
		gameCard[7] = From1280(getResources(), 2130837722);
		gameCard[8] = From1280(getResources(), 2130837723);
		gameCard[9] = From1280(getResources(), 2130837671);
		gameCard[10] = From1280(getResources(), 2130837672);
		gameCard[11] = From1280(getResources(), 2130837673);
		gameCard[12] = From1280(getResources(), 2130837674);
		gameCard[13] = From1280(getResources(), 2130837675);
		gameCard[14] = From1280(getResources(), 2130837676);
		gameCard[15] = From1280(getResources(), 2130837677);
		gameCard[16] = From1280(getResources(), 2130837678);
		gameCard[17] = From1280(getResources(), 2130837679);
		gameCard[18] = From1280(getResources(), 2130837680);
		gameCard[19] = From1280(getResources(), 2130837682);
		gameCard[20] = From1280(getResources(), 2130837683);
		gameCard[21] = From1280(getResources(), 2130837684);
		gameCard[22] = From1280(getResources(), 2130837685);
		gameCard[23] = From1280(getResources(), 2130837686);
		gameCard[24] = From1280(getResources(), 2130837687);
		gameCard[25] = From1280(getResources(), 2130837688);
		gameCard[26] = From1280(getResources(), 2130837689);
		gameCard[27] = From1280(getResources(), 2130837690);
		gameCard[28] = From1280(getResources(), 2130837691);
		gameCard[29] = From1280(getResources(), 2130837693);
		gameCard[30] = From1280(getResources(), 2130837694);
		gameCard[31] = From1280(getResources(), 2130837695);
		gameCard[32] = From1280(getResources(), 2130837696);
		gameCard[33] = From1280(getResources(), 2130837697);
		gameCard[34] = From1280(getResources(), 2130837698);
		gameCard[35] = From1280(getResources(), 2130837699);
		gameCard[36] = From1280(getResources(), 2130837700);
		gameCard[37] = From1280(getResources(), 2130837701);
		gameCard[38] = From1280(getResources(), 2130837702);
		gameCard[39] = From1280(getResources(), 2130837704);
		gameCard[40] = From1280(getResources(), 2130837705);
		gameCard[41] = From1280(getResources(), 2130837706);
		gameCard[42] = From1280(getResources(), 2130837707);
		gameCard[43] = From1280(getResources(), 2130837708);
		gameCard[44] = From1280(getResources(), 2130837709);
		gameCard[45] = From1280(getResources(), 2130837710);
		gameCard[46] = From1280(getResources(), 2130837711);
		gameCard[47] = From1280(getResources(), 2130837712);
		gameCard[48] = From1280(getResources(), 2130837713);
		gameCard[49] = From1280(getResources(), 2130837715);
		gameCard[50] = From1280(getResources(), 2130837716);
		gameCard[51] = From1280(getResources(), 2130837717);
		gameCard[52] = From1280(getResources(), 2130837718);
		gameCard[53] = From1280(getResources(), 2130837719);
		gameCard[54] = From1280(getResources(), 2130837791);
		gameCard[55] = From1280(getResources(), 2130837743);
		gameAvatar[0] = From1280(getResources(), 2130837757);
		gameAvatar[1] = From1280(getResources(), 2130837758);
		// These screen sizes are assigned, overwritten with the background's size, and then set
		// back to the screen size. The screen size is the value that holds.
		nWeight = engine.screenWidth;
		nHeight = engine.screenHeight;

		// Card width and height are taken from one face image, so all faces are assumed to share
		// its size.
		nCardWeight = gameCard[1].getWidth();
		nCardHeight = gameCard[1].getHeight();
		nCardBackWeight=gameCard[54].getWidth();
		nCardbackHeight=gameCard[54].getHeight();
		// The card-back sizes read from the image are replaced by fixed scaled values.
		nCardBackWeight=Utils.changePix_X(44);
		nCardbackHeight=Utils.changePix_Y(59);
		nCardWeightEW=Utils.changePix_X(60);
		nCardHeightEW=Utils.changePix_Y(80);
		nWeight=gameBgrnd.getWidth();
		nHeight=gameBgrnd.getHeight();
		nWeight = engine.screenWidth;
		nHeight = engine.screenHeight+0;

		// SHEIGHT is recomputed from the real card height, as card height plus 30 scaled pixels.
		SHEIGHT = nCardHeight+Utils.changePix_Y(30);
		buttons.GetButton(1).bitButtonGray = From1280(getResources(), 2130837571);
		buttons.GetButton(2).bitButtonGray = From1280(getResources(), 2130837525);
		buttons.GetButton(3).bitButtonGray = From1280(getResources(), 2130837547);
		buttons.GetButton(4).bitButtonGray = From1280(getResources(), 2130837569);
		buttons.GetButton(6).bitButtonGray = From1280(getResources(), 2130837514);
		buttons.GetButton(7).bitButtonGray = From1280(getResources(), 2130837541);
		buttons.GetButton(19).bitButtonGray = From1280(getResources(), 2130837562);

		// Only buttons that received a bitButtonGray above get showGray. Enabling it on another
		// button would leave it with no gray image.
		buttons.GetButton(1).showGray=true;
		buttons.GetButton(2).showGray=true;
		buttons.GetButton(3).showGray=true;
		buttons.GetButton(4).showGray=true;
		buttons.GetButton(6).showGray=true;
		buttons.GetButton(7).showGray=true;
		buttons.GetButton(19).showGray=true;

		// Buttons 11 and 12 share one position (see their SetButtonPos calls), and exactly one of
		// them is shown, chosen by engine.soundOn. The hide loops further down skip 11 and 12, so
		// this choice survives.
		buttons.GetButton(11).Visibled=false;
		buttons.GetButton(12).Visibled=false;
		if(engine.soundOn)
			buttons.GetButton(11).Visibled=true;
		else
			buttons.GetButton(12).Visibled=true;

		// Centres a row of two buttons the width of button 3, 20 scaled pixels apart, above seat
		// 1's hand. Buttons 1, 2, 3, 4 and 10 are placed on it.
		int startX = (nWeight - ((buttons.GetButton(3).bitButton.getWidth() * 2)+Utils.changePix_X(20))) / 2;
		int startY = nHeight - SHEIGHT - Utils.changePix_Y(40);

		// Wider screens raise the button row higher and use a larger raise for selected cards.
		if (engine.screenWidth >= 800) {
			startY -= Utils.changePix_Y(40);
			nSelectHeight = Utils.changePix_Y(20);
		} else {
			startY -= 20;
			nSelectHeight = 16;
		}
		// The continue button sits centred at base y 400.
		buttons.SetButtonPos(0, (nWeight - buttons.GetButton(0).bitButton.getWidth()) / 2, Utils.changePix_Y(400));
		buttons.SetButtonPos(1, startX, startY);
		buttons.SetButtonPos(2, startX + buttons.GetButton(1).bitButton.getWidth()+Utils.changePix_X(10), startY);
		buttons.SetButtonPos(3, startX + buttons.GetButton(3).bitButton.getWidth() * 0+Utils.changePix_X(0),
				startY);

		buttons.SetButtonPos(4, startX + buttons.GetButton(3).bitButton.getWidth() * 1+Utils.changePix_X(10),
				startY);
		buttons.SetButtonPos(10, startX - Utils.changePix_X(30) - buttons.GetButton(10).bitButton.getWidth(), startY);
		// A three-button row for the play phase, left to right: pass (6), hint (7) and play (5),
		// all spaced by button 5's width.
		startX = (nWeight - ((buttons.GetButton(5).bitButton.getWidth() * 3)+Utils.changePix_X(20))) / 2;
		buttons.SetButtonPos(6, startX, startY);
		buttons.SetButtonPos(7, startX + buttons.GetButton(5).bitButton.getWidth()+Utils.changePix_X(10), startY);
		buttons.SetButtonPos(5, startX + buttons.GetButton(5).bitButton.getWidth()
				* 2+Utils.changePix_X(20), startY);

		buttons.SetButtonPos(8, nWeight - buttons.GetButton(8).bitButton.getWidth(), 0);
		buttons.SetButtonPos(9, nWeight/2+Utils.changePix_X(40), nHeight/2+Utils.changePix_Y(86));

		// Buttons 11 and 12 share the spot just left of the menu button.
		buttons.SetButtonPos(11, nWeight - buttons.GetButton(8).bitButton.getWidth()-buttons.GetButton(11).bitButton.getWidth()-Utils.changePix_X(10), 0);
		buttons.SetButtonPos(12, nWeight - buttons.GetButton(8).bitButton.getWidth()-buttons.GetButton(11).bitButton.getWidth()-Utils.changePix_X(10), 0);

		// The doubling pairs 13/14, 15/16 and 17/18 are each centred as two buttons. The first
		// pair is 10 scaled pixels apart and the other two 40.
		startX = (nWeight - ((buttons.GetButton(13).bitButton.getWidth() * 2)+Utils.changePix_X(10))) / 2;
		buttons.SetButtonPos(13, startX, startY);
		buttons.SetButtonPos(14, startX + buttons.GetButton(13).bitButton.getWidth()
				+Utils.changePix_X(10), startY);

		startX = (nWeight - ((buttons.GetButton(13).bitButton.getWidth() * 2)+Utils.changePix_X(40))) / 2;
		buttons.SetButtonPos(15, startX, startY);
		buttons.SetButtonPos(16, startX + buttons.GetButton(13).bitButton.getWidth()
				+Utils.changePix_X(40), startY);

		startX = (nWeight - ((buttons.GetButton(13).bitButton.getWidth() * 2)+Utils.changePix_X(40))) / 2;
		buttons.SetButtonPos(17, startX, startY);
		buttons.SetButtonPos(18, startX + buttons.GetButton(13).bitButton.getWidth()
				+Utils.changePix_X(40), startY);

		buttons.SetButtonPos(19, (nWeight - buttons.GetButton(19).bitButton.getWidth())/2, Utils.changePix_Y(282));
		buttons.SetButtonPos(20,Utils.changePix_X(600),Utils.changePix_Y(390));
		if (resultwiny<0)
			resultwiny=0;
		// Every button except 8, 9, 11 and 12 starts hidden, and 8 and 9 are then shown.
		for (int i = 0; i<=10; i++)
			buttons.GetButton(i).Visibled=false;
		for (int i = 13; i<=20; i++)
			buttons.GetButton(i).Visibled=false;
		buttons.GetButton(9).Visibled=true;
		buttons.GetButton(8).Visibled=true;
	}

	/**
	 * Draws one frame right away on the caller's thread. The canvas is locked and posted around
	 * onDraw and the drawing is synchronized on the holder. onTouchEvent uses it for instant
	 * feedback after selecting a card.
	 */
	public void myDraw(){
		Canvas canvas = null;
		try{
			canvas = this.getHolder().lockCanvas(null);
			synchronized(getHolder()){
				onDraw(canvas);
			}
		}finally {
			if(canvas != null)
				this.getHolder().unlockCanvasAndPost(canvas);
		}
	}

	/**
	 * Sets the screen size first, because the buttons are created at that size.
	 */
	public void newbutton() {
		nWeight = engine.screenWidth;
		nHeight = engine.screenHeight;
		buttons=new BitButtonArray();
		// button indices follow the order of creation
		buttons.NewButton1280(getResources(), 2130837582, "");
		buttons.NewButton1280(getResources(), 2130837570, "");
		buttons.NewButton1280(getResources(), 2130837524, "");
		buttons.NewButton1280(getResources(), 2130837545, "");
		buttons.NewButton1280(getResources(), 2130837567, "");
		buttons.NewButton1280(getResources(), 2130837533, "");
		buttons.NewButton1280(getResources(), 2130837512, "");
		buttons.NewButton1280(getResources(), 2130837539, "");
		buttons.NewButton1280(getResources(), 2130837808, "");
		buttons.NewButton1280(getResources(), 2130837733, "");
		buttons.NewButton1280(getResources(), 2130837548, "");
		buttons.NewButton1280(getResources(), 2130837826, "");
		buttons.NewButton1280(getResources(), 2130837824, "");
		// Buttons 13 to 18 reuse the same two images in three pairs, one pair per doubling layout.
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837557, "");
		buttons.NewButton1280(getResources(), 2130837563, "");
	}

	/**
	 * Detaches from the engine before the view is torn down, and frees the bitmaps last.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		TLog.e("GameView", "onDetachedFromWindow");
		engine.releaseGameView();
		super.onDetachedFromWindow();
		destroyBitmap();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning false lets ACTION_DOWN go on to the view's own handling in onTouchEvent. Fling
		// detection still runs.
		return false;
	}















































	@Override
	public void onDraw(Canvas canvas) {
		// lockCanvas can return null, for example when no surface exists, so nothing is drawn
		// then.
		if (canvas != null) {
			// x and y start as the background's centring offsets and are reused as scratch
			// positions below. Later code reads whatever was assigned last.
			int x = (nWeight - gameBgrnd.getWidth()) / 2;
			int y = (nHeight - gameBgrnd.getHeight()) / 2;
			canvas.drawColor(Color.BLACK);
			// While resources are still loading, only the splash screen and loading text are
			// drawn.
			if (!bMute) {
				canvas.drawBitmap(gameBgrnd, 0, 0, null);
				canvas.drawBitmap(gameUp,Utils.changePix_X(498), 0, null);
				// Once the owner is known, or between hands, the bottom cards sit at the top right
				// with a 36 scaled pixel step. During bidding or robbing they show only after a
				// reveal bought with button 10.
				if ((gameState == 4 || gameState == 3 || bContinueGame || gameState == 0)
						&& bHasBottomCards) {
					Card dp;
					for (int i = 0; i < 3; i++) {
						dp = bottomCards[i];
						DrawSmallCardDp(canvas, dp, Utils.changePix_X(508 + i
								* 36), Utils.changePix_Y(6), true);
					}
				} else {
					if ((gameState == 6 || gameState == 2) && bBonusShown) {
						Card dp;
						for (int i = 0; i < 3; i++) {
							dp = bottomCards[i];
							DrawSmallCardDp(canvas, dp, Utils.changePix_X(508
									+ i * 36), Utils.changePix_Y(6), true);
						}
					}
				}
				// Base y of the side avatars, card counters and doubling marks.
				int dropy = Utils.changePix_Y(90);
				// 如果处于出牌状态的话
				if (gameState == 4 || gameState == 5 || gameState == 3) {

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
					// Bid marks: a seat with a bid above 0 gets avatarBitmap and a seat that bid 0
					// gets fontBitmap. Seats with bCallFlags false show nothing.
					int fills = Utils.changePix_Y(140);
					if (nWeight < 480)
						fills = 90;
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
						// Robbing marks: gameQiang when a seat robbed, gameBuqiang when its value
						// is 2, and nothing otherwise.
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
							// Doubling marks show only after a seat has answered (bSelectDao),
							// with different art for yes and no.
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
					int avatar;
					// The owner seat gets gameAvatar[0] and the others gameAvatar[1]. Online,
					// empty seats get none.
					avatar = this.owner == 3 ? 0 : 1;
					if (!engine.onlineMode || WPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[avatar], 0, dropy, null);
					avatar = this.owner == 2 ? 0 : 1;
					if (!engine.onlineMode || EPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[avatar], nWeight
								- gameAvatar[0].getWidth(), dropy, null);
				} else {
					if (!engine.onlineMode || WPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[1], 0, dropy, null);
					if (!engine.onlineMode || EPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[1], nWeight
								- gameAvatar[0].getWidth(), dropy, null);
				}

				// 绘制名字分数
				Paint paint = new Paint();
				paint.setTextSize(Utils.changePix_Y(22));
				paint.setAntiAlias(true);
				paint.setColor(Color.WHITE);
				if (nWeight <= 480)
					paint.setTextSize(12);
				// Drawn at the spot where the stake number is drawn next.
				canvas.drawBitmap(daoAltBmp,Utils.changePix_X(665),Utils.changePix_Y(454),null);
				int clockScore=1;
				// The multiplier doubles once for each bid step above 1. For example, multLevel =
				// 3 gives 4, so 400 is shown. A multLevel of 0 or 1 leaves the multiplier at 1.
				for (int i = 0; i < this.multLevel - 1; i++) {
					clockScore *= 2;
				}
				this.DrawClockNum(canvas, 100 * clockScore,Utils.changePix_X(705),Utils.changePix_Y(464));
				
	
				// 绘制记牌器
				if (engine.onlineMode) {
					paint.setTextSize(Utils.changePix_Y(20));
					// Names longer than 12 characters are cut to 10 plus two dots, and the cut is
					// stored back into Name. For example, a 15-character name becomes 12
					// characters and stays that way.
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
					// Two-digit card counts start a little further left so they stay centred on
					// the counter icon.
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
				DrawPlayer(canvas);
				if (gameState == 4 || gameState == 5 || gameState == 3) {
					// Seat 1's avatar is drawn after the hand, so it sits on top of the hand's
					// left edge.
					int avatar = this.owner == 1 ? 0 : 1;
					if (!engine.onlineMode || SPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[avatar], 0, nHeight
								- Utils.changePix_Y(80), null);
				} else {
					if (!engine.onlineMode || SPlayer.lockFlag)
						canvas.drawBitmap(gameAvatar[1], 0, nHeight
								- Utils.changePix_Y(80), null);

				}
				// Played cards are drawn after the hand and avatar, so they sit over both.
				DrawPlayed(canvas);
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
					// In state 4, none of the loops that reassign x and y have run, so they still
					// hold the background offsets from the top of onDraw.
					int bx = x - Utils.changePix_X(20) + Utils.changePix_X(100);
					int by = y + Utils.changePix_Y(80);
					canvas.save();
					canvas.clipRect(bx, by, bx + alertBmp.getWidth() / 4, by
							+ alertBmp.getHeight());
					canvas.drawBitmap(alertBmp, bx - m_nAlertIdx * (alertBmp.getWidth() / 4), by, null);					
					canvas.restore();
				}

				DrawChengji(canvas);

				// Same effect sheets as Draw3D. Type 1 rises 15 pixels per frame and type 4 rises
				// 20 pixels per frame here, unscaled.
				if (engine.m_bDrawAni) {
					if (engine.m_nAniType == 1) {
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
							canvas.drawBitmap(gameAniSheet3, nWeight- gameAniSheet3.getWidth()-(nWeight/10)*engine.m_nAniIdx, (nHeight - gameAniSheet3.getHeight()) /2, null);
						}else if(engine.m_nAniType==4){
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
				if (engine.onlineMode && (gameState == 0 || gameState == 5)) {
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
				// Button 20 shows offline only while the continue button is up and the engine
				// reports a prize. Online it shows between hands.
				buttons.GetButton(20).Visibled=false;
				if(buttons.GetButton(0).Visibled&&!engine.onlineMode&&engine.HavePrize()){
					buttons.GetButton(20).Visibled=true;
				}
				 if(engine.onlineMode&&(gameState==0||gameState==5)){
					 buttons.GetButton(20).Visibled=true;
				 } 
				 
				 // The bottom-card button shows while the bid (1) or rob (3) buttons are up,
				 // unless the reveal was already used this hand.
				 buttons.GetButton(10).Visibled=false;
				 if(!this.bBonusShown&&(buttons.GetButton(1).Visibled||buttons.GetButton(3).Visibled)){
					 buttons.GetButton(10).Visibled=true;
				 }
				 
						buttons.Draw(canvas);
				 
				 // The number of reveals left is drawn on top of button 10, so it must come after
				 // buttons.Draw.
				 if(buttons.GetButton(10).Visibled){
					 this.DrawKdpCount(canvas, engine.kdpCount, buttons.GetButton(10).posX+Utils.changePix_X(85),buttons.GetButton(10).posY+Utils.changePix_Y(22));
				 }
				 
				 if(buttons.GetButton(19).Visibled){
					 // The overlay background is tiled in screenWidth / tileWidth + 1 columns and
					 // the same number of rows. For example, 1280 / 300 gives 5 columns, covering
					 // 1500 pixels.
					 for(int i=0;i<=this.engine.screenWidth/adBackground.getWidth();i++){
						 for(int j=0;j<=this.engine.screenHeight/adBackground.getHeight();j++){
					 canvas.drawBitmap(adBackground, adBackground.getWidth()*i, adBackground.getHeight()*j, null);
						 }
					 }
					 
					 // The two overlay images are loaded the first time the overlay opens, and
					 // then kept.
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
					 // The message follows the engine's video state: failed, counting down, or
					 // loading. When no prize is left, it is replaced and the button is disabled.
					 if(engine.bVideoFailed){
						 txt="無法加載視頻，每日會贈送3个看底牌道具";
					 }else{
						 if(engine.videoLoadCountdown>0){
							 txt="正在加載視頻廣告，請稍候.."+engine.videoLoadCountdown;
						 }else if(engine.bVideoLoading&&engine.videoLoadCountdown!=0){
							 txt="正在加載視頻廣告，請稍候..";
						 }
						
					 }
					 if(!engine.HavePrize()){
						 this.buttons.GetButton(19).Enabled=false;
						 txt=engine.kdpCount>99?"最多衹能獲取99個看底牌道具":"一個小時衹能看一次視頻領取獎勵";
					 }
					
					 canvas.drawText(txt, 0+Utils.changePix_X(400), 0+Utils.changePix_Y(350),paint);
					 buttons.GetButton(19).Draw(canvas);
				 }
			}
			else{
				// The splash bitmap is drawn only if the application has one loaded.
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

	static int stepSize = 16;
	int[] extraData;
	int[] cardData;
	int[] indexData;
	
	
	// 设置绘制界面
	public void surfaceChanged(SurfaceHolder holder, int format, int width,  
            int height) { 
		// Only asks for a redraw. Sizes are not recomputed here.
		bneedredraw=true;
	}
	// 创建界面
	public void surfaceCreated(SurfaceHolder holder) {
		// Each new surface gets a fresh DrawThread and a Timer that runs a RefreshTimerTask at
		// once and then every 100 ms.
		TLog.v("123","GameView::surfaceCreated");
		drawThread = new DrawThread(this.getHolder(), this);  
        drawThread.setFlag(true);
        drawThread.start();
        timer = new Timer();        
        timer.schedule(new RefreshTimerTask(this), 0, 100);
	}

	// 销毁界面
	public void surfaceDestroyed(SurfaceHolder holder) {
		TLog.v("123","GameView::surfaceDestroyed");
		// Stops the draw thread and keeps joining until the join returns, ignoring interrupts. The
		// thread has therefore finished before the timer stops and the surface goes away.
		drawThread.setFlag(false);    
        while (true) {  
            try {  
                drawThread.join();  
                break;  
            } catch (InterruptedException e) {  
            }  
        }
        // Offline games are saved every time the surface is destroyed.
        timer.cancel();
        if(!engine.onlineMode)
			engine.save();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees each event first. Only an upward fling that plays cards stops
		// the handling below.
		if(gestureDetector.onTouchEvent(event))  
            return true;
		
		int rView = 0;
		// Touches are swallowed until loading finishes.
		if(bMute)
			return true;
	    // On release: the drag selection ends, the state-5 confirm is handled, then the touched
	    // button is found and its action dispatched. Any button press ends with a redraw and
	    // returns true.
	    if(event.getAction() == MotionEvent.ACTION_UP) {
	    	bneedredraw = true;
	        OnMouseUp((int)event.getX(), (int)event.getY());
	        // A release after a touch-down that hid the result panel shows the panel again and
	        // does nothing else.
	        if(gameState == 5)
	        {
		        if(!bNeedConfirm)
		        {
		        	   bneedredraw = true;
		        	   bNeedConfirm = true;
		        	   return true;
		        }
	        }
		    int btnIdx = -1;
		    // While the reward overlay (button 19) is open, it is the only button that can be hit.
		    if(buttons.GetButton(19).Visibled)
	        {
	        	if(buttons.GetButton(19).OnMouseUp((int)event.getX(), (int)event.getY()))
	        		btnIdx = 19;
	        	else
	        		btnIdx = -1;
	        }
	        else
	         	btnIdx = buttons.OnMouseUp((int)event.getX(), (int)event.getY());
	    
	        // Continue. Online, command 103 is sent. Offline, the result flow is reset, the game
	        // ends if any seat's Score is 0 or less, and otherwise the next hand or a new match is
	        // dealt.
	        if(btnIdx == 0)
		    {
	        	//continue game	        	
	        	buttons.GetButton(0).Visibled = false;
	        	if(engine.onlineMode)
	        	{	//online
	        		char szCmd[] = new char[129];
	        		int index;
	        		for(index=0;index<129;index++)
	        			szCmd[index] = 0;
				    szCmd[0]=103;
				    engine.sendmsg(szCmd);
				    return true;	        		
	        	}
	        	
	        	// Rearms the result animation and the handler-driven ad flow for the next result
	        	// screen.
	        	String result = "";
	        	bShowingAd = true;
	        	engine.bshowingad=true;
		    	nResultFrame=0;
		    	bBonusShown = false;
		    	engine.myHandler.sendEmptyMessage(22);
		    	boolean bEnd = false;
		    	// The labels of each seat with Score 0 or less are joined into one message, and a
		    	// seat that is still solvent adds nothing.
		    	if(SPlayer.Score <= 0)
		    	{
		    		result = "你";
		    		bEnd = true;
		    	}
		    	if(EPlayer.Score <= 0)
		    	{
		    		if(bEnd)
		    			result = result + "和" + "下家";
		    		else
		    			result = "下家";
		    		bEnd = true;
		    	}
		    	if(WPlayer.Score <= 0)
		    	{
		    		if(bEnd)
		    			result = result + "和" + "上家";
		    		else
		    			result = "上家";
		    		bEnd = true;
		    	}
	        	
		    	// The dialog cannot be cancelled. Its only way out is its OK button.
		    	if(bEnd)
		    	{ 		
		    		result += "的資金已經輸完，遊戲結束。";
		    		resultstring = result;
		    		result +="\n"+"總共進行了" + Integer.toString(PlayTurn) + "局遊戲";
		    		new AlertDialog.Builder(engine.activity)
		    		.setIcon(2130837732)
		    		.setTitle("富豪鬥地主")
		    		.setMessage(result)
		    		.setCancelable(false)
					.setPositiveButton("確定", new OkListener(this))
					.show();
		    	}
		    	else
		    	{
		        	// A finished hand continues the match with newplay and keeps the scores.
		        	// Otherwise a whole new match is started and the scores are reloaded.
		        	if(bContinueGame)
		        	{
		        		NewPlay();
		        		if(engine.newplay(engine.activity.getPackageName().toCharArray()) == 0)
	                	{
	                		try {
	                			throw new Exception("something wrong");
	                		}
	                		catch(Exception e) {
	                			e.printStackTrace();
	                		}
	                	}
		        	}
		        	else
		        	{
		        		NewGame();
		        		if(engine.newgame(engine.activity.getPackageName().toCharArray()) == 0)
	                	{
	                		try {
	                			throw new Exception("something wrong");
	                		}
	                		catch(Exception e) {
	                			e.printStackTrace();
	                		}
	                	}
		        		int []scores = new int[10];
		        		engine.getgamepalyerscore(scores);
		        		SPlayer.CurrScore = scores[0];
		        		SPlayer.Score = scores[1];
		        		EPlayer.CurrScore = scores[2];
		        		EPlayer.Score = scores[3];
		        		WPlayer.CurrScore = scores[4];
		        		WPlayer.Score = scores[5];		        		
		        	}
	        		// Loads the new hands and shows the bidding phase right away, without waiting
	        		// for the next engine poll.
	        		RequestPlayerCard();
	        		gameState = 2;
		    	}
		    }
		    else if(btnIdx > 0 && btnIdx <= 2)
		    {
		    	//qiang
		    	if(gameState == 6)
		    	{
		    		int index = 0;
		    		for(index=1;index<=2;index++)
		    			buttons.GetButton(index).Visibled = false;    	
		    		// Button 1 means rob (1) and button 2 means do not rob (0). The choice is sent
		    		// as message type 1 online or pushed to the engine offline.
		    		int qiang = 0;
		    		if(btnIdx == 1)
		    			qiang = 1;
		    		
		    		if(engine.onlineMode)
		    		{
		            	//online
        		 		char szCommand[] = new char[129];
		        		for(int k=0;k<129;k++)
		        		{
		        			szCommand[k] = 0;
		        		}
		        		szCommand[0] = 1;
		        		szCommand[3] = (char)qiang;
		            	engine.sendmsg(szCommand);
		    		}
		    		else
		    		{
		    			engine.pushqiang(qiang);
		    			GetGameStatus();
		    		}
		    	}
		    }
		    else if(btnIdx >= 3 && btnIdx <= 4)
		    {
		    	// Bidding answers only in state 2. Button 3 bids 3 and button 4 bids 0, so 3 and 0
		    	// are the only bids this view sends.
		    	if(gameState == 2)
		    	{
		    		int index = 0;
		    		for(index=1;index<=4;index++)
		    			buttons.GetButton(index).Visibled = false;
		    		int nScore = 0;
		    		if(btnIdx != 4)
		    			nScore = btnIdx;
		    		if(engine.onlineMode)
		    		{
		            	//online
      		 		 	char szCommand[] = new char[129];
		        		for(int k=0;k<129;k++)
		        		{
		        			szCommand[k] = 0;
		        		}
		        		szCommand[0] = 1;
		        		szCommand[3] = (char)nScore;
		            	engine.sendmsg(szCommand);
		    		}
		    		else
		    		{
		    			engine.pushaskscore(nScore);
		    			GetGameStatus();
		    		}
		    	}	    	
		    }
		    else if(btnIdx == 5)
		    {
		    	playSelectedCards();		      
		    	return true;
		    }
		    else if(btnIdx == 6)
		    {
		    	// pass
		    	if(passCount < 2)
		    	{
		    	// Passing is allowed only while passCount is below 2. It lowers every card and
		    	// submits an empty play, with count 0 in slot 0.
		    	for(int i=1;i<=20;i++)
		    	{
		    		SPlayer.PlayCard[i] = false;
		    		SPlayer.ShowCard[i] = true;
		    	}
		    	SPlayer.PlayCardNum=0;
		    	char[] szSendcard = new char[100];
		    	szSendcard[0]=0;
		    	// Online, a pass accepted by the engine is sent as play message type 2 with count
		    	// 0. A rejected pass only clears the selection.
		    	if(engine.onlineMode)
		    	{
		    		//online
		    		int id=engine.netcheckplaycard(szSendcard,1);
		    		if(id==1)
		    		{
		    		    buttons.GetButton(5).Visibled = false;
		    	        buttons.GetButton(6).Visibled = false;
		    		    buttons.GetButton(7).Visibled = false;
		    		    SPlayer.Pass = true;
		    		    SPlayer.SendCardNum = 0;
		    		    
		        		char szCommand[] = new char[129];
		        		for(int k=0;k<129;k++)
		        		{
		        			szCommand[k] = 0;
		        		}
		        		szCommand[0] = 2;
		        		szCommand[3] = (char)SPlayer.SendCardNum;
		            	engine.sendmsg(szCommand);
		            	return true;
		    		}
		    		else
		    		{
		    			for(int i=1;i<=20;i++)
		    			{
		    		    	SPlayer.PlayCard[i] = false;
		    		    	SPlayer.ShowCard[i] = true;
		    			}
		    		    SPlayer.PlayCardNum=0;
		    		}
		    	}
		    	else
		    	{
			    	// Offline, an accepted pass is followed by a full reload of hands and state.
			    	int id=engine.checkplaycard(szSendcard,1);
			    	if(id==1)
			    	{
			    		    buttons.GetButton(5).Visibled = false;
    		    	        buttons.GetButton(6).Visibled = false;
    		    		    buttons.GetButton(7).Visibled = false;
    		    		    SPlayer.Pass = true;
    		    		    SPlayer.SendCardNum = 0;    		    		    
    		    		    RequestPlayerCard();
    		    		    GetGameStatus();
    		   	    	}
    		   	    	else
    		   	    	{
			    			for(int i=1;i<=20;i++)
			    			{
			    		    	SPlayer.PlayCard[i] = false;
			    		    	SPlayer.ShowCard[i] = true;
    		   	    	    }
    		   	    	    SPlayer.PlayCardNum=0;
    					}
		    	}
		    	}
		    }
		    else if(btnIdx == 7)
		    {
		    	// hint
		    	if(passCount >= 2)
		    		return true;
		    	// Hints apply only while passCount is below 2 (checked just above) and seat 1 is
		    	// on turn.
		    	if(currentPlayer != 1)
		    		return true;
		    	int i;
		    	char[] szSendcard = new char[100];
		    	// hintgivecard fills the buffer as count plus codes. A result of 0 means nothing
		    	// can be played, so a pass is submitted. A result of 1 raises the hinted cards,
		    	// and any other result clears the selection.
		    	int id=engine.hintgivecard(szSendcard);
		    	if(engine.onlineMode)
		    	{
		    		//online
		    		if(id==0)
		    		{
		    			szSendcard[0]=0;
		    			int canplay=engine.netcheckplaycard(szSendcard,1);
		    			if (canplay==1)
		    			{
		    				buttons.GetButton(5).Visibled = false;
    		    	        buttons.GetButton(6).Visibled = false;
    		    		    buttons.GetButton(7).Visibled = false;
    		    		    SPlayer.Pass = true;
    		    		    SPlayer.SendCardNum = 0;
    		    		    
    		        		char szCommand[] = new char[129];
    		        		for(int k=0;k<129;k++)
    		        		{
    		        			szCommand[k] = 0;
    		        		}
    		        		szCommand[0] = 2;
    		        		szCommand[3] = (char)SPlayer.SendCardNum;
    		            	engine.sendmsg(szCommand);
    		            	return true;
		    			}
		    			else
				    	{
		    				for(i=1;i<=20;i++)
				    		{
				    			SPlayer.PlayCard[i]=false;
				    			SPlayer.ShowCard[i]=true;
				    		}
				    		SPlayer.PlayCardNum=0;
		    	    	}
		    		}
		    		else if(id==1)
		    		{
		    			// Lowers every card before the hinted ones are raised, so the hint
		    			// replaces any manual selection.
		    			for(i=0;i<=SPlayer.CardNum;i++)
		    			{
		    				SPlayer.PlayCard[i]=false;
		    				SPlayer.ShowCard[i]=true;
		    			}
		    			SPlayer.PlayCardNum=0;
		    			
		    			SPlayer.PlayCardNum = szSendcard[0];
		    			// Each hinted code raises the first hand card with the same code, and the
		    			// break keeps it to one card per code.
		    			for (i = 0; i < SPlayer.PlayCardNum; i++)
		    			{
		    				char c = szSendcard[i+1];
		    				for (int j = 1; j <= SPlayer.CardNum; j++)
		    				{
		    					if (SPlayer.Card[j].code == c)
		    					{
		    						SPlayer.PlayCard[j] = true;
		    						SPlayer.ShowCard[j] = false;
		    						break;
		    					}
		    				}
		    			}
		    			
						// Online, a hint with zero cards is sent straight away as a pass.
						if(SPlayer.PlayCardNum==0)		    		
						{
			        		char szCommand[] = new char[129];
			        		for(int k=0;k<129;k++)
			        		{
			        			szCommand[k] = 0;
			        		}
			        		szCommand[0] = 2;
			        		szCommand[3] = 0;
			            	engine.sendmsg(szCommand);
			            	return true;
						}		    			
		    		}
		    		else
		    		{
		    			for(i=0;i<=SPlayer.CardNum;i++)
		    			{
		    				SPlayer.PlayCard[i]=false;
		    				SPlayer.ShowCard[i]=true;
		    			}
		    			SPlayer.PlayCardNum=0;
		    		}

		    	}
		    	else
		    	{
		    		if(id==0)
			    	{
			    		szSendcard[0]=0;
			    		int canplay=engine.checkplaycard(szSendcard,1);
			    		if (canplay!=1)
			    		{
			    			for(i=1;i<=20;i++)
		    				{
		    				    SPlayer.PlayCard[i]=false;
		    				    SPlayer.ShowCard[i]=true;
		    				}
		    			    SPlayer.PlayCardNum=0;
			    		}
			    		else
			    		{
			    	        buttons.GetButton(5).Visibled = false;
    		    	        buttons.GetButton(6).Visibled = false;
    		    		    buttons.GetButton(7).Visibled = false;
			    			SPlayer.Pass = true;
   		    		        SPlayer.SendCardNum = 0;    		    		    
    		    		    RequestPlayerCard();
    		    		    GetGameStatus();
			    		}
			    	}
			    	else if(id==1)
			    	{
			    		for(i=0;i<=SPlayer.CardNum;i++)
			    		{
			    			SPlayer.PlayCard[i]=false;
			    			SPlayer.ShowCard[i]=true;
			    		}
			    		SPlayer.PlayCardNum=0;
			    		
			    		SPlayer.PlayCardNum = szSendcard[0];
			    		for (i = 0; i < SPlayer.PlayCardNum; i++)
			    		{
			    			char c = szSendcard[i+1];
			    			for (int j = 1; j <= SPlayer.CardNum; j++)
			    			{
			    				if (SPlayer.Card[j].code == c)
			    				{
			    					SPlayer.PlayCard[j] = true;
			    					SPlayer.ShowCard[j] = false;
			    					break;
			    				}
			    			}
			    		}
			    	}
			    	else
			    	{
			    		for(i=0;i<=SPlayer.CardNum;i++)
			    		{
			    			SPlayer.PlayCard[i]=false;
			    			SPlayer.ShowCard[i]=true;
			    		}
			    		SPlayer.PlayCardNum=0;
			    	}
		    	}
		    }
		    else if(btnIdx == 8)    //主菜单
		    {
		    	//return to menu
		    	if(engine.onlineMode == true && (gameState == 0 || gameState == 5)){
 		 			// Online between hands, menu sends command 102, marks an ad as pending and
 		 			// posts handler message 4. Otherwise a confirm dialog decides.
 		 			char szCmd[] = new char[129];
        		    for(int k=0;k<129;k++)
        		    	szCmd[k] = 0;
				    szCmd[0]=102;
				    engine.sendmsg(szCmd);
				    engine.pendingAd=true;
		    		engine.myHandler.sendEmptyMessage(4);
		    	}
		    	else
		    	{
		    		new AlertDialog.Builder(engine.activity)
		    		.setIcon(2130837732)
		    		.setTitle("富豪鬥地主")
		    		.setMessage("確定要返回主菜單嗎?")
		    		.setNegativeButton("取消", new CancelListener(this))
		    		.setPositiveButton("確定", new ReturnMenuListener(this))
		    		.show();
		    	}
		    }
		    if(btnIdx == 9)
		    {
		    	// Shows or hides the rank-count panel. DrawPlayer also moves button 9 to match.
		    	bShowBidNums = !bShowBidNums;
		    	bneedredraw = true;
		    }
		    else if(btnIdx == 10)
		    {
		    	// With reveals left, handler message 81 is posted and the bottom cards are shown
		    	// through bBonusShown for the rest of this hand. With none left, the reward
		    	// overlay opens.
		    	if(engine.kdpCount > 0)
		    	{
		    		engine.myHandler.sendEmptyMessage(81);
		    		buttons.GetButton(10).Visibled = false;
		    		bBonusShown = true;		    		
		    	}
		    	else
		    	{
		    		buttons.GetButton(19).Visibled = true;
		    		buttons.GetButton(19).Enabled = true;
		    	}
		    	bneedredraw = true;
		    }
		    else if(btnIdx == 11)
		    {
		    	// Sound off swaps the visible toggle to button 12.
		    	engine.soundOn = false;
		    	buttons.GetButton(11).Visibled = false;
		    	buttons.GetButton(12).Visibled = true;
		    }
		    else if(btnIdx == 12)
		    {
		    	// Sound on swaps back to button 11, flips nType between 1 and 2, and passes it to
		    	// SortSPlayer.
		    	engine.soundOn = true;
		    	buttons.GetButton(12).Visibled = false;
		    	buttons.GetButton(11).Visibled = true;
		    	if(nType == 1)
		    		nType = 2;
		    	else
		    		nType = 1;
		    	SortSPlayer(nType);
		    }
		    else if(btnIdx == 13 || btnIdx == 15 || btnIdx == 17)
		    {
		    	// Buttons 13, 15 and 17 all mean "double" (value 1), and 14, 16 and 18 mean "no
		    	// double" (value 0). Online, the choice is sent as message type 6 with the value
		    	// in slot 3. Offline, it goes to pushdaopai and the state is re-read.
		    	for(int i=13;i<=18;i++)
		    		buttons.GetButton(i).Visibled = false;    		    	
			   	SPlayer.bDao = true;
			   	bDaoPending = true;
		    	engine.m_nAniType = 4;
		    	engine.m_nAniIdx = 0;
		    	engine.m_bDrawAni = true;
		    	if(engine.onlineMode)
		    	{
		    		//online
 		 			char szCmd[] = new char[129];
        		    for(int k=0;k<129;k++)
        		    	szCmd[k] = 0;
				    szCmd[0]=6;
				    szCmd[3]=1;
				    engine.sendmsg(szCmd);
		    	}
		    	else
		    	{
		    		if(engine.soundOn)
	    				MelsaliaApplication.getInstance().soundPool.play(8);
	          		engine.pushdaopai(1);
	          		GetGameStatus();
		    	}
		    }
		    else if(btnIdx == 14 || btnIdx == 16 || btnIdx == 18)
		    {
		    	for(int i=13;i<=18;i++)
		    		buttons.GetButton(i).Visibled = false;    		    	
			   	SPlayer.bDao = false;
			   	bDaoPending = true;
		    	if(engine.onlineMode)
		    	{
		    		//online
 		 			char szCmd[] = new char[129];
        		    for(int k=0;k<129;k++)
        		    	szCmd[k] = 0;
				    szCmd[0]=6;
				    szCmd[3]=0;
				    engine.sendmsg(szCmd);
		    	}
		    	else
		    	{
	          		engine.pushdaopai(0);
	          		GetGameStatus();
		    	}
		    }
		    else if(btnIdx == 19)
		    {
		    	// Requests the reward flow through handler message 80. The button is disabled so
		    	// that repeat taps do not ask twice.
		    	engine.bRewardRequested = true;
		    	engine.bRewardPending = true;
		    	buttons.GetButton(19).Enabled = false;
		    	engine.myHandler.sendEmptyMessage(80);
		    }
		    else if(btnIdx == 20)
		    {
		    	// Opens the reward overlay and enables its button.
		    	buttons.GetButton(19).Visibled = true;
	    		buttons.GetButton(19).Enabled = true;
		    }

	    	// btnIdx is −1 only when no button was hit. Such a release falls through to the
	    	// superclass.
	    	if(btnIdx >= 0)	{
	    		bneedredraw = true;
	    		return true;
	    	}


	    }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
		    	// Extends a drag selection.
		    	OnMove((int)event.getX(), (int)event.getY());
	    }
        else if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
			//touch screen pressed             
             if(engine.onlineMode)
			{
				// With the reward overlay open, a touch outside its button closes it and returns
				// false. Online, a touch on it leaves rView at 0, which also counts as handled
				// below.
				if(buttons.GetButton(19).Visibled)
				{
					if(buttons.GetButton(19).OnClick((int)event.getX(), (int)event.getY()) == false)
					{
						buttons.GetButton(19).Visibled = false;
						bneedredraw = true;
						return false;
					}
				}
				else
				{
					rView=buttons.OnClick((int)event.getX(), (int)event.getY());
				}
			}
			else
         	{            
	   		   // Offline, a touch on the overlay's button is treated as button 19.
	   		   if(buttons.GetButton(19).Visibled)
	    	   {
		       		if(buttons.GetButton(19).OnClick((int)event.getX(), (int)event.getY()) == false)
		       		{
		    	   	   buttons.GetButton(19).Visibled = false;
		    	   	   bneedredraw = true;
		    	   	   return false;
		       		}
		       		else
		       		{
		       			rView=19;
		       		}
	    	   }
	    	   else
	    			rView=buttons.OnClick((int)event.getX(), (int)event.getY());
			}
			// In state 5, a touch on no button hides the result panel until the next release.
			if(rView==-1&&gameState == 5)
			{
				    bneedredraw = true;
					bNeedConfirm = false;
					return true;			
			}	
			// A touched button is resolved on release, so touch-down only redraws the pressed
			// look.
			if(rView >=0) {
				bneedredraw = true;
				return true;
			}				
			// A hit on a card redraws at once through myDraw instead of waiting for the next
			// frame.
			if(SelectCard((int)event.getX(), (int)event.getY(), 1)) {
				myDraw();
				return true;
			}
	    
			// A touch on empty table lowers every card and clears the selection.
			SPlayer.PlayCardNum = 0;
			for(int i=1;i<=SPlayer.CardNum;i++) {
				SPlayer.PlayCard[i] = false;
				SPlayer.ShowCard[i] = true;
			}
			bneedredraw = true;
		}
		// Reached only when the events above did not return. The superclass decides the result.
		return super.onTouchEvent(event);
	}
	
	/**
	 * Plays the voice for a play type and rank when sound is on. Singles and pairs pick a clip by
	 * rank, and other types have one clip each. Ranks outside the handled set play nothing.
	 */
	public void zhenrenyuyin(int cardType, int rank, boolean bMale)
	{
		if(bMute)
			return;
		if(!engine.soundOn)
			return;
		switch(cardType)
		{
		case SINGLE:
			// Single clips: the jokers 19 and 20 give 43 and 44, rank 16 gives 31 and 14 gives 30.
			// Ranks 3 to 13 give 29 + rank, so rank 3 gives 32 and rank 13 gives 42.
			if(rank == 19)
				MelsaliaApplication.getInstance().soundPool.play(43);
			else if(rank == 20)
				MelsaliaApplication.getInstance().soundPool.play(44);
			else if(rank == 16)
				MelsaliaApplication.getInstance().soundPool.play(31);
			else if(rank == 14)
				MelsaliaApplication.getInstance().soundPool.play(30);
			else
			{
				if(rank < 3 || rank > 14)
					return;
				// The range test leaves only ranks 3 to 13 for this formula.
				MelsaliaApplication.getInstance().soundPool.play(30+rank-1);
			}
			break;
		case PAIR:
			if(rank == 16)
				MelsaliaApplication.getInstance().soundPool.play(46);
			else if(rank == 14)
				MelsaliaApplication.getInstance().soundPool.play(45);
			else
			{
				if(rank < 3 || rank > 14)
					return;
				// Pair clips: rank 16 gives 46, rank 14 gives 45, and ranks 3 to 13 give 44 +
				// rank, so rank 3 gives 47 and rank 13 gives 57.
				MelsaliaApplication.getInstance().soundPool.play(45+rank-1);
			}
			break;
		case THREE:
			MelsaliaApplication.getInstance().soundPool.play(60);
			break;
		case TAS:
			MelsaliaApplication.getInstance().soundPool.play(58);
			break;
		case TAP:
			MelsaliaApplication.getInstance().soundPool.play(59);
			break;
		case PAIRLINE:
			MelsaliaApplication.getInstance().soundPool.play(62);
			break;
		case SINGLELINE:
			MelsaliaApplication.getInstance().soundPool.play(61);
			break;
		case PLANESI:
		case PLANEP:
			MelsaliaApplication.getInstance().soundPool.play(65);
			break;
		case BOMB:
			MelsaliaApplication.getInstance().soundPool.play(66);
			break;
		case SUPPER:
			MelsaliaApplication.getInstance().soundPool.play(67);
			break;
		default:
				break;
		}
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		// Vertical travel from the gesture's start to its end. Screen y grows downward, so an
		// upward swipe has a negative dy and a negative velocityY.
		int dy = (int) (e2.getY()-e1.getY());

		TLog.e("onFling", "dy="+dy);
		
		// An upward swipe of more than 100 pixels plays the raised cards.
		if(Math.abs(dy)>100&&velocityY<0) {
		//sliding up	
			int nSelectedCard = 0;
			for (int i=1; i<=SPlayer.CardNum; i++)
			{
				if(SPlayer.PlayCard[i])
					nSelectedCard = 1;
			}
			
			// With no card raised, the fling is not consumed, so onTouchEvent goes on handling the
			// event.
			if(nSelectedCard == 0)
				return false;
	        	// Uses the same path as the play button. It still needs button 5 visible, and the
	        	// drag selection is ended.
	        	playSelectedCards();
	        	bSelecting = false;
	        	return true;
	        }
		return false;

	}


	@Override
	public void onLongPress(MotionEvent e) {

	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;

	}


	@Override
	public void onShowPress(MotionEvent e) {

	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

}

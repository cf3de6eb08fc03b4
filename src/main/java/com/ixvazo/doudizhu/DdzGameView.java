/*
 * Runs the table screen of a three-seat card game on an Android SurfaceView. It copies game state
 * held by a GameEngine into three OwnerPlayer objects, draws the table, hands, bids, score panels
 * and animations, and turns touches into bids, plays, passes and menu actions. Offline, each move
 * goes to an engine call such as ddzcheckplaycard, and the view then re-reads state with
 * GetGameStatus and RequestPlayerCard. Online, moves are packed into 129-char messages for
 * ddzsendmsg, and state is re-read in one pass by GetNetGameInfo. Seats are numbered 1 (local,
 * SPlayer), 2 (EPlayer) and 3 (WPlayer), and card arrays are 1-based. init positions the buttons
 * that the constructor creates through newbutton, so it has to run after the constructor.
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
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Random;
import java.util.Timer;

/**
 * Listens to gestures only for onFling; the other gesture callbacks return false or do nothing, so
 * onTouchEvent still handles taps and drags itself. The SurfaceHolder callbacks start and stop the
 * render thread and the redraw timer.
 */
public class DdzGameView extends SurfaceView implements GestureDetector.OnGestureListener,
		SurfaceHolder.Callback {

	/**
	 * Three sets of codes sit together here in name order: card-combination types from NONE (0) to
	 * BAP (13), compared with CurrType in PlaySound and zhenrenyuyin; game states gs*; and the
	 * small FK to JK and PS to PW sets.
	 */
	public static final int BAP = 13;
	public static final int BOMB = 11;
	public static final int BT = 3;
	/**
	 * FK to JK take the values 0 to 4, the same range as Card.Color; JK equals the color that
	 * cardFromValue gives to codes 53 and 54.
	 */
	public static final int FK = 0;
	/**
	 * gameState holds the number the engine reports, not one of these names. Drawing and touch
	 * code compare against the numbers: 2 is the bidding round, 3 is the round driven by buttons
	 * 13 to 18, 4 is play, and 5 is round over.
	 */
	public static final int gsAskScore = 2;
	public static final int gsDao = 3;
	public static final int gsGameOver = 5;
	public static final int gsNoStar = 0;
	public static final int gsPlay = 4;
	public static final int gsSend = 1;
	public static final int JK = 4;
	public static final int MH = 1;
	public static final int NONE = 0;
	public static final int PAIR = 2;
	public static final int PAIRLINE = 6;
	public static final int PE = 2;
	public static final int PLANEP = 10;
	public static final int PLANESI = 9;
	/**
	 * PS, PE and PW equal the seat numbers that WhoToPlayer maps to SPlayer, EPlayer and WPlayer.
	 */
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
	Bitmap gameTableBg;
	Bitmap gameSelectMark;
	/**
	 * A strip of four equal cells. onDraw clips to one cell and shifts the bitmap left by
	 * scoreValue quarters, so a bid of 3 shows the fourth cell.
	 */
	Bitmap gameScoreBox;
	/**
	 * The bomb, straight and dao strips hold 7, 5 and 10 frames. onDraw picks a frame with
	 * engine.m_nAniIdx, and OnTimer stops each animation at that frame count.
	 */
	Bitmap gameBombAni;
	Bitmap gamePlaneAni;
	Bitmap gameStraightAni;
	/**
	 * A strip of four frames, cycled by m_nAlertIdx, drawn beside any seat left with two cards or
	 * fewer during play.
	 */
	Bitmap gameAlertBar;
	Bitmap gameDaoMark;
	Bitmap gameOnlineIcon;
	Bitmap gameOfflineIcon;
	Bitmap gameDaoAni;
	Bitmap gameNameBar;
	Bitmap gameClockIcon;
	Bitmap gameTimerIcon;
	/**
	 * Two halves side by side. The left half is drawn normally, and the halves alternate with
	 * blinkFrame once remainingSeconds is 10 or less.
	 */
	Bitmap gameTurnTimer;
	/**
	 * The end of a drag selection, as a 1-based hand slot kept current by OnMove. It pairs with
	 * selectAnchor, and either of the two may be the larger.
	 */
	private int selectCursor;
	/**
	 * Indexes 0 to 9 are digit images for DrawClockNum; index 10 is the minus sign it draws before
	 * negative values.
	 */
	Bitmap[] clockDigits;
	Bitmap[] scoreDigits;
	/**
	 * Buttons are addressed by the index newbutton gives them (0 to 20). Touch handling,
	 * GetGameStatus and GetNetGameInfo all depend on that order.
	 */
	BitButtonArray buttons;
	/**
	 * Index 0 opens or closes the phrase list; 1 to 4 send the matching talkstr phrase. These
	 * buttons are handled only online.
	 */
	BitButtonArray talkButtons;
	Bitmap talkBubble;
	Bitmap gameAvatarOverlay;

	Timer timer;
	public Bitmap gameBgrnd;
	public Bitmap[] gameAvatar;
	public Bitmap gameTable;
	public Bitmap gameWin2;
	public Bitmap gameWin1;
	public Bitmap gameWinBanner;
	/**
	 * 56 slots. Slots 0 to 53 are card faces laid out as DrawCard computes; slot 54 is drawn under
	 * each opponent's card count; slot 55 is the overlay put on the landlord's last card.
	 */
	public Bitmap gameCard[];
	public Bitmap gameScore3;
	public Bitmap gameScore2;
	public Bitmap gameScore1;
	public Bitmap gameNoScore;
	public Bitmap gameUp;
	public Bitmap gameGive;
	public Bitmap gameHint;
	public Bitmap gamePass;
	public Bitmap gameLose1;
	public Bitmap gameLose2;
	public Bitmap gameLoseBanner;
	public Bitmap gameLeftCardBk;
	public Bitmap gameRightCardBk;
	public Bitmap gameChengji;
	public Bitmap gameDefen;
	public Bitmap gameNetStart;
	/**
	 * Two speech bubbles: [0] is used for seats 1 and 3, [1] for seat 2.
	 */
	public Bitmap[] gameShuohua;
	public boolean m_bSelect;

	/**
	 * Set by UserPlayCard once the play buttons are hidden; cleared by NewPlay.
	 */
	private boolean userPlayPending;

	GameEngine engine;
	private GestureDetector gestureDetector;
	private RenderThread3 renderThread;

	/**
	 * Set by button 20. From then on onDraw shows only the reseating splash.
	 */
	boolean reloading = false;

	/**
	 * Set once by destroyBitmap. Afterwards onDraw returns at once, so no recycled bitmap is
	 * drawn.
	 */
	boolean destroyed = false;

	boolean initialized = true;

	int tickCount = 0;

	/**
	 * While true, onDraw shows only the loading splash, onTouchEvent swallows every event, and
	 * PlaySound, zhenrenyuyin and LoadedSound skip sound.
	 */
	boolean loading = true;

	/**
	 * Raised by any state or animation change as a hint that the table must be painted again.
	 */
	public boolean bneedredraw = true;

	/**
	 * Started on its own thread as the last step of the constructor.
	 */
	private Runnable gameLoopTask = new GameLoopTask(this);
	public boolean AutoPlay = false;
	int gameState = gsNoStar;
	/**
	 * True once the three bottom cards are known; onDraw then shows them small at the top of the
	 * table.
	 */
	boolean hasBottomCards = false;
	int baseScore = 0;
	int multiplier = 0;
	/**
	 * Copied from the engine. Pass (button 6), hint (button 7) and the timeout pass are allowed
	 * only while it is below 2.
	 */
	int playRound = 0;
	boolean enabledFlag = true;
	boolean activeFlag = true;
	/**
	 * Makes GetGameStatus read the owner, base score, bottom cards and the owner's hand only once
	 * per round. NewPlay clears it.
	 */
	boolean statusFetched = false;
	/**
	 * Seat 1 to 3 of the landlord. That seat gets avatar image 0 and the overlay on its last card.
	 */
	public int owner = 1;
	public String RoleName[];
	/**
	 * Number of frames in the end-of-round score animation. DrawChengji advances chengjiStep once
	 * per call until it reaches this value.
	 */
	static int chengjiDuration = 16;
	/**
	 * Cleared while a touch-down in state 5 misses every button, and set again on the next
	 * touch-up, so holding a finger down hides the result panel.
	 */
	boolean chengjiVisible = true;
	private boolean newPlayPending = false;
	/**
	 * Marks that the round-end data has been read. Offline, button 0 then starts a new round
	 * instead of a whole new game.
	 */
	private boolean roundOver = false;
	public int m_nWhoIsOnTurn = 1;
	public boolean m_bYuYin = false;
	/**
	 * The hand slot where a drag selection began, set by SelectCard on touch-down.
	 */
	private int selectAnchor = 0;
	/**
	 * The value 2 selects cards by dragging: SelectCard starts a drag and OnMouseUp toggles the
	 * dragged range. Any other value makes a touch-down toggle one card at once.
	 */
	public int m_nSelectCardType = 2;
	/**
	 * Drawing width and height. init ends up setting both to the engine's screen size, replacing
	 * the background bitmap's size.
	 */
	public int nWeight = 480;
	public int nHeight = 320;
	/**
	 * Recomputed by DrawPlayer on each draw, then reused by GetSelect, OnMove and OnMouseUp for
	 * hit tests.
	 */
	public int nCardBetween = 20;
	public int nCardWeight = 44;
	public int nCardHeight = 59;
	/**
	 * How far a selected card is lifted. init sets it to 16 on narrow screens, or 20 scaled pixels
	 * when the screen is at least 800 wide.
	 */
	public int nSelectHeight = 12;
	/**
	 * The band reserved for the local hand; the hand's top edge is nHeight - SHEIGHT. init resets
	 * it to card height plus 30 scaled pixels.
	 */
	public int SHEIGHT = Utils.changePix_Y(nCardHeight);
	public int nCardBackWeight = 44;
	public int nCardbackHeight = 59;
	public int nCardWeightEW = 44;
	public int nCardHeightEW = 59;
	/**
	 * Seconds left in the current turn, as returned by engine.ddzontime online. At 0 on the local
	 * turn, OnTimer makes the automatic move.
	 */
	int remainingSeconds = 0;
	/**
	 * Toggles between 0 and 1 every two OnTimer ticks online, to select which half of
	 * gameTurnTimer is shown.
	 */
	int blinkFrame = 0;
	public int PlayTurn = 0;
	public int nType = 1;
	/**
	 * Toggles between 0 and 1 every two OnTimer ticks, switching the win or lose figure between
	 * its two images.
	 */
	public int nChengjiAni = 0;
	int chengjiAniTicks = 0;
	int scoreTurn;
	int daoPlayer;
	private boolean daoFlag;
	private boolean daoDecided;
	private boolean cardDragging;
	int daoState;
	int scoreDone;
	int lastPlayer;
	public int CurrType;
	int lastRank;
	int lastPlayCount;
	public boolean m_bAskTimer = false;
	public int m_nAskTimer = 1;
	/**
	 * Frame 0 to 3 of gameAlertBar, advanced every two OnTimer ticks.
	 */
	public int m_nAlertIdx = 0;
	int animTicks = 0;
	public int resultwinx = 0;
	public int resultwiny = 0;
	public String resultstring = "";
	int pollTicks = 0;
	int chengjiStep = 0;
	boolean initDone = false;
	/**
	 * Ten slots, of which four phrases are filled. Talk button n and a received talk index n both
	 * show talkstr[n - 1].
	 */
	public String talkstr[];
	/**
	 * Avatar number for each seat, clamped to 0 to 11 in the constructor; online it is 6 or 0 from
	 * the face flag. PlaySound picks the voice variant by whether it is below 6.
	 */
	int[] avatarIdx;

	/**
	 * The three bottom cards. GetGameStatus or GetNetGameInfo fill them in place, and
	 * hasBottomCards says whether they are valid.
	 */
	Card[] bottomCards;
	Rect srcRect;
	Rect dstRect;

	/**
	 * Sets up state for one table session. It registers with the engine, wires touch and surface
	 * callbacks, and creates the players, seat anchors and buttons. Offline only, it then either
	 * restores a saved game (resumeGame set and a record present) or starts a new one through the
	 * engine, and pulls scores and hands from it. Online mode skips both branches and waits for
	 * GetNetGameInfo. The game-loop thread is started last, after all the fields assigned here are
	 * set.
	 */
	public DdzGameView(Context con, GameEngine engine) {
		super(con);
		this.engine = engine;
		if (this.engine != null)
			this.engine.setGameView(this);
		gestureDetector = new GestureDetector(this);
		gestureDetector.setIsLongpressEnabled(true);
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		setFocusable(true);
		loading = true;
		destroyed = false;

		// Twelve display names, one for each avatar number 0 to 11 that avatarIdx is clamped to.
		RoleName = new String[12];
		RoleName[0] = "小靜";
		RoleName[1] = "兔兔";
		RoleName[2] = "甜甜";
		RoleName[3] = "阿花";
		RoleName[4] = "阿梅";
		RoleName[5] = "胡小美";
		RoleName[6] = "小白";
		RoleName[7] = "滑板小子";
		RoleName[8] = "小金";
		RoleName[9] = "怪叔叔";
		RoleName[10] = "阿酷";
		RoleName[11] = "Boy";

		int it;
		talkstr = new String[10];
		talkstr[0] = "快点吧，我等到花儿都谢了";
		talkstr[1] = "你的牌打的也太好了";
		talkstr[2] = "大家好，很高兴见到各位！";
		talkstr[3] = "又断网了，网络怎么这么差啊";

		avatarIdx = new int[3];
		bottomCards = new Card[3];
		bottomCards[0] = new Card();
		bottomCards[1] = new Card();
		bottomCards[2] = new Card();
		srcRect = new Rect();
		dstRect = new Rect();
		this.SPlayer = new OwnerPlayer();
		this.EPlayer = new OwnerPlayer();
		this.WPlayer = new OwnerPlayer();
		this.SPlayer.Name = "阿酷";
		this.WPlayer.Name = "甜甜";
		this.EPlayer.Name = "滑板小子";

		// Per-seat anchors in unscaled units. DrawChengji passes them through Utils.changePix_X/Y
		// and floats each seat's round score upward from there.
		seats = new CardSprite[3];
		for (it = 0; it < 3; it++)
			seats[it] = new CardSprite();
		seats[0].posX = 440;
		seats[0].posY = 320;
		seats[1].posX = 620;
		seats[1].posY = 180;
		seats[2].posX = 60;
		seats[2].posY = 180;
		// Index 0 to 20 matches the ShowCard slots, so SelectCard can take a full snapshot and
		// OnMouseUp can restore it.
		savedShowCard = new boolean[21];
		// Both arrays are indexed by seat 1 to 3; slot 0 is not used.
		scoreShown = new boolean[4];
		scoreValue = new int[4];

		for (it = 0; it < 3; it++) {
			avatarIdx[it] = engine.nIdx[it];
			// An out-of-range engine value falls back to avatar 0, so -1 or 12 both become 0.
			if (this.avatarIdx[it] < 0 || this.avatarIdx[it] >= 12)
				this.avatarIdx[it] = 0;
		}

		this.SPlayer.Name = "玩家";
		this.EPlayer.Name = "玩家";
		this.WPlayer.Name = "玩家";

		// Every slot starts unselected. ShowCard true means the card sits in the normal row; false
		// means it is lifted and chosen, with PlayCard holding the inverse.
		for (it = 1; it <= 20; it++) {
			this.SPlayer.ShowCard[it] = true;
			this.SPlayer.PlayCard[it] = false;
		}

		// Buttons must exist before the branches below, which hide button 0 right away.
		newbutton();
		if ((engine.resumeGame) && (!engine.onlineMode)) {
			// A result of 1 means a saved record exists. Anything else starts a fresh game even
			// though resumeGame was set.
			int ret = engine.ddzhaverec();
			if (ret == 1) {
				// Button 0 stays hidden until a round ends; GetGameStatus shows it again in state
				// 5.
				buttons.GetButton(0).Visibled = false;
				engine.ddzloadgame();
				int scoresa[] = new int[10];
				// Score arrays hold, for each seat in turn, CurrScore (the round result
				// DrawChengji shows) and then Score (the running total onDraw shows and the broke
				// check uses): [0]/[1] SPlayer, [2]/[3] EPlayer, [4]/[5] WPlayer.
				engine.ddzgetgamepalyerscore(scoresa);
				this.SPlayer.CurrScore = scoresa[0];
				this.SPlayer.Score = scoresa[1];
				this.EPlayer.CurrScore = scoresa[2];
				this.EPlayer.Score = scoresa[3];
				this.WPlayer.CurrScore = scoresa[4];
				this.WPlayer.Score = scoresa[5];
				// The engine state is read first, so the saved state number, owner and bottom
				// cards are in place before every hand is pulled.
				GetGameStatus();
				RequestPlayerCard();

				char ids[] = new char[10];
				// Saved avatar ids replace both engine.nIdx and avatarIdx here, without the 0 to
				// 11 clamp applied above.
				engine.ddzgetplayerid(ids);

				for (it = 0; it < 3; it++) {
					engine.nIdx[it] = ids[it];
					avatarIdx[it] = ids[it];
				}
			} else {
				buttons.GetButton(0).Visibled = false;
				NewGame();
				// A 0 from ddznewgame only prints a stack trace; setup then goes on with whatever
				// state the engine holds.
				if (engine.ddznewgame(engine.activity.getPackageName()
						.toCharArray()) == 0) {
					try {
						throw new Exception("something wrong");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				int scores[] = new int[10];
				engine.ddzgetgamepalyerscore(scores);
				this.SPlayer.CurrScore = scores[0];
				this.SPlayer.Score = scores[1];
				this.EPlayer.CurrScore = scores[2];
				this.EPlayer.Score = scores[3];
				this.WPlayer.CurrScore = scores[4];
				this.WPlayer.Score = scores[5];
				RequestPlayerCard();
				this.gameState = 2;
				GetGameStatus();
			}
		} else if ((!engine.resumeGame) && (!engine.onlineMode)) {
			buttons.GetButton(0).Visibled = false;
			NewGame();
			if (engine.ddznewgame(engine.activity.getPackageName().toCharArray()) == 0) {
				try {
					throw new Exception("something wrong");
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			int[] scores = new int[10];
			engine.ddzgetgamepalyerscore(scores);
			this.SPlayer.CurrScore = scores[0];
			this.SPlayer.Score = scores[1];
			this.EPlayer.CurrScore = scores[2];
			this.EPlayer.Score = scores[3];
			this.WPlayer.CurrScore = scores[4];
			this.WPlayer.Score = scores[5];
			RequestPlayerCard();
			this.gameState = 2;
			GetGameStatus();
		}

		// Twenty points per array, stepping 6 units per index. dealX/dealY run from (567, 200)
		// toward the lower right, pileX/pileY from (156, 197) toward the lower left, and each
		// point is passed through changePix.
		dealX = new int[20];
		dealY = new int[20];
		pileX = new int[20];
		pileY = new int[20];
		dealX[0] = Utils.changePix_X(567);
		dealY[0] = Utils.changePix_Y(200);
		dealX[1] = Utils.changePix_X(573);
		dealY[1] = Utils.changePix_Y(206);
		dealX[2] = Utils.changePix_X(579);
		dealY[2] = Utils.changePix_Y(212);
		dealX[3] = Utils.changePix_X(585);
		dealY[3] = Utils.changePix_Y(218);
		dealX[4] = Utils.changePix_X(591);
		dealY[4] = Utils.changePix_Y(224);
		dealX[5] = Utils.changePix_X(597);
		dealY[5] = Utils.changePix_Y(230);
		dealX[6] = Utils.changePix_X(603);
		dealY[6] = Utils.changePix_Y(236);
		dealX[7] = Utils.changePix_X(609);
		dealY[7] = Utils.changePix_Y(242);
		dealX[8] = Utils.changePix_X(615);
		dealY[8] = Utils.changePix_Y(248);
		dealX[9] = Utils.changePix_X(621);
		dealY[9] = Utils.changePix_Y(254);
		dealX[10] = Utils.changePix_X(627);
		dealY[10] = Utils.changePix_Y(260);
		dealX[11] = Utils.changePix_X(633);
		dealY[11] = Utils.changePix_Y(266);
		dealX[12] = Utils.changePix_X(639);
		dealY[12] = Utils.changePix_Y(272);
		dealX[13] = Utils.changePix_X(645);
		dealY[13] = Utils.changePix_Y(278);
		dealX[14] = Utils.changePix_X(651);
		dealY[14] = Utils.changePix_Y(284);
		dealX[15] = Utils.changePix_X(657);
		dealY[15] = Utils.changePix_Y(290);
		dealX[16] = Utils.changePix_X(663);
		dealY[16] = Utils.changePix_Y(296);
		dealX[17] = Utils.changePix_X(669);
		dealY[17] = Utils.changePix_Y(302);
		dealX[18] = Utils.changePix_X(675);
		dealY[18] = Utils.changePix_Y(308);
		dealX[19] = Utils.changePix_X(681);
		dealY[19] = Utils.changePix_Y(314);
		pileX[0] = Utils.changePix_X(156);
		pileY[0] = Utils.changePix_Y(197);
		pileX[1] = Utils.changePix_X(150);
		pileY[1] = Utils.changePix_Y(203);
		pileX[2] = Utils.changePix_X(144);
		pileY[2] = Utils.changePix_Y(209);
		pileX[3] = Utils.changePix_X(138);
		pileY[3] = Utils.changePix_Y(215);
		pileX[4] = Utils.changePix_X(132);
		pileY[4] = Utils.changePix_Y(221);
		pileX[5] = Utils.changePix_X(126);
		pileY[5] = Utils.changePix_Y(227);
		pileX[6] = Utils.changePix_X(120);
		pileY[6] = Utils.changePix_Y(233);
		pileX[7] = Utils.changePix_X(114);
		pileY[7] = Utils.changePix_Y(239);
		pileX[8] = Utils.changePix_X(108);
		pileY[8] = Utils.changePix_Y(245);
		pileX[9] = Utils.changePix_X(102);
		pileY[9] = Utils.changePix_Y(251);
		pileX[10] = Utils.changePix_X(96);
		pileY[10] = Utils.changePix_Y(257);
		pileX[11] = Utils.changePix_X(90);
		pileY[11] = Utils.changePix_Y(263);
		pileX[12] = Utils.changePix_X(84);
		pileY[12] = Utils.changePix_Y(269);
		pileX[13] = Utils.changePix_X(78);
		pileY[13] = Utils.changePix_Y(275);
		pileX[14] = Utils.changePix_X(72);
		pileY[14] = Utils.changePix_Y(281);
		pileX[15] = Utils.changePix_X(66);
		pileY[15] = Utils.changePix_Y(287);
		pileX[16] = Utils.changePix_X(60);
		pileY[16] = Utils.changePix_Y(293);
		pileX[17] = Utils.changePix_X(54);
		pileY[17] = Utils.changePix_Y(299);
		pileX[18] = Utils.changePix_X(48);
		pileY[18] = Utils.changePix_Y(305);
		pileX[19] = Utils.changePix_X(42);
		pileY[19] = Utils.changePix_Y(311);

		// The loop thread is started only after the players, buttons and arrays above exist.
		new Thread(gameLoopTask).start();
		initDone = false;
	}

	int turnTimerTicks = 0;
	int blinkTicks = 0;

	/**
	 * Clamps a hand or played-card count to what the 1-based slot array can hold, and never above
	 * 20. With a 21-slot array, 25 becomes 20 while 17 stays 17.
	 */
	private static int cardCount(int count, Card[] slots) {
		int max = Math.min(slots.length - 1, 20);
		if (count > max)
			return max;
		return count;
	}

	/**
	 * Turns an engine card code 1 to 54 into color and point. Color is (value - 1) / 13 and point
	 * is value % 13, remapped so that higher cards compare higher. For example, 27 gives color 2
	 * and point 1, which becomes 14; 15 gives color 1 and point 2, which becomes 16; 53 and 54
	 * give color 4 with points 19 and 20. Codes outside 1 to 54 return a fresh Card with nothing
	 * set.
	 */
	private static Card cardFromValue(int value) {
		Card card = new Card();

		if ((value <= 0) || (value > 54))
			return card;
		card.code = (char) value;
		switch ((value - 1) / 13) {
		case 0:
			card.Color = 0;
			break;
		case 1:
			card.Color = 1;
			break;
		case 2:
			card.Color = 2;
			break;
		case 3:
			card.Color = 3;
			break;
		case 4:
			card.Color = 4;
			break;
		}

		// A remainder of 0 becomes 13, 1 becomes 14 and 2 becomes 16, while 3 to 12 stay as they
		// are. The color-4 pair become 19 and 20, so BigCard ranks them above everything else.
		card.Point = (value % 13);
		if (card.Color == 4)
			if (card.Point == 1)
				card.Point = 19;
			else
				card.Point = 20;
		else if (card.Point == 0)
			card.Point = 13;
		else if (card.Point == 1)
			card.Point = 14;
		else if (card.Point == 2) {
			card.Point = 16;
		}
		return card;
	}

	/**
	 * Plays the lifted cards, but only when at least one is lifted and the play button (5) is
	 * showing. The engine validates the set first. When it is accepted, the cards move into
	 * PlayedCard and the selection is cleared. When it is rejected, only the selection is cleared
	 * and the hand stays as it was.
	 */
	private void playSelectedCards() {
		if ((this.SPlayer.PlayCardNum == 0)
				|| (!buttons.GetButton(5).Visibled))
			return;
		// The check buffer holds the count in [0] and then the codes of the lifted cards in hand
		// order. Three lifted cards give [3, c1, c2, c3].
		char selectedCards[] = new char[100];

		selectedCards[0] = (char) this.SPlayer.PlayCardNum;
		int k = 1;
		for (int it = 1; it <= this.SPlayer.CardNum; it++) {
			if (this.SPlayer.PlayCard[it] == true) {
				selectedCards[k] = this.SPlayer.Card[it].code;
				k++;
			}
		}

		char rescards[];
		if (engine.onlineMode) {
			// The second argument is 0 here, while the pass paths call the same check with an
			// empty set and 1.
			int checkRes = engine.ddznetcheckplaycard(selectedCards, 0);
			if (checkRes == 1) {
				buttons.GetButton(5).Visibled = false;
				buttons.GetButton(6).Visibled = false;
				buttons.GetButton(7).Visibled = false;
				this.SPlayer.Pass = false;
				this.SPlayer.SendCardNum = this.SPlayer.PlayCardNum;
				k = 1;
				for (int it = 1; it <= this.SPlayer.CardNum; it++) {
					if (this.SPlayer.PlayCard[it] == true) {
						// Played cards must be copied out before the loop below clears PlayCard,
						// because that flag is what picks them.
						CopyCard(this.SPlayer.PlayedCard[k], this.SPlayer.Card[it]);
						k++;
					}
				}

				for (int it = 1; it <= 20; it++) {
					this.SPlayer.PlayCard[it] = false;
					this.SPlayer.ShowCard[it] = true;
				}
				this.SPlayer.PlayCardNum = 0;
				// Play message layout: [0] = 2 (a play), [3] = number of cards, and card codes
				// from [4] on. An empty play with count 0 is how a pass is sent.
				rescards = new char[129];
				for (int it = 0; it < 129; it++)
					rescards[it] = 0;
				rescards[0] = 2;
				rescards[3] = (char) this.SPlayer.SendCardNum;
				k = 4;
				for (int it = 1; it <= this.SPlayer.SendCardNum; it++, k++) {
					rescards[k] = this.SPlayer.PlayedCard[it].code;
				}

				engine.ddzsendmsg(rescards);
				// Online, the whole table is re-read after sending, rather than trusting local
				// state.
				GetNetGameInfo();
				return;
			}
			// A rejected online play just drops the selection.
			for (int it = 1; it <= 20; it++) {
				this.SPlayer.PlayCard[it] = false;
				this.SPlayer.ShowCard[it] = true;
			}
			this.SPlayer.PlayCardNum = 0;
			return;
		}
		// Offline, an accepted play has already been applied by the engine, so hands and state are
		// re-read from it.
		int checkRes = engine.ddzcheckplaycard(selectedCards, 0);
		if (checkRes == 1) {
			buttons.GetButton(5).Visibled = false;
			buttons.GetButton(6).Visibled = false;
			buttons.GetButton(7).Visibled = false;
			this.SPlayer.Pass = false;
			this.SPlayer.SendCardNum = this.SPlayer.PlayCardNum;
			k = 1;
			for (int it = 1; it <= this.SPlayer.CardNum; it++) {
				if (this.SPlayer.PlayCard[it] == true) {
					CopyCard(this.SPlayer.PlayedCard[k], this.SPlayer.Card[it]);
					k++;
				}
			}
			for (int it = 1; it <= 20; it++) {
				this.SPlayer.PlayCard[it] = false;
				this.SPlayer.ShowCard[it] = true;
			}
			this.SPlayer.PlayCardNum = 0;
			RequestPlayerCard();
			GetGameStatus();
			return;
		} else {
			for (int it = 1; it <= 20; it++) {
				this.SPlayer.PlayCard[it] = false;
				this.SPlayer.ShowCard[it] = true;
			}
			this.SPlayer.PlayCardNum = 0;
			return;
		}
	}

	/**
	 * Returns true when card1 ranks strictly above card2: a higher point, or an equal point with a
	 * higher color. A point 14 of color 1 beats a point 14 of color 0, but two equal cards return
	 * false.
	 */
	public boolean BigCard(Card card1, Card card2) {
		boolean result = true;
		if (card1.Point <= card2.Point) {
			if (card1.Point == card2.Point) {
				if (card1.Color <= card2.Color)
					result = false;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Rebuilds PlayCard from ShowCard for the slots in hand and returns how many are lifted.
	 * Callers use it to fix PlayCardNum after they have toggled cards one at a time.
	 */
	public int CalcPlayCardNum() {
		this.SPlayer.PlayCardNum = 0;
		for (int it = 1; it <= this.SPlayer.CardNum; it++) {
			if ((this.SPlayer.ShowCard[it] == false)) {
				this.SPlayer.PlayCard[it] = true;
				this.SPlayer.PlayCardNum++;
			} else {
				this.SPlayer.PlayCard[it] = false;
			}
		}
		return this.SPlayer.PlayCardNum;
	}

	/**
	 * Copies field by field, so the target object, usually a fixed slot in a player's array, keeps
	 * its identity.
	 */
	public void CopyCard(Card target, Card source) {
		target.Color = source.Color;
		target.Point = source.Point;
		target.code = source.code;
	}

	/**
	 * Recycles the loaded bitmaps and the buttons, once only. The destroyed flag is set before
	 * recycling starts, so onDraw stops using them.
	 */
	public void destroyBitmap() {
		int i;
		if (!this.destroyed) {
			this.destroyed = true;

			if (this.buttons != null)
				this.buttons.destroy();
			if (this.gameBgrnd != null) {
				this.gameBgrnd.recycle();
				this.gameBgrnd = null;
			}

			if (this.gameUp != null) {
				this.gameUp.recycle();
				this.gameUp = null;
			}
			if (this.gameTable != null) {
				this.gameTable.recycle();
				this.gameTable = null;
			}
			if (this.gameTableBg != null) {
				this.gameTableBg.recycle();
			}
			if (this.gameWin1 != null) {
				this.gameWin1.recycle();
			}
			if (this.gameChengji != null) {
				this.gameChengji.recycle();
			}
			if (this.gameWin2 != null) {
				this.gameWin2.recycle();
			}
			if (this.gameLose1 != null) {
				this.gameLose1.recycle();
			}
			if (this.gameLose2 != null) {
				this.gameLose2.recycle();
			}
			if (this.gameDefen != null) {
				this.gameDefen.recycle();
			}

			if (this.gameScoreBox != null) {
				gameScoreBox.recycle();
				gameScoreBox = null;
			}
			if (this.gameBombAni != null) {
				gameBombAni.recycle();
			}
			if (this.gameStraightAni != null) {
				gameStraightAni.recycle();
			}
			if (gamePlaneAni != null) {
				gamePlaneAni.recycle();
			}
			if (gameAlertBar != null) {
				gameAlertBar.recycle();
			}
			if (gameDaoMark != null) {
				gameDaoMark.recycle();
			}
			if (this.gameOnlineIcon != null) {
				gameOnlineIcon.recycle();
			}
			if (this.gameOfflineIcon != null) {
				gameOfflineIcon.recycle();
			}
			if (gameDaoAni != null) {
				gameDaoAni.recycle();
			}
			if (this.gameTurnTimer != null) {
				gameTurnTimer.recycle();
			}

			if (this.gamePass != null) {
				gamePass.recycle();
			}
			if (this.gameWinBanner != null) {
				gameWinBanner.recycle();
			}
			if (this.gameLoseBanner != null) {
				gameLoseBanner.recycle();
			}
			if (this.gameNameBar != null) {
				gameNameBar.recycle();
			}
			if (this.gameClockIcon != null) {
				gameClockIcon.recycle();
			}
			if (this.gameTimerIcon != null) {
				this.gameTimerIcon.recycle();
			}
			if (this.gameNetStart != null) {
				this.gameNetStart.recycle();
			}

			// The array loops expect init to have allocated gameCard, gameAvatar, scoreDigits,
			// clockDigits and gameShuohua.
			for (i = 0; i < gameCard.length; i++) {
				if (gameCard[i] != null) {
					gameCard[i].recycle();
				}
			}

			for (i = 0; i < gameAvatar.length; i++) {
				if (gameAvatar[i] != null) {
					gameAvatar[i].recycle();
				}
			}
			for (i = 0; i < scoreDigits.length; i++) {
				if (scoreDigits[i] != null) {
					scoreDigits[i].recycle();
				}
			}
			for (i = 0; i < clockDigits.length; i++) {
				if (clockDigits[i] != null) {
					clockDigits[i].recycle();
				}
			}
			for (i = 0; i < gameShuohua.length; i++) {
				if (gameShuohua[i] != null) {
					gameShuohua[i].recycle();
				}
			}
		}
	}

	/**
	 * Draws one full-size card face. The image index is a color base plus a rank offset minus 2,
	 * so each color fills a block of 13 faces: color 3 uses 0 to 12, color 2 uses 13 to 25, color
	 * 1 uses 26 to 38, color 0 uses 39 to 51, and the color-4 pair use 52 and 53. The front flag
	 * is not read.
	 */
	public void DrawCard(Canvas canvas, Card card, int x, int y, boolean front) {
		int seq = 1;
		int Bpoint = 0;
		switch (card.Color) {
		case 0:
			Bpoint = 40;
			break;
		case 1:
			Bpoint = 27;
			break;
		case 2:
			Bpoint = 14;
			break;
		case 3:
			Bpoint = 1;
			break;
		case 4:
			Bpoint = 53;
		}
		int Epoint = card.Point;
		if (card.Color != 4) {
			if (card.Point == 14) {
				Epoint = 1;
			} else if (card.Point == 16)
				Epoint = 2;
		} else if (card.Point == 19) {
			Epoint = 1;
		} else if (card.Point == 20) {
			Epoint = 2;
		}

		// Worked example: color 0 with point 13 gives 40 + 13 - 2 = 51; color 3 with point 14 maps
		// to rank offset 1, giving 1 + 1 - 2 = 0.
		seq = Bpoint + Epoint;
		seq -= 2;
		if ((seq >= 0) && (seq <= 54))
			canvas.drawBitmap(this.gameCard[seq], x, y, null);
	}

	boolean chengjiPending = true;

	/**
	 * Draws the end-of-round view, only in state 5 once round-end data has been read and while the
	 * panel is not hidden. Offline, it first runs a chengjiDuration-frame animation of each seat's
	 * round score floating up and fading, advancing one frame per call. Only after that does it
	 * show the result panel and button 0. Online, this method goes straight to the panel.
	 */
	public void DrawChengji(Canvas canvas) {
		if ((this.gameState != 5) || (!this.roundOver) || (!this.chengjiVisible))
			return;
		if (!engine.onlineMode) {
			// Two frames before the animation ends, handler message 21 is sent once.
			// chengjiPending is re-armed when button 0 starts the next round.
			if ((chengjiPending) && (this.chengjiStep >= chengjiDuration - 2)) {
				engine.myHandler.sendEmptyMessage(21);
				chengjiPending = false;
			}
			// Each frame lifts the score 4 scaled pixels and lowers alpha by 8. Frame 1 draws at
			// alpha 92, frame 12 at 4, and from frame 13 on DrawDefen clamps the alpha to 0. Frame
			// 0 draws nothing and only advances.
			if ((this.chengjiStep < chengjiDuration) && (this.chengjiStep > 0)) {
				int steps = chengjiDuration - this.chengjiStep;
				if (steps > 0) {
					for (int i = 1; i <= 3; i++) {
						OwnerPlayer player = WhoToPlayer(i);
						DrawDefen(canvas, player.CurrScore, Utils.changePix_X(seats[(i - 1)].posX), Utils
								.changePix_Y(seats[(i - 1)].posY) - this.chengjiStep * Utils.changePix_Y(4),
								100 - this.chengjiStep * 8);
					}
				}
			}
			// While the animation runs, the panel is not drawn and button 0 stays hidden.
			if (this.chengjiStep < chengjiDuration) {
				buttons.GetButton(0).Visibled = false;
				this.chengjiStep += 1;
				this.bneedredraw = true;
				return;
			}
			// While engine.bshowingad is set, the panel and button 0 stay off.
			if (engine.bshowingad) {
				buttons.GetButton(0).Visibled = false;
				return;
			}
			buttons.GetButton(0).Visibled = true;
		}

		// The text paint is set up but not used; all numbers on the panel are drawn with digit
		// bitmaps.
		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(-1);
		int x = (this.nWeight - this.gameChengji.getWidth()) / 2;
		int y = Utils.changePix_Y(0);
		canvas.drawBitmap(this.gameChengji, x, y, null);
		DrawClockNum(canvas, this.SPlayer.CurrScore, x + Utils.changePix_X(468), y + Utils.changePix_Y(232));
		DrawClockNum(canvas, this.EPlayer.CurrScore, x + Utils.changePix_X(468), y + Utils.changePix_Y(278));
		DrawClockNum(canvas, this.WPlayer.CurrScore, x + Utils.changePix_X(468), y + Utils.changePix_Y(320));
		// The banner follows the local player's result, while the figure below follows the
		// landlord's. The two can differ.
		if (this.SPlayer.CurrScore >= 0)
			canvas.drawBitmap(this.gameWinBanner, (engine.screenWidth - this.gameWinBanner.getWidth()) / 2,
					Utils.changePix_Y(120), null);
		else
			canvas.drawBitmap(this.gameLoseBanner, (engine.screenWidth - this.gameLoseBanner.getWidth()) / 2,
					Utils.changePix_Y(120), null);
		// nChengjiAni flips every two OnTimer ticks, alternating the two images of the figure.
		if (WhoToPlayer(this.owner).CurrScore >= 0) {
			if (this.nChengjiAni == 1)
				canvas.drawBitmap(this.gameWin1, Utils.changePix_X(440), Utils.changePix_Y(60), null);
			else
				canvas.drawBitmap(this.gameWin2, Utils.changePix_X(440), Utils.changePix_Y(60), null);
		} else if (this.nChengjiAni == 1)
			canvas.drawBitmap(this.gameLose1, Utils.changePix_X(440), Utils.changePix_Y(60), null);
		else
			canvas.drawBitmap(this.gameLose2, Utils.changePix_X(440), Utils.changePix_Y(60), null);
	}

	/**
	 * Draws a score with the clockDigits images. A negative score puts the minus image first and
	 * shifts the digits right by one digit width. Values of a million or more are drawn as text:
	 * value / 10000 followed by a ten-thousands unit, so 2500000 shows as 250 with that unit.
	 */
	public void DrawClockNum(Canvas canvas, int score, int x, int y) {
		int[] shu = new int[10];
		int drawn = 0;
		int value = score;
		int t;
		if (score < 0) {
			value = -score;
			canvas.drawBitmap(this.clockDigits[10], this.clockDigits[0].getWidth() * drawn + x, y
					- Utils.changePix_Y(6), null);
			x += this.clockDigits[0].getWidth();
		}
		for (int it = 0; it < 10; it++)
			shu[it] = 0;
		if (value >= 1000000) {
			Paint paint = new Paint();
			paint.setTextSize(Utils.changePix_Y(20));
			paint.setAntiAlias(true);
			paint.setColor(Color.rgb(251, 223, 110));
			canvas.drawText(Integer.toString(value / 10000) + "万", x, y + Utils.changePix_Y(10), paint);
			return;
		}
		// Splits the value into six decimal digits, with shu[5] the highest. For 4070 that gives
		// shu[3] = 4, shu[2] = 0, shu[1] = 7, shu[0] = 0.
		shu[5] = value / 100000;
		t = value - shu[5] * 100000;
		shu[4] = t / 10000;
		t -= shu[4] * 10000;
		shu[3] = t / 1000;
		t -= shu[3] * 1000;
		shu[2] = t / 100;
		t -= shu[2] * 100;
		shu[1] = t / 10;
		shu[0] = (t - shu[1] * 10) % 10;

		// Leading zeros are skipped until the first digit is drawn; zeros after it are kept, and
		// the ones digit is always drawn. So 4070 shows as 4, 0, 7, 0 and 0 shows as a single 0.
		for (int l = 5; l >= 0; l--) {
			if ((shu[l] >= 0) && (shu[l] <= 9)) {
				if ((drawn <= 0) && (shu[l] <= 0) && (l != 0))
					continue;
				canvas.drawBitmap(this.clockDigits[shu[l]], this.clockDigits[0].getWidth() * drawn + x, y
						- Utils.changePix_Y(6), null);
				drawn++;
			}
		}
	}

	/**
	 * Draws a whole number as black bold text, padded to two digits: 7 shows as 07 and 15 stays
	 * 15.
	 */
	public void DrawClockNum1(Canvas canvas, int score, int x, int y) {
		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(-16777216);
		paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, 1));
		String scoreString;
		if (score >= 10)
			scoreString = Integer.toString(score);
		else
			scoreString = "0" + Integer.toString(score);
		canvas.drawText(scoreString, x, y + Utils.changePix_Y(12), paint);
	}

	/**
	 * Draws a signed score from the gameDefen strip, read as 12 equal cells. Cell 0 is drawn for a
	 * non-negative score and cell 1 for a negative one, then the digits use cell digit + 2. Each
	 * cell is drawn by clipping to one cell width and shifting the bitmap left, so digit 5 shifts
	 * it by 7 cells. alpha is passed to the Paint.
	 */
	public void DrawDefen(Canvas canvas, int score, int x, int y, int alpha) {
		Paint paint = new Paint();
		// The last steps go below 0, which would draw opaque.
		paint.setAlpha(Math.max(0, alpha));
		if (score < 0) {
			score = -score;
			canvas.save();
			canvas.clipRect(x, y, this.gameDefen.getWidth() / 12 + x, y + this.gameDefen.getHeight());
			canvas.drawBitmap(this.gameDefen, x - this.gameDefen.getWidth() / 12 * 1, y, paint);
			canvas.restore();
		} else {
			canvas.save();
			canvas.clipRect(x, y, this.gameDefen.getWidth() / 12 + x, y + this.gameDefen.getHeight());
			canvas.drawBitmap(this.gameDefen, x, y, paint);
			canvas.restore();
		}
		// Digits start one cell to the right of the sign cell. For a million or more only the sign
		// cell is drawn.
		x += this.gameDefen.getWidth() / 12;
		int it = 0;
		int[] shu = new int[10];
		for (it = 0; it < 10; it++)
			shu[it] = 0;
		if (score < 1000000) {
			shu[5] = score / 100000;
			int t = score - shu[5] * 100000;
			shu[4] = t / 10000;
			t -= shu[4] * 10000;
			shu[3] = t / 1000;
			t -= shu[3] * 1000;
			shu[2] = t / 100;
			t -= shu[2] * 100;
			shu[1] = t / 10;
			shu[0] = (t - shu[1] * 10) % 10;

			int drawn = 0;
			for (int l = 5; l >= 0; l--) {
				// Leading zeros are skipped as in DrawClockNum, but the ones digit always shows,
				// so a score of 0 is drawn as the sign cell plus 0.
				if ((shu[l] < 0) || (shu[l] > 9) || (drawn <= 0) && (shu[l] <= 0) && (l != 0))
					continue;
				int cellX = this.gameDefen.getWidth() / 12 * drawn + x;
				canvas.save();
				canvas.clipRect(cellX, y, this.gameDefen.getWidth() / 12 + cellX, y + this.gameDefen.getHeight());
				canvas.drawBitmap(this.gameDefen, cellX - (shu[l] + 2) * (this.gameDefen.getWidth() / 12), y, paint);
				canvas.restore();

				drawn++;
			}
		}
	}

	public void DrawDiZhu(Canvas canvas) {
	}

	public void DrawGame() {
	}

	/**
	 * Draws a card count or score. A negative value is drawn as yellow text (ARGB 0xFFFFFF00); 0
	 * to 999999 uses the scoreDigits images with leading zeros dropped; anything larger draws
	 * nothing.
	 */
	public void DrawNum(Canvas canvas, int score, int x, int y) {
		String scoreString;
		if (score < 0) {
			Paint paint = new Paint();
			paint.setTextSize(Utils.changePix_Y(22));
			paint.setAntiAlias(true);
			paint.setColor(-256);
			scoreString = Integer.toString(score);
			canvas.drawText(scoreString, x, y + Utils.changePix_Y(20), paint);
		} else {
			int[] shu = new int[10];
			for (int it = 0; it < 10; it++)
				shu[it] = 0;
			if (score < 1000000) {
				shu[5] = score / 100000;
				int t = score - shu[5] * 100000;
				shu[4] = t / 10000;
				t -= shu[4] * 10000;
				shu[3] = t / 1000;
				t -= shu[3] * 1000;
				shu[2] = t / 100;
				t -= shu[2] * 100;
				shu[1] = t / 10;
				shu[0] = (t - shu[1] * 10) % 10;

				int drawn = 0;
				for (int l = 5; l >= 0; l--) {
					if ((shu[l] >= 0) && (shu[l] <= 9)) {
						if ((drawn <= 0) && (shu[l] <= 0) && (l != 0))
							continue;
						canvas.drawBitmap(this.scoreDigits[shu[l]], this.scoreDigits[0].getWidth() * drawn
								+ x, y - Utils.changePix_Y(6), null);
						drawn++;
					}
				}
			}
		}
	}

	/**
	 * Draws the last cards each seat put down, or the pass image for seats that passed. Seats are
	 * visited in turn order starting after lastPlayer. When lastPlayer is outside 1 to 3, nothing
	 * is drawn.
	 */
	public void DrawPlayed(Canvas canvas) {
		int cardTop = Utils.changePix_Y(140);
		int cardSpacing = Utils.changePix_X(25);
		int cardSpacingEW = Utils.changePix_X(20);
		// Screens up to 480 wide use fixed, unscaled spacing of 20 and 15 pixels instead of the
		// scaled values.
		if (this.nWeight <= 480) {
			cardSpacingEW = 15;
			cardSpacing = 20;
		}
		if ((this.lastPlayer <= 0) || (this.lastPlayer > 3))
			return;
		// Starting after lastPlayer means its own cards are drawn last, so they sit on top. With
		// lastPlayer 2 the order is 3, 1, 2.
		int nextPlayer = GetNextPlayer(this.lastPlayer);

		for (int playerCount = 1; playerCount <= 3; playerCount++) {
			OwnerPlayer player = WhoToPlayer(nextPlayer);
			int drawCard;
			int cardX;
			int cardY;
			if (player.Pass) {
				int passX = 0;
				int passY = 0;
				switch (nextPlayer) {
				case 1:
					passX = (this.nWeight - Utils.changePix_X(60)) / 2;
					passY = this.nHeight - this.SHEIGHT - Utils.changePix_Y(40);
					if (this.nWeight >= 800)
						passY -= Utils.changePix_Y(10);
					break;
				case 2:
					passX = this.nWeight - this.nCardBackWeight - Utils.changePix_X(40) - this.gamePass.getWidth();
					passY = cardTop;
					break;
				case 3:
					passX = Utils.changePix_X(35) + this.nCardBackWeight;
					passY = cardTop;
				}
				if (nextPlayer == 2)
					canvas.drawBitmap(this.gamePass, passX, passY, null);
				else {
					canvas.drawBitmap(this.gamePass, passX, passY, null);
				}

			} else {
				cardX = 0;
				cardY = 0;
				switch (nextPlayer) {
				case 1:
					// Seat 1's cards are centered: with 5 cards, 20-pixel spacing and an 800
					// width, cardX = (800 - 80 - w) / 2, where w is the scaled 60.
					cardX = (this.nWeight - (player.SendCardNum - 1) * cardSpacing - Utils.changePix_X(60)) / 2;
					cardY = this.nHeight - this.SHEIGHT - Utils.changePix_Y(80) - Utils.changePix_Y(30);
					break;
				case 2:
					// Seat 2's row grows leftward from the right edge, so its last card stays at a
					// fixed distance from the edge.
					if (player.SendCardNum == 1)
						cardX = this.nWeight - this.nCardBackWeight - cardSpacing - this.nCardWeightEW;
					else
						cardX = this.nWeight - this.nCardBackWeight - (player.SendCardNum - 1) * cardSpacingEW - this.nCardWeightEW;
					cardX -= Utils.changePix_X(40);
					cardY = cardTop - Utils.changePix_Y(20);
					break;
				case 3:
					cardX = this.nCardBackWeight + Utils.changePix_X(35);
					cardY = cardTop - Utils.changePix_Y(20);
				}
				if (nextPlayer == 1) {
					for (drawCard = 1; drawCard <= player.SendCardNum; drawCard++) {
						DrawSmallCard(canvas, player.PlayedCard[drawCard], cardX + (drawCard - 1) * cardSpacing, cardY, true);
						// The landlord's overlay goes on the last card of the landlord's own
						// played set.
						if ((drawCard == player.SendCardNum) && (nextPlayer == this.owner))
							DrawSmallCardDiZhu(canvas, cardX + (drawCard - 1) * cardSpacing, cardY);
					}
				} else {
					for (drawCard = 1; drawCard <= player.SendCardNum; drawCard++) {
						// Once the end-of-round hands are shown (state 5 with the animation
						// finished), the side seats' played cards drop 30 scaled pixels.
						if ((this.gameState == 5) && (this.chengjiStep >= chengjiDuration)) {
							DrawSmallCard(canvas, player.PlayedCard[drawCard], cardX + (drawCard - 1)
									* cardSpacingEW, cardY + Utils.changePix_Y(30), true);
							if ((drawCard == player.SendCardNum) && (nextPlayer == this.owner))
								DrawSmallCardDiZhu(canvas, cardX + (drawCard - 1) * cardSpacingEW, cardY
										+ Utils.changePix_Y(30));
						} else {
							DrawSmallCard(canvas, player.PlayedCard[drawCard], cardX + (drawCard - 1)
									* cardSpacingEW, cardY, true);
							if ((drawCard == player.SendCardNum) && (nextPlayer == this.owner))
								DrawSmallCardDiZhu(canvas, cardX + (drawCard - 1) * cardSpacingEW, cardY);
						}
					}
				}
			}
			nextPlayer = GetNextPlayer(nextPlayer);
		}
	}

	/**
	 * Draws the local hand across the bottom, with lifted cards raised by nSelectHeight. During a
	 * drag it marks every card between anchor and cursor, and it lays the landlord overlay on the
	 * last card when seat 1 is the landlord. At round end, with the animation done, it also shows
	 * the other two hands face up at handTop.
	 */
	public void DrawPlayer(Canvas canvas) {
		int startx = 0;
		int spreadCount = this.SPlayer.CardNum;
		if (spreadCount < 5)
			spreadCount = 5;
		// The gap spreads the hand across the width, using at least 5 cards as the divisor and
		// capping the gap at 50 scaled pixels. Example: 17 cards, an 800 width and 60-wide cards
		// give 740 / 16 = 46.
		this.nCardBetween = ((this.nWeight - this.nCardWeight) / (spreadCount - 1));
		if (this.nCardBetween >= Utils.changePix_X(50))
			this.nCardBetween = Utils.changePix_X(50);
		// Centers the whole fan. With the numbers above, startx = (800 - 46 * 16 - 60) / 2 = 2.
		startx = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;
		for (int it = 1; it <= this.SPlayer.CardNum; it++)
			if (!this.SPlayer.PlayCard[it]) {
				DrawCard(canvas, this.SPlayer.Card[it], startx + (it - 1) * this.nCardBetween, this.nHeight
						- this.SHEIGHT, true);
				// The drag mark covers every slot between the two ends, in either drag direction.
				if ((this.m_nSelectCardType == 2) && (this.cardDragging)) {
					int max;
					int min;
					if (this.selectAnchor < this.selectCursor) {
						min = this.selectAnchor;
						max = this.selectCursor;
					} else {
						max = this.selectAnchor;
						min = this.selectCursor;
					}
					if (max - min < 0)
						continue;
					if ((it >= min) && (it <= max))
						canvas.drawBitmap(this.gameSelectMark, (it - 1) * this.nCardBetween + startx,
								this.nHeight - this.SHEIGHT, null);
					if ((it == this.SPlayer.CardNum)
							&& (this.owner == 1)
							&& ((this.gameState == 4) || (this.gameState == 5)))
						canvas.drawBitmap(this.gameCard[55], (it - 1) * this.nCardBetween + startx, this.nHeight
								- this.SHEIGHT, null);
				}
				// gameCard[55] is laid over the last card when the local player is the landlord, once
				// the bidding has decided it (states 3 to 5).
				if ((it == this.SPlayer.CardNum) && (this.owner == 1)
						&& ((this.gameState == 3) || (this.gameState == 4) || (this.gameState == 5)))
					canvas.drawBitmap(this.gameCard[55], (it - 1) * this.nCardBetween + startx, this.nHeight
							- this.SHEIGHT, null);
			} else {
				// A lifted card uses the same x but is drawn nSelectHeight higher, and so is its
				// mark and overlay.
				DrawCard(canvas, this.SPlayer.Card[it], startx + (it - 1) * this.nCardBetween, this.nHeight
						- this.SHEIGHT - this.nSelectHeight, true);
				if ((this.m_nSelectCardType == 2) && (this.cardDragging)) {
					int max;
					int min;
					if (this.selectAnchor < this.selectCursor) {
						min = this.selectAnchor;
						max = this.selectCursor;
					} else {
						max = this.selectAnchor;
						min = this.selectCursor;
					}
					if (max - min < 0)
						continue;
					if ((it >= min) && (it <= max))
						canvas.drawBitmap(this.gameSelectMark, (it - 1) * this.nCardBetween + startx,
								this.nHeight - this.SHEIGHT - this.nSelectHeight, null);
				}
				if ((it == this.SPlayer.CardNum)
						&& (this.owner == 1)
						&& ((this.gameState == 4) || (this.gameState == 5)))
					canvas.drawBitmap(this.gameCard[55], (it - 1) * this.nCardBetween + startx, this.nHeight
							- this.SHEIGHT - this.nSelectHeight, null);
			}
		int handTop = Utils.changePix_Y(120);
		int i;
		// Online there is no score animation, so the step is forced to its end; this lets the
		// hands and the result panel show at once.
		if (engine.onlineMode) {
			this.chengjiStep = chengjiDuration;
		}
		// The other two hands are revealed only at round end, after the animation.
		if ((this.gameState == 5) && (this.chengjiStep >= chengjiDuration)) {
			int spacing = Utils.changePix_X(25);
			int eastX = this.nWeight - this.nCardWeightEW - (this.EPlayer.CardNum - 1) * spacing;
			for (i = 1; i <= this.EPlayer.CardNum; i++)
				if (this.gameState == 5)
					DrawSmallCard(canvas, this.EPlayer.Card[i], eastX + (i - 1) * spacing, handTop, true);
		}

		if ((this.gameState == 5) && (this.chengjiStep >= chengjiDuration)) {
			int spacing = Utils.changePix_X(25);
			for (i = 1; i <= this.WPlayer.CardNum; i++)
				if (this.gameState == 5)
					DrawSmallCard(canvas, this.WPlayer.Card[i], 0 + (i - 1) * spacing, handTop, true);
		}
	}

	/**
	 * Draws a number as plain white text, with the baseline 20 scaled pixels below y.
	 */
	public void DrawShuzi(Canvas canvas, int score, int x, int y) {
		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(-1);
		String scoreString = Integer.toString(score);
		canvas.drawText(scoreString, x, y + Utils.changePix_Y(20), paint);
	}

	/**
	 * Same face lookup as DrawCard, but the whole bitmap is scaled into a 60x80 scaled-pixel box.
	 */
	public void DrawSmallCard(Canvas canvas, Card card, int x, int y, boolean front) {
		int seq = 1;
		int Bpoint = 0;
		switch (card.Color) {
		case 0:
			Bpoint = 40;
			break;
		case 1:
			Bpoint = 27;
			break;
		case 2:
			Bpoint = 14;
			break;
		case 3:
			Bpoint = 1;
			break;
		case 4:
			Bpoint = 53;
		}
		int Epoint = card.Point;
		if (card.Color != 4) {
			if (card.Point == 14) {
				Epoint = 1;
			} else if (card.Point == 16)
				Epoint = 2;
		} else if (card.Point == 19) {
			Epoint = 1;
		} else if (card.Point == 20) {
			Epoint = 2;
		}

		seq = Bpoint + Epoint;
		seq -= 2;
		if ((seq >= 0) && (seq <= 54)) {
			Rect src = new Rect();
			src.set(0, 0, this.gameCard[0].getWidth(), this.gameCard[0].getHeight());
			Rect dst = new Rect();
			dst.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));
			canvas.drawBitmap(this.gameCard[seq], src, dst, null);
		}
	}

	/**
	 * Draws the landlord overlay scaled to the same 60x80 box as DrawSmallCard, so it lines up
	 * over a small card.
	 */
	public void DrawSmallCardDiZhu(Canvas canvas, int x, int y) {
		Rect src = new Rect();
		src.set(0, 0, this.gameCard[55].getWidth(), this.gameCard[55].getHeight());
		Rect dst = new Rect();
		dst.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));
		canvas.drawBitmap(this.gameCard[55], src, dst, null);
	}

	/**
	 * Same face lookup, scaled down to a 30x39 box, for the bottom cards at the top of the table.
	 * The source rectangle is a fixed scaled 55x72 corner of the face.
	 */
	public void DrawSmallCardDp(Canvas canvas, Card card, int x, int y, boolean front) {
		int seq = 1;
		int Bpoint = 0;
		switch (card.Color) {
		case 0:
			Bpoint = 40;
			break;
		case 1:
			Bpoint = 27;
			break;
		case 2:
			Bpoint = 14;
			break;
		case 3:
			Bpoint = 1;
			break;
		case 4:
			Bpoint = 53;
		}
		int Epoint = card.Point;
		if (card.Color != 4) {
			if (card.Point == 14) {
				Epoint = 1;
			} else if (card.Point == 16)
				Epoint = 2;
		} else if (card.Point == 19) {
			Epoint = 1;
		} else if (card.Point == 20) {
			Epoint = 2;
		}

		seq = Bpoint + Epoint;
		seq -= 2;
		if ((seq >= 0) && (seq <= 54)) {
			Rect src = new Rect();
			src.set(0, 0, Utils.changePix_X(55), Utils.changePix_Y(72));
			Rect dst = new Rect();
			dst.set(x, y, x + Utils.changePix_X(30), y + Utils.changePix_Y(39));
			canvas.drawBitmap(this.gameCard[seq], src, dst, null);
		}
	}

	/**
	 * Copies the top-left 100x100 of gameBgrnd into dstRect.
	 */
	public void DrawTable(Canvas canvas) {
		this.srcRect.left = 0;
		this.srcRect.top = 0;
		this.srcRect.right = 100;
		this.srcRect.bottom = 100;
		canvas.drawBitmap(this.gameBgrnd, this.srcRect, this.dstRect, null);
	}

	/**
	 * Decodes a resource with Utils.decode1280x unless the application reports a screen of exactly
	 * 1280x720; in that case plain Utils.decodeResource is used.
	 */
	public Bitmap From1280(Resources re, int resId) {
		if ((MelsaliaApplication.getInstance().screenWidth != 1280)
				|| (MelsaliaApplication.getInstance().screenHeight != 720))
			return Utils.decode1280x(re, resId);
		return Utils.decodeResource(re, resId);
	}

	/**
	 * Counts the cards in slots 1 to CardNum with the given point. A hand holding three cards of
	 * point 9 returns 3 for Point 9.
	 */
	public int GetCardNum(Card[] CardArr, int CardNum, int Point) {
		int count = 0;
		for (int i = 1; i <= CardNum; i++)
			if (CardArr[i].Point == Point)
				count++;
		return count;
	}

	/**
	 * Re-reads offline game state from the engine into this view. t[0] gives the state, and each
	 * state has its own engine call and layout. Seat fields, bids, button visibility and enabled
	 * flags are copied out, and transitions trigger sounds and animations. Callers run it after
	 * every local move and whenever ddzontimer reports a change.
	 */
	public void GetGameStatus() {
		char t[] = new char[100];

		engine.ddzgetgameinfo(t);
		// The state number is taken as is, so any code the engine returns lands in gameState.
		this.gameState = t[0];

		// The first time a round reaches state 3 or 4, this picks up the owner, the base score
		// and, when t[5] is 1, the bottom cards from t[6] to t[8].
		if (((this.gameState == 3) || (this.gameState == 4)) && (!this.statusFetched)) {
			this.statusFetched = true;
			this.owner = t[1];
			this.baseScore = t[2];

			if (t[5] == 1) {
				this.hasBottomCards = true;
				for (int i = 0; i < 3; i++) {
					Card tc = cardFromValue(t[(i + 6)]);
					CopyCard(this.bottomCards[i], tc);
				}
			}
			// Only the owner's hand is refreshed here; player info has the count in [0] and the
			// card codes from [11] on.
			engine.ddzgetplayerinfo(this.owner, t);
			OwnerPlayer player = WhoToPlayer(this.owner);
			player.CardNum = t[0];
			for (int i = 1; i <= player.CardNum; i++) {
				Card tc = cardFromValue(t[(i + 10)]);
				CopyCard(player.Card[i], tc);
			}
		}
		// At round end, button 0 is shown on every call, but the play record, sounds and scores
		// are read only once, guarded by roundOver.
		if (this.gameState == 5) {
			buttons.GetButton(0).Visibled = true;
			if (!this.roundOver) {
				this.roundOver = true;
				engine.ddzgetgameplayinfo(t);

				this.lastRank = t[0];
				this.lastPlayCount = t[1];
				this.CurrType = t[2];
				this.playRound = t[3];
				this.multiplier = t[5];
				this.lastPlayer = t[7];

				// Each seat's record starts at index 20 and is read in sequence: a flag (1 means
				// played, anything else a pass), a count, then that many codes. Seat 1 with a
				// 2-card play uses [20], [21], [22], [23], and seat 2 then starts at [24].
				int cursor = 20;
				for (int i = 1; i <= 3; i++) {
					OwnerPlayer player = WhoToPlayer(i);
					if (t[(cursor++)] == 1)
						player.Pass = false;
					else
						player.Pass = true;
					player.SendCardNum = t[(cursor++)];
					for (int j = 1; j <= player.SendCardNum; j++) {
						Card tc = cardFromValue(t[(cursor++)]);
						CopyCard(player.PlayedCard[j], tc);
					}
				}
				if (!engine.onlineMode)
					PlaySound(this.lastPlayer);
				RequestPlayerCard();
				int[] scores = new int[10];
				engine.ddzgetgamepalyerscore(scores);
				this.SPlayer.CurrScore = scores[0];
				this.SPlayer.Score = scores[1];
				this.EPlayer.CurrScore = scores[2];
				this.EPlayer.Score = scores[3];
				this.WPlayer.CurrScore = scores[4];
				this.WPlayer.Score = scores[5];
				// The end sound is sound 2 when the local round score is positive, and sound 3
				// otherwise, including 0.
				if (LoadedSound()) {
					if (this.SPlayer.CurrScore > 0) {
						if (engine.soundOn)
							MelsaliaApplication.getInstance().soundPool.play(2);
					} else if (engine.soundOn)
						MelsaliaApplication.getInstance().soundPool.play(3);
				}
			}

		} else if (this.gameState == 2) {
			// Bidding layout: owner, base score, whose bid it is, a done flag, then one slot per
			// seat at [4] to [6].
			engine.ddzgetgameaskscoreinfo(t);

			this.owner = t[0];
			this.baseScore = t[1];
			this.scoreTurn = t[2];
			this.scoreDone = t[3];
			for (int i = 1; i <= 3; i++)
				if (t[(i + 3)] == '\t') {
					this.scoreShown[i] = false;
					this.scoreValue[i] = 0;
				} else {
					this.scoreShown[i] = true;
					this.scoreValue[i] = t[(i + 3)];
				}

			if (this.scoreDone == 1) {
				engine.ddzgetgamebuttoninfo(t);
				// Button info layout: the visibility flag of button k sits at t[k] and its enabled
				// flag at t[k + 19]. Here that covers buttons 1 to 4.
				for (int k = 1; k <= 4; k++)
					if (t[k] == 1)
						buttons.GetButton(k).Visibled = true;
					else
						buttons.GetButton(k).Visibled = false;
				for (int k = 1; k <= 4; k++) {
					if (t[(k + 19)] == 1)
						buttons.GetButton(k).Enabled = true;
					else
						buttons.GetButton(k).Enabled = false;
				}
			}
		} else if (this.gameState == 3) {
			engine.ddzgetdaopaiinfo(t);

			this.scoreTurn = t[0];
			this.daoPlayer = t[1];
			if (t[2] == 1)
				this.daoFlag = true;
			else
				this.daoFlag = false;
			this.daoState = t[3];
			if (t[4] == 1)
				this.SPlayer.bDao = true;
			else
				this.SPlayer.bDao = false;
			if (t[5] == 1) {
				// The dao animation and sound 8 fire only when an opponent's flag changes from off
				// to on, not on every poll.
				if (!this.EPlayer.bDao) {
					this.EPlayer.bDao = true;
					engine.m_nAniType = 4;
					engine.m_nAniIdx = 0;
					engine.m_bDrawAni = true;
					if (engine.soundOn) {
						if (LoadedSound()) {
							MelsaliaApplication.getInstance().soundPool.play(8);
						}
					}
				}
			} else
				this.EPlayer.bDao = false;
			if (t[6] == 1) {
				if (!this.WPlayer.bDao) {
					this.WPlayer.bDao = true;
					engine.m_nAniType = 4;
					engine.m_nAniIdx = 0;
					engine.m_bDrawAni = true;
					if (engine.soundOn) {
						if (LoadedSound()) {
							MelsaliaApplication.getInstance().soundPool.play(8);
						}
					}
				}
			} else
				this.WPlayer.bDao = false;
			// Buttons 13 to 18 follow the engine only while daoState is 1.
			if (this.daoState == 1) {
				engine.ddzgetgamebuttoninfo(t);
				for (int k = 13; k <= 18; k++) {
					if (t[k] == 1)
						buttons.GetButton(k).Visibled = true;
					else
						buttons.GetButton(k).Visibled = false;
				}
				for (int k = 13; k <= 18; k++)
					if (t[(k + 19)] == 1)
						buttons.GetButton(k).Enabled = true;
					else
						buttons.GetButton(k).Enabled = false;
			}
		} else if (this.gameState == 4) {
			// The play record uses the same layout as the round-end read above.
			engine.ddzgetgameplayinfo(t);

			this.lastRank = t[0];
			this.lastPlayCount = t[1];
			this.CurrType = t[2];
			this.playRound = t[3];
			this.multiplier = t[5];
			this.lastPlayer = t[7];
			int cursor = 20;
			for (int i = 1; i <= 3; i++) {
				OwnerPlayer player = WhoToPlayer(i);
				if (t[(cursor++)] == 1)
					player.Pass = false;
				else
					player.Pass = true;
				player.SendCardNum = t[(cursor++)];
				for (int j = 1; j <= player.SendCardNum; j++) {
					Card tc = cardFromValue(t[(cursor++)]);
					CopyCard(player.PlayedCard[j], tc);
				}
			}
			RequestPlayerCard();
			// Buttons 5 to 7 are refreshed only when lastPlayer is 1.
			if (this.lastPlayer == 1) {
				engine.ddzgetgamebuttoninfo(t);
				for (int k = 5; k <= 7; k++) {
					if (t[k] == 1)
						buttons.GetButton(k).Visibled = true;
					else
						buttons.GetButton(k).Visibled = false;
				}
				for (int k = 5; k <= 7; k++)
					if (t[(k + 19)] == 1)
						buttons.GetButton(k).Enabled = true;
					else
						buttons.GetButton(k).Enabled = false;
			}
			// With lastPlayer 1 and the play button showing, the sound is played for seat 3, which
			// GetNextPlayer places just before seat 1.
			int tmpcpwjzcp = this.lastPlayer;
			if (this.lastPlayer == 1)
				if (buttons.GetButton(5).Visibled)
					tmpcpwjzcp = 3;
			if (!engine.onlineMode) {
				PlaySound(tmpcpwjzcp);
			}
		}
		this.bneedredraw = true;
	}

	/**
	 * Reads the whole online table from one engine buffer in a fixed order, advancing cur after
	 * each value. The order is: seat flags, state header, hands, bottom cards, bids, play header,
	 * played sets, button flags and three 40-char blocks. Every block keeps its width even when
	 * empty, so the offsets after it stay in step.
	 */
	public void GetNetGameInfo() {
		char t[] = new char[1000];

		engine.ddznetgetgameinfo(t);
		// Slots 0 to 2 are skipped, and each seat then has three flags: locked, ready, and a face
		// flag.
		int cur = 3;
		for (int turn = 1; turn <= 3; turn++) {
			OwnerPlayer player = WhoToPlayer(turn);
			if (t[(cur++)] == 1)
				player.lockFlag = true;
			else
				player.lockFlag = false;
			if (t[(cur++)] == 1)
				player.readyFlag = true;
			else
				player.readyFlag = false;
			// A face flag of 1 sets avatar 6 for the seat, and anything else sets 0. This value is
			// what PlaySound compares with 6.
			if (t[(cur++)] == 1) {
				player.FaceId = 6;
				engine.nIdx[(turn - 1)] = 6;
				this.avatarIdx[(turn - 1)] = 6;
			} else {
				player.FaceId = 0;
				engine.nIdx[(turn - 1)] = 0;
				this.avatarIdx[(turn - 1)] = 0;
			}
		}
		// The header gives state, owner seat, base score, whose turn it is, and a round-over flag.
		this.gameState = t[(cur++)];
		this.owner = t[(cur++)];
		this.baseScore = t[(cur++)];
		this.m_nWhoIsOnTurn = t[(cur++)];
		if (t[(cur++)] == 1)
			this.roundOver = true;
		else {
			this.roundOver = false;
		}

		for (int turn = 1; turn <= 3; turn++) {
			OwnerPlayer player = WhoToPlayer(turn);
			if (player == null)
				return;

			// Hand counts are clamped by cardCount before codes are read, so an oversized count
			// cannot step past the 1-based slots. The number of codes consumed equals the clamped
			// count.
			player.CardNum = cardCount(t[(cur++)], player.Card);
			if (t[(cur++)] == 1)
				player.bDao = true;
			else
				player.bDao = false;
			for (int i = 1; i <= player.CardNum; i++) {
				Card tc = cardFromValue(t[(cur++)]);
				CopyCard(player.Card[i], tc);
			}
		}

		if (t[(cur++)] == 1) {
			this.hasBottomCards = true;
			for (int i = 0; i < 3; i++) {
				Card tc = cardFromValue(t[(cur++)]);
				CopyCard(this.bottomCards[i], tc);
			}
		} else {
			this.hasBottomCards = false;
			// Even without bottom cards, three slots are skipped so the bids still start at the
			// right index.
			cur += 3;
		}
		// Bids use the same tab-means-none rule as the offline read.
		for (int i = 1; i <= 3; i++) {
			char scor = t[(cur++)];
			if (scor == '\t') {
				this.scoreShown[i] = false;
				this.scoreValue[i] = 0;
			} else {
				this.scoreShown[i] = true;
				this.scoreValue[i] = scor;
			}

		}

		this.lastRank = t[(cur++)];
		this.lastPlayCount = t[(cur++)];
		this.CurrType = t[(cur++)];
		this.playRound = t[(cur++)];
		// The slot between playRound and multiplier is skipped.
		cur++;
		this.multiplier = t[(cur++)];
		this.PlayTurn = t[(cur++)];
		this.lastPlayer = t[(cur++)];
		// Played sets: a flag (1 means played, else a pass), a clamped count, then the codes.
		for (int turn = 1; turn <= 3; turn++) {
			OwnerPlayer player = WhoToPlayer(turn);
			if (t[(cur++)] == 1) {
				player.Pass = false;
			} else {
				player.Pass = true;
			}
			player.SendCardNum = cardCount(t[(cur++)], player.PlayedCard);
			for (int i = 1; i <= player.SendCardNum; i++) {
				Card tc = cardFromValue(t[(cur++)]);
				CopyCard(player.PlayedCard[i], tc);
			}
		}
		// every button slot takes one entry, only the known buttons are applied
		for (int i = 0; i <= 18; i++)
			if (((i < 0) || (i > 4)) && ((i < 5) || (i > 7)) && ((i < 13) || (i > 18)))
				cur++;
			else if (t[(cur++)] == 1)
				buttons.GetButton(i).Visibled = true;
			else
				buttons.GetButton(i).Visibled = false;
		for (int i = 0; i <= 18; i++)
			if (((i < 0) || (i > 4)) && ((i < 5) || (i > 7)) && ((i < 13) || (i > 18)))
				cur++;
			else if (t[(cur++)] == 1)
				buttons.GetButton(i).Enabled = true;
			else {
				buttons.GetButton(i).Enabled = false;
			}
		// The three 40-char blocks are consumed so cur ends past them; the names shown are taken
		// from engine.playerNames below.
		char names[] = new char[40];
		for (int i = 0; i < 40; i++) {
			char c = t[(cur++)];
			if (c == 0)
				names[i] = ' ';
			else
				names[i] = c;
		}
		for (int i = 0; i < 40; i++)
			names[i] = t[(cur++)];
		for (int i = 0; i < 40; i++) {
			names[i] = t[(cur++)];
		}
		this.SPlayer.Name = engine.playerNames[0];
		this.EPlayer.Name = engine.playerNames[1];
		this.WPlayer.Name = engine.playerNames[2];
		int[] scores = new int[10];
		engine.ddzgetgamepalyerscore(scores);
		this.SPlayer.CurrScore = scores[0];
		this.SPlayer.Score = scores[1];
		this.EPlayer.CurrScore = scores[2];
		this.EPlayer.Score = scores[3];
		this.WPlayer.CurrScore = scores[4];
		this.WPlayer.Score = scores[5];

		// The local round score is also stored on the engine as lastScore.
		engine.lastScore = this.SPlayer.CurrScore;

		this.bneedredraw = true;
	}

	/**
	 * Returns the seat that follows in turn order: 1 to 2, 2 to 3, and 3 or any other value to 1.
	 */
	public int GetNextPlayer(int seat) {
		int nextPlayer = 1;
		switch (seat) {
		case 1:
			nextPlayer = 2;
			break;
		case 2:
			nextPlayer = 3;
		}
		return nextPlayer;
	}

	int dealX[];

	int dealY[];

	int pileX[];

	int pileY[];


	/**
	 * Maps a touch point to a 1-based slot in the local hand, or returns -1 for a miss. Cards
	 * overlap, so each card's visible strip is nCardBetween wide, except the last, which shows its
	 * full width. A lifted card and the one beside it also cover different heights, and the two
	 * follow-up searches below resolve touches in those uneven regions.
	 */
	public int GetSelect(int x, int y) {
		int position = -1;

		// The touch band runs from the top of a lifted card down to the bottom of a card in the
		// row.
		if ((y < this.nHeight - this.SHEIGHT - this.nSelectHeight)
				|| (y > this.nHeight - this.SHEIGHT + this.nCardHeight))
			return -1;
		int startx = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;
		int endx = this.nCardBetween * this.SPlayer.CardNum + startx + this.nCardWeight;
		if ((x < startx) || (x > endx))
			return -1;
		// With startx 2 and a gap of 46, a touch at x = 100 gives (100 - 2) / 46 + 1 = slot 3,
		// clamped to between 1 and CardNum.
		position = (x - startx) / this.nCardBetween + 1;
		if (position > this.SPlayer.CardNum)
			position = this.SPlayer.CardNum;
		else if (position <= 0) {
			position = 1;
		}
		boolean isfind = false;
		// When the hit slot is lifted and the touch is below its bottom edge, the touch actually
		// lands on the nearest row card to the left, and only if x falls within that card's full
		// width.
		if (this.SPlayer.PlayCard[position] != false) {
			if (y > this.nHeight - this.SHEIGHT + this.nCardHeight - this.nSelectHeight) {
				for (position--; position > 0; position--) {
					if (this.SPlayer.PlayCard[position]) {
						continue;
					}
					if ((x < (position - 1) * this.nCardBetween + startx + this.nCardWeight)
							&& (x > startx + (position - 1) * this.nCardBetween))
						isfind = true;

					break;
				}
				if (!isfind)
					position = -1;
			}
			return position;
		}

		// When the hit slot is in the row and the touch is above its top, only a lifted card to
		// the left can be there. The nearest one is returned if x is left of its right edge.
		if (y < this.nHeight - this.SHEIGHT) {
			for (position--; position > 0; position--) {
				if (!this.SPlayer.PlayCard[position])
					continue;
				if (x < startx + (position - 1) * this.nCardBetween + this.nCardWeight)
					isfind = true;

				break;
			}
			if (!isfind)
				position = -1;
		}

		return position;
	}

	public void Load3DAvatar() {
		this.gameAvatar[0] = From1280(getResources(), 2130837653);
		this.gameAvatar[1] = From1280(getResources(), 2130837655);
		this.gameAvatar[2] = From1280(getResources(), 2130837654);
		this.gameAvatar[3] = From1280(getResources(), 2130837656);
	}

	/**
	 * True only when loading is over and the application's soundPool exists.
	 */
	public boolean LoadedSound() {
		if ((!this.loading) && (MelsaliaApplication.getInstance().soundPool != null)) {
			return true;
		}
		return false;
	}

	/**
	 * Resets every seat's running Score to 100 and the round counter to 0. NewPlay then raises the
	 * counter to 1.
	 */
	public void NewGame() {
		Log.e("123", "newgame");
		this.SPlayer.Score = 100;
		this.WPlayer.Score = 100;
		this.EPlayer.Score = 100;
		this.PlayTurn = 0;
		NewPlay();
	}

	/**
	 * Clears the per-round view state (bids, passes, dao flags, played counts and the selection)
	 * and counts one more round in PlayTurn. Hands are not touched here; they come from the engine
	 * afterwards.
	 */
	public void NewPlay() {
		this.hasBottomCards = false;
		this.statusFetched = false;
		this.newPlayPending = false;
		this.m_bAskTimer = false;
		this.PlayTurn += 1;
		this.roundOver = false;

		this.daoDecided = false;
		this.daoFlag = false;

		this.userPlayPending = false;
		for (int it = 1; it <= 3; it++) {
			this.scoreShown[it] = false;
		}
		this.m_nWhoIsOnTurn = 1;
		this.EPlayer.Pass = false;
		this.WPlayer.Pass = false;
		this.SPlayer.Pass = false;
		this.EPlayer.SendCardNum = 0;
		this.WPlayer.SendCardNum = 0;
		this.SPlayer.SendCardNum = 0;
		this.EPlayer.bDao = false;
		this.WPlayer.bDao = false;
		this.SPlayer.bDao = false;
		for (int it = 1; it <= 20; it++) {
			this.SPlayer.ShowCard[it] = true;
			this.SPlayer.PlayCard[it] = false;
		}
	}

	/**
	 * Ends a drag selection when the finger lifts. A release off the hand is mapped to the nearest
	 * slot. Releasing on the starting card restores the snapshot and toggles just that card;
	 * releasing elsewhere toggles every card in the dragged range, both ends included. Returns 0
	 * in every case.
	 */
	public int OnMouseUp(int x, int y) {
		int t = 0;

		if ((this.m_nSelectCardType != 2) || (!this.cardDragging)) {
			return 0;
		}

		this.cardDragging = false;
		t = GetSelect(x, y);
		// Off-hand releases clamp to the ends: left of the fan gives slot 1, right of it gives
		// CardNum.
		if (t == -1) {
			if (x < 0)
				x = 0;
			if (x < 0)
				x = 0;
			int startx = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;
			int endx = this.nCardBetween * this.SPlayer.CardNum + startx + this.nCardWeight;
			if (x < startx)
				t = 1;
			else if (x > endx)
				t = this.SPlayer.CardNum;
			else {
				t = (x - startx) / this.nCardBetween + 1;
			}
			if (t <= 0)
				t = 1;
			else if (t > this.SPlayer.CardNum) {
				t = this.SPlayer.CardNum;
			}
		}
		// The snapshot from touch-down is restored before the single toggle, so the tap acts on
		// the state from before the drag.
		if (t == this.selectAnchor) {
			for (int it = 0; it < 21; it++)
				this.SPlayer.ShowCard[it] = this.savedShowCard[it];
			if (this.SPlayer.ShowCard[t]) {
				this.SPlayer.ShowCard[t] = false;
				this.SPlayer.PlayCard[t] = true;
			} else {
				this.SPlayer.ShowCard[t] = true;
				this.SPlayer.PlayCard[t] = false;
			}
			if (this.SPlayer.ShowCard[t])
				this.SPlayer.PlayCardNum -= 1;
			else {
				this.SPlayer.PlayCardNum += 1;
			}

			// PlayCardNum is recomputed from the flags, replacing the running count kept above.
			CalcPlayCardNum();
			return 0;
		}
		// The range toggle flips each card on its own, so lifted cards inside the range drop and
		// row cards rise.
		if (t > this.selectAnchor) {
			for (int it = this.selectAnchor; it <= t; it++)
				if (this.SPlayer.ShowCard[it]) {
					this.SPlayer.ShowCard[it] = false;
					this.SPlayer.PlayCard[it] = true;
					this.SPlayer.PlayCardNum += 1;
				} else {
					this.SPlayer.ShowCard[it] = true;
					this.SPlayer.PlayCard[it] = false;
					this.SPlayer.PlayCardNum -= 1;
				}
		} else {
			for (int it = t; it <= this.selectAnchor; it++)
				if (this.SPlayer.ShowCard[it]) {
					this.SPlayer.ShowCard[it] = false;
					this.SPlayer.PlayCard[it] = true;
					this.SPlayer.PlayCardNum += 1;
				} else {
					this.SPlayer.ShowCard[it] = true;
					this.SPlayer.PlayCard[it] = false;
					this.SPlayer.PlayCardNum -= 1;
				}
		}
		CalcPlayCardNum();

		return 0;
	}

	/**
	 * Moves the drag cursor to the slot under the finger, mapping positions off the hand to slot 1
	 * or CardNum. Nothing happens unless drag mode is on and a drag is active.
	 */
	public int OnMove(int x, int y) {
		int t = 0;
		if (this.m_nSelectCardType != 2)
			return 0;
		if (this.cardDragging) {
			t = GetSelect(x, y);
			if (t == -1) {
				if (x < 0)
					x = 0;
				int startx = (this.nWeight - this.nCardBetween * (this.SPlayer.CardNum - 1) - this.nCardWeight) / 2;

				t = (x - startx) / this.nCardBetween + 1;
				if (t <= 0)
					t = 1;
				else if (t > this.SPlayer.CardNum) {
					t = this.SPlayer.CardNum;
				}
			}
			if (t != this.selectCursor)
				this.selectCursor = t;
		}
		return 0;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	/**
	 * Called per tick to drive timing. Online, every 10th tick it fetches the turn's remaining
	 * seconds; at 0 on the local turn it makes the automatic move for the current state. Offline,
	 * every 4th tick it re-reads state when engine.ddzontimer reports a change. In both modes it
	 * advances animation frames, the alert bar and the result figure.
	 */
	public void OnTimer() {
		int j;
		if (engine.onlineMode) {
			this.turnTimerTicks += 1;
			if (this.turnTimerTicks >= 10) {
				this.turnTimerTicks = 0;
				this.remainingSeconds = engine.ddzontime();
				// Timeouts act only on the local seat's turn; the other seats are left to the
				// server.
				if ((this.remainingSeconds == 0) && (this.m_nWhoIsOnTurn == 1)) {
					// A bidding timeout hides the bid buttons and sends a bid of 0 (message type
					// 1, value in [3]).
					if ((this.gameState == 2) && (buttons.GetButton(4).Visibled)) {
						for (j = 1; j <= 4; j++)
							buttons.GetButton(j).Visibled = false;
						if (engine.onlineMode) {
							char rescards[] = new char[129];
							for (int it = 0; it < 129; it++)
								rescards[it] = 0;
							rescards[0] = 1;
							rescards[3] = 0;
							engine.ddzsendmsg(rescards);
							GetNetGameInfo();
						}
					} else if (this.gameState == 3) {
						// A dao timeout hides buttons 13 to 18 and sends message type 6 with 0 in
						// [3], the same as pressing the decline button.
						for (j = 13; j <= 18; j++)
							buttons.GetButton(j).Visibled = false;
						this.SPlayer.bDao = false;
						this.daoDecided = true;
						if (engine.onlineMode) {
							char rescards[] = new char[129];
							for (int it = 0; it < 129; it++)
								rescards[it] = 0;
							rescards[0] = 6;
							rescards[3] = 0;
							engine.ddzsendmsg(rescards);
							GetNetGameInfo();
						}
					} else if ((this.gameState == 4) && (buttons.GetButton(5).Visibled) && (this.lastPlayer == 1)) {
						// A play timeout passes while playRound is below 2. At 2 or more it plays
						// the single card in the last hand slot instead.
						if (this.playRound < 2) {
							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;
							this.SPlayer.Pass = true;
							this.SPlayer.SendCardNum = 0;
							char rescards[] = new char[129];
							for (int it = 0; it < 129; it++)
								rescards[it] = 0;
							rescards[0] = 2;
							rescards[3] = 0;
							engine.ddzsendmsg(rescards);
							GetNetGameInfo();
						} else {
							// The selection is cleared first, and then only the last slot is
							// lifted, so exactly one card is sent.
							for (j = 0; j <= this.SPlayer.CardNum; j++) {
								this.SPlayer.PlayCard[j] = false;
								this.SPlayer.ShowCard[j] = true;
							}
							this.SPlayer.PlayCardNum = 1;
							this.SPlayer.PlayCard[this.SPlayer.CardNum] = true;
							this.SPlayer.ShowCard[this.SPlayer.CardNum] = false;
							this.SPlayer.Pass = false;
							this.SPlayer.SendCardNum = this.SPlayer.PlayCardNum;

							int k = 1;
							for (int it = 1; it <= this.SPlayer.CardNum; it++) {
								if (this.SPlayer.PlayCard[it] == true) {
									CopyCard(this.SPlayer.PlayedCard[k], this.SPlayer.Card[it]);
									k++;
								}
							}
							for (int it = 1; it <= 20; it++) {
								this.SPlayer.PlayCard[it] = false;
								this.SPlayer.ShowCard[it] = true;
							}

							this.SPlayer.PlayCardNum = 0;
							char rescards[] = new char[129];
							for (int it = 0; it < 129; it++)
								rescards[it] = 0;
							rescards[0] = 2;
							rescards[3] = (char) this.SPlayer.SendCardNum;
							j = 1;
							for (k = 4; j <= this.SPlayer.SendCardNum; j++, k++) {
								rescards[k] = this.SPlayer.PlayedCard[j].code;
							}

							engine.ddzsendmsg(rescards);
							GetNetGameInfo();
						}
					}
				}
			}
			// blinkFrame flips every 2 ticks, giving the turn timer a 4-tick blink cycle once 10
			// seconds or fewer remain.
			this.blinkTicks += 1;
			if (this.blinkTicks >= 2) {
				this.blinkTicks = 0;
				this.blinkFrame += 1;
				if (this.blinkFrame > 1)
					this.blinkFrame = 0;
			}
			this.bneedredraw = true;
		} else {
			// Offline polling runs every 4 ticks; a positive ddzontimer result means the engine
			// moved on, for example after an opponent played.
			this.pollTicks += 1;
			if (this.pollTicks >= 4) {
				this.pollTicks = 0;
				if (engine.ddzontimer() > 0) {
					GetGameStatus();
				}
			}

		}
		// Animation types 3 and 4 advance one frame per tick and stop at frame 10.
		if (engine.m_bDrawAni) {
			if (engine.m_nAniType == 3) {
				engine.m_nAniIdx += 1;
				if (engine.m_nAniIdx >= 10) {
					engine.m_bDrawAni = false;
				}
			} else if (engine.m_nAniType == 4) {
				engine.m_nAniIdx += 1;
				if (engine.m_nAniIdx >= 10) {
					engine.m_bDrawAni = false;
				}
			}
			this.bneedredraw = true;
		}
		// Types 1 and 2 advance every other tick, stopping at frames 7 and 5, which matches the
		// 7-frame bomb and 5-frame straight strips.
		this.animTicks += 1;
		if (this.animTicks >= 2) {
			this.animTicks = 0;
			if (engine.m_bDrawAni) {
				if (engine.m_nAniType == 1) {
					engine.m_nAniIdx += 1;
					if (engine.m_nAniIdx >= 7) {
						engine.m_bDrawAni = false;
					}
				} else if (engine.m_nAniType == 2) {
					engine.m_nAniIdx += 1;
					if (engine.m_nAniIdx >= 5) {
						engine.m_bDrawAni = false;
					}
				}
				this.bneedredraw = true;
			}

			// The alert bar cycles frames 0 to 3, one step per 2 ticks.
			this.m_nAlertIdx += 1;
			if (this.m_nAlertIdx >= 4) {
				this.m_nAlertIdx = 0;
				this.bneedredraw = true;
			}
		}
		this.chengjiAniTicks += 1;
		if (this.chengjiAniTicks >= 2) {
			this.chengjiAniTicks = 0;
			this.nChengjiAni += 1;
			if (this.nChengjiAni >= 2)
				this.nChengjiAni = 0;
			this.bneedredraw = true;
		}
	}

	/**
	 * Plays the effects for the last move by a seat, but only once loading is done and while the
	 * three hands together hold fewer than 54 cards. A plane or single line starts its animation;
	 * a bomb or SUPPER also plays sound 7 when sound is on. A pass plays one of four random
	 * sounds. Any other move plays a voice clip chosen by zhenrenyuyin.
	 */
	public void PlaySound(int player) {
		if ((!this.loading)) {
			if ((this.SPlayer.CardNum + this.WPlayer.CardNum + this.EPlayer.CardNum < 54)
					&& (player > 0) && (player <= 3)) {
				if (!WhoToPlayer(player).Pass) {
					if ((this.CurrType == PLANEP) || (this.CurrType == PLANESI)) {
						engine.m_nAniType = 3;
						engine.m_nAniIdx = 0;
						engine.m_bDrawAni = true;
					}

					if (this.CurrType == SINGLELINE) {
						engine.m_nAniType = 2;
						engine.m_nAniIdx = 0;
						engine.m_bDrawAni = true;
					}
				}

				// Bomb and SUPPER use animation type 1. Because this check comes after the plane
				// and line checks, a bomb always ends up with type 1.
				if (((this.CurrType == BOMB) || (this.CurrType == SUPPER)) &&
						(!WhoToPlayer(player).Pass)) {
					if (engine.soundOn) {
						MelsaliaApplication.getInstance().soundPool.play(7);
					}
					engine.m_nAniType = 1;
					engine.m_nAniIdx = 0;
					engine.m_bDrawAni = true;
				}
			}

			if ((engine.soundOn) &&
					(this.SPlayer.CardNum + this.WPlayer.CardNum + this.EPlayer.CardNum < 54)
					&& (player > 0) && (player <= 3)) {
				// Avatars 6 and above pass true as the third argument of zhenrenyuyin.
				if (!WhoToPlayer(player).Pass) {
					if (this.avatarIdx[(player - 1)] < 6)
						zhenrenyuyin(this.CurrType, this.lastRank, false);
					else
						zhenrenyuyin(this.CurrType, this.lastRank, true);
				} else {
					// A pass plays one of sounds 72 to 75, since nextInt(4) adds 0 to 3.
					Random rgen = new Random();
					int sound = 72;
					sound += rgen.nextInt(4);
					MelsaliaApplication.getInstance().soundPool.play(sound);
				}

			}
		}
	}

	/**
	 * Refreshes all three hands from engine.ddzgetplayerinfo, with the count in [0] and the card
	 * codes from [11] on. The existing Card slots are overwritten in place.
	 */
	public void RequestPlayerCard() {
		char[] info = new char[100];
		for (int seat = 1; seat <= 3; seat++) {
			engine.ddzgetplayerinfo(seat, info);
			OwnerPlayer player = WhoToPlayer(seat);
			player.CardNum = info[0];
			for (int i = 1; i <= player.CardNum; i++) {
				Card card = cardFromValue(info[(i + 10)]);
				CopyCard(player.Card[i], card);
			}
		}
	}

	//点击用户的牌相应区域
	public boolean SelectCard(int x, int y, int action) {
		// Handles a touch on the hand. action 1 in drag mode only starts a drag and snapshots the
		// selection, leaving the toggling to OnMouseUp. action 1 otherwise toggles the one card.
		// Any other action toggles the card and spreads the new state to the run of equal-point
		// neighbors on both sides. Returns false on a miss or an empty hand.
		int t = 0;
		t = GetSelect(x, y);
		if (t == -1)
			return false;
		int it;
		if (this.SPlayer.CardNum == 0)
			return false;
		// Neighbors are compared by point, with 19 and 20 treated as one group, so tapping one of
		// a pair of 9s lifts both, and tapping either 19 or 20 lifts the pair. Only adjacent cards
		// are reached, so this relies on equal points sitting together in the hand.
		if (action != 1) {
			this.SPlayer.ShowCard[t] = (!this.SPlayer.ShowCard[t]);

			for (int r1 = t - 1; (r1 > 0)
					&& ((this.SPlayer.Card[r1].Point == this.SPlayer.Card[t].Point) || (((this.SPlayer.Card[t].Point == 19) || (this.SPlayer.Card[t].Point == 20))
							&& ((this.SPlayer.Card[r1].Point == 19) || (this.SPlayer.Card[r1].Point == 20))));)
				this.SPlayer.ShowCard[r1--] = this.SPlayer.ShowCard[t];

			for (int r1 = t + 1; (r1 <= this.SPlayer.CardNum)
					&& ((this.SPlayer.Card[r1].Point == this.SPlayer.Card[t].Point) || (((this.SPlayer.Card[t].Point == 19) || (this.SPlayer.Card[t].Point == 20))
							&& ((this.SPlayer.Card[r1].Point == 19) || (this.SPlayer.Card[r1].Point == 20))));)
				this.SPlayer.ShowCard[r1++] = this.SPlayer.ShowCard[t];

			// PlayCard and PlayCardNum are rebuilt from ShowCard after the spread.
			this.SPlayer.PlayCardNum = 0;
			for (it = 1; it <= this.SPlayer.CardNum; it++) {
				this.SPlayer.PlayCard[it] = (!this.SPlayer.ShowCard[it]);
				if (this.SPlayer.ShowCard[it] != false) {
					continue;
				}
				this.SPlayer.PlayCardNum += 1;
			}
		} else {
			// The snapshot lets OnMouseUp undo a drag that ends on its starting card.
			if (this.m_nSelectCardType == 2) {
				this.cardDragging = true;
				this.selectAnchor = t;
				this.selectCursor = t;

				for (int it1 = 0; it1 < 21; it1++) {
					this.savedShowCard[it1] = this.SPlayer.ShowCard[it1];
				}
				return true;

			}
			// Without drag mode the count is kept incrementally rather than recomputed.
			this.SPlayer.ShowCard[t] = (!this.SPlayer.ShowCard[t]);
			if (!this.SPlayer.ShowCard[t]) {
				this.SPlayer.PlayCardNum += 1;
				this.SPlayer.PlayCard[t] = true;
			} else {
				this.SPlayer.PlayCardNum -= 1;
				this.SPlayer.PlayCard[t] = false;
			}
		}
		return true;
	}

	/**
	 * Sorts a 1-based card array in place. With SortMode 1, it first sorts high to low, then
	 * regroups the cards by how often each point occurs. The color-4 pair comes first if both top
	 * slots hold it, then groups of four, three, two and single cards, each in descending order.
	 * Any other SortMode sorts ascending when Suite is 0 and descending otherwise, using BigCard.
	 */
	public void SortCardBy(Card[] CardArr, int CardCont, int Suite, int SortMode) {
		switch (SortMode) {
		case 1:
			// The recursive call uses SortMode 0 and Suite 1, so it is a plain descending sort.
			SortCardBy(CardArr, CardCont, 1, 0);
			Card grouped[] = new Card[21];
			for (int i = 0; i < 21; i++)
				grouped[i] = new Card();
			int collected = 0;
			int cardno = 2;
			int cardpoint = CardArr[1].Point;
			int runCount;

			int groupSize = 4;
			// When the two highest cards are both color 4, they are taken first, and the run scan
			// starts at slot 3.
			if ((CardArr[1].Color == 4) && (CardArr[2].Color == 4)) {
				cardno += 2;
				groupSize = 4;
				CopyCard(grouped[1], CardArr[1]);
				CopyCard(grouped[2], CardArr[2]);
				collected = 2;
			}
			// group cards by how often their point occurs, largest groups first
			while (groupSize > 0) {
				// Runs of equal points are found by walking the sorted array. A run whose length
				// equals the current group size is copied once; the find check skips points
				// already taken. Example: points 13, 10, 10, 10, 4 become 10, 10, 10, 13, 4.
				cardpoint = CardArr[(cardno - 1)].Point;
				runCount = 1;
				for (int loop = cardno; loop <= CardCont; loop++) {
					if (CardArr[loop].Point == cardpoint) {
						runCount++;
					} else {
						if (runCount == groupSize) {
							int find = 1;
							for (int idx = 1; idx <= collected; idx++) {
								if (grouped[idx].Point == cardpoint)
									find = 0;
							}
							if (find != 0) {
								for (int lo = 1; lo <= CardCont; lo++) {
									if (CardArr[lo].Point == cardpoint) {
										collected++;
										if (collected <= 20)
											CopyCard(grouped[collected], CardArr[lo]);
									}
								}
							}
						}
						runCount = 1;
						cardpoint = CardArr[loop].Point;
					}
				}
				if (runCount == groupSize) {
					int find = 1;
					for (int idx = 1; idx <= collected; idx++) {
						if (grouped[idx].Point == cardpoint)
							find = 0;
					}
					if (find != 0) {
						for (int lo = 1; lo <= CardCont; lo++) {
							if (CardArr[lo].Point == cardpoint) {
								collected++;
								if (collected <= 20)
									CopyCard(grouped[collected], CardArr[lo]);
							}
						}
					}
				}
				groupSize--;
			}
			// The result is written back only when every card was collected. Otherwise the array
			// keeps the plain descending order.
			if (collected == CardCont)
				for (int it = 1; it <= CardCont; it++)
					CopyCard(CardArr[it], grouped[it]);
			break;
		default:
			// Both branches are exchange sorts that compare each slot with every later slot, so 20
			// cards take 190 comparisons.
			if (Suite == 0)
				for (int it = 1; it < CardCont; it++)
					for (int it1 = it + 1; it1 <= CardCont; it1++) {
						if (BigCard(CardArr[it], CardArr[it1]))
							SwapCard(CardArr, it, it1);
					}
			else {
				for (int it = 1; it < CardCont; it++)
					for (int it1 = it + 1; it1 <= CardCont; it1++)
						if (!BigCard(CardArr[it], CardArr[it1]))
							SwapCard(CardArr, it, it1);
			}
		}
	}

	/**
	 * Sorts a player's hand ascending by BigCard, so that Card[1] ends up the lowest.
	 */
	public void SortPlayer(OwnerPlayer player) {
		int t;
		for (t = 1; t < player.CardNum; t++)
			for (int it = t + 1; it <= player.CardNum; it++)
				if (BigCard(player.Card[t], player.Card[it]))
					SwapCard(player, t, it);
	}

	public void SortSPlayer(int nType) {
	}

	/**
	 * Swaps two slots by copying values through a temporary Card, so the slot objects themselves
	 * stay in place.
	 */
	public void SwapCard(OwnerPlayer player, int i, int j) {
		Card t = new Card();
		CopyCard(t, player.Card[i]);
		CopyCard(player.Card[i], player.Card[j]);
		CopyCard(player.Card[j], t);
	}

	public void SwapCard(Card[] CardArr, int i, int j) {
		Card t = new Card();
		CopyCard(t, CardArr[i]);
		CopyCard(CardArr[i], CardArr[j]);
		CopyCard(CardArr[j], t);
	}

	/**
	 * During play on the local turn, it hides the play buttons, copies the lifted flags into
	 * SendCard and marks the play as pending. Otherwise it does nothing.
	 */
	public void UserPlayCard() {
		if ((this.gameState == 4) && (this.m_nWhoIsOnTurn == 1)) {
			buttons.GetButton(5).Visibled = false;
			buttons.GetButton(6).Visibled = false;
			buttons.GetButton(7).Visibled = false;
			for (int it = 1; it <= this.SPlayer.CardNum; it++)
				this.SPlayer.SendCard[it] = this.SPlayer.PlayCard[it];
			this.userPlayPending = true;
			return;
		}

	}

	/**
	 * Maps seat 2 to EPlayer and seat 3 to WPlayer. Seat 1 and every other value, including 0,
	 * give SPlayer.
	 */
	public OwnerPlayer WhoToPlayer(int turn) {
		OwnerPlayer player;
		switch (turn) {
		default:
			player = this.SPlayer;
			break;
		case 2:
			player = this.EPlayer;
			break;
		case 3:
			player = this.WPlayer;
		}
		return player;
	}

	public OwnerPlayer SPlayer;
	public OwnerPlayer EPlayer;
	public OwnerPlayer WPlayer;
	CardSprite[] seats;
	boolean[] scoreShown;
	int[] scoreValue;

	public boolean getPlayerPass(int role) {
		return WhoToPlayer(role).Pass;
	}

	private boolean[] savedShowCard;

	/**
	 * Loads the bitmaps, fixes the card and screen sizes, and lays out every button and talk
	 * button for the current width. It depends on newbutton having built both button arrays, and
	 * leaves only button 8 and the sound toggle visible.
	 */
	public void init() {
		int it;
		this.gameCard = new Bitmap[56];
		this.gameAvatar = new Bitmap[2];
		this.scoreDigits = new Bitmap[10];
		this.clockDigits = new Bitmap[11];
		this.gameShuohua = new Bitmap[2];

		this.gameBgrnd = From1280(getResources(), 2130837511);
		this.gameTableBg = From1280(getResources(), 2130837512);
		this.gameUp = From1280(getResources(), 2130837835);
		// These background sizes are overwritten at the end of the size block, where nWeight and
		// nHeight take the engine's screen size.
		this.nWeight = this.gameBgrnd.getWidth();
		this.nHeight = this.gameBgrnd.getHeight();
		this.gameWin1 = From1280(getResources(), 2130837838);
		this.gameWin2 = From1280(getResources(), 2130837839);
		this.gameLose1 = From1280(getResources(), 2130837748);
		this.gameLose2 = From1280(getResources(), 2130837749);
		this.gameScoreBox = From1280(getResources(), 2130837819);
		this.gameBombAni = From1280(getResources(), 2130837507);
		this.gameStraightAni = From1280(getResources(), 2130837823);
		this.gamePlaneAni = From1280(getResources(), 2130837790);
		this.gameAlertBar = From1280(getResources(), 2130837504);
		this.gameDaoMark = From1280(getResources(), 2130837509);
		this.gameOnlineIcon = From1280(getResources(), 2130837833);
		this.gameOfflineIcon = From1280(getResources(), 2130837742);
		this.gameDaoAni = From1280(getResources(), 2130837657);
		this.gameNetStart = From1280(getResources(), 2130837763);
		this.gameNameBar = From1280(getResources(), 2130837820);
		this.gameClockIcon = From1280(getResources(), 2130837510);
		this.gameTimerIcon = From1280(getResources(), 2130837508);
		this.gameTurnTimer = From1280(getResources(), 2130837602);
		this.gamePass = From1280(getResources(), 2130837787);
		this.gameShuohua[0] = From1280(getResources(), 2130837830);
		this.gameShuohua[1] = From1280(getResources(), 2130837831);
		this.gameWinBanner = From1280(getResources(), 2130837840);
		this.gameLoseBanner = From1280(getResources(), 2130837750);
		this.gameChengji = From1280(getResources(), 2130837841);
		this.gameDefen = From1280(getResources(), 2130837775);
		this.scoreDigits[0] = From1280(getResources(), 2130837777);
		this.scoreDigits[1] = From1280(getResources(), 2130837778);
		this.scoreDigits[2] = From1280(getResources(), 2130837779);
		this.scoreDigits[3] = From1280(getResources(), 2130837780);
		this.scoreDigits[4] = From1280(getResources(), 2130837781);
		this.scoreDigits[5] = From1280(getResources(), 2130837782);
		this.scoreDigits[6] = From1280(getResources(), 2130837783);
		this.scoreDigits[7] = From1280(getResources(), 2130837784);
		this.scoreDigits[8] = From1280(getResources(), 2130837785);
		this.scoreDigits[9] = From1280(getResources(), 2130837786);
		this.clockDigits[0] = From1280(getResources(), 2130837764);
		this.clockDigits[1] = From1280(getResources(), 2130837765);
		this.clockDigits[2] = From1280(getResources(), 2130837767);
		this.clockDigits[3] = From1280(getResources(), 2130837768);
		this.clockDigits[4] = From1280(getResources(), 2130837769);
		this.clockDigits[5] = From1280(getResources(), 2130837770);
		this.clockDigits[6] = From1280(getResources(), 2130837771);
		this.clockDigits[7] = From1280(getResources(), 2130837772);
		this.clockDigits[8] = From1280(getResources(), 2130837773);
		this.clockDigits[9] = From1280(getResources(), 2130837774);
		this.clockDigits[10] = From1280(getResources(), 2130837766);
		this.gameSelectMark = From1280(getResources(), 2130837753);

		this.gameCard[0] = From1280(getResources(), 2130837670);
		this.gameCard[1] = From1280(getResources(), 2130837681);
		this.gameCard[2] = From1280(getResources(), 2130837692);
		this.gameCard[3] = From1280(getResources(), 2130837703);
		this.gameCard[4] = From1280(getResources(), 2130837714);
		this.gameCard[5] = From1280(getResources(), 2130837720);
		this.gameCard[6] = From1280(getResources(), 2130837721);
		this.gameCard[7] = From1280(getResources(), 2130837722);
		this.gameCard[8] = From1280(getResources(), 2130837723);
		this.gameCard[9] = From1280(getResources(), 2130837671);
		this.gameCard[10] = From1280(getResources(), 2130837672);
		this.gameCard[11] = From1280(getResources(), 2130837673);
		this.gameCard[12] = From1280(getResources(), 2130837674);
		this.gameCard[13] = From1280(getResources(), 2130837675);
		this.gameCard[14] = From1280(getResources(), 2130837676);
		this.gameCard[15] = From1280(getResources(), 2130837677);
		this.gameCard[16] = From1280(getResources(), 2130837678);
		this.gameCard[17] = From1280(getResources(), 2130837679);
		this.gameCard[18] = From1280(getResources(), 2130837680);
		this.gameCard[19] = From1280(getResources(), 2130837682);
		this.gameCard[20] = From1280(getResources(), 2130837683);
		this.gameCard[21] = From1280(getResources(), 2130837684);
		this.gameCard[22] = From1280(getResources(), 2130837685);
		this.gameCard[23] = From1280(getResources(), 2130837686);
		this.gameCard[24] = From1280(getResources(), 2130837687);
		this.gameCard[25] = From1280(getResources(), 2130837688);
		this.gameCard[26] = From1280(getResources(), 2130837689);
		this.gameCard[27] = From1280(getResources(), 2130837690);
		this.gameCard[28] = From1280(getResources(), 2130837691);
		this.gameCard[29] = From1280(getResources(), 2130837693);
		this.gameCard[30] = From1280(getResources(), 2130837694);
		this.gameCard[31] = From1280(getResources(), 2130837695);
		this.gameCard[32] = From1280(getResources(), 2130837696);
		this.gameCard[33] = From1280(getResources(), 2130837697);
		this.gameCard[34] = From1280(getResources(), 2130837698);
		this.gameCard[35] = From1280(getResources(), 2130837699);
		this.gameCard[36] = From1280(getResources(), 2130837700);
		this.gameCard[37] = From1280(getResources(), 2130837701);
		this.gameCard[38] = From1280(getResources(), 2130837702);
		this.gameCard[39] = From1280(getResources(), 2130837704);
		this.gameCard[40] = From1280(getResources(), 2130837705);
		this.gameCard[41] = From1280(getResources(), 2130837706);
		this.gameCard[42] = From1280(getResources(), 2130837707);
		this.gameCard[43] = From1280(getResources(), 2130837708);
		this.gameCard[44] = From1280(getResources(), 2130837709);
		this.gameCard[45] = From1280(getResources(), 2130837710);
		this.gameCard[46] = From1280(getResources(), 2130837711);
		this.gameCard[47] = From1280(getResources(), 2130837712);
		this.gameCard[48] = From1280(getResources(), 2130837713);
		this.gameCard[49] = From1280(getResources(), 2130837715);
		this.gameCard[50] = From1280(getResources(), 2130837716);
		this.gameCard[51] = From1280(getResources(), 2130837717);
		this.gameCard[52] = From1280(getResources(), 2130837718);
		this.gameCard[53] = From1280(getResources(), 2130837719);
		this.gameCard[54] = From1280(getResources(), 2130837791);
		this.gameCard[55] = From1280(getResources(), 2130837743);
		this.gameAvatar[0] = From1280(getResources(), 2130837757);
		this.gameAvatar[1] = From1280(getResources(), 2130837758);
		// Card sizes come from the face bitmaps. The back sizes taken from slot 54 are then
		// replaced by fixed scaled 44x59, and the side seats use 60x80.
		this.nCardWeight = this.gameCard[1].getWidth();
		this.nCardHeight = this.gameCard[1].getHeight();
		this.nCardBackWeight = this.gameCard[54].getWidth();
		this.nCardbackHeight = this.gameCard[54].getHeight();
		this.nCardBackWeight = Utils.changePix_X(44);
		this.nCardbackHeight = Utils.changePix_Y(59);
		this.nCardWeightEW = Utils.changePix_X(60);
		this.nCardHeightEW = Utils.changePix_Y(80);
		this.nWeight = this.gameBgrnd.getWidth();
		this.nHeight = this.gameBgrnd.getHeight();
		this.nWeight = engine.screenWidth;
		this.nHeight = engine.screenHeight;
		this.nHeight += 0;
		// The hand band is the card height plus 30 scaled pixels. Everything placed relative to
		// the bottom hand depends on it.
		this.SHEIGHT = (this.nCardHeight + Utils.changePix_Y(30));
		this.gameAvatarOverlay = From1280(getResources(), 2130837776);
		buttons.GetButton(1).bitButtonGray = From1280(getResources(), 2130837575);
		buttons.GetButton(2).bitButtonGray = From1280(getResources(), 2130837578);
		buttons.GetButton(3).bitButtonGray = From1280(getResources(), 2130837581);
		buttons.GetButton(4).bitButtonGray = From1280(getResources(), 2130837569);
		buttons.GetButton(6).bitButtonGray = From1280(getResources(), 2130837514);
		buttons.GetButton(7).bitButtonGray = From1280(getResources(), 2130837541);

		talkButtons.SetButtonPos(0, Utils.changePix_X(755), Utils.changePix_Y(320));
		talkButtons.SetButtonPos(1, Utils.changePix_X(268), Utils.changePix_Y(183));
		talkButtons.SetButtonPos(2, Utils.changePix_X(268), Utils.changePix_Y(215));
		talkButtons.SetButtonPos(3, Utils.changePix_X(268), Utils.changePix_Y(247));
		talkButtons.SetButtonPos(4, Utils.changePix_X(268), Utils.changePix_Y(279));

		// Talk button 0 is moved to the top edge, left of the exit button and the sound toggle,
		// with 20 scaled pixels of room.
		talkButtons.SetButtonPos(0, this.nWeight - talkButtons.GetButton(0).GetWidth()
				- buttons.GetButton(8).bitButton.getWidth() - buttons.GetButton(11).bitButton.getWidth()
				- Utils.changePix_X(20), 0);

		for (it = 1; it < 5; it++)
			talkButtons.GetButton(it).Visibled = false;
		if (!engine.onlineMode)
			talkButtons.GetButton(0).Visibled = false;
		buttons.GetButton(1).showGray = true;
		buttons.GetButton(2).showGray = true;
		buttons.GetButton(3).showGray = true;
		buttons.GetButton(4).showGray = true;
		buttons.GetButton(6).showGray = true;
		buttons.GetButton(7).showGray = true;
		buttons.GetButton(11).Visibled = false;
		buttons.GetButton(12).Visibled = false;
		if (engine.soundOn)
			buttons.GetButton(11).Visibled = true;
		else
			buttons.GetButton(12).Visibled = true;
		// The bid buttons 1 to 4 are centered as a row with three gaps of 10 scaled pixels. For an
		// 800 width, 100-wide buttons and gaps of 10 pixels, askX = (800 - 400 - 30) / 2 = 185.
		int askX = (this.nWeight - buttons.GetButton(1).bitButton.getWidth() * 4 - Utils.changePix_X(30)) / 2;
		int buttonY = this.nHeight - this.SHEIGHT - Utils.changePix_Y(40);
		if (engine.screenWidth >= 800) {
			buttonY -= Utils.changePix_Y(40);
			this.nSelectHeight = Utils.changePix_Y(20);
		} else {
			buttonY -= 20;
			this.nSelectHeight = 16;
		}
		buttons.SetButtonPos(0, (this.nWeight - buttons.GetButton(0).bitButton.getWidth()) / 2, Utils.changePix_Y(400));
		buttons.SetButtonPos(1, askX, buttonY);
		buttons.SetButtonPos(2, Utils.changePix_X(10) + askX + buttons.GetButton(1).bitButton.getWidth(), buttonY);
		buttons.SetButtonPos(3, Utils.changePix_X(20) + askX + buttons.GetButton(1).bitButton.getWidth() * 2, buttonY);
		buttons.SetButtonPos(4, askX + Utils.changePix_X(30) + buttons.GetButton(1).bitButton.getWidth() * 3, buttonY);
		// The play row is placed as 6, 7, 5 from left to right, sized by the width of button 5.
		int playX = (this.nWeight - buttons.GetButton(5).bitButton.getWidth() * 3 - Utils.changePix_X(20)) / 2;
		buttons.SetButtonPos(6, playX, buttonY);
		buttons.SetButtonPos(7, Utils.changePix_X(10) + playX + buttons.GetButton(1).bitButton.getWidth() * 1, buttonY);
		buttons.SetButtonPos(5, playX + Utils.changePix_X(20) + buttons.GetButton(1).bitButton.getWidth() * 2, buttonY);
		buttons.SetButtonPos(8, this.nWeight - buttons.GetButton(8).bitButton.getWidth(), 0);
		buttons.SetButtonPos(9, this.nWeight / 2 + Utils.changePix_X(40), this.nHeight / 2 + Utils.changePix_Y(86));
		buttons.SetButtonPos(10, this.nWeight / 2 + Utils.changePix_X(106),
				this.nHeight / 2 + Utils.changePix_Y(86));
		buttons.SetButtonPos(11, this.nWeight - buttons.GetButton(8).bitButton.getWidth()
				- buttons.GetButton(11).bitButton.getWidth() - Utils.changePix_X(10), 0);
		buttons.SetButtonPos(12, this.nWeight - buttons.GetButton(8).bitButton.getWidth()
				- buttons.GetButton(11).bitButton.getWidth() - Utils.changePix_X(10), 0);
		// Buttons 13 to 18 form three accept/decline pairs that share the same two positions.
		// GetGameStatus shows whichever pair the engine enables.
		buttons.SetButtonPos(13, (this.nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils.changePix_X(40)) / 2, buttonY);
		buttons.SetButtonPos(14, (this.nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils.changePix_X(40))
				/ 2 + Utils.changePix_X(40) + buttons.GetButton(13).bitButton.getWidth(), buttonY);
		buttons.SetButtonPos(15, (this.nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils.changePix_X(40)) / 2, buttonY);
		buttons.SetButtonPos(16, (this.nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils.changePix_X(40))
				/ 2 + Utils.changePix_X(40) + buttons.GetButton(13).bitButton.getWidth(), buttonY);
		buttons.SetButtonPos(17, (this.nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils.changePix_X(40)) / 2, buttonY);
		buttons.SetButtonPos(18, (this.nWeight - buttons.GetButton(13).bitButton.getWidth() * 2 - Utils.changePix_X(40))
				/ 2 + Utils.changePix_X(40) + buttons.GetButton(13).bitButton.getWidth(), buttonY);
		// Buttons 19 and 20 share one spot to the right of button 0. onDraw shows only the one
		// that fits the mode.
		buttons.SetButtonPos(19, (this.nWeight - buttons.GetButton(0).bitButton.getWidth()) / 2 +
				Utils.changePix_X(120), Utils.changePix_Y(400));
		buttons.SetButtonPos(20, (this.nWeight - buttons.GetButton(0).bitButton.getWidth()) / 2 +
				Utils.changePix_X(120), Utils.changePix_Y(400));
		if (this.resultwiny < 0)
			this.resultwiny = 0;
		// All of buttons 0 to 10 start hidden, then the exit button is shown again.
		for (int it1 = 0; it1 <= 10; it1++)
			buttons.GetButton(it1).Visibled = false;
		buttons.GetButton(8).Visibled = true;
		for (it = 13; it <= 18; it++)
			buttons.GetButton(it).Visibled = false;
	}

	/**
	 * Paints one frame onto the surface immediately, outside the render thread. onTouchEvent uses
	 * it so that a lifted card appears without waiting for the next frame.
	 */
	public void myDraw() {
		Canvas c = null;
		try {
			c = getHolder().lockCanvas(null);
			synchronized (getHolder()) {
				onDraw(c);
			}
		} finally {
			// do this in a finally so that if an exception is thrown
			// during the above, we don't leave the Surface in an
			// inconsistent state
			if (c != null) {
				getHolder().unlockCanvasAndPost(c);
			}
		}
	}

	/**
	 * Creates the buttons in the order that fixes their indexes. 0 starts the next round; 1 to 3
	 * bid 1 to 3 and 4 bids 0; 5 plays, 6 passes and 7 hints; 8 exits; 9 and 10 hide each other;
	 * 11 turns sound off and 12 turns it on. 13, 15 and 17 accept dao and 14, 16 and 18 decline
	 * it; 19 saves offline and 20 asks for a new table online.
	 */
	public void newbutton() {
		this.nWeight = engine.screenWidth;
		this.nHeight = engine.screenHeight;
		buttons = new BitButtonArray();
		talkButtons = new BitButtonArray();

		buttons.NewButton1280(getResources(), 2130837582, "");
		buttons.NewButton1280(getResources(), 2130837573, "");
		buttons.NewButton1280(getResources(), 2130837576, "");
		buttons.NewButton1280(getResources(), 2130837579, "");
		buttons.NewButton1280(getResources(), 2130837567, "");
		buttons.NewButton1280(getResources(), 2130837533, "");
		buttons.NewButton1280(getResources(), 2130837512, "");
		buttons.NewButton1280(getResources(), 2130837539, "");
		buttons.NewButton1280(getResources(), 2130837808, "");
		buttons.NewButton1280(getResources(), 2130837596, "");
		buttons.NewButton1280(getResources(), 2130837597, "");
		buttons.NewButton1280(getResources(), 2130837826, "");
		buttons.NewButton1280(getResources(), 2130837824, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837542, "");
		buttons.NewButton1280(getResources(), 2130837518, "");
		buttons.NewButton1280(getResources(), 2130837760, "");
		buttons.NewButton1280(getResources(), 2130837598, "");

		this.talkBubble = From1280(getResources(), 2130837832);
		talkButtons.NewButton1280(getResources(), 2130837660, "");
		talkButtons.NewButton1280(getResources(), 2130837842, "");
		talkButtons.NewButton1280(getResources(), 2130837842, "");
		talkButtons.NewButton1280(getResources(), 2130837842, "");
		talkButtons.NewButton1280(getResources(), 2130837842, "");
	}

	/**
	 * The view is detached from the engine before the bitmaps are recycled.
	 */
	@Override
	protected void onDetachedFromWindow() {
		Log.e("123", "onDetachedFromWindow");
		engine.releaseDdzGameView();
		super.onDetachedFromWindow();
		destroyBitmap();
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	/**
	 * Paints the whole table, back to front: background and top panel, bottom cards, avatars and
	 * dao marks, bid boxes, base score and multiplier, names and scores, turn timer, hands and
	 * played cards, low-card alerts, the result panel, animations, ready marks, buttons, and
	 * finally the talk bubbles, which are drawn online only. While reloading or loading, only a
	 * splash is drawn.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		int x, y;
		// A destroyed view or a failed lockCanvas gives nothing to draw.
		if (destroyed || canvas == null) {
			return;
		}

		canvas.drawColor(Color.BLACK);	// draw black background

		// The reseating splash takes priority over the loading splash.
		if (reloading == true) {
			if (MelsaliaApplication.getInstance().splashBitmap != null) {
				canvas.drawBitmap((MelsaliaApplication.getInstance().splashBitmap), 0, 0, null);
			}
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setTextSize(Utils.changePix_Y(22));
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("正在重新分配座位，请稍后...",
						Utils.changePix_X(400) + 0,
						Utils.changePix_Y(430) + 0, paint);
			return;
		}

		if (loading == true) {
			if (MelsaliaApplication.getInstance().splashBitmap != null) {
				canvas.drawBitmap((MelsaliaApplication.getInstance().splashBitmap), 0, 0, null);
			}
			Paint paint = new Paint();
			paint.setColor(Color.GRAY);
			paint.setTextSize(Utils.changePix_Y(22));
			paint.setAntiAlias(true);
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("正在加载资源文件，请稍后...",
						Utils.changePix_X(400) + 0,
						Utils.changePix_Y(430) + 0, paint);
			return;
		}

		// offx and offy center the background and are used only to place the west alert bar.
		int offx = (this.nWeight - this.gameBgrnd.getWidth()) / 2;

		int offy = (this.nHeight - this.gameBgrnd.getHeight()) / 2;

		canvas.drawBitmap(this.gameBgrnd, 0, 0, null);
		canvas.drawBitmap(this.gameUp, Utils.changePix_X(498), 0, null);
		// The bottom cards sit 36 units apart, starting at x 508.
		if ((this.gameState == 4) || (this.gameState == 3) || (this.roundOver) || (this.gameState == 0)) {
			if (this.hasBottomCards) {
				for (int it = 0; it < 3; it++)
					DrawSmallCardDp(canvas, this.bottomCards[it], Utils.changePix_X(508 + it * 0x24), Utils.changePix_Y(6), true);
			}
		}

		int avatarTop = Utils.changePix_Y(90);
		if ((this.gameState == 4) || (this.gameState == 5) || (this.gameState == 3)) {
			// Once the landlord is known, that seat shows avatar image 0 and the others image 1.
			// Online, only occupied (locked) seats get an avatar.
			int westAvatar = this.owner == 3 ? 0 : 1;
			if ((!engine.onlineMode) || (this.WPlayer.lockFlag))
				canvas.drawBitmap(this.gameAvatar[westAvatar], 0, avatarTop, null);

			int eastAvatar = this.owner == 2 ? 0 : 1;
			if ((!engine.onlineMode) || (this.EPlayer.lockFlag))
				canvas.drawBitmap(this.gameAvatar[eastAvatar], this.nWeight - this.gameAvatar[0].getWidth(), avatarTop, null);
		} else {
			if ((!engine.onlineMode) || (this.WPlayer.lockFlag))
				canvas.drawBitmap(this.gameAvatar[1], 0, avatarTop, null);
			if ((!engine.onlineMode) || (this.EPlayer.lockFlag))
				canvas.drawBitmap(this.gameAvatar[1], this.nWeight - this.gameAvatar[0].getWidth(), avatarTop, null);
		}
		if ((this.gameState == 4) || (this.gameState == 5) || (this.gameState == 3)) {
			Utils.changePix_Y(30);
			if (this.SPlayer.bDao)
				canvas.drawBitmap(this.gameDaoMark, Utils.changePix_X(5), this.nHeight - this.SHEIGHT - Utils.changePix_Y(30), null);
			if (this.EPlayer.bDao) {
				canvas.drawBitmap(this.gameDaoMark, Utils.changePix_X(750), avatarTop - Utils.changePix_Y(30), null);
			}
			if (this.WPlayer.bDao) {
				canvas.drawBitmap(this.gameDaoMark, Utils.changePix_X(25), avatarTop - Utils.changePix_Y(30), null);
			}
		}
		int scoreTop;
		// Bid boxes appear only during bidding. Seat 1's box sits 70 unscaled pixels above the
		// hand band.
		if (this.gameState == 2) {
			scoreTop = Utils.changePix_Y(140);
			if (this.nWeight < 480)
				scoreTop = 90;
			for (int seat = 1; seat <= 3; seat++)
				if (this.scoreShown[seat]) {
					int boxX = 0;
					int boxY = 0;
					switch (seat) {
					case 1:
						boxX = (this.nWeight - Utils.changePix_X(58)) / 2;
						boxY = this.nHeight - this.SHEIGHT - 70;
						break;
					case 2:
						boxX = this.nWeight - this.nCardBackWeight - Utils.changePix_X(35)
								- this.gameScoreBox.getWidth() / 4;
						boxY = scoreTop;
						break;
					case 3:
						boxX = Utils.changePix_X(35) + this.nCardBackWeight;
						boxY = scoreTop;
					}
					canvas.save();

					canvas.clipRect(boxX, boxY, this.gameScoreBox.getWidth() / 4 + boxX, boxY + this.gameScoreBox.getHeight());
					// The bitmap shift picks the quarter that matches the bid; a bid of 2 shifts
					// it half its width to the left.
					canvas.drawBitmap(this.gameScoreBox, boxX - this.gameScoreBox.getWidth() / 4 * this.scoreValue[seat], boxY, null);

					canvas.restore();
				}
		}
		Paint paint = new Paint();
		paint.setTextSize(Utils.changePix_Y(22));
		paint.setAntiAlias(true);
		paint.setColor(-1);
		Utils.changePix_X(300);
		if (this.nWeight <= 480)
			paint.setTextSize(12);

		canvas.drawBitmap(this.gameClockIcon, Utils.changePix_X(580), Utils.changePix_Y(454), null);
		canvas.drawBitmap(this.gameTimerIcon, Utils.changePix_X(665), Utils.changePix_Y(454), null);

		DrawClockNum(canvas, this.baseScore, Utils.changePix_X(620), Utils.changePix_Y(464));
		DrawClockNum(canvas, this.multiplier, Utils.changePix_X(705), Utils.changePix_Y(464));

		// The online layout shows names only for occupied seats and puts counts lower than the
		// offline layout does.
		if (engine.onlineMode) {
			paint.setTextSize(Utils.changePix_Y(20));
			// Names longer than 12 characters are cut to 10 plus "..". The player object itself is
			// changed, so a 14-character name stays 12 characters long afterwards.
			if (this.EPlayer.Name.length() > 12) {
				this.EPlayer.Name = this.EPlayer.Name.substring(0, 10);
				this.EPlayer.Name += "..";
			}
			if (this.WPlayer.Name.length() > 12) {
				this.WPlayer.Name = this.WPlayer.Name.substring(0, 10);
				this.WPlayer.Name += "..";
			}
			DrawClockNum(canvas, this.SPlayer.Score, Utils.changePix_X(120), Utils.changePix_Y(464));
			if (this.EPlayer.lockFlag) {
				paint.setTextAlign(Paint.Align.RIGHT);
				canvas.drawText(this.EPlayer.Name, Utils.changePix_X(800), Utils.changePix_Y(189), paint);
				canvas.drawBitmap(this.gameNameBar, Utils.changePix_X(800) - this.gameNameBar.getWidth(), Utils
						.changePix_Y(194), null);

				DrawClockNum(canvas, this.EPlayer.Score,
						Utils.changePix_X(800) - this.gameNameBar.getWidth() + Utils.changePix_Y(26), Utils
								.changePix_Y(204));
			}
			if (this.WPlayer.lockFlag) {
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(this.WPlayer.Name, 0, Utils.changePix_Y(189), paint);
				canvas.drawBitmap(this.gameNameBar, Utils.changePix_X(0), Utils.changePix_Y(194), null);
				DrawClockNum(canvas, this.WPlayer.Score, Utils.changePix_X(26), Utils.changePix_Y(204));
			}
			canvas.drawBitmap(this.gameCard[54], this.nWeight - this.gameCard[54].getWidth() - Utils.changePix_X(20), avatarTop
					+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(48), null);
			canvas.drawBitmap(this.gameCard[54], Utils.changePix_X(20), avatarTop + this.gameAvatar[0].getHeight()
					+ Utils.changePix_Y(48), null);
			if (this.EPlayer.CardNum > 9)
				DrawNum(canvas, this.EPlayer.CardNum, this.nWeight - Utils.changePix_X(48), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(62));
			else
				DrawNum(canvas, this.EPlayer.CardNum, this.nWeight - Utils.changePix_X(41), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(62));
			if (this.WPlayer.CardNum > 9)
				DrawNum(canvas, this.WPlayer.CardNum, Utils.changePix_X(21), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(62));
			else
				DrawNum(canvas, this.WPlayer.CardNum, Utils.changePix_X(28), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(62));
		}
		else {
			canvas.drawBitmap(this.gameNameBar, Utils.changePix_X(0), Utils.changePix_Y(172), null);
			canvas.drawBitmap(this.gameNameBar, Utils.changePix_X(800) - this.gameNameBar.getWidth(),
					Utils.changePix_Y(172), null);

			DrawClockNum(canvas, this.SPlayer.Score, Utils.changePix_X(120), Utils.changePix_Y(464));
			DrawClockNum(canvas, this.EPlayer.Score,
					Utils.changePix_X(800) - this.gameNameBar.getWidth() + Utils.changePix_Y(26), Utils
							.changePix_Y(182));
			DrawClockNum(canvas, this.WPlayer.Score, Utils.changePix_X(26), Utils.changePix_Y(182));
			canvas.drawBitmap(this.gameCard[54], this.nWeight - this.gameCard[54].getWidth() - Utils.changePix_X(20), avatarTop
					+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(26), null);
			canvas.drawBitmap(this.gameCard[54], Utils.changePix_X(20), avatarTop + this.gameAvatar[0].getHeight()
					+ Utils.changePix_Y(26), null);
			if (this.EPlayer.CardNum > 9)
				DrawNum(canvas, this.EPlayer.CardNum, this.nWeight - Utils.changePix_X(48), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(40));
			else
				DrawNum(canvas, this.EPlayer.CardNum, this.nWeight - Utils.changePix_X(41), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(40));
			if (this.WPlayer.CardNum > 9)
				DrawNum(canvas, this.WPlayer.CardNum, Utils.changePix_X(21), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(40));
			else {
				DrawNum(canvas, this.WPlayer.CardNum, Utils.changePix_X(28), avatarTop
						+ this.gameAvatar[0].getHeight() + Utils.changePix_Y(40));
			}
		}
		paint.setTextSize(Utils.changePix_Y(22));

		// The turn timer is shown online during bidding, dao and play, beside whichever seat is on
		// turn.
		if ((engine.onlineMode)
				&& ((this.gameState == 2) || (this.gameState == 3) || (this.gameState == 4))) {
			y = Utils.changePix_Y(140);
			switch (this.m_nWhoIsOnTurn) {
			case 1:
				x = Utils.changePix_X(140);
				y = this.nHeight - this.SHEIGHT - Utils.changePix_Y(80);
				break;
			case 2:
				x = this.nWeight - this.nCardBackWeight - Utils.changePix_X(65)
						- this.gameTurnTimer.getWidth() / 2;
				break;
			case 3:
				x = Utils.changePix_X(65) + this.nCardBackWeight;
				break;
			default:
				y = 0;
				x = 0;
				break;
			}

			if ((this.nWeight <= 480)
					&& ((this.m_nWhoIsOnTurn == 2) || (this.m_nWhoIsOnTurn == 3)))
				y -= 30;

			canvas.save();

			canvas.clipRect(x, y, this.gameTurnTimer.getWidth() / 2 + x, y
					+ this.gameTurnTimer.getHeight());
			// From 10 seconds down, blinkFrame alternates the two halves; above that, only the
			// left half shows.
			if (this.remainingSeconds <= 10) {
				canvas.drawBitmap(this.gameTurnTimer, x - this.blinkFrame
						* (this.gameTurnTimer.getWidth() / 2), y, null);
			} else {
				canvas.drawBitmap(this.gameTurnTimer, x, y, null);
			}
			canvas.restore();
			DrawClockNum1(canvas, this.remainingSeconds, x + Utils.changePix_X(15), y + Utils.changePix_Y(27));
		}
		// The hand is drawn before the played cards, so a played set overlaps the hand band.
		DrawPlayer(canvas);
		DrawPlayed(canvas);
		if ((this.gameState == 4) || (this.gameState == 5) || (this.gameState == 3)) {
			int southAvatar = this.owner == 1 ? 0 : 1;
			if ((!engine.onlineMode) || (this.SPlayer.lockFlag))
				canvas.drawBitmap(this.gameAvatar[southAvatar], 0, this.nHeight - Utils.changePix_Y(80), null);
		} else {
			if ((!engine.onlineMode) || (this.SPlayer.lockFlag))
				canvas.drawBitmap(this.gameAvatar[1], 0, this.nHeight - Utils.changePix_Y(80), null);
		}

		// Each seat with two cards or fewer during play shows the animated alert bar.
		if ((this.SPlayer.CardNum <= 2) && (this.gameState == 4)) {
			x = Utils.changePix_X(110);
			y = this.nHeight - this.SHEIGHT - Utils.changePix_Y(50);
			canvas.save();

			canvas.clipRect(x, y, this.gameAlertBar.getWidth() / 4 + x, y + this.gameAlertBar.getHeight());
			canvas.drawBitmap(this.gameAlertBar, x - this.m_nAlertIdx * (this.gameAlertBar.getWidth() / 4), y, null);

			canvas.restore();
		}
		if ((this.EPlayer.CardNum <= 2) && (this.gameState == 4)) {
			x = this.nWeight - Utils.changePix_X(110) - this.gameAlertBar.getWidth() / 4;
			y = Utils.changePix_Y(80);
			canvas.save();

			canvas.clipRect(x, y, this.gameAlertBar.getWidth() / 4 + x, y + this.gameAlertBar.getHeight());
			canvas.drawBitmap(this.gameAlertBar, x - this.m_nAlertIdx * (this.gameAlertBar.getWidth() / 4), y, null);
			canvas.restore();
		}
		if ((this.WPlayer.CardNum <= 2) && (this.gameState == 4)) {
			x = offx - Utils.changePix_X(20) + Utils.changePix_X(100);
			y = Utils.changePix_Y(80)
					+ offy;
			canvas.save();

			canvas.clipRect(x, y, this.gameAlertBar.getWidth() / 4 + x, y + this.gameAlertBar.getHeight());
			canvas.drawBitmap(this.gameAlertBar, x - this.m_nAlertIdx * (this.gameAlertBar.getWidth() / 4), y, null);

			canvas.restore();
		}
		DrawChengji(canvas);
		if (engine.m_bDrawAni) {
			if (engine.m_nAniType == 1) { //炸弹
				// The bomb frame is one seventh of the strip. Each frame lifts the image 15 pixels
				// and shortens the clip by the same amount, so frame 3 is drawn 45 pixels higher.
				x = (this.nWeight - this.gameBombAni.getWidth() / 7) / 2;

				y = this.nHeight - this.gameBombAni.getHeight() - this.nCardHeight;
				canvas.save();

				canvas.clipRect(x, y, this.gameBombAni.getWidth() / 7 + x, y
						- engine.m_nAniIdx * 15 + this.gameBombAni.getHeight());
				canvas.drawBitmap(this.gameBombAni, x - engine.m_nAniIdx
						* this.gameBombAni.getWidth() / 7, y - engine.m_nAniIdx * 15, null);

				canvas.restore();
			} else if (engine.m_nAniType == 2) { //顺子
				Log.v("123", "drawshunzi");
				x = (this.nWeight - this.gameStraightAni.getWidth() / 5) / 2;

				y = (this.nHeight - this.gameStraightAni.getHeight()) / 2 - Utils.changePix_Y(100);
				canvas.save();

				canvas.clipRect(x, y, this.gameStraightAni.getWidth() / 5 + x, y
						+ this.gameStraightAni.getHeight());
				canvas.drawBitmap(this.gameStraightAni, x - engine.m_nAniIdx
						* this.gameStraightAni.getWidth() / 5, y, null);

				canvas.restore();
			} else if (engine.m_nAniType == 3) { //飞机
				// The plane slides left by a tenth of the width per frame, starting flush with the
				// right edge.
				canvas.drawBitmap(
						this.gamePlaneAni,
						this.nWeight - this.gamePlaneAni.getWidth() - this.nWeight
								/ 10 * engine.m_nAniIdx,
						(this.nHeight - this.gamePlaneAni.getHeight()) / 2, null);
			} else if (engine.m_nAniType == 4) {
				x = (this.nWeight - this.gameDaoAni.getWidth() / 10) / 2;

				y = this.nHeight - this.gameDaoAni.getHeight() - this.nCardHeight
						- Utils.changePix_Y(60) - engine.m_nAniIdx * 20;

				canvas.save();

				canvas.clipRect(x, y, this.gameDaoAni.getWidth() / 10 + x, y
						+ this.gameDaoAni.getHeight());
				canvas.drawBitmap(this.gameDaoAni, x - engine.m_nAniIdx
						* this.gameDaoAni.getWidth() / 10, y, null);

				canvas.restore();
			}
		}
		// Online, between rounds, every occupied seat that is ready shows the ready image.
		if ((engine.onlineMode) && ((this.gameState == 0) || (this.gameState == 5))) {
			for (int seat = 1; seat <= 3; seat++) {
				OwnerPlayer player = WhoToPlayer(seat);
				if ((!player.lockFlag) || (!player.readyFlag))
					continue;
				x = 0;
				y = Utils.changePix_Y(140);
				switch (seat) {
				case 1:
					x = (this.nWeight - Utils.changePix_X(88)) / 2;
					y = this.nHeight - this.SHEIGHT - Utils.changePix_Y(10);
					break;
				case 2:
					x = this.nWeight - this.nCardBackWeight - Utils.changePix_X(15)
							- this.gameNetStart.getWidth();
					break;
				case 3:
					x = Utils.changePix_X(15) + this.nCardBackWeight;
					break;
				default:
					y = 0;
					break;
				}

				canvas.drawBitmap(this.gameNetStart, x, y, null);
			}

		}
		// Buttons 19 and 20 follow button 0: 20 online and 19 offline. Online, 20 also shows
		// whenever the table is idle or the round is over.
		buttons.GetButton(19).Visibled = false;
		buttons.GetButton(20).Visibled = false;
		if (buttons.GetButton(0).Visibled)
			if (engine.onlineMode)
				buttons.GetButton(20).Visibled = true;
			else
				buttons.GetButton(19).Visibled = true;
		if ((engine.onlineMode) && ((this.gameState == 0) || (this.gameState == 5)))
			buttons.GetButton(20).Visibled = true;
		buttons.Draw(canvas);
		if (engine.onlineMode) {
			if (talkButtons.GetButton(1).Visibled)
				canvas.drawBitmap(this.talkBubble, Utils.changePix_X(255), Utils.changePix_Y(113), null);
			talkButtons.Draw(canvas);
			paint.setColor(Color.rgb(0xFF, 0xF4, 0xD8));
			paint.setTextSize(Utils.changePix_Y(18));
			paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
			paint.setTextAlign(Paint.Align.LEFT);
			if (talkButtons.GetButton(1).Visibled)
				for (int talk = 1; talk <= 4; talk++) {
					canvas.drawText(this.talkstr[(talk - 1)], talkButtons.GetButton(talk).posX + Utils.changePix_X(3),
							talkButtons.GetButton(talk).posY + Utils.changePix_Y(23), paint);
				}
			paint.setColor(Color.rgb(0x8F, 0x5C, 0x20));
			// Received phrases are shown only for talk indexes 1 to 4, and only while the engine's
			// shown counter for that seat is positive.
			if ((this.engine.talkShown[0] > 0)
					&& (this.engine.talkIndex[0] > 0)
					&& (this.engine.talkIndex[0] <= 4)) {
				x = Utils.changePix_X(0);
				y = Utils.changePix_Y(252);
				canvas.drawBitmap(this.gameShuohua[0], x, y, null);
				canvas.drawText(this.talkstr[(this.engine.talkIndex[0] - 1)], x + Utils.changePix_X(8), y
						+ Utils.changePix_Y(28), paint);
			}

			if ((this.engine.talkShown[1] > 0) && (this.engine.talkIndex[1] > 0) && (this.engine.talkIndex[1] <= 4)) {
				x = Utils.changePix_X(500);
				y = Utils.changePix_Y(130);
				canvas.drawBitmap(this.gameShuohua[1], x, y, null);
				canvas.drawText(this.talkstr[(this.engine.talkIndex[1] - 1)], x + Utils.changePix_X(8), y
						+ Utils.changePix_Y(28), paint);
			}
			if ((this.engine.talkShown[2] > 0) && (this.engine.talkIndex[2] > 0) && (this.engine.talkIndex[2] <= 4)) {
				x = Utils.changePix_X(55);
				y = Utils.changePix_Y(130);
				canvas.drawBitmap(this.gameShuohua[0], x, y, null);
				canvas.drawText(this.talkstr[(this.engine.talkIndex[2] - 1)], x + Utils.changePix_X(8), y
						+ Utils.changePix_Y(28), paint);
			}
		}
	}

	/**
	 * A fling of more than 100 pixels vertically, moving upward, plays the lifted cards and ends
	 * any drag. It returns false, so other handling continues, when nothing is lifted or the fling
	 * is short or downward.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		int i = 0;
		int anyRaised;
		if (Math.abs((int) (e2.getY() - e1.getY())) > 100) {
			if (velocityY < 0.0F) {
				anyRaised = 0;
				for (i = 1; i <= this.SPlayer.CardNum; i++)
					if (this.SPlayer.PlayCard[i] == true)
						anyRaised = 1;
				if (anyRaised == 0)
					return false;

				playSelectedCards();
				this.cardDragging = false;
				return true;
			}
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Handles a touch after the gesture detector has had its turn. On release (action 1) it ends a
	 * drag, then runs whichever button was let go on. On move (action 2) it extends a drag. On
	 * touch-down (action 0) it handles talk buttons online, arms buttons, or starts a card
	 * selection. A touch-down that hits nothing clears the lifted cards.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int button = 0;
		boolean handled = true;

		// A consumed fling, or any touch while loading, stops here.
		if (this.gestureDetector.onTouchEvent(event) || (loading == true)) {
			return handled;
		}
		if (event.getAction() == 1) {
			this.bneedredraw = true;
			OnMouseUp((int) event.getX(), (int) event.getY());
			// Lifting the finger after a press in state 5 shows the result panel again and does
			// nothing else.
			if ((this.gameState == 5) && (!this.chengjiVisible)) {
				this.bneedredraw = true;
				this.chengjiVisible = true;
				return handled;
			}
			// Buttons 9 and 10 are checked on their own after the array lookup, and override its
			// result.
			button = buttons.OnMouseUp((int) event.getX(), (int) event.getY());
			if (buttons.GetButton(9).OnMouseUp((int) event.getX(), (int) event.getY()))
				button = 9;
			else if (buttons.GetButton(10).OnMouseUp((int) event.getX(), (int) event.getY())) {
				button = 10;
			}
			// Online, button 0 sends message 'g'. Offline, it re-arms the result animation,
			// notifies the handler with message 22, and either ends the game when a seat is broke
			// or deals the next round.
			if (button == 0) {
				buttons.GetButton(0).Visibled = false;
				if (engine.onlineMode) {
					char t[] = new char[129];
					for (int it = 0; it < 129; it++)
						t[it] = 0;
					t[0] = 'g';
					engine.ddzsendmsg(t);
					this.bneedredraw = true;
					return handled;
				}
				// offline: start the next round
				this.chengjiPending = true;
				this.chengjiStep = 0;
				engine.myHandler.sendEmptyMessage(22);
				// Each seat with a Score of 0 or less is added to the ending message, joined in
				// seat order. The local player comes first, as the first-person form.
				String str = "";
				int broke = 0;

				if (this.SPlayer.Score <= 0) {
					str = "你";
					broke = 1;
				}

				if (this.EPlayer.Score <= 0)
					if (broke != 0) {
						str = str + "和" + this.EPlayer.Name;
					} else {
						str = this.EPlayer.Name;
						broke = 1;
					}
				if (this.WPlayer.Score <= 0)
					if (broke != 0) {
						str = str + "和" + this.WPlayer.Name;
					} else {
						str = this.WPlayer.Name;
						broke = 1;
					}
				if (broke != 0) {
					this.resultstring = (str + "的资金已经输完，游戏结束。");
					String message = this.resultstring + "\n总共进行了" + Integer.toString(this.PlayTurn) + "局游戏";
					new AlertDialog.Builder(engine.activity)
							.setIcon(2130837732)
							.setTitle("斗地主")
							.setMessage(message)
							.setPositiveButton("确定", new ResultDialogListener(this)).show();
				} else {
					// After a finished round only the round is reset, and the totals carry over.
					// Otherwise the whole game restarts at 100 each.
					if (this.roundOver) {
						NewPlay();
						if (engine.ddznewplay(engine.activity
								.getPackageName().toCharArray()) == 0) {
							try {
								throw new Exception("something wrong");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

					} else {
						NewGame();
						if (engine.ddznewgame(engine.activity
								.getPackageName().toCharArray()) == 0) {
							try {
								throw new Exception("something wrong");
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						int[] scores = new int[10];
						engine.ddzgetgamepalyerscore(scores);
						this.SPlayer.CurrScore = scores[0];
						this.SPlayer.Score = scores[1];
						this.EPlayer.CurrScore = scores[2];
						this.EPlayer.Score = scores[3];
						this.WPlayer.CurrScore = scores[4];
						this.WPlayer.Score = scores[5];
					}
					RequestPlayerCard();
					// The next round always opens in the bidding state.
					this.gameState = 2;
				}
			} else if ((button > 0) && (button <= 4)) {
				// Bids count only during bidding. Buttons 1 to 3 bid their own number, and button
				// 4 bids 0.
				if (this.gameState == 2) {
					for (int it = 1; it <= 4; it++)
						buttons.GetButton(it).Visibled = false;
					int score;
					if (button != 4)
						score = button;
					else
						score = 0;
					if (engine.onlineMode) {
						char t[] = new char[129];
						for (int it = 0; it < 129; it++)
							t[it] = 0;
						t[0] = 1;
						t[3] = (char) score;
						engine.ddzsendmsg(t);
					} else {
						engine.ddzpushaskscore(score);
						GetGameStatus();
					}
				}

			} else if (button == 5) {
				playSelectedCards();
				this.bneedredraw = true;
				return handled;
			} else if (button == 6) {
				// Pass is allowed only while playRound is below 2. The selection is dropped first,
				// and an empty set is checked with flag 1.
				if (this.playRound < 2) {
					for (int it = 1; it <= 20; it++) {
						this.SPlayer.PlayCard[it] = false;
						this.SPlayer.ShowCard[it] = true;
					}
					this.SPlayer.PlayCardNum = 0;
					char t[] = new char[100];
					t[0] = 0;
					int checkRes;
					if (engine.onlineMode) {
						checkRes = engine.ddznetcheckplaycard(t, 1);
						if (checkRes == 1) {
							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;
							this.SPlayer.Pass = true;
							this.SPlayer.SendCardNum = 0;
							char rescards[] = new char[129];
							for (int it = 0; it < 129; it++)
								rescards[it] = 0;
							rescards[0] = 2;
							rescards[3] = 0;
							engine.ddzsendmsg(rescards);
							this.bneedredraw = true;
							return handled;
						} else {
							for (int it = 1; it <= 20; it++) {
								this.SPlayer.PlayCard[it] = false;
								this.SPlayer.ShowCard[it] = true;
							}
							this.SPlayer.PlayCardNum = 0;
						}
					} else {
						checkRes = engine.ddzcheckplaycard(t, 1);
						if (checkRes == 1) {
							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;
							this.SPlayer.Pass = true;
							this.SPlayer.SendCardNum = 0;
							RequestPlayerCard();
							GetGameStatus();
						} else {
							for (int it = 1; it <= 20; it++) {
								this.SPlayer.PlayCard[it] = false;
								this.SPlayer.ShowCard[it] = true;
							}
							this.SPlayer.PlayCardNum = 0;
						}
					}
				}

			} else if (button == 7) {
				// Hint works only on the local turn with playRound below 2.
				if ((this.playRound >= 2) || (this.lastPlayer != 1))
					return handled;
				char t[] = new char[100];
				// A hint result of 0 means nothing can be played, and is handled as a pass. A
				// result of 1 fills t with a count and codes, and each code lifts the first
				// matching card in hand. Any other result just clears the selection.
				int playres = engine.ddzhintgivecard(t);
				if (engine.onlineMode) {
					if (playres == 0) {
						int checkRes = 0;
						t[0] = 0;
						checkRes = engine.ddznetcheckplaycard(t, 1);
						if (checkRes == 1) {
							buttons.GetButton(5).Visibled = false;
							buttons.GetButton(6).Visibled = false;
							buttons.GetButton(7).Visibled = false;
							this.SPlayer.Pass = true;
							this.SPlayer.SendCardNum = 0;

							char rescards[] = new char[129];
							for (int it = 0; it < 129; it++)
								rescards[it] = 0;
							rescards[0] = 2;
							rescards[3] = 0;
							engine.ddzsendmsg(rescards);
							this.bneedredraw = true;
							return handled;
						} else {
							for (int it = 1; it <= 20; it++) {
								this.SPlayer.PlayCard[it] = false;
								this.SPlayer.ShowCard[it] = true;
							}
							this.SPlayer.PlayCardNum = 0;
						}
					} else if (playres == 1) {
						for (int it = 0; it <= this.SPlayer.CardNum; it++) {
							this.SPlayer.PlayCard[it] = false;
							this.SPlayer.ShowCard[it] = true;
						}
						this.SPlayer.PlayCardNum = 0;
						// The hinted cards are only lifted, not played; the play button still has
						// to be pressed.
						this.SPlayer.PlayCardNum = t[0];
						for (int it = 0; it < this.SPlayer.PlayCardNum; it++) {
							char cardv = t[(it + 1)];
							for (int itt = 1; itt <= this.SPlayer.CardNum; itt++) {
								if (this.SPlayer.Card[itt].code != cardv) continue;
								this.SPlayer.PlayCard[itt] = true;
								this.SPlayer.ShowCard[itt] = false;

								break;
							}
						}

						if (this.SPlayer.PlayCardNum == 0) {
							char rescards[] = new char[129];
							for (int it = 0; it < 129; it++)
								rescards[it] = 0;
							rescards[0] = 2;
							rescards[3] = 0;
							engine.ddzsendmsg(rescards);
							this.bneedredraw = true;
							return handled;
						}
					} else {
						for (int it = 0; it <= this.SPlayer.CardNum; it++) {
							this.SPlayer.PlayCard[it] = false;
							this.SPlayer.ShowCard[it] = true;
						}
						this.SPlayer.PlayCardNum = 0;
					}
				} else if (playres == 0) {
					t[0] = 0;
					playres = engine.ddzcheckplaycard(t, 1);
					if (playres == 1) {
						buttons.GetButton(5).Visibled = false;
						buttons.GetButton(6).Visibled = false;
						buttons.GetButton(7).Visibled = false;
						this.SPlayer.Pass = true;
						this.SPlayer.SendCardNum = 0;
						RequestPlayerCard();
						GetGameStatus();
					} else {
						for (int it = 1; it <= 20; it++) {
							this.SPlayer.PlayCard[it] = false;
							this.SPlayer.ShowCard[it] = true;
						}
						this.SPlayer.PlayCardNum = 0;
					}
				} else if (playres == 1) {
					for (int it = 0; it <= this.SPlayer.CardNum; it++) {
						this.SPlayer.PlayCard[it] = false;
						this.SPlayer.ShowCard[it] = true;
					}
					this.SPlayer.PlayCardNum = 0;
					this.SPlayer.PlayCardNum = t[0];
					for (int it = 0; it < this.SPlayer.PlayCardNum; it++) {
						char cardv = t[(it + 1)];
						for (int itt = 1; itt <= this.SPlayer.CardNum; itt++) {
							if (this.SPlayer.Card[itt].code != cardv) continue;
							this.SPlayer.PlayCard[itt] = true;
							this.SPlayer.ShowCard[itt] = false;

							break;
						}
					}

				} else {
					for (int it = 0; it <= this.SPlayer.CardNum; it++) {
						this.SPlayer.PlayCard[it] = false;
						this.SPlayer.ShowCard[it] = true;
					}
					this.SPlayer.PlayCardNum = 0;
				}

			} else if (button == 8) {
				// Online between rounds, exit sends 'f', flags engine.pendingAd and notifies the
				// handler with message 15. Otherwise a confirm dialog is shown.
				if ((engine.onlineMode)
						&& ((this.gameState == 0) || (this.gameState == 5))) {
					char t[] = new char[129];
					for (int it = 0; it < 129; it++)
						t[it] = 0;
					t[0] = 'f';
					engine.ddzsendmsg(t);
					engine.pendingAd = true;
					engine.myHandler.sendEmptyMessage(15);
				} else {
					new AlertDialog.Builder(engine.activity).setIcon(2130837732)
							.setTitle("斗地主").setMessage("您确定要退出游戏吗?")
							.setNegativeButton("取消", new CancelExitListener(this))
							.setPositiveButton("确定", new ExitConfirmListener(this)).show();
				}
			}
			char rescards[];
			if (button == 9) {
				buttons.GetButton(9).Visibled = false;
				buttons.GetButton(10).Visibled = false;
			} else if (button == 10) {
				buttons.GetButton(9).Visibled = false;
				buttons.GetButton(10).Visibled = false;
			} else if (button == 11) {
				engine.soundOn = false;
				buttons.GetButton(11).Visibled = false;
				buttons.GetButton(12).Visibled = true;
			} else if (button == 12) {
				engine.soundOn = true;
				buttons.GetButton(12).Visibled = false;
				buttons.GetButton(11).Visibled = true;
				// Turning sound back on also flips nType between 1 and 2 and passes it to
				// SortSPlayer.
				if (this.nType == 1)
					this.nType = 2;
				else {
					this.nType = 1;
				}
				SortSPlayer(this.nType);
			} else if ((button == 13) || (button == 15) || (button == 17)) {
				for (int it = 13; it <= 18; it++)
					buttons.GetButton(it).Visibled = false;
				this.SPlayer.bDao = true;
				this.daoDecided = true;
				engine.m_nAniType = 4;
				engine.m_nAniIdx = 0;
				engine.m_bDrawAni = true;
				if (engine.onlineMode) {
					rescards = new char[129];
					for (int it = 0; it < 129; it++)
						rescards[it] = 0;
					rescards[0] = 6;
					rescards[3] = 1;
					engine.ddzsendmsg(rescards);
				} else {
					if (engine.soundOn) {
						if (LoadedSound()) {
							MelsaliaApplication.getInstance().soundPool.play(8);
						}
					}
					engine.ddzpushdaopai(1);
					GetGameStatus();
				}
			} else if ((button == 14) || (button == 16) || (button == 18)) {
				for (int it = 13; it <= 18; it++)
					buttons.GetButton(it).Visibled = false;
				this.SPlayer.bDao = false;
				this.daoDecided = true;
				if (engine.onlineMode) {
					rescards = new char[129];
					for (int it = 0; it < 129; it++)
						rescards[it] = 0;
					rescards[0] = 6;
					rescards[3] = 0;
					engine.ddzsendmsg(rescards);
				} else {
					engine.ddzpushdaopai(0);
					GetGameStatus();
				}
			} else if (button == 19) {
				engine.ddzsave();
				engine.myHandler.sendEmptyMessage(14);
			} else if (button == 20) {
				// Requesting a new table switches onDraw to the reseating splash. It posts handler
				// message 111 with a notice text, then sends 'f' and a 'p' message with 19 and 1
				// in [1] and [2].
				reloading = true;

				Message message = Message.obtain();
				message.what = 111;
				message.obj = "正在为您重新配桌...";
				engine.myHandler.sendMessage(message);

				rescards = new char[129];
				for (int it = 0; it < 129; it++)
					rescards[it] = 0;
				rescards[0] = 'f';
				engine.ddzsendmsg(rescards);

				for (int it = 0; it < 129; it++)
					rescards[it] = 0;
				rescards[0] = 'p';
				rescards[1] = 19;
				rescards[2] = 1;
				engine.ddzsendmsg(rescards);
			}
			// Any button index, 0 included, ends handling here. A negative index, meaning no
			// button, falls through to super.onTouchEvent.
			if (button >= 0) {
				this.bneedredraw = true;
				return handled;
			}
		} else if (event.getAction() == 2) {
			OnMove((int) event.getX(), (int) event.getY());
			this.bneedredraw = true;
		} else if (event.getAction() == 0) {
			// Online, a touch-down on a talk button is consumed. Button 0 toggles the phrase list,
			// and 1 to 4 send message type 3 with the phrase number in [1], then close the list.
			if (engine.onlineMode) {
				button = this.talkButtons.OnClick((int) event.getX(), (int) event.getY());
				if (button == 0) {
					if (this.talkButtons.GetButton(1).Visibled) {
						for (int it = 1; it <= 4; it++)
							this.talkButtons.GetButton(it).Visibled = false;
					} else {
						for (int it = 1; it <= 4; it++)
							this.talkButtons.GetButton(it).Visibled = true;
					}
				} else if ((button > 0) && (button <= 4)) {
					char t[] = new char[129];
					for (int it = 0; it < 129; it++)
						t[it] = 0;
					t[0] = 3;
					t[1] = (char) button;
					engine.ddzsendmsg(t);
					for (int it = 1; it <= 4; it++)
						this.talkButtons.GetButton(it).Visibled = false;
				}
				if (button >= 0)
					return handled;
			}
			if (this.talkButtons.GetButton(1).Visibled) {
				for (int it = 1; it <= 4; it++)
					this.talkButtons.GetButton(it).Visibled = false;
			}
			button = buttons.OnClick((int) event.getX(), (int) event.getY());
			// A press that misses every button in state 5 hides the result panel until the finger
			// lifts, so the table can be seen underneath.
			if ((button == -1) && (this.gameState == 5)) {
				this.chengjiVisible = false;
				return handled;
			}
			if (button >= 0) {
				this.bneedredraw = true;
				return handled;
			}
			// A hit on the hand is painted at once with myDraw, so the lifted card appears without
			// waiting for the next frame.
			if (SelectCard((int) event.getX(), (int) event.getY(), 1)) {
				myDraw();
				return handled;
			}
			// A tap on the empty table drops every lifted card.
			this.SPlayer.PlayCardNum = 0;
			for (int it = 1; it <= this.SPlayer.CardNum; it++) {
				this.SPlayer.PlayCard[it] = false;
				this.SPlayer.ShowCard[it] = true;
			}
			this.bneedredraw = true;
		}
		handled = super.onTouchEvent(event);
		return handled;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.bneedredraw = true;
	}

	/**
	 * Starts the render thread and a timer that runs RedrawTask every 100 ms from now on. Both are
	 * stopped in surfaceDestroyed.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		TLog.v("123", "GameView::surfaceCreated");
		this.renderThread = new RenderThread3(getHolder(), this);
		this.renderThread.setFlag(true);
		this.renderThread.start();
		this.timer = new Timer();
		this.timer.schedule(new RedrawTask(this), 0, 100);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		TLog.v("123", "GameView::surfaceDestroyed");
		this.renderThread.setFlag(false);
		boolean retry = true;
		// Joining is retried until it succeeds; an interruption only repeats the wait.
		while (retry)
			try {
				this.renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		this.timer.cancel();
		// Offline games are saved whenever the surface goes away.
		if (!engine.onlineMode)
			engine.ddzsave();
	}

	/**
	 * Plays the voice clip for a card type and rank, when sound is on and loading is done. The
	 * friend flag is not read.
	 */
	public void zhenrenyuyin(int cardtype, int rank, boolean friend) {
		if ((this.loading == true) || (engine.soundOn == false)) {
			return;
		}
		switch (cardtype) {
		// Singles: rank 19 plays sound 43, rank 20 plays 44, 16 plays 31 and 14 plays 30. Ranks 3
		// to 13 play rank + 29, so 3 plays 32 and 13 plays 42.
		case SINGLE:
			if (rank == 19)
				MelsaliaApplication.getInstance().soundPool.play(43);
			else if (rank == 20)
				MelsaliaApplication.getInstance().soundPool.play(44);
			else if (rank == 16)
				MelsaliaApplication.getInstance().soundPool.play(31);
			else if (rank == 14)
				MelsaliaApplication.getInstance().soundPool.play(30);
			else if ((rank >= 3) && (rank <= 14))
				MelsaliaApplication.getInstance().soundPool.play(rank + 30 - 1);
			break;
		// Pairs: rank 16 plays sound 46 and rank 14 plays 45. Ranks 3 to 13 play rank + 44, so 3
		// plays 47 and 13 plays 57. Any other type plays one fixed sound per type, or none.
		case PAIR:
			if (rank == 16)
				MelsaliaApplication.getInstance().soundPool.play(46);
			else if (rank == 14)
				MelsaliaApplication.getInstance().soundPool.play(45);
			else if ((rank >= 3) && (rank <= 14))
				MelsaliaApplication.getInstance().soundPool.play(rank + 45 - 1);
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
}

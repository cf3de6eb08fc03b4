/*
 * Switches screens through a Handler on the main looper: any thread sends a numbered message, and
 * onMessage builds the matching view and installs it with show, or opens a dialog or a toast. The
 * engine also holds the fields that views, worker threads and NetClient read and write in common,
 * and a daily peek-item count kept in SharedPreferences. Game calls from the views go to one of
 * two CardGame instances (ddz-prefixed methods to one, unprefixed to the other) or, for score and
 * hint while onlineMode is set, to NetClient. Views register through setGameView so that table
 * snapshots (message 17) reach them, and the release methods clear that.
 */
package com.ixvazo.doudizhu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The game engine shared by all screens: the screen switcher (myHandler), the state the views
 * share, the offline games (Doudizhu and 富豪鬥地主, both run by CardGame) and the network
 * client (NetClient).
 * Ads, rewarded videos and billing are not part of this app: their messages get plain stand-ins
 * here (no ad is shown, no reward is given, the shop says it is not available).
 */
public class GameEngine {
	/**
	 * Its content view is replaced by show; its files directory and preferences hold the saves and
	 * the peek count.
	 */
	public Activity activity;
	/**
	 * Bound to the main looper, so messages from the network reader and the login threads run
	 * onMessage on the UI thread.
	 */
	public Handler myHandler;
	/**
	 * Compared in onMessage cases 1 and 16 to choose between refreshing or toggling and building a
	 * new view.
	 */
	public View currentView;
	public int screenWidth, screenHeight;

	// shared flags
	public boolean onlineMode = false;
	/**
	 * Set by the login threads on success and cleared by NetClient's reader when the connection
	 * drops.
	 */
	public boolean connected = false;
	public boolean resumeGame = false;
	public boolean soundOn = true;
	public boolean hasSavedAccount = false;
	public boolean m_bTitleSetMenu = false;
	public int m_nMelsaLia = 0;
	public boolean bPaused, bLoading, bShowTable;
	public String dialogText = "";

	// game views
	public int[] nIdx = new int[3];
	/**
	 * Replaced as a whole array by each table frame, in S/E/W order.
	 */
	public String[] playerNames = {"", "", ""};
	public int lastScore;
	public boolean m_bDrawAni = false;
	public int m_nAniType = 0;
	public int m_nAniIdx = 0;
	/**
	 * Per seat: set to 1 by NetClient.chat and reset after its delay, unless a newer phrase at the
	 * same seat replaced it.
	 */
	public int[] talkShown = new int[3];
	public int[] talkIndex = new int[3];

	// ads and rewards (stand-ins), the peek-at-the-bottom-cards items
	public boolean bshowingad = false;
	public boolean pendingAd = false;
	public boolean bRewardRequested, bRewardPending, bVideoFailed, bVideoLoading;
	public int nCountdown = 0;
	public int videoLoadCountdown = 0;
	/**
	 * Peek items left today: read from preferences in the constructor, lowered by message 81.
	 */
	public int kdpCount = 0;

	// lobby
	public boolean bregok = false;
	/**
	 * Filled by NetClient's hall frame; prizeDue is raised only when a prize turns due, not again
	 * on later frames while it stays due.
	 */
	public boolean bHallEntered, bRoomInfoReady, bMatching, bEnteringRoom, prizeDue;
	public int roomCount = 0;
	/**
	 * Six slots; roomCount is capped at 6 and slots past it keep their old values.
	 */
	public String[] roomNames = {"", "", "", "", "", ""};
	public int[] roomUsers = new int[6];
	public String myNickName = "";
	public int myGameCoins, mysex, onlineCount;
	public int taskDone, taskTotal, taskReward;
	public int[] nPrize = new int[7];
	public int signInDays;

	/**
	 * Backs the ddz-prefixed methods and ddz.sav; twmj, built with true, backs the unprefixed ones
	 * and twmj.sav.
	 */
	CardGame ddz = new CardGame(false);
	CardGame twmj = new CardGame(true);
	/**
	 * One client for the engine's life; its login closes any earlier connection first.
	 */
	NetClient net = new NetClient(this);
	/**
	 * The registered views that message 17 refreshes; null when none is registered.
	 */
	private GameView gameView;
	private DdzGameView ddzGameView;

	public GameEngine(Activity activity) {
		this.activity = activity;
		// The application's size fields read 1280x720 unless something set them before this runs.
		screenWidth = MelsaliaApplication.getInstance().screenWidth;
		screenHeight = MelsaliaApplication.getInstance().screenHeight;
		// three peek items a day
		SharedPreferences sp = activity.getSharedPreferences("ddz", 0);
		// The day key follows the default time zone, so the count resets at local midnight.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		// On a launch on a new day the stored day differs, so today and a count of 3 are written.
		if (!today.equals(sp.getString("kdpDay", ""))) {
			sp.edit().putString("kdpDay", today).putInt("kdp", 3).apply();
		}
		// Read after the reset; apply updates the in-memory preferences at once, so a new day
		// reads 3.
		kdpCount = sp.getInt("kdp", 3);
		myHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				onMessage(msg);
			}
		};
	}

	/**
	 * setContentView must run on the main thread, which is why other threads go through myHandler.
	 */
	void show(View v) {
		currentView = v;
		activity.setContentView(v);
	}

	private void dialog(String title, Object text) {
		// String.valueOf turns a null message object into the text "null" rather than failing.
		new AlertDialog.Builder(activity).setTitle(title).setMessage(String.valueOf(text))
				.setPositiveButton("确定", null).show();
	}

	/**
	 * Codes not listed fall through and do nothing.
	 */
	void onMessage(Message msg) {
		switch (msg.what) {
		// Toggles between the login and register screens; from any other screen it opens the menu.
		case 1:
			if (currentView instanceof LoginViewGroup) {
				show(new RegistViewGroup(activity, this));
			} else if (currentView instanceof RegistViewGroup) {
				show(new LoginViewGroup(activity, this));
			} else {
				show(new MenuView(activity, this));
			}
			break;
		case 2:
			show(new GameView(activity, this));
			break;
		case 4:
		case 15:
			show(new DdzNetRoomView(activity, this));
			break;
		case 6:
			show(new MenuView(activity, this));
			break;
		case 7:
			show(new LoginViewGroup(activity, this));
			break;
		case 10:
			// billing stand-in: there is no shop in this app
			dialog("商城", "商城暂不可用。");
			break;
		case 12:
			dialog("帮助", activity.getString(R.string.help_text));
			break;
		case 13:
			show(new DdzGameView(activity, this));
			break;
		// Back to the room list when online, to the game chooser when offline.
		case 14:
			if (onlineMode) {
				show(new DdzNetRoomView(activity, this));
			} else {
				show(new ChooseGameView(activity, this));
			}
			break;
		case 16:
			// seated at an online table
			bMatching = false;
			// When the registered DdzGameView is already on screen it is refreshed in place and
			// its reloading flag cleared instead of being rebuilt.
			if (ddzGameView != null && currentView == ddzGameView) {
				ddzGameView.reloading = false;
				ddzGameView.GetNetGameInfo();
			} else {
				show(new DdzGameView(activity, this));
			}
			break;
		case 17:
			// a new online table snapshot
			if (ddzGameView != null) {
				ddzGameView.GetNetGameInfo();
			}
			if (gameView != null) {
				gameView.GetNetGameInfo();
			}
			break;
		case 19:
			show(new ChooseGameView(activity, this));
			break;
		case 21:
			// ad stand-in: no ad is shown
			bshowingad = false;
			break;
		case 80:
		case 82:
			// rewarded video stand-in: no video, no reward
			bVideoLoading = false;
			bVideoFailed = true;
			bRewardPending = false;
			break;
		// Spends one peek item, never below zero; the new count is stored so a relaunch the same
		// day keeps it.
		case 81:
			if (kdpCount > 0) {
				kdpCount--;
				activity.getSharedPreferences("ddz", 0).edit().putInt("kdp", kdpCount).apply();
			}
			break;
		// Used by NetClient, the login threads and RegisterTask to show a reason or a success
		// text.
		case 103:
			dialog("斗地主", msg.obj);
			break;
		case 111:
			Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	// ad stand-in: no reward is ever available
	public boolean HavePrize() {
		return false;
	}

	/**
	 * Chosen by the view's type; a later call replaces the earlier view of that type.
	 */
	public void setGameView(GameView view) {
		gameView = view;
	}

	public void setGameView(DdzGameView view) {
		ddzGameView = view;
	}

	public void releaseGameView() {
		gameView = null;
	}

	public void releaseDdzGameView() {
		ddzGameView = null;
	}

	// ---- saves ----
	private File saveFile(String name) {
		// Files live in the app-private files directory.
		return new File(activity.getFilesDir(), name);
	}

	private void write(String name, byte[] data) {
		// Replaces the whole file; an IO error is only printed, and the caller is not told.
		try (FileOutputStream out = new FileOutputStream(saveFile(name))) {
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private boolean read(String name, CardGame game) {
		File f = saveFile(name);
		// A missing file has length 0; opening it then throws, and read returns false.
		byte[] data = new byte[(int) f.length()];
		try (FileInputStream in = new FileInputStream(f)) {
			int n = 0;
			// read may return fewer bytes than asked, so it loops; at an early end of stream the
			// rest of the buffer stays zero.
			while (n < data.length) {
				int r = in.read(data, n, data.length - n);
				if (r < 0) break;
				n += r;
			}
			// The result is whatever CardGame.load reports for the bytes read.
			return game.load(data);
		} catch (IOException e) {
			return false;
		}
	}

	// ---- offline Doudizhu ----
	public int ddzhaverec() { return saveFile("ddz.sav").exists() ? 1 : 0; }
	public void ddzloadgame() { read("ddz.sav", ddz); }
	public void ddzsave() { write("ddz.sav", ddz.save()); }
	public int ddznewgame(char[] pkg) { return ddz.newgame(); }
	public int ddznewplay(char[] pkg) { return ddz.newplay(); }
	public void ddzgetgameinfo(char[] t) { ddz.getgameinfo(t); }
	public void ddzgetplayerinfo(int seat, char[] t) { ddz.getplayerinfo(seat, t); }
	public void ddzgetgameplayinfo(char[] t) { ddz.getgameplayinfo(t); }
	public void ddzgetgameaskscoreinfo(char[] t) { ddz.getgameaskscoreinfo(t); }
	public void ddzgetdaopaiinfo(char[] t) { ddz.getdaopaiinfo(t); }
	public void ddzgetgamebuttoninfo(char[] t) { ddz.getgamebuttoninfo(t); }
	public void ddzgetplayerid(char[] t) { ddz.getplayerid(t); }
	public int ddzcheckplaycard(char[] t, int mode) { return ddz.checkplaycard(t, mode); }
	public void ddzpushaskscore(int v) { ddz.pushaskscore(v); }
	public void ddzpushdaopai(int v) { ddz.pushdaopai(v); }
	public int ddzontimer() { return ddz.ontimer(); }

	/**
	 * Online, the scores come from the latest table snapshot rather than the local game.
	 */
	public void ddzgetgamepalyerscore(int[] s) {
		if (onlineMode) net.getgamepalyerscore(s); else ddz.getgamepalyerscore(s);
	}

	/**
	 * Fills t with a count and card codes; online it returns 0 unless the snapshot shows it is the
	 * player's turn, or when nothing beats the table.
	 */
	public int ddzhintgivecard(char[] t) {
		return onlineMode ? net.hintgivecard(t) : ddz.hintgivecard(t);
	}

	// ---- offline 富豪鬥地主 ----
	public int haverec() { return saveFile("twmj.sav").exists() ? 1 : 0; }
	public void loadgame() { read("twmj.sav", twmj); }
	public void save() { write("twmj.sav", twmj.save()); }
	public int newgame(char[] pkg) { return twmj.newgame(); }
	public int newplay(char[] pkg) { return twmj.newplay(); }
	public void getgameinfo(char[] t) { twmj.getgameinfo(t); }
	public void getplayerinfo(int seat, char[] t) { twmj.getplayerinfo(seat, t); }
	public void getgameplayinfo(char[] t) { twmj.getgameplayinfo(t); }
	public void getgameaskscoreinfo(char[] t) { twmj.getgameaskscoreinfo(t); }
	public void getdaopaiinfo(char[] t) { twmj.getdaopaiinfo(t); }
	public void getgamebuttoninfo(char[] t) { twmj.getgamebuttoninfo(t); }
	public void getgameqianginfo(char[] t) { twmj.getgameqianginfo(t); }
	public void getdp(char[] t) { twmj.getdp(t); }
	public int getsoundlist(char[] t) { return twmj.getsoundlist(t); }
	public void getplayerid(char[] t) { twmj.getplayerid(t); }
	public int checkplaycard(char[] t, int mode) { return twmj.checkplaycard(t, mode); }
	public void pushaskscore(int v) { twmj.pushaskscore(v); }
	public void pushqiang(int v) { twmj.pushqiang(v); }
	public void pushdaopai(int v) { twmj.pushdaopai(v); }
	public int ontimer() { return twmj.ontimer(); }

	public void getgamepalyerscore(int[] s) {
		if (onlineMode) net.getgamepalyerscore(s); else twmj.getgamepalyerscore(s);
	}

	public int hintgivecard(char[] t) {
		return onlineMode ? net.hintgivecard(t) : twmj.hintgivecard(t);
	}

	// ---- online ----
	public String login(String name, String pwd) { return net.login(name, pwd); }
	public String register(String name, String pwd) { return net.register(name, pwd); }
	/**
	 * Both send methods go to the same connection; a message starting with 'k' also sets
	 * bEnteringRoom.
	 */
	public void ddzsendmsg(char[] m) { net.send(m); }
	public void sendmsg(char[] m) { net.send(m); }
	/**
	 * Also clears bHallEntered and bRoomInfoReady.
	 */
	public void ddzdisconnectsvr() { net.disconnect(); }
	public void ddznetgetgameinfo(char[] t) { net.getgameinfo(t); }
	public void netgetgameinfo(char[] t) { net.getgameinfo(t); }
	/**
	 * Whole seconds rounded up: 1500 ms left gives 2, none left gives 0.
	 */
	public int ddzontime() { return net.ontime(); }
	public int ontime() { return net.ontime(); }
	/**
	 * Returns 1 only when the snapshot shows state 4 with seat 1 to act and the play is legal.
	 */
	public int ddznetcheckplaycard(char[] t, int mode) { return net.checkplaycard(t, mode); }
	public int netcheckplaycard(char[] t, int mode) { return net.checkplaycard(t, mode); }
}

package com.ixvazo.doudizhu;

import android.content.res.Resources;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The network client of the online part. It connects to the game server named in res/values/net.xml
 * (here the stand-in in stubs/) and talks in frames of this project's own design: a frame is a kind
 * byte, a field count (unsigned short) and that many writeUTF strings (numbers in decimal).
 * Client to server:
 *   'L' name pwd: log in; 'R' name pwd: register (one request a connection);
 *   'M' msg: a view's 129-char message as built (1 bid, 2 play/pass, 3 chat, 6 double, 8 claim the
 *   sign-in prize, 'f' leave the table, 'g' next round, 'k' room, 'p' find a table).
 * Server to client:
 *   'A': accepted; 'E' reason: refused;
 *   'H' nick coins sex online taskDone taskTotal taskReward signInDays prizeDue prize1..7 roomCount
 *   (roomName roomUsers)*: the hall;
 *   'T' seated secondsLeft 6 scores 3 names snapshot: a table; seated = 1 for a new table, the
 *   snapshot is the 1000-char layout DdzGameView.GetNetGameInfo() reads, the scores as
 *   getgamepalyerscore gives them, the names in S/E/W order;
 *   'C' seat phrase: a chat phrase 1..4 said at a seat (1..3 as this client sees the table).
 * The reader thread fills the engine's lobby fields and posts msg 16 (seated) or 17 (a new snapshot).
 */
public class NetClient {
	/**
	 * Shown for any I/O failure and for a refusal that carries no reason.
	 */
	public static final String NO_SERVER = "无法连接到服务器";
	/** A port to use instead of net.xml's (tests, other set-ups); 0 = net.xml's. */
	public static int portOverride = 0;
	private static final int TALK_MS = 3000;

	GameEngine engine;
	private Socket socket;
	private DataOutputStream out;
	/**
	 * One daemon thread: frames go out in the order send() was called, and it never keeps the
	 * process alive.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "NetClient-send");
		t.setDaemon(true);
		return t;
	});
	/**
	 * Guarded by its own monitor together with scores, so a view never reads a half-replaced
	 * snapshot.
	 */
	private final char[] table = new char[1000];
	private final int[] scores = new int[6];
	/**
	 * Written by the reader thread and read by the view timers.
	 */
	private volatile long turnEnd;
	private boolean prizeSeen;
	private final int[] talkSerial = new int[3];

	public NetClient(GameEngine engine) {
		this.engine = engine;
	}

	// ---- frames (the server stand-in uses these too) ----

	/** Writes one frame: the kind, the number of fields, the fields. */
	public static void writeFrame(DataOutputStream o, char kind, String... fields) throws IOException {
		// Locking the stream keeps one frame's bytes together when several threads write.
		synchronized (o) {
			o.writeByte(kind);
			// The count is written as 16 bits. writeUTF throws for a field over 65535 encoded
			// bytes.
			o.writeShort(fields.length);
			for (String f : fields)
				o.writeUTF(f);
			o.flush();
		}
	}

	/** Reads one frame: [0] = the kind, then the fields. */
	public static String[] readFrame(DataInputStream in) throws IOException {
		char kind = (char) in.readUnsignedByte();
		// One extra slot holds the kind: a bare 'A' gives {"A"}, and an 'E' with a reason gives
		// {"E", reason}.
		String[] f = new String[in.readUnsignedShort() + 1];
		f[0] = String.valueOf(kind);
		for (int i = 1; i < f.length; i++)
			f[i] = in.readUTF();
		return f;
	}

	static int num(String s) {
		try {
			// Blanks around the digits are allowed; anything else unparseable counts as 0.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---- login, register, disconnect ----

	private Socket open() throws IOException {
		Resources res = engine.activity.getResources();
		// The override applies only when positive.
		int port = portOverride > 0 ? portOverride : res.getInteger(R.integer.server_port);
		Socket s = new Socket();
		// 5 s to connect, then 10 s per read until login clears the timeout.
		s.connect(new InetSocketAddress(res.getString(R.string.server_host), port), 5000);
		s.setSoTimeout(10000);
		return s;
	}

	/** One request and its answer on a new connection: the connection, or null after a refusal (reason in why[0]). */
	private Socket request(char kind, String name, String pwd, String[] why, DataInputStream[] in) throws IOException {
		// The socket is closed on every path except acceptance; an I/O failure is rethrown after
		// closing.
		Socket s = open();
		try {
			DataOutputStream o = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			in[0] = new DataInputStream(new BufferedInputStream(s.getInputStream()));
			writeFrame(o, kind, name, pwd);
			String[] f = readFrame(in[0]);
			if (f[0].equals("A"))
				return s;
			// A refusal without a reason field is reported as NO_SERVER.
			why[0] = f.length > 1 ? f[1] : NO_SERVER;
		} catch (IOException e) {
			s.close();
			throw e;
		}
		s.close();
		return null;
	}

	/** Logs in (a worker thread calls this): null = logged in, the reader runs; else the reason. */
	public String login(String name, String pwd) {
		// Drops any earlier session first, so at most one connection is current.
		disconnect();
		String[] why = new String[1];
		DataInputStream[] in = new DataInputStream[1];
		try {
			Socket s = request('L', name, pwd, why, in);
			if (s == null)
				return why[0];
			// No read timeout, so the reader may wait indefinitely between frames.
			s.setSoTimeout(0);
			synchronized (this) {
				socket = s;
				out = new DataOutputStream(new BufferedOutputStream(s.getOutputStream()));
			}
			// Cleared at each login, so a prize already due opens the panel once in the new
			// session.
			prizeSeen = false;
			// The reader keeps its own socket so it can later tell whether that socket is still
			// current.
			Thread reader = new Thread(() -> readLoop(s, in[0]), "NetClient-read");
			reader.setDaemon(true);
			reader.start();
			return null;
		} catch (IOException e) {
			return NO_SERVER;
		}
	}

	/** Registers a new account: null = done, else the reason. */
	public String register(String name, String pwd) {
		String[] why = new String[1];
		try {
			Socket s = request('R', name, pwd, why, new DataInputStream[1]);
			if (s == null)
				return why[0];
			s.close();
			return null;
		} catch (IOException e) {
			return NO_SERVER;
		}
	}

	public void disconnect() {
		Socket s;
		// Cleared before closing, so the reader's failure finds socket != s and exits without
		// reporting.
		synchronized (this) {
			s = socket;
			socket = null;
			out = null;
		}
		engine.bHallEntered = false;
		engine.bRoomInfoReady = false;
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** Sends a view's message as built, on the send thread (no network on the main thread). */
	public void send(char[] m) {
		DataOutputStream o;
		synchronized (this) {
			// Taken under the lock. After disconnect() the message is dropped silently.
			o = out;
		}
		if (o == null)
			return;
		// Set at the room request; cleared only when a table arrives with seated = 1.
		if (m[0] == 'k')
			engine.bEnteringRoom = true;
		// Copied now, so the view may reuse its array before the send thread runs.
		String text = new String(m);
		sender.execute(() -> {
			try {
				writeFrame(o, 'M', text);
			} catch (IOException e) {
				// the reader sees the broken connection and reports it
			}
		});
	}

	// ---- the reader ----

	private void readLoop(Socket s, DataInputStream in) {
		try {
			while (true) {
				String[] f = readFrame(in);
				switch (f[0].charAt(0)) {
				case 'H':
					hall(f);
					break;
				case 'T':
					table(f);
					break;
				case 'C':
					chat(num(f[1]), num(f[2]));
					break;
				}
			}
		} catch (IOException | RuntimeException e) {
			synchronized (this) {
				if (socket != s)
					return;	// closed by disconnect()
				socket = null;
				out = null;
			}
			engine.connected = false;
			engine.myHandler.sendMessage(Message.obtain(engine.myHandler, 103, "与服务器的连接已断开"));
		}
	}

	private void hall(String[] f) {
		engine.myNickName = f[1];
		engine.myGameCoins = num(f[2]);
		engine.mysex = num(f[3]);
		engine.onlineCount = num(f[4]);
		engine.taskDone = num(f[5]);
		engine.taskTotal = num(f[6]);
		engine.taskReward = num(f[7]);
		engine.signInDays = num(f[8]);
		// Prizes are f[10..16], and rooms follow from f[18] in pairs. With 2 rooms, the names are
		// f[18] and f[20], the users f[19] and f[21].
		for (int i = 0; i < 7; i++)
			engine.nPrize[i] = num(f[10 + i]);
		// More than six rooms are cut to the six slots.
		int rooms = Math.min(num(f[17]), 6);
		for (int i = 0; i < rooms; i++) {
			engine.roomNames[i] = f[18 + 2 * i];
			engine.roomUsers[i] = num(f[19 + 2 * i]);
		}
		engine.roomCount = rooms;
		// the prize panel opens once when a prize becomes due
		boolean due = num(f[9]) == 1;
		// Raised only when due turns from 0 to 1 between hall frames.
		if (due && !prizeSeen)
			engine.prizeDue = true;
		prizeSeen = due;
		engine.bHallEntered = true;
		engine.bRoomInfoReady = true;
	}

	private void table(String[] f) {
		boolean seated = num(f[1]) == 1;
		// Scores and snapshot change under one lock, so they always match.
		synchronized (table) {
			for (int i = 0; i < 6; i++)
				scores[i] = num(f[3 + i]);
			Arrays.fill(table, (char) 0);
			// A longer snapshot is cut at 1000 chars; a shorter one leaves zeros after it.
			f[12].getChars(0, Math.min(f[12].length(), table.length), table, 0);
		}
		// E.g. secondsLeft 15 puts the turn end 15000 ms from now, and ontime() counts down from
		// it.
		turnEnd = System.currentTimeMillis() + num(f[2]) * 1000L;
		engine.playerNames = new String[] { f[9], f[10], f[11] };
		if (seated)
			engine.bEnteringRoom = false;
		engine.myHandler.sendEmptyMessage(seated ? 16 : 17);
	}

	/** Shows a chat phrase at a seat for a few seconds (on the main thread). */
	private void chat(int seat, int phrase) {
		if (seat < 1 || seat > 3)
			return;
		int i = seat - 1;
		// Posted to the main thread, where the talk arrays and talkSerial are used.
		engine.myHandler.post(() -> {
			// A newer phrase at the same seat bumps the serial, so the older timer leaves it shown
			// and the 3 s start again.
			int serial = ++talkSerial[i];
			engine.talkIndex[i] = phrase;
			engine.talkShown[i] = 1;
			engine.myHandler.postDelayed(() -> {
				if (talkSerial[i] == serial)
					engine.talkShown[i] = 0;
			}, TALK_MS);
		});
	}

	// ---- what the views read ----

	/** The latest table snapshot, in the layout GetNetGameInfo() reads. */
	public void getgameinfo(char[] t) {
		synchronized (table) {
			System.arraycopy(table, 0, t, 0, Math.min(t.length, table.length));
		}
	}

	/** [0] S round score, [1] S total, [2]/[3] E, [4]/[5] W. */
	public void getgamepalyerscore(int[] s) {
		synchronized (table) {
			System.arraycopy(scores, 0, s, 0, Math.min(s.length, 6));
		}
	}

	/** Seconds left in the current turn, counted down from the server's turn start. */
	public int ontime() {
		long left = turnEnd - System.currentTimeMillis();
		// Rounded up: 1500 ms left gives 2, 1 ms gives 1, none gives 0.
		return left <= 0 ? 0 : (int) ((left + 999) / 1000);
	}

	/** From the snapshot: {state, seat to act, 1 = the player leads}, the player's hand, the play to beat. */
	private int[][] parse() {
		char[] t = new char[1000];
		getgameinfo(t);
		// Seat blocks start at 17, each holding a count, one more char, then the codes; counts
		// above 20 are capped.
		int cur = 17;
		int[] hand = null;
		for (int s = 1; s <= 3; s++) {
			int n = Math.min(t[cur], 20);
			if (s == 1)
				hand = codes(t, cur + 2, n);
			cur += 2 + n;
		}
		cur += 4 + 3;	// the bottom cards, the bids
		// With 17 cards a seat the hands end at 74, so cur is 81 here: the round is t[84] and the
		// last seat t[85].
		int round = t[cur + 3], lastSeat = t[cur + 4];
		cur += 8;
		int[] last = null;
		for (int s = 1; s <= 3; s++) {
			// In these blocks the count is the second char, unlike in the hand blocks.
			int n = Math.min(t[cur + 1], 20);
			if (s == lastSeat)
				last = codes(t, cur + 2, n);
			cur += 2 + n;
		}
		// Round 2, or no play to beat, means the player leads.
		boolean lead = round == 2 || last == null || last.length == 0;
		// t[12] is the state and t[15] the seat to act.
		return new int[][] { { t[12], t[15], lead ? 1 : 0 }, hand, lead ? null : last };
	}

	private static int[] codes(char[] t, int from, int n) {
		int[] c = new int[n];
		for (int i = 0; i < n; i++)
			c[i] = t[from + i];
		return c;
	}

	/** Checks a play (mode 0) or a pass (mode 1) against the online hand and table; 1 = ok. It only checks. */
	public int checkplaycard(char[] t, int mode) {
		int[][] v = parse();
		// Only in state 4 with seat 1, this client, to act.
		if (v[0][0] != 4 || v[0][1] != 1)
			return 0;
		if (mode == 1)
			return v[0][2] == 1 ? 0 : 1;
		// t[0] is the count and t[1..n] the codes, so n must fit inside t.
		int n = t[0];
		if (mode != 0 || n < 1 || n >= t.length)
			return 0;
		int[] p = codes(t, 1, n);
		// Each code must occur in the hand.
		for (int c : p) {
			boolean held = false;
			for (int h : v[1])
				held |= h == c;
			if (!held)
				return 0;
		}
		return CardGame.beats(p, v[2]) ? 1 : 0;
	}

	/** Suggests a play from the online hand: t[0] count, t[1..] codes; 1, or 0 when nothing beats the table. */
	public int hintgivecard(char[] t) {
		int[][] v = parse();
		if (v[0][0] != 4 || v[0][1] != 1)
			return 0;
		int[] h = CardGame.hint(v[1], v[2]);
		if (h == null)
			return 0;
		// t must hold h.length + 1 chars.
		t[0] = (char) h.length;
		for (int i = 0; i < h.length; i++)
			t[i + 1] = (char) h[i];
		return 1;
	}
}

package com.ixvazo.doudizhu.stub;

import com.ixvazo.doudizhu.CardGame;
import com.ixvazo.doudizhu.NetClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A plain stand-in for the game's server (the real one is not part of this project), for trying
 * the online part on this machine. It listens on 127.0.0.1 only and speaks NetClient's frames
 * (see NetClient's header). It keeps accounts in memory while it runs (a wrong password and a taken
 * name are refused), serves the hall (6 rooms, nickname = the name, coins, tasks, a 7-day sign-in
 * prize due once a day and claimed with message 8), and seats each player at a table of its own
 * whose two other seats are computer players run by the project's rules (CardGame), one decision
 * every 500 ms. Seat 1 of the CardGame is the client.
 * Run: mvn -q test-compile exec:java [-Dexec.args=PORT]   (default: the port in res/values/net.xml)
 * In tests: new GameServer(0).start(), getPort(), stop(); seed and tickMs, set before start(),
 * repeat the deals and speed the computer players up.
 */
public class GameServer {
	static final String[] ROOMS = { "新手场", "初级场", "中级场", "高级场", "大师场", "至尊场" };
	static final int[] PRIZES = { 100, 200, 300, 400, 500, 600, 1000 };
	static final int COINS = 1000, TASK_TOTAL = 5, TASK_REWARD = 500;
	/** Seconds a turn lasts, shown by the client's timer. */
	static final int TURN = 20;
	static final String[] BOTS = { "电脑甲", "电脑乙" };

	private final int wantedPort;
	/** The first table's deal seed, the next tables' seed + 1, ...; 0 = random deals. */
	public long seed;
	/** Milliseconds between two decisions of the computer players. */
	public int tickMs = 500;
	private ServerSocket server;
	private ScheduledExecutorService timer;
	final Map<String, Account> accounts = new ConcurrentHashMap<>();
	final Set<Session> sessions = ConcurrentHashMap.newKeySet();

	static class Account {
		String name, pwd;
		int coins = COINS, sex, signInDays, taskDone;
		LocalDate signDay, claimDay, taskDay;
	}

	public GameServer(int port) {
		wantedPort = port;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
		GameServer s = new GameServer(port).start();
		System.out.println("Game server stand-in listening on 127.0.0.1:" + s.getPort() + " (Ctrl-C stops it)");
	}

	/** The port in src/main/res/values/net.xml (the client's setting). */
	static int configuredPort() throws IOException {
		String xml = new String(Files.readAllBytes(new File("src/main/res/values/net.xml").toPath()), "UTF-8");
		Matcher m = Pattern.compile("name=\"server_port\">\\s*(\\d+)").matcher(xml);
		if (!m.find())
			throw new IOException("no server_port in net.xml");
		return Integer.parseInt(m.group(1));
	}

	/** Listens (port 0 = any free one) and starts the table timer. */
	public GameServer start() throws IOException {
		server = new ServerSocket(wantedPort, 50, InetAddress.getLoopbackAddress());
		timer = Executors.newSingleThreadScheduledExecutor();
		timer.scheduleAtFixedRate(this::tick, tickMs, tickMs, TimeUnit.MILLISECONDS);
		Thread t = new Thread(this::acceptLoop, "GameServer-accept");
		t.start();
		return this;
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() {
		try {
			server.close();
		} catch (IOException e) {
		}
		timer.shutdownNow();
		for (Session s : sessions)
			s.close();
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Session s = new Session(server.accept());
				sessions.add(s);
				new Thread(s, "GameServer-session").start();
			} catch (IOException e) {
				// closed
			}
		}
	}

	private void tick() {
		for (Session s : sessions) {
			Table t = s.table;
			if (t != null)
				t.tick();
		}
	}

	/** One client connection. */
	class Session implements Runnable {
		final Socket socket;
		DataOutputStream out;
		Account account;
		int room;
		volatile Table table;

		Session(Socket socket) {
			this.socket = socket;
		}

		void send(char kind, String... fields) {
			try {
				NetClient.writeFrame(out, kind, fields);
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			sessions.remove(this);
			table = null;
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			try {
				out = new DataOutputStream(new BufferedOutputStream(socket.getOutputStream()));
				DataInputStream in = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				while (true) {
					String[] f = NetClient.readFrame(in);
					char kind = f[0].charAt(0);
					if (kind == 'R' && f.length >= 3)
						register(f[1], f[2]);
					else if (kind == 'L' && f.length >= 3)
						login(f[1], f[2]);
					else if (kind == 'M' && f.length >= 2 && account != null && f[1].length() > 3)
						message(f[1].toCharArray());
				}
			} catch (IOException e) {
				// the client went away
			} finally {
				close();
			}
		}

		private void register(String name, String pwd) {
			Account a = new Account();
			a.name = name;
			a.pwd = pwd;
			if (name.isEmpty() || accounts.putIfAbsent(name, a) != null)
				send('E', "用户名已被注册");
			else
				send('A');
		}

		private void login(String name, String pwd) {
			Account a = accounts.get(name);
			if (a == null) {
				send('E', "用户名不存在");
				return;
			}
			if (!a.pwd.equals(pwd)) {
				send('E', "密码错误");
				return;
			}
			account = a;
			LocalDate today = LocalDate.now();
			synchronized (a) {
				// a day in a row counts on, else the week starts again
				if (!today.equals(a.signDay))
					a.signInDays = today.minusDays(1).equals(a.signDay) && a.signInDays < 7 ? a.signInDays + 1 : 1;
				a.signDay = today;
			}
			send('A');
			hallToAll();
		}

		/** The hall as this player sees it. */
		void hall() {
			Account a = account;
			String[] f = new String[17 + 2 * ROOMS.length];
			int online = 0;
			int[] users = new int[ROOMS.length];
			for (Session s : sessions)
				if (s.account != null) {
					online++;
					users[s.room]++;
				}
			synchronized (a) {
				LocalDate today = LocalDate.now();
				boolean due = !today.equals(a.claimDay);
				int done = today.equals(a.taskDay) ? a.taskDone : 0;
				String[] head = { a.name, "" + a.coins, "" + a.sex, "" + online, "" + done, "" + TASK_TOTAL,
						"" + TASK_REWARD, "" + a.signInDays, due ? "1" : "0" };
				System.arraycopy(head, 0, f, 0, head.length);
			}
			for (int i = 0; i < 7; i++)
				f[9 + i] = "" + PRIZES[i];
			f[16] = "" + ROOMS.length;
			for (int i = 0; i < ROOMS.length; i++) {
				f[17 + 2 * i] = ROOMS[i];
				f[18 + 2 * i] = "" + users[i];
			}
			send('H', f);
		}

		private void message(char[] m) {
			switch (m[0]) {
			case 8:	// claim today's sign-in prize
				synchronized (account) {
					LocalDate today = LocalDate.now();
					if (today.equals(account.claimDay))
						return;
					account.claimDay = today;
					account.coins += PRIZES[Math.max(account.signInDays, 1) - 1];
				}
				hall();
				break;
			case 'k':
				if (m[1] < ROOMS.length)
					room = m[1];
				hallToAll();
				break;
			case 'p':	// a table: a new one with two computer seats
				table = new Table(this);
				break;
			case 'f':
				table = null;
				break;
			default:
				Table t = table;
				if (t != null)
					t.message(m);
			}
		}
	}

	void hallToAll() {
		for (Session s : sessions)
			if (s.account != null)
				s.hall();
	}

	/** A table: the client in seat 1, computer players in seats 2 and 3. */
	class Table {
		final Session session;
		final CardGame game = seed == 0 ? new CardGame(false) : new CardGame(false, seed++);
		int rounds = 1, turnKey = -1;
		long turnStart;
		boolean settled;

		Table(Session session) {
			this.session = session;
			synchronized (this) {
				game.newgame();
				push(true);
			}
		}

		int state() {
			char[] t = new char[100];
			game.getgameinfo(t);
			return t[0];
		}

		synchronized void tick() {
			if (session.table == this && game.ontimer() > 0)
				push(false);
		}

		synchronized void message(char[] m) {
			int state = state();
			if (m[0] == 1 && state == 2)
				game.pushaskscore(m[3]);
			else if (m[0] == 6 && state == 3)
				game.pushdaopai(m[3]);
			else if (m[0] == 2 && state == 4) {
				char[] t = new char[100];
				int n = Math.min(m[3], 20);
				t[0] = (char) n;
				for (int i = 1; i <= n && 3 + i < m.length; i++)
					t[i] = m[3 + i];
				game.checkplaycard(t, n == 0 ? 1 : 0);
			} else if (m[0] == 3 && m[1] >= 1 && m[1] <= 4) {
				session.send('C', "1", "" + (int) m[1]);	// said at the table: echoed to seat 1
				return;
			} else if (m[0] == 'g' && state == 5) {
				if (game.newplay() == 0)
					game.newgame();	// somebody's total is gone: a new game
				rounds++;
				settled = false;
			} else
				return;
			push(false);	// also after a refused move, so that the view shows the table again
		}

		/** Sends the table; at a round's end the coins and the task count once. */
		void push(boolean seated) {
			char[] info = new char[100];
			game.getgameinfo(info);
			int state = info[0];
			int[] sc = new int[10];
			game.getgamepalyerscore(sc);
			if (state == 5 && !settled) {
				settled = true;
				settle(sc[0]);
			}
			int key = state * 10 + info[3];
			if (key != turnKey) {
				turnKey = key;
				turnStart = System.currentTimeMillis();
			}
			int left = (int) Math.max(0, TURN - (System.currentTimeMillis() - turnStart) / 1000);
			String[] f = new String[12];
			f[0] = seated ? "1" : "0";
			f[1] = "" + left;
			for (int i = 0; i < 6; i++)
				f[2 + i] = "" + sc[i];
			f[8] = session.account.name;
			f[9] = BOTS[0];
			f[10] = BOTS[1];
			f[11] = new String(snapshot(info, f));
			session.send('T', f);
		}

		private void settle(int score) {
			Account a = session.account;
			synchronized (a) {
				LocalDate today = LocalDate.now();
				if (!today.equals(a.taskDay)) {
					a.taskDay = today;
					a.taskDone = 0;
				}
				a.taskDone++;
				a.coins = Math.max(0, a.coins + score);
				if (a.taskDone == TASK_TOTAL)
					a.coins += TASK_REWARD;
			}
			session.hall();
		}

		/** The table in the layout of DdzGameView.GetNetGameInfo(). */
		char[] snapshot(char[] info, String[] f) {
			char[] s = new char[1000], t = new char[100], dao = new char[100], ask = new char[100];
			int state = info[0], k = 3;
			game.getdaopaiinfo(dao);
			game.getgameaskscoreinfo(ask);
			for (int seat = 1; seat <= 3; seat++) {
				s[k++] = 1;	// present
				s[k++] = 1;	// ready
				s[k++] = (char) (seat == 1 ? 0 : 1);	// avatar: the computer players' picture
			}
			s[k++] = (char) state;
			s[k++] = info[1];	// landlord
			s[k++] = info[2];	// base score
			s[k++] = info[3];	// seat to act
			s[k++] = (char) (state == 5 ? 1 : 0);
			for (int seat = 1; seat <= 3; seat++) {
				game.getplayerinfo(seat, t);
				int n = t[0];
				s[k++] = (char) n;
				s[k++] = state >= 3 ? dao[3 + seat] : 0;
				// the others' cards show at the result only; till then their count
				for (int i = 0; i < n; i++)
					s[k++] = seat == 1 || state == 5 ? t[11 + i] : 0;
			}
			s[k++] = info[5];
			for (int i = 0; i < 3; i++)
				s[k++] = info[6 + i];
			for (int seat = 1; seat <= 3; seat++)
				s[k++] = ask[3 + seat];	// 9 = no bid
			game.getgameplayinfo(t);
			for (int i = 0; i < 8; i++)
				s[k++] = i == 6 ? (char) rounds : t[i];	// [6]: the rounds played here
			for (int i = 20, seat = 1; seat <= 3; seat++) {
				s[k++] = t[i++];
				int n = t[i++];
				s[k++] = (char) n;
				for (int j = 0; j < n; j++)
					s[k++] = t[i++];
			}
			game.getgamebuttoninfo(t);
			System.arraycopy(t, 0, s, k, 38);
			k += 38;
			for (int seat = 0; seat < 3; seat++, k += 40)
				f[8 + seat].getChars(0, Math.min(40, f[8 + seat].length()), s, k);
			return s;
		}
	}
}

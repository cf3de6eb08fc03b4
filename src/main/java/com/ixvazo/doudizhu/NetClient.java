package com.ixvazo.doudizhu;

/**
 * The network client (placeholder until written).
 */
public class NetClient {
	GameEngine engine;

	public NetClient(GameEngine engine) {
		this.engine = engine;
	}

	public String login(String name, String pwd) { return "无法连接到服务器"; }
	public String register(String name, String pwd) { return "无法连接到服务器"; }
	public void send(char[] m) { }
	public void disconnect() { }
	public void getgameinfo(char[] t) { }
	public void getgamepalyerscore(int[] s) { }
	public int ontime() { return 0; }
	public int checkplaycard(char[] t, int mode) { return 0; }
	public int hintgivecard(char[] t) { return 0; }
}

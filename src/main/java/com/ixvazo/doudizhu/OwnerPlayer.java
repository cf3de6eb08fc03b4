/*
 * Holds one player's state for a card game as plain public fields: hand and played-card arrays of
 * 21 slots, boolean flag arrays of the same length, score counters, and tables counting singles,
 * pairs, triples, bombs and runs. The constructor fills every object slot up front, so other code
 * can write into Card, SingleInfo and LineInfo entries without null checks.
 */
package com.ixvazo.doudizhu;

public class OwnerPlayer
{
	public String Name;
	public int PlayType;
	public int BestNum;
	public int ThreeType;
	public int FaceId;
	public int OverCardNum;
	public boolean Alert;
	public int CardNum;
	public int PlayMin;
	public int PlayNum;
	public int SendCardNum;
	public int SendedCardNum;
	public int HandOutNum;
	public int PlayCardNum;
	public boolean bDao;
	public boolean bSelectDao;
	public boolean FightOwner;
	public boolean AskMore;
	public int GiveCardNum;
	public int BigType;
	public int JoinType;
	public int QuitNum;
	public boolean Pass;
	public int Supper;
	public int m_nPassCount;
	
	public int m_nLastType;
	
	public int leftnum;
	public String m_sName; 	

	public int SingleNum;
	public int PairNum;
	public int ThreeNum;
	public int BombNum;
	/**
	 * Reference to another player object, so instances can be chained; it starts as null.
	 */
	public OwnerPlayer next;
	
	public int PairLineNum;
	public int ThreeLineNum;
	public int SingleLineNum; 
	
	public Card Card[]=new Card[21];
	
	public Card OverCard[]=new Card[21];
	
	public Card PlayedCard[]=new Card[21];
	
	public Card SendedCard[]=new Card[21];
	public Card GiveCard[]=new Card[21];
	
	public boolean ShowPlayedCard[]=new boolean[21];
	
	public int Score;
	public int CurrScore;

	public boolean[] ShowCard=new boolean[21];
	public boolean DrawCard[]=new boolean[21];
	public boolean PlayCard[]=new boolean[21];

	public int[] Pair=new int[11];
	public int[] Three=new int[7]; 
	public int[] Bomb=new int[6];
	
	public SingleInfo[] Single=new SingleInfo[21];
	public boolean[] Joker=new boolean[3];
	public LineInfo[] SingleLine=new LineInfo[5]; 
	public LineInfo[] PairLine=new LineInfo[4];
	public LineInfo[] ThreeLine=new LineInfo[4];

	public boolean[] SendCard=new boolean[21];
	boolean readyFlag = false;
	boolean lockFlag = false;
	
	/**
	 * Every new player starts with Score 100 and CurrScore 0. The int count arrays such as Pair,
	 * Three and Bomb keep Java's default zeros.
	 */
	public OwnerPlayer()
	{
		int i;
		readyFlag = false;
		lockFlag = false;
		Score=100;
		CurrScore = 0;
		for (i=0;i<21;i++)
		{
			Card[i]=new Card();
			OverCard[i]=new Card();
			PlayedCard[i]=new Card();
			SendedCard[i]=new Card();
			GiveCard[i]=new Card();
		}
		
		for (i=0;i<21;i++)
		{
			Single[i]=new SingleInfo();
		}	
			
		for (i=0;i<4;i++)
		{
			SingleLine[i]=new LineInfo();
			PairLine[i]=new LineInfo();
			ThreeLine[i]=new LineInfo();
		}
		
		// SingleLine has five slots while PairLine and ThreeLine have four, so the shared loop
		// covers indexes 0 to 3 and the fifth run slot is filled here.
		SingleLine[4]=new LineInfo(); 
	}
}

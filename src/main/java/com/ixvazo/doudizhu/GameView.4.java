package com.ixvazo.doudizhu;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback
{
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
		dst.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));
		canvas.drawBitmap(gameCard[index], src, dst, null);
	}
	
	public void DrawSmallCardDiZhu(Canvas canvas, int x,int y)
	{
		Rect src=new Rect();
		src.set(0,  0, gameCard[55].getWidth(), gameCard[55].getHeight());
		Rect dst=new Rect();
		dst.set(x, y, x + Utils.changePix_X(60), y + Utils.changePix_Y(80));
		canvas.drawBitmap(gameCard[55], src, dst, null);
	}
	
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
	
	public void DrawTable(Canvas canvas)
	{
		rectTop.left=0;
		rectTop.top=0;
		rectTop.right=100;
		rectTop.bottom=100;
		canvas.drawBitmap(gameBgrnd, rectTop,cardRect, null);
	}
	
	public Bitmap From1280(Resources res,int ResID)
	{
		Bitmap bitmaptemp = null;
		if(MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720)
		{
			bitmaptemp=Utils.decodeBgResource123(res, ResID);
		}
		else
		{
			bitmaptemp=Utils.decode1280x(res, ResID);
		}
		return bitmaptemp;
	}
	
	public int GetCardNum(Card[] myCard,int num,int p)
	{
		int ret=0;
		for(int i=1;i<=num;i++)	if(myCard[i].Point==p) ret++;
		return ret;
	}
	
	public void GetGameStatus()
	{
		char gameinfo[]=new char[100];
		engine.getgameinfo(gameinfo);
		gameState = (int)gameinfo[0];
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
		if(gameState==5)
		{
			buttons.GetButton(0).Visibled = true;
			if(!bContinueGame)
			{
				bContinueGame=true;
				engine.getgameplayinfo(gameinfo);
				dragStartY=gameinfo[0];
				dragCount=gameinfo[1];
				dragStartX=gameinfo[2];
				bidScore3=gameinfo[3];
				bidScore2=gameinfo[5];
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
				if(!engine.bMute) PlaySound(sid);
				RequestPlayerCard();
				int []score=new int[10];
				engine.getgamepalyerscore(score);
				SPlayer.CurrScore=score[0];
				SPlayer.Score=score[1];
				EPlayer.CurrScore=score[2];
				EPlayer.Score=score[3];
				WPlayer.CurrScore=score[4];
				WPlayer.Score=score[5];
				if(SPlayer.CurrScore>0)
				{
					if(engine.bSoundOn)MelsaliaApplication.getInstance().soundPool.play(2);
				}
				else
				{
					if(engine.bSoundOn)MelsaliaApplication.getInstance().soundPool.play(3);
				}
			}
		}
		else if(gameState==2)
		{
			RequestPlayerCard();
			engine.getgameaskscoreinfo(gameinfo);
			bidScore2=0;
			owner=gameinfo[0];
			baseScore=gameinfo[1];
			dealerIndex=gameinfo[2];
			nBidFlag=gameinfo[3];
			for(int i=1;i<=3;i++)
			{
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
			engine.getdaopaiinfo(gameinfo);
			dealerIndex=gameinfo[0];
			nDaoStatus=gameinfo[1];
			bBidDone=gameinfo[2]==1?true:false;
			hintCount=gameinfo[3];
			SPlayer.bDao = gameinfo[4]==1?true:false;
			if(gameinfo[5]==1)
			{
				if(!EPlayer.bDao)
				{
					EPlayer.bDao=true;
					engine.m_nAniType=4;
					engine.m_nAniIdx=0;
					engine.m_bDrawAni=true;
					if(engine.bSoundOn)MelsaliaApplication.getInstance().soundPool.play(8);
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
					if(engine.bSoundOn)MelsaliaApplication.getInstance().soundPool.play(8);
				}
			}
			else WPlayer.bDao=false;
			SPlayer.bSelectDao = gameinfo[7]==1?true:false;
			EPlayer.bSelectDao = gameinfo[8]==1?true:false;
			WPlayer.bSelectDao = gameinfo[9]==1?true:false;
			bidScore2=gameinfo[10];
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
			engine.getgameqianginfo(gameinfo);
			owner=gameinfo[0];
			bidScore2=gameinfo[1];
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
			engine.getgameplayinfo(gameinfo);
			dragStartY=gameinfo[0];
			dragCount=gameinfo[1];
			dragStartX=gameinfo[2];
			bidScore3=gameinfo[3];
			bidScore2=gameinfo[5];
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
			int sid=currentPlayer;
			if(currentPlayer==1)
			{
				if(buttons.GetButton(5).Visibled) sid=3;
			}
			if(!engine.bMute) PlaySound(sid);
			int sCardNum=SPlayer.CardNum;
			int wCardNum=WPlayer.CardNum;
			int eCardNum=EPlayer.CardNum;
		}
		for(int i=0;i<20;i++)
			if(0==PlaySoundList()) break;
		bneedredraw=true;
	}
	public void GetNetGameInfo()
	{
		char netMessage[]=new char[1000];
		engine.netgetgameinfo(netMessage);
		int index=3;
		for(int i=1;i<=3;i++)
		{
			OwnerPlayer player=getPlayer(i);
			if(netMessage[index++]==1) player.bJoined=true;
			else player.bJoined=false;
			if(netMessage[index++]==1) player.bReady=true;
			else player.bReady=false;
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
		dragStartY=netMessage[index++];
		dragCount=netMessage[index++];
		dragStartX=netMessage[index++];
		bidScore3=netMessage[index++];
		// one slot is skipped here
		index++;
		bidScore2=netMessage[index++];
		PlayTurn=netMessage[index++];
		currentPlayer=netMessage[index++];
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
		SPlayer.Name=engine.southPlayer.Name;
		EPlayer.Name=engine.eastPlayer.Name;
		WPlayer.Name=engine.westPlayer.Name;
		
		int []score=new int[10];
		engine.getgamepalyerscore(score);
		SPlayer.CurrScore=score[0];
		SPlayer.Score=score[1];
		EPlayer.CurrScore=score[2];
		EPlayer.Score=score[3];
		WPlayer.CurrScore=score[4];
		WPlayer.Score=score[5];
		engine.myScore = SPlayer.CurrScore;
		bneedredraw=true;
	}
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
	public int GetSelect(int x,int y)
	{
		int ret=-1;
		if(y>=nHeight-SHEIGHT-nSelectHeight && y<=nHeight-SHEIGHT+nCardHeight)
		{
			int startX=(nWeight-nCardBetween*(SPlayer.CardNum-1)-nCardWeight)/2;
			int endX=startX+nCardBetween*SPlayer.CardNum+nCardWeight;
			if(x<startX || x>endX) return -1;
			ret=(x-startX)/nCardBetween+1;
			if(ret>SPlayer.CardNum) ret=SPlayer.CardNum;
			else if(ret<=0) ret=1;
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

	int dealerIndex;
	int nBidFlag;
	int nDaoStatus;
	int hintCount;
	BitButtonArray buttons;
	Rect rectTop;
	Rect cardRect;
	private boolean bBidDone;
	public Bitmap gameBgrnd;
	public Bitmap[]gameCard;
	int currentPlayer;
	int dragStartX;
	int dragStartY;
	int dragCount;
	int gameState=0;
	boolean bHasBottomCards=false;
	int baseScore=0;
	int bidScore2=0;
	int bidScore3=0;
	boolean bPlayFlag=false;
	public int owner=1;
	private boolean bContinueGame=false;
	public int m_nWhoIsOnTurn=1;
	public int nWeight=480;
	public int nHeight=320;
	public int nCardBetween=20;
	public int nCardWeight=44;
	public int nCardHeight=59;
	public int nSelectHeight=12;
	public int SHEIGHT=Utils.changePix_Y(nCardHeight);
	public int PlayTurn=0;
	public boolean bneedredraw=true;
	GameEngine engine;
	private GestureDetector gestureDetector;
	boolean []bCallFlags;
	int []bidFrames;
	public  OwnerPlayer SPlayer;
	public  OwnerPlayer EPlayer;
	public  OwnerPlayer WPlayer;
	int []avatarIdx;
	Card[]bottomCards;
	CardSprite[] cardTemplates;
	int arrExtra[];
}

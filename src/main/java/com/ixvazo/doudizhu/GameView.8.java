package com.ixvazo.doudizhu;

import android.app.AlertDialog;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import java.util.Timer;

public class GameView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback {
	static int stepSize = 16;
    private DrawThread drawThread;  
    GameEngine engine;
    public boolean bneedredraw=true;
	private boolean bSelecting;
	public OwnerPlayer SPlayer,EPlayer,WPlayer;
	int currentPlayer;
	BitButtonArray buttons;
	Timer timer;
	boolean bMute=true;
	int gameState=0;
	boolean bBonusShown = false;
	int baseScore = 0;
	int bidScore3 = 0;
	boolean bNeedConfirm = true;
	private boolean bContinueGame = false;
	private boolean bDaoPending;
	public int PlayTurn=0;
	public int nType = 1;
	public String resultstring = "";
	boolean bShowBidNums = true;
	int countD = 0;
	boolean bShowingAd = true;
	int[] extraData;
	int[] cardData;
	int[] indexData;
	
	private GestureDetector gestureDetector;      //自定义gestureDetector
	
	// 设置绘制界面
	public void surfaceChanged(SurfaceHolder holder, int format, int width,  
            int height) { 
		bneedredraw=true;
	}
	// 创建界面
	public void surfaceCreated(SurfaceHolder holder) {
		TLog.v("123","GameView::surfaceCreated");
		drawThread = new DrawThread(this.getHolder(), this);  
        drawThread.setFlag(true);
        drawThread.start();
        timer = new Timer();        
        // The refresh task runs every 100 ms from the start.
        timer.schedule(new RefreshTimerTask(this), 0, 100);
	}

	// 销毁界面
	public void surfaceDestroyed(SurfaceHolder holder) {
		TLog.v("123","GameView::surfaceDestroyed");
		drawThread.setFlag(false);    
        // join is retried until it succeeds, so the surface is never released while the draw
        // thread may still be drawing.
        while (true) {  
            try {  
                drawThread.join();  
                break;  
            } catch (InterruptedException e) {  
            }  
        }
        timer.cancel();
        // Only offline games are saved locally.
        if(!engine.bOnline)
			engine.save();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The gesture detector sees every event first; a consumed fling (swipe up to play) ends
		// handling here, so button and card logic never run for it.
		if(gestureDetector.onTouchEvent(event))  
            return true;
		
		int rView = 0;
		// While muted, all touches are swallowed after gesture detection, so neither buttons nor
		// card selection react.
		if(bMute)
			return true;
	    if(event.getAction() == MotionEvent.ACTION_UP) {
	    	bneedredraw = true;
	        OnMouseUp((int)event.getX(), (int)event.getY());
	        // In state 5 a press that hit no button clears bNeedConfirm on ACTION_DOWN; the
	        // matching release only restores the flag and stops, so one stray tap is absorbed
	        // before buttons respond.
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
		    // When button 19 is visible it acts as a modal layer: only its own hit test runs, and
		    // all other buttons are ignored for this release.
		    if(buttons.GetButton(19).Visibled)
	        {
	        	if(buttons.GetButton(19).OnMouseUp((int)event.getX(), (int)event.getY()))
	        		btnIdx = 19;
	        	else
	        		btnIdx = -1;
	        }
	        else
	         	btnIdx = buttons.OnMouseUp((int)event.getX(), (int)event.getY());
	    
	        if(btnIdx == 0)
		    {
	        	//continue game	        	
	        	buttons.GetButton(0).Visibled = false;
	        	if(engine.bOnline)
	        	{	//online
	        		// Online commands are fixed 129-char buffers, zero filled, with the command
	        		// code in slot 0 and any argument in slot 3.
	        		char szCmd[] = new char[129];
	        		int index;
	        		for(index=0;index<129;index++)
	        			szCmd[index] = 0;
				    szCmd[0]=103;
				    engine.sendmsg(szCmd);
				    return true;	        		
	        	}
	        	
	        	String result = "";
	        	bShowingAd = true;
	        	engine.bshowingad=true;
		    	countD=0;
		    	bBonusShown = false;
		    	engine.myHandler.sendEmptyMessage(22);
		    	boolean bEnd = false;
		    	// Every player with no money left is named, joined by "和"; for example, if you and
		    	// the left player are both at zero the text is "你和上家".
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
	        	
		    	if(bEnd)
		    	{ 		
		    		result += "的資金已經輸完，遊戲結束。";
		    		resultstring = result;
		    		result +="\n"+"總共進行了" + Integer.toString(PlayTurn) + "局遊戲";
		    		new AlertDialog.Builder(engine.context)
		    		.setIcon(2130837732)
		    		.setTitle("富豪鬥地主")
		    		.setMessage(result)
		    		.setCancelable(false)
					.setPositiveButton("確定", new OkListener(this))
					.show();
		    	}
		    	else
		    	{
		        	// bContinueGame chooses between a new hand in the same game and a full new
		        	// game; only a new game reloads scores from the engine.
		        	if(bContinueGame)
		        	{
		        		NewPlay();
		        		// A zero result from the engine is only logged as a stack trace; the flow
		        		// continues to dealing as if it succeeded.
		        		if(engine.newplay(engine.context.getPackageName().toCharArray()) == 0)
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
		        		if(engine.newgame(engine.context.getPackageName().toCharArray()) == 0)
	                	{
	                		try {
	                			throw new Exception("something wrong");
	                		}
	                		catch(Exception e) {
	                			e.printStackTrace();
	                		}
	                	}
		        		// Scores come in pairs per player, current score then total: slots 0-1 are
		        		// you, 2-3 the right player, 4-5 the left player. The array holds 10 in
		        		// case the engine writes more slots.
		        		int []scores = new int[10];
		        		engine.getgamepalyerscore(scores);
		        		SPlayer.CurrScore = scores[0];
		        		SPlayer.Score = scores[1];
		        		EPlayer.CurrScore = scores[2];
		        		EPlayer.Score = scores[3];
		        		WPlayer.CurrScore = scores[4];
		        		WPlayer.Score = scores[5];		        		
		        	}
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
		    		int qiang = 0;
		    		if(btnIdx == 1)
		    			qiang = 1;
		    		
		    		if(engine.bOnline)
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
		    	// Bidding is accepted only in state 2. Button 3 bids 3 and button 4 bids 0.
		    	// Online, the bid goes out as command 1, the same code the grab choice uses.
		    	if(gameState == 2)
		    	{
		    		int index = 0;
		    		for(index=1;index<=4;index++)
		    			buttons.GetButton(index).Visibled = false;
		    		int nScore = 0;
		    		if(btnIdx != 4)
		    			nScore = btnIdx;
		    		if(engine.bOnline)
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
		    	if(bidScore3 < 2)
		    	{
		    	// The selection arrays are indexed from 1 to 20, so every slot up to the largest
		    	// hand is cleared.
		    	for(int i=1;i<=20;i++)
		    	{
		    		SPlayer.PlayCard[i] = false;
		    		SPlayer.ShowCard[i] = true;
		    	}
		    	SPlayer.PlayCardNum=0;
		    	// A zero count in slot 0 asks the engine whether an empty play, which is a pass,
		    	// is legal now.
		    	char[] szSendcard = new char[100];
		    	szSendcard[0]=0;
		    	if(engine.bOnline)
		    	{
		    		//online
		    		int id=engine.netcheckplaycard(szSendcard,1);
		    		// The engine returns 1 when passing is allowed; otherwise the selection is
		    		// only cleared and the turn stays with you.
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
		        		// SendCardNum was just set to 0, so command 2 with 0 in slot 3 tells the
		        		// server you passed.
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
		    	if(bidScore3 >= 2)
		    		return true;
		    	// A hint is given only on your own turn, player 1.
		    	if(currentPlayer != 1)
		    		return true;
		    	int i;
		    	char[] szSendcard = new char[100];
		    	int id=engine.hintgivecard(szSendcard);
		    	if(engine.bOnline)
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
		    			// The clear starts at index 0 and runs to CardNum, unlike the 1-to-20
		    			// clear used elsewhere.
		    			for(i=0;i<=SPlayer.CardNum;i++)
		    			{
		    				SPlayer.PlayCard[i]=false;
		    				SPlayer.ShowCard[i]=true;
		    			}
		    			SPlayer.PlayCardNum=0;
		    			
		    			// The hint buffer holds a count in slot 0 followed by card codes; each
		    			// code marks the first matching card in your hand that is not yet chosen.
		    			SPlayer.PlayCardNum = szSendcard[0];
		    			for (i = 0; i < SPlayer.PlayCardNum; i++)
		    			{
		    				char c = szSendcard[i+1];
		    				for (int j = 1; j <= SPlayer.CardNum; j++)
		    				{
		    					if (SPlayer.Card[j].c == c)
		    					{
		    						SPlayer.PlayCard[j] = true;
		    						SPlayer.ShowCard[j] = false;
		    						break;
		    					}
		    				}
		    			}
		    			
						// A hint that returns zero cards is sent straight to the server as a pass.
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
			    				if (SPlayer.Card[j].c == c)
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
		    	if(engine.bOnline == true && (gameState == 0 || gameState == 5)){
 		 			char szCmd[] = new char[129];
        		    for(int k=0;k<129;k++)
        		    	szCmd[k] = 0;
				    szCmd[0]=102;
				    engine.sendmsg(szCmd);
				    engine.ad=true;
		    		engine.myHandler.sendEmptyMessage(4);
		    	}
		    	else
		    	{
		    		new AlertDialog.Builder(engine.context)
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
		    	bShowBidNums = !bShowBidNums;
		    	bneedredraw = true;
		    }
		    else if(btnIdx == 10)
		    {
		    	if(engine.bonusCount > 0)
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
		    	engine.bSound = false;
		    	buttons.GetButton(11).Visibled = false;
		    	buttons.GetButton(12).Visibled = true;
		    }
		    else if(btnIdx == 12)
		    {
		    	engine.bSound = true;
		    	buttons.GetButton(12).Visibled = false;
		    	buttons.GetButton(11).Visibled = true;
		    	// Turning sound on also switches the hand sort order between 1 and 2 and sorts the
		    	// hand again.
		    	if(nType == 1)
		    		nType = 2;
		    	else
		    		nType = 1;
		    	SortSPlayer(nType);
		    }
		    else if(btnIdx == 13 || btnIdx == 15 || btnIdx == 17)
		    {
		    	// Buttons 13 to 18 form three pairs of double and no-double choices; either choice
		    	// hides all six.
		    	for(int i=13;i<=18;i++)
		    		buttons.GetButton(i).Visibled = false;    		    	
			   	SPlayer.bDao = true;
			   	bDaoPending = true;
		    	engine.m_nAniType = 4;
		    	engine.m_nAniIdx = 0;
		    	engine.m_bDrawAni = true;
		    	if(engine.bOnline)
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
		    		if(engine.bSound)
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
		    	if(engine.bOnline)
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
		    	engine.bRewardRequested = true;
		    	engine.bRewardPending = true;
		    	buttons.GetButton(19).Enabled = false;
		    	engine.myHandler.sendEmptyMessage(80);
		    }
		    else if(btnIdx == 20)
		    {
		    	buttons.GetButton(19).Visibled = true;
	    		buttons.GetButton(19).Enabled = true;
		    }

	    	// Any button hit redraws and consumes the event, so card handling never runs for that
	    	// release.
	    	if(btnIdx >= 0)	{
	    		bneedredraw = true;
	    		return true;
	    	}


	    }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
		    	OnMove((int)event.getX(), (int)event.getY());
	    }
        else if(event.getAction() == MotionEvent.ACTION_DOWN)
        {
			//touch screen pressed             
             if(engine.bOnline)
			{
				if(buttons.GetButton(19).Visibled)
				{
					// A press outside button 19 while it shows only closes it and leaves the event
					// unconsumed.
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
		       			// Offline, a press inside button 19 is reported as index 19; online the
		       			// press is handled by its own hit test and rView stays 0.
		       			rView=19;
		       		}
	    	   }
	    	   else
	    			rView=buttons.OnClick((int)event.getX(), (int)event.getY());
			}
			// In state 5, a press that misses every button sets up the release to be absorbed; see
			// the ACTION_UP branch.
			if(rView==-1&&gameState == 5)
			{
				    bneedredraw = true;
					bNeedConfirm = false;
					return true;			
			}	
			if(rView >=0) {
				bneedredraw = true;
				return true;
			}				
			// A press on a card toggles its selection and redraws at once instead of waiting for
			// the timer.
			if(SelectCard((int)event.getX(), (int)event.getY(), 1)) {
				myDraw();
				return true;
			}
	    
			// A press on empty table space clears the whole selection.
			SPlayer.PlayCardNum = 0;
			for(int i=1;i<=SPlayer.CardNum;i++) {
				SPlayer.PlayCard[i] = false;
				SPlayer.ShowCard[i] = true;
			}
			bneedredraw = true;
		}
		return super.onTouchEvent(event);
	}
	
	public void zhenrenyuyin(int playerIndex, int nCardItem, boolean bMale)
	{
		if(bMute)
			return;
		if(!engine.bSound)
			return;
		switch(playerIndex)
		{
		case 1:
			if(nCardItem == 19)
				MelsaliaApplication.getInstance().soundPool.play(43);
			else if(nCardItem == 20)
				MelsaliaApplication.getInstance().soundPool.play(44);
			else if(nCardItem == 16)
				MelsaliaApplication.getInstance().soundPool.play(31);
			else if(nCardItem == 14)
				MelsaliaApplication.getInstance().soundPool.play(30);
			else
			{
				// Only cards 3 to 14 use the sound offset; card 3 plays sound 32, and codes 19,
				// 20, 16 and 14 have their own sounds above.
				if(nCardItem < 3 || nCardItem > 14)
					return;
				MelsaliaApplication.getInstance().soundPool.play(30+nCardItem-1);
			}
			break;
		case 2:
			if(nCardItem == 16)
				MelsaliaApplication.getInstance().soundPool.play(46);
			else if(nCardItem == 14)
				MelsaliaApplication.getInstance().soundPool.play(45);
			else
			{
				if(nCardItem < 3 || nCardItem > 14)
					return;
				// The second voice set sits 15 sounds above the first; card 3 plays sound 47.
				MelsaliaApplication.getInstance().soundPool.play(45+nCardItem-1);
			}
			break;
		case 3:
			MelsaliaApplication.getInstance().soundPool.play(60);
			break;
		case 4:
			MelsaliaApplication.getInstance().soundPool.play(58);
			break;
		case 5:
			MelsaliaApplication.getInstance().soundPool.play(59);
			break;
		case 6:
			MelsaliaApplication.getInstance().soundPool.play(62);
			break;
		case 7:
			MelsaliaApplication.getInstance().soundPool.play(61);
			break;
		case 9:
		case 10:
			MelsaliaApplication.getInstance().soundPool.play(65);
			break;
		case 11:
			MelsaliaApplication.getInstance().soundPool.play(66);
			break;
		case 12:
			MelsaliaApplication.getInstance().soundPool.play(67);
			break;
		default:
				break;
		}
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		
		int dy = (int) (e2.getY()-e1.getY());

		TLog.e("onFling", "dy="+dy);
		
		// A swipe counts only if it moves more than 100 pixels upward; it plays the chosen cards,
		// and nothing happens when none are chosen.
		if(Math.abs(dy)>100&&velocityY<0) {
		//sliding up	
			int nSelectedCard = 0;
			for (int i=1; i<=SPlayer.CardNum; i++)
			{
				if(SPlayer.PlayCard[i])
					nSelectedCard = 1;
			}
			
			if(nSelectedCard == 0)
				return false;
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

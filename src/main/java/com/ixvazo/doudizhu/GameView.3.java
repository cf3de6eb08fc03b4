package com.ixvazo.doudizhu;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import com.melsalia.utils.Utils;

public class GameView extends SurfaceView implements GestureDetector.OnGestureListener,
        SurfaceHolder.Callback 
{
	static int aniFrameCount = 16;

	Bitmap bmpSelected;
	Bitmap bmpBottomPanel;
	private boolean bSelecting;
	private int nLastDragSelect;
	Bitmap[] cardImages;
	Bitmap[] gameNumberImages;
	BitButtonArray buttons;
	public Bitmap gameBgrnd;
	public Bitmap[] gameCard;//卡牌
	public Bitmap gameDefen;
	public Bitmap gamePass;
	int currentPlayer;
	boolean bFlag = false;
	int gameState = 0;
	
	public int owner = 1;//游戏的主人
	private int nSelectStart = 0;
	
	public int m_nSelectCardType = 2; 
	
	public int nWeight = 480;
	public int nHeight = 320;
	public int nCardBetween = 20;
	public int nCardWeight = 44;
	public int nSelectHeight = 12;
	public int SHEIGHT = Utils.changePix_Y(nCardHeight);
	public int nCardBackWeight = 44;
	public int nCardWeightEW = 44;
	Bitmap bmpCountDigits = null;
	boolean bShowBidNums = true;
	int countD = 0;
	
	//游戏引擎
	GameEngine engine;
	int[] arrNums;
	public OwnerPlayer SPlayer;
	public OwnerPlayer EPlayer;
	public OwnerPlayer WPlayer;
	int[] values;
	
	public void DrawPlayer(Canvas canvas)
	{
		
		int i;
		int t,k;
		int n;
		
//		绘制玩家牌
		t= SPlayer.CardNum;
		if (t < 5)
			t = 5;
		
		// Clamping t to at least 5 keeps the divisor at 4 or more, so a hand of 1 to 4 cards is
		// spaced like 5. With 17 cards, nWeight 480 and nCardWeight 44, the spacing is (480-44)/16
		// = 27.
		nCardBetween = (nWeight - nCardWeight)/(t-1);
		
		// This caps the spacing so that small hands do not spread across the whole width.
		if (nCardBetween >= Utils.changePix_X( 50)) {nCardBetween = Utils.changePix_X( 50);}
		// The left offset centres the hand: total width is nCardBetween*(CardNum-1)+nCardWeight.
		// With 17 cards at spacing 27 that is 476, giving n = 2.
		n=(nWeight - nCardBetween*(SPlayer.CardNum-1)-nCardWeight)/2;
		
		// Card slots and PlayCard are 1-based, from 1 to CardNum.
		for(i=1;i<=SPlayer.CardNum;i++)
		{
			// A card whose PlayCard flag is false is drawn at rest. The else branch draws flagged
			// cards raised by nSelectHeight.
			if(!SPlayer.PlayCard[i])
			{
				DrawCard(canvas, SPlayer.Card[i],n+(i-1)*nCardBetween, nHeight-SHEIGHT, true);
				
				if (m_nSelectCardType == 2 && bSelecting)
				{
					int t1;
					
					// The drag range may run in either direction, so it is ordered into t <= t1
					// before the cards between them are tinted.
					if (nSelectStart < nLastDragSelect)
					{
						t = nSelectStart;
						t1 = nLastDragSelect;
					}
					else
					{
						t = nLastDragSelect;
						t1 = nSelectStart;						
					}
					// Here t1 >= t, so this never skips. Note that t is reused here and no longer
					// holds the clamped card count.
					if(t1 - t < 0)
						continue;
					
					if((i >= t)&&(i<=t1))
					{
						canvas.drawBitmap(bmpSelected, (i-1)*nCardBetween+n, nHeight-SHEIGHT, null);
					}
					
					// landlord mark on the last card
					if((i==SPlayer.CardNum)&&(owner == 1)&&((gameState==4)||(gameState==5)))
					{
						canvas.drawBitmap(gameCard[55], (i-1)*nCardBetween+n, nHeight-SHEIGHT, null);
					}
				}	
				
				// The mark on the last card is drawn whenever owner is 1, whatever the game state.
				if((i==SPlayer.CardNum)&&(owner == 1))
				{
					canvas.drawBitmap(gameCard[55], (i-1)*nCardBetween+n, nHeight-SHEIGHT, null);
				}
			}
			else {

				DrawCard(canvas, SPlayer.Card[i],n+(i-1)*nCardBetween, nHeight-SHEIGHT-nSelectHeight, true);
				
				if (m_nSelectCardType == 2 && bSelecting)
				{
					int t1;
					
					if (nSelectStart < nLastDragSelect)
					{
						t = nSelectStart;
						t1 = nLastDragSelect;
					}
					else
					{
						t = nLastDragSelect;
						t1 = nSelectStart;						
					}
					if(t1 - t < 0)
						continue;
					
					if((i >= t)&&(i<=t1))
					{
						canvas.drawBitmap(bmpSelected, (i-1)*nCardBetween+n, nHeight-SHEIGHT-nSelectHeight, null);
					}
					
				}	
				// For a raised last card, the mark is drawn only in states 4 and 5.
				if((i==SPlayer.CardNum)&&(owner == 1) && ((gameState==4)||(gameState==5)))
				{
					canvas.drawBitmap(gameCard[55], (i-1)*nCardBetween+n, nHeight-SHEIGHT-nSelectHeight, null);
				}
					
			}

		}
		
		int top_y = Utils.changePix_Y( 120);
		// the engine can ask to show the other hands without waiting for the animation
		if (engine.skipAnimation) {
			// Forcing countD to the final frame makes the opponents' hands below show at once.
			countD = aniFrameCount;
		}
		//绘制右边的牌
		if(gameState == 5 && countD>=aniFrameCount) 
		{
			i = Utils.changePix_X( 25);
			// The right hand is laid out so its last card ends flush with the right edge,
			// nCardWeightEW wide.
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
		if(gameState == 5 && countD>=aniFrameCount)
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
		
		
		
		// The bid button (index 9) is shown only in states 3 and 4 and hidden in every other
		// state.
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
				
				int nBaseX = (nWeight-bmpBottomPanel.getWidth())/2+buttons.GetButton(9).bitButton.getWidth() + Utils.changePix_X( 19-1);
				int nX = nBaseX;
				int nBaseY = nHeight-Utils.changePix_Y( 38);
				
				// This draws arrNums[0..14], so arrNums needs at least 15 entries. Each step is 20
				// px, plus 1 extra px after every even index from 2 on.
				for(n = 0;n< 15;n++) {
					canvas.drawText(Integer.toString(arrNums[n]), nX, nBaseY, pt);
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
	
	public void DrawPlayed(Canvas canvas)
	{
		int i,n;
		
		int tDeep = Utils.changePix_Y( 140);
		int nBetween = Utils.changePix_X( 25);
		int nBetweenEW = Utils.changePix_X( 20);
		// On widths of 480 or less, fixed unscaled spacings replace the scaled ones.
		if (nWeight <= 480) {
			nBetweenEW = 15;
			nBetween = 20;
		}
		
//		绘制出牌界面
		if((currentPlayer>0)&&(currentPlayer<=3))
		{
			// Drawing starts with the player after currentPlayer and visits all three seats once.
			// The order relies on GetNextPlayer cycling through 1..3.
			int p = GetNextPlayer(currentPlayer);
			for(n=1;n<=3;n++)
			{
				OwnerPlayer Pl = getPlayer(p);
				// A passing player gets only the pass image at the seat position, and no cards.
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
							// Once the hands are revealed, the side players' played cards move
							// down 30 px to clear the face-up hands.
							if(gameState == 5 && countD>=aniFrameCount)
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
	
	public void DrawPlayed3D(Canvas canvas)
	{
		int i,n;
		
		int tDeep = Utils.changePix_Y( 140);
		
		// The seat positions in this layout are offsets from the centred background image.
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
					// In this method nStartY holds the horizontal start and nStartX the vertical
					// one. They are passed to DrawSmallCard in that order.
					switch(p){
					case 1:
						nStartY = (nWeight - Utils.changePix_X( 10)*Pl.SendCardNum-nCardWeight)/2;
						nStartX = nHeight-SHEIGHT - Utils.changePix_Y( 80)-  Utils.changePix_Y( 30);
						break;
					case 2:
//						绘制右方逻辑
						if(Pl.SendCardNum == 1)
							nStartY = Utils.changePix_X( 680)+nStartBgrndX-nCardWeightEW;
						else
							nStartY = Utils.changePix_X( 700)+nStartBgrndX - Utils.changePix_X( 20)*(Pl.SendCardNum - 1)-nCardWeightEW;
						nStartX = tDeep - Utils.changePix_Y( 20);
						break;
					case 3:
//						绘制左方逻辑
						nStartY = Utils.changePix_X( 114);
						nStartX = tDeep - Utils.changePix_Y( 20);
						break;
					}
					
					if(p==1)
					{
						
						for(i=1;i<=Pl.SendCardNum;i++)
						{
							DrawSmallCard(canvas, Pl.PlayedCard[i], nStartY+(i-1)*Utils.changePix_X( 25),nStartX, true);
							if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
							{
								DrawSmallCardDiZhu(canvas,(i-1)*Utils.changePix_X( 25)+nStartY,nStartX);
							}	
								
						}
					}
					else
					{
						for(i=1;i<=Pl.SendCardNum;i++)
						{
							// Unlike DrawPlayed, this shifts the cards down whenever the state is
							// 5, without waiting for countD.
							if(gameState == 5)
							{
								DrawSmallCard(canvas, Pl.PlayedCard[i], nStartY+(i-1)*Utils.changePix_X(20),
								nStartX+Utils.changePix_Y(30), true);
								if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
								{
									DrawSmallCardDiZhu(canvas,(i-1)*Utils.changePix_X(20)+nStartY,
									Utils.changePix_Y(30)+nStartX);
								}
							}
							else
							{
								DrawSmallCard(canvas, Pl.PlayedCard[i], nStartY+(i-1)*Utils.changePix_X(20), nStartX, true);
								if((i==Pl.SendCardNum)&&(p == owner)) //show dizhu
								{
									DrawSmallCardDiZhu(canvas,(i-1)*Utils.changePix_X( 20)+nStartY,nStartX);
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
	 * Values below 0 or from 100 up draw nothing. For 0..99 the digits come from a strip of ten
	 * equal cells in bmpCountDigits.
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
				
				
				nVW = bmpCountDigits.getWidth()/10;
				for(k=5;k>=0;k--)
					if(nPlus[k]>=0 && nPlus[k]<=9)
					{
						// Leading zeros are skipped, but the units digit is always drawn, so 0
						// shows as "0" and 42 as "42".
						if((b>0)||(nPlus[k]>0)||k==0)
						{
							nAdd = x+(int)(b*nVW);
							int num = nVW*nPlus[k];
							// For digits 7 to 9 the strip is shifted 2 more px before clipping.
							if (nPlus[k] >=7) num += Utils.changePix_X( 2);
							canvas.save();
							// Clipping to one cell and drawing the strip shifted left by
							// digit*cell width shows only that digit. For digit 3 with 20 px
							// cells, the strip is drawn at nAdd-60.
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
	 * A negative value is drawn as plain yellow text. Values of 1000000 or more draw nothing.
	 * Otherwise each digit is its own image, gameNumberImages[0..9].
	 */
	public void DrawNum(Canvas canvas, int nValue, int x, int y)
	{	
		int k,b=0;
		int nVW;
		int nPlus[]=new int[10];
		Paint p = new Paint();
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
			// The six digit slots cover at most 999999.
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
				
				
				nVW = gameNumberImages[0].getWidth();
				for(k=5;k>=0;k--)
					if(nPlus[k]>=0 && nPlus[k]<=9)
					{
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
	 * gameDefen is a strip of 12 cells: cell 0 is the sign for values of 0 and up, cell 1 the sign
	 * for negatives, and digit d sits in cell d+2. The sign is always drawn, even when the value
	 * is too large for digits.
	 */
	public void DrawDefen(Canvas canvas, int nValue, int x, int y,int alpha)
	{
		int k,b=0;
		int nVW,nAdd;
		int nPlus[]=new int[10];
		int baseX;
		Paint p = new Paint();
		p.setAlpha(alpha);
		if(nValue<0) 
		{
			nValue = -nValue;
			
			canvas.save();
			canvas.clipRect(x, y, x+gameDefen.getWidth()/12, y + gameDefen.getHeight());
			canvas.drawBitmap(gameDefen, x-gameDefen.getWidth()/12*1, y, null);
			canvas.restore();
			
			
		}
		else
		{
			canvas.save();
			canvas.clipRect(x, y, x+gameDefen.getWidth()/12, y + gameDefen.getHeight());
			canvas.drawBitmap(gameDefen, x, y, null);
			canvas.restore();
		}
		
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
						// Digit 5 uses cell 7, so the strip is drawn 7 cells to the left of nAdd.
						canvas.drawBitmap(gameDefen, nAdd-nVW*(nPlus[k]+2), y, null);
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
	 * cardImages[10] serves as a minus sign, and the digits move one cell right after it. Digits
	 * use cardImages[0..9], all the width of cardImages[0].
	 */
	public void DrawClockNum(Canvas canvas, int nValue, int x, int y)
	{
		int k,b=0;
		int nVW;
		int nPlus[]=new int[10];
		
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
	 * This draws the value as white text with no range limit. The baseline is 20 px below y,
	 * scaled.
	 */
	public void DrawShuzi(Canvas canvas, int nValue, int x, int y)
	{
		Paint p = new Paint();
		p.setTextSize(Utils.changePix_Y( 22));
		p.setAntiAlias(true);
		p.setColor(Color.WHITE);
		canvas.drawText(Integer.toString(nValue), x, y + Utils.changePix_Y( 20), p);
	}	
}

/*
 * Shows the game selection screen on a SurfaceView. While showSplash is set it draws a splash
 * bitmap; otherwise it draws a centered background and bitmap buttons. initBitmap loads the images
 * and lays out the buttons from an 800 by 480 design grid, and it must run before drawing,
 * touching or detaching, since those use background and buttons. A completed click on button 0, 3
 * or 4 sets fields on the shared GameEngine and posts a numbered message to its handler, sometimes
 * after a resume dialog. A RenderThread is started for each surface and joined when the surface
 * goes away.
 */
package com.ixvazo.doudizhu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

public class ChooseGameView extends SurfaceView implements SurfaceHolder.Callback {

	GameEngine engine;
	Context context;
	private RenderThread renderThread;
	Bitmap background;
	public int nLeft, nTop;
	public int ndensity;
	boolean showSplash;		// 是否显示开始界面
	private Runnable loop;
	int buttonCount;
    boolean buttonStates[];
	BitButtonArray buttons;
	boolean unusedFlag;
    int unusedCounter;
	public boolean bneedredraw;	// 是不是需要刷新。
	
	public ChooseGameView(Context context, GameEngine engine) {
		super(context);
		this.loop = new ChooseGameLoop(this);
		this.unusedFlag = false;
		this.unusedCounter = 0;
		this.engine = engine;
		getHolder().addCallback(this);
		this.context = context;
		this.nLeft = 0;
		this.nTop = 0;
		this.showSplash = true;		// 一开始是显示开始界面的
		this.buttonCount = 3;
		// Five entries, two more than buttonCount, matching the five buttons created in
		// initBitmap.
		this.buttonStates = new boolean[buttonCount + 2];
		this.bneedredraw = true;
		
		this.buttonStates[0] = true;				
		this.buttonStates[1] = false;			
		this.buttonStates[2] = true;	
		this.buttonStates[3] = false;
		this.buttonStates[4] = false;

		this.showSplash = true;	
		// The loop thread starts in the constructor, before any surface exists or initBitmap has
		// run.
		new Thread(loop).start();
	}
	
	public void initBitmap() {
		background = From1280(getResources(), R.drawable.tableboard);/*  背景图片路径  */
		// Centers the background; for example, a 1000-pixel-wide image on a 1280 screen gives
		// nLeft 140, and a wider image gives a negative offset.
		this.nLeft = (this.engine.screenWidth - background.getWidth()) / 2;
		this.nTop = (this.engine.screenHeight - background.getHeight()) / 2;
		buttons = new BitButtonArray();
		
		buttons.NewButton1280(getResources(), R.drawable.ddzbutton_001, "");
		buttons.NewButton1280(getResources(), R.drawable.ddzbutton_002, "");
		buttons.NewButton1280(getResources(), R.drawable.ddzbutton_003, "");
	    buttons.NewButton1280(getResources(), R.drawable.tbuttondzpjwmj_001, "");
	    buttons.NewButton1280(getResources(), R.drawable.tbuttondzpjwmj_002, "");
	    
	    buttons.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.ddzbutton_011);
	    buttons.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.ddzbutton_012);
	    buttons.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.ddzbutton_013);
	    buttons.GetButton(3).bitButtonDown = From1280(getResources(), R.drawable.tbuttondzpjwmj_011);
	    buttons.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.tbuttondzpjwmj_012);
		
	    // Button 0 is right-aligned at the top edge: changePix_X(800) is the full screen width, so
	    // its x is that width minus the image width.
	    buttons.SetButtonPos(0, changePix_X(800) - buttons.GetButton(0).bitButton.getWidth() + 0, 0);
	    buttons.SetButtonPos(1, changePix_X(10), changePix_Y(200));
	    buttons.SetButtonPos(2, changePix_X(735), changePix_Y(200));
	    buttons.SetButtonPos(3, changePix_X(140), changePix_Y(126));
	    buttons.SetButtonPos(4, changePix_X(420), changePix_Y(126));
	    
	    for (int i=0; i<buttonCount; i++) {
	    }
	    // Hidden buttons never pass OnClick and are never drawn, so only buttons 0, 3 and 4 can
	    // act.
	    buttons.GetButton(1).Visibled = false; //true为显示这个按钮false为隐藏这个按钮
	    buttons.GetButton(2).Visibled = false;
	}
	
	public int changePix_X(int pixX) {
		// Maps an x from the 800-wide design grid to the screen; on a 1280-wide screen, 735
		// becomes 1280*735/800 = 1176, and multiplying first keeps integer precision.
		return this.engine.screenWidth * pixX / 800;
	}
	
	public int changePix_X(int pixX, int scaleX) {
		return scaleX * pixX / 800;
	}
	
	public int changePix_Y(int pixY) {
		// Same for y on a 480-high grid: on a 720-high screen, 200 becomes 300.
		return this.engine.screenHeight * pixY / 480;
	}
	
	public int changePix_Y(int pixY, int scaleY) {
		return scaleY * pixY / 480;
	}
	
	public Bitmap From1280(Resources res, int RID) {
     	if (MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720) return Utils.decodeResource(res, RID);
     	else {
     		return Utils.decode1280x(res, RID);
     	}
     }
	
	public void destroyBitmap() {
		buttons.destroy();
		Utils.recycle(background);
	}
	
	@Override
    protected void onDetachedFromWindow() {
		TLog.e("choosegameview", "onDetachedFromWindow");
        super.onDetachedFromWindow();
    	// Bitmaps are released after the parent call, and buttons must already exist, so
    	// initBitmap has to have run.
    	this.destroyBitmap();
    }
	
	@Override
    public void onDraw(Canvas canvas) {
    	if (canvas == null) return;
    	if (showSplash) {	// 如果是开始界面， 显示开始界面
    		if (MelsaliaApplication.getInstance().splashBitmap != null) {
    			canvas.drawBitmap(MelsaliaApplication.getInstance().splashBitmap, 0, 0, null);
    		}    		
    	} else {			// 其他情况下显示选择游戏界面。
    		canvas.drawColor(Color.BLACK);
    		canvas.drawBitmap(background, nLeft, nTop, null);
    		buttons.Draw(canvas);	
    	}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (showSplash) {
			//  如果是开始界面，直接返回false
			return false;
		} else {			
			int temp = 0;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {		
				if (-1 < buttons.OnClick((int)event.getX(), (int)event.getY())) {
					this.bneedredraw = true;
					// Returning true on a hit keeps the gesture's later move and up events coming
					// to this view.
					return true;
				}
			} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
				buttons.OnMove((int)event.getX(), (int)event.getY());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// temp holds the released button's index, or -1, for the dispatch below.
				if (-1 < (temp = buttons.OnMouseUp((int)event.getX(), (int)event.getY()))) {
					if (engine.soundOn) {
					}
				}
				
				if (temp == 3) {
					if (!engine.onlineMode) {
						danjitwmj();
					}
				} else if (temp == 4) {
					// Button 4 sends message 14 online and otherwise opens the local flow through
					// danjiddz.
					if (engine.onlineMode) {
						engine.myHandler.sendEmptyMessage(14);
					}else{
						danjiddz();
					}
				} else 
				if (temp == 0) {
					engine.myHandler.sendEmptyMessage(1);
				}
				this.bneedredraw = true;
			}
			// Move and up events, and a down that hits no button, fall through to the base
			// handling.
			return super.onTouchEvent(event);
		}		
	}
    
    /**
     * Sets the mode and clears resumeGame before asking; "continue" sets it again. Both dialog
     * choices send message 2; a fresh start also sends 2 when there is no record.
     */
    public void danjitwmj(){
		// m_nMelsaLia is 1 here and 2 in danjiddz, and both paths reset onlineMode before checking
		// for a record.
		engine.m_nMelsaLia = 1;
		engine.onlineMode = false;
		engine.resumeGame = false;
		// The dialog is asynchronous: message 2 comes only from a button listener, so cancelling
		// the dialog sends nothing.
		if (engine.haverec()==1) {//显示单机对话框；
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.steering_down);
            builder.setMessage("是否繼續之前的遊戲進度？");
            builder.setNegativeButton("重新開始", new DialogInterface.OnClickListener() {														   
				public void onClick(DialogInterface dialog, int which) {
					engine.m_nMelsaLia = 1;
					engine.resumeGame = false;
					engine.myHandler.sendEmptyMessage(2);
				}			
			    });
            builder.setPositiveButton("繼續遊戲", new DialogInterface.OnClickListener() {
				 public void onClick(DialogInterface dialog, int whichButton) {
					 engine.resumeGame = true;
					 engine.myHandler.sendEmptyMessage(2);
				 }
			     });
	        builder.show();
           }
	        else
	        {
	        engine.myHandler.sendEmptyMessage(2);	
	        }
	}
    
    /**
     * The dialog choices set the resume flag and start the game (message 13), as does the case
     * with no saved record.
     */
    public void danjiddz() {
    	engine.onlineMode = false;
		engine.m_nMelsaLia = 2;
		if (engine.ddzhaverec()==1) {//显示单机对话框；
			 // Unlike danjitwmj, this dialog is built on engine.activity rather than the view's
			 // context.
			 AlertDialog.Builder builder = new AlertDialog.Builder(engine.activity);
				 builder.setIcon(R.drawable.icon);
	            builder.setTitle("鬥地主");
	            builder.setMessage("是否繼續之前的遊戲進度？");
	            builder.setNegativeButton("重新開始", new DialogInterface.OnClickListener() {														   
					public void onClick(DialogInterface dialog, int which) {
					    // While m_bTitleSetMenu is true, either choice only clears it and leaves
					    // resumeGame unchanged before sending 13.
					    if (engine.m_bTitleSetMenu == true) {
						    engine.m_bTitleSetMenu = false;
					    } else {
					    	engine.resumeGame = false;
					    }
					    engine.myHandler.sendEmptyMessage(13);
					}			
			    });
	            builder.setPositiveButton("繼續遊戲", new DialogInterface.OnClickListener() {
					 public void onClick(DialogInterface dialog, int whichButton) {
					     if (engine.m_bTitleSetMenu == true) {
						    engine.m_bTitleSetMenu = false;
					    } else {
					    	engine.resumeGame = true;
					    }
					    engine.myHandler.sendEmptyMessage(13);
					 }
				     });
	        builder.show();
		} else {
			engine.resumeGame = false;
			engine.myHandler.sendEmptyMessage(13);
		}
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		this.bneedredraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new render thread is made on each surface creation, because a finished thread cannot
		// be restarted.
		renderThread = new RenderThread(this, getHolder(), this);
		renderThread.setFlag(true);
		renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		renderThread.setFlag(false);
		
		// The join is retried after interrupts, so this returns only once the render thread has
		// ended.
		while(retry) {
			try {
				renderThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}
	}
}

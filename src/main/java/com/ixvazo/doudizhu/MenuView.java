/*
 * Shows the main menu on a SurfaceView: a splash bitmap first, then a centered background, version
 * text and three bitmap buttons. The constructor starts MenuInitTask on a new thread, and touches
 * are ignored while showingSplash is true. Button releases start offline quick play, open help, or
 * try an online login using the name and password files the login screen saves, sending message 7
 * instead when those fail the length checks. A MenuDrawThread redraws while the surface exists,
 * and bitmaps are recycled on detach.
 */
package com.ixvazo.doudizhu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MenuView extends SurfaceView implements SurfaceHolder.Callback {
	Context context;
	GameEngine engine;
	String username;
	ProgressDialog progressDialog;
	String password;
	public int ndensity;
	/**
	 * When true, the next ACTION_UP skips button handling; this class only clears it.
	 */
	boolean ignoreNextUp = false;
	public int nLeft = 0;
	public int nTop = 0;
	
	/**
	 * While true, onDraw paints only the splash and onTouchEvent ignores all input.
	 */
	boolean showingSplash = true;								//用于显示logo
	private Runnable initTask = new MenuInitTask(this);			// 初始化任务方法
	BitButtonArray buttons;										// 按钮对象组
	Bitmap background;											// 位图对象
	private MenuDrawThread drawThread;							// 绘图线程
	int state = 0;
	public boolean bneedredraw = true; 
	public MenuView(Context context, GameEngine gameEngine) {
		super(context);		
		engine = gameEngine;
		this.getHolder().addCallback(this);				
		this.context = context;
		showingSplash = true;		
		// Setup runs on its own thread, so the constructor returns at once.
		new Thread(initTask).start();									// 初始化	
	}
	
	// 计算字符串长度，中文字符按两个计算
	public static int getChineseLenth(String chineseStr){ 
		int leng = 0; 
		for(int i = 0;i < chineseStr.length(); i++){ 
		String temp = chineseStr.substring(i, i+1); 
		if(temp.matches("[\u0391-\uFFE5]")){//此处按照中文字符计算两个字符，英文字符计算一个字符 
		leng += 2; 
		} else {//其他字符计算一个字符
		leng ++; 
		} 
		} 
		return leng; 
	} 
	
	
	// 根据屏幕分辨率选择位图的解码方式
	public Bitmap From1280(Resources res, int id )
	{
		if( MelsaliaApplication.getInstance().screenWidth==1280&& MelsaliaApplication.getInstance().screenHeight==720  )
		{
			return Utils.decodeResource(res, id);
		}
		else 
		{
		return Utils.decode1280x(res, id);
		}
	}
	
	// 绘图前的位图资源的销毁函数
	public void destroyBitmap(){
		buttons.destroy();		
		Utils.recycle(this.background);		
	}
	
	// 初始化函数
	public void initBitmap(){
		buttons = new BitButtonArray();											// 为按钮组初始化
		buttons.NewButton1280(getResources(), 2130837828, "");		// 快速游戏按钮插入按钮组并进行初始化
		buttons.NewButton1280(getResources(), 2130837724, "");			// 帮助按钮插入按钮组并进行初始化
        buttons.NewButton1280(getResources(), 2130837755, "");	// 第三个按钮插入按钮组并进行初始化
		buttons.GetButton(0).bitButtonDown = From1280(getResources(), 2130837829);	// 快速游戏按钮按下状态赋值
		buttons.GetButton(1).bitButtonDown = From1280(getResources(), 2130837727);
        buttons.GetButton(2).bitButtonDown = From1280(getResources(), 2130837756);		// 第三个按钮按下状态赋值
        background = From1280(getResources(), 2130837754);			// 背景初始化
    
		// Centers the background; example: a 1200-wide bitmap on a 1280 screen gives nLeft = 40,
		// and a bitmap wider than the screen gives a negative offset.
		nLeft = (engine.screenWidth - background.getWidth()) / 2;
		nTop = (engine.screenHeight - background.getHeight()) / 2;
    
		int ox = 0;
		int oy = 0;
		ox =nLeft + (background.getWidth()  - buttons.GetButton(0).GetWidth())/2 + Utils.changePix_X(188);
		oy = 0 + Utils.changePix_Y(190);
        buttons.SetButtonPos(0,  ox,   oy);		// 快速游戏按钮位置初始化
        buttons.SetButtonPos(1,  ox,  oy + (Utils.changePix_Y(90)));		// 帮助按钮位置初始化
        buttons.SetButtonPos(2,	 ox,  oy + (Utils.changePix_Y(90) * 2)); 
        // These last three calls decide the final positions: buttons 0 and 2 form a pair of width
        // 2w plus a 30-unit gap centered at y 400, and button 1 sits 30 units from the right edge
        // at y 410.
        buttons.SetButtonPos(0,  (engine.screenWidth - buttons.GetButton(0).GetWidth()*2 - Utils.changePix_X(30))/2 , Utils.changePix_Y(400));
        buttons.SetButtonPos(1,  engine.screenWidth - buttons.GetButton(1).GetWidth() * 1  - Utils.changePix_X(30) , Utils.changePix_Y(410));
        buttons.SetButtonPos(2,  (engine.screenWidth - buttons.GetButton(0).GetWidth()*2 - Utils.changePix_X(30))/2 + buttons.GetButton(0).GetWidth() +Utils.changePix_X(30) , Utils.changePix_Y(400));
	}
	
	// 使用本地保存的账号登录
	public void joyloginddz()
	{
		// Online mode is set before the checks, so it stays set even when the code falls back to
		// message 7.
		engine.onlineMode=true;
		username=loadname();
		password=loadpwd();
		engine.hasSavedAccount=false;
		// Example: a 4-letter name with a 15-character password passes, because this check allows
		// passwords of 4 to 19 characters.
		if(getChineseLenth(username) >= 4 && getChineseLenth(username) <= 18 && password.length() >= 4 && password.length()<20)
		{
			engine.hasSavedAccount=true;
			progressDialog = ProgressDialog.show(getContext(),"鬥地主","正在連接到游戲伺服器...", true);
			new MenuConnectThread(this).start();
		}
		else
		{
			engine.myHandler.sendEmptyMessage(7);
		}
	}

	// 读取用户名
	public String loadname(){
		  // The empty default is returned when the file is missing or reading fails.
		  String edit = "";
		  try
	          {
	              FileInputStream inStream = this.getContext().openFileInput("ddzuser.txt");
	              ByteArrayOutputStream stream = new ByteArrayOutputStream();
	              byte[] buffer = new byte[1024];
	              int length = -1;
	              while((length = inStream.read(buffer)) != -1){
	                  stream.write(buffer, 0, length);
	              }
	              stream.close();
	              inStream.close();
	              edit = stream.toString();          
	          }
	          catch (FileNotFoundException e)
	          {
	              e.printStackTrace();
	              return edit;
	          }
	          catch(IOException e){
	        	  
	          }          
	          return edit;
	}
	// 读取密码
	   public String loadpwd(){
		   try
	         {
	             FileInputStream inStream = this.getContext().openFileInput("ddzpwd.txt");
	             ByteArrayOutputStream stream = new ByteArrayOutputStream();
	             byte[] buffer = new byte[1024];
	             int length = -1;
	             while((length = inStream.read(buffer)) != -1){
	                 stream.write(buffer, 0, length);
	             }
	             stream.close();
	             inStream.close();
	             // On a missing file or read error, "" is returned, which fails the length check
	             // in joyloginddz.
	             return stream.toString();           

	         }
	         catch (FileNotFoundException e)
	         {
	             e.printStackTrace();
	             return "";
	         }
	         catch(IOException e){

	         }          
	         return "";
	   }
	@Override
	protected void onDetachedFromWindow(){
		// 窗口析构时 销毁位图资源
		Log.e("123", "menu onDetachedFromWindow");
		super.onDetachedFromWindow();
		destroyBitmap();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(canvas != null){
			canvas.drawColor(0xff000000);			
			if(showingSplash) {			
				// If no splash bitmap is set, only the black fill shows.
				if( MelsaliaApplication.getInstance().splashBitmap != null){
					canvas.drawBitmap(MelsaliaApplication.getInstance().splashBitmap, 0, 0, null);
				}
			}
			else{				
				canvas.drawBitmap(background, nLeft, nTop, null);
				Paint paint = new Paint();
				paint.setColor(Color.GRAY);
				paint.setTextSize(Utils.changePix_Y(22));
				paint.setAntiAlias(true);
				canvas.drawText("v1.30", Utils.changePix_X(740), Utils.changePix_Y(20), paint);
				buttons.Draw(canvas);
			} 
			
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if(!showingSplash) {
			// 处理按钮Button事件
			if(event.getAction() == MotionEvent.ACTION_DOWN){
				if((buttons.OnClick((int)event.getX(), (int)event.getY())) >= 0) {
					bneedredraw = true;
					return true;
				}
			}
			else if(event.getAction() == MotionEvent.ACTION_MOVE){
				buttons.OnMove((int)event.getX(), (int)event.getY());
			}
			else if(event.getAction() == MotionEvent.ACTION_UP){
				bneedredraw = true;
				// A release that is skipped still sets bneedredraw above.
				if (ignoreNextUp){
					ignoreNextUp = false;
				} else {
					int nret = buttons.OnMouseUp((int)event.getX(), (int)event.getY());
					if(nret == 0){
						// 进入快速游戏
						engine.onlineMode=false;
						engine.connected = false;
						// Both online and connected flags are cleared before message 19 starts the
						// offline game.
						engine.myHandler.sendEmptyMessage(19);
							
					} else if (nret==2){
						// 在线：有保存的账号就直接登录，否则转到登录界面
						joyloginddz();
					}else if(nret == 1){
						// 帮助按钮
						engine.myHandler.sendEmptyMessage(12);
					} else if (nret==3){
						// 退出程序
						System.exit(0);					
					}
				}
			}
			// 继续执行父类的触摸事件处理
			ret = super.onTouchEvent(event);
		}
		// During the splash this returns false, so Android stops delivering the rest of that
		// gesture to this view.
		return ret;
	}

	@Override
	public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
		bneedredraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder arg0) {
		drawThread = new MenuDrawThread(this, this.getHolder(), this);
		drawThread.setFlag(true);
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder arg0) {
		boolean retry = true;
		// Same stop-and-join sequence as the login screen, so the draw thread has ended before the
		// surface goes away.
		drawThread.setFlag(false);
		while (retry) {
			try {
				drawThread.join();
				retry = false;
			} catch (InterruptedException e) {
			}
		}	
	}
}

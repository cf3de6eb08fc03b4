/*
 * Draws the login screen on a SurfaceView and turns taps on its bitmap buttons into register, log
 * in, back or password-help actions. Input comes from the LoginViewGroup that hosts it: on a login
 * tap the name and password are checked, written to private app files and, if within length
 * limits, a progress dialog is shown and a LoginConnectThread is started. Other outcomes are sent
 * as message codes to the engine's handler, code 103 carrying text in engine.dialogText. A
 * LoginDrawThread runs between surfaceCreated and surfaceDestroyed and calls myDraw; bitmaps
 * loaded in the constructor are recycled on detach.
 */
package com.ixvazo.doudizhu;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoginView extends SurfaceView implements SurfaceHolder.Callback{
	Context context;
	GameEngine engine;				// 游戏引擎
	String username;				// 用户名
	String password;				// 密码
	boolean isActive = true;
	ProgressDialog progressDialog;
	public int nLeft = 0;
	public int nTop = 0;
	/**
	 * LoginViewGroup's constructor copies mLeft and mTop; nothing in this class changes them from
	 * 0.
	 */
	public int mLeft = 0;
	public int mTop = 0;
	int mode = 0;
	/**
	 * Set to true after taps and surface changes; this class never clears it.
	 */
	public boolean bneedredraw = true;

	Bitmap loginBackground;
	Bitmap titleBitmap;
	BitButtonArray loginButtons;	// 登陆和注册按钮对象
	LoginViewGroup viewGroup;		// 输入框对象
	private LoginDrawThread drawThread;		// 绘图线程
	public LoginView(Context context, GameEngine engine, LoginViewGroup viewGroup) {
		super(context);
		this.context = context;
		this.engine = engine;
		this.viewGroup = viewGroup;
		getHolder().addCallback(this);
		initBitmap();
	}
	
	/**
	 * Characters from U+0391 to U+FFE5 count 2 and all others 1, so "ab中" gives 1+1+2 = 4, just
	 * reaching the minimum of 4.
	 */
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
		// The size is read from the application singleton, not from engine, so it must be set
		// before this view is built.
		if( MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720  )
		{
			return Utils.decodeResource(res, id);
		}
		else
		{
			return Utils.decode1280x(res, id);
		}
	}
	
	// 从本地读取用户信息
	public void Loaduser() {
		// Called by LoginViewGroup only after both inputs exist; fills them from the files save
		// and savepwd write.
		load(viewGroup.editText1.editText);
		loadpwd(viewGroup.editText2.editText);
	}
	
	// 根据分辨率修改参数
	public int changePix_X(int offset){
		// Example: engine width 1280 and offset 475 give 1280*475/800 = 760.
		return engine.screenWidth * offset / 800;
	}
	// 根据分辨率修改参数
	public int changePix_X(int offset, int pWidth){
		return pWidth  * offset / 800;
	}
	// 根据分辨率修改参数
	public int changePix_Y(int offset){
		return engine.screenHeight * offset / 480;
	}
	// 根据分辨率修改参数
	public int changePix_Y(int offset, int pHeight){
		return pHeight  * offset / 480;
	}
	
	// 回收该屏幕占用的按钮和位图资源
	public void destroyBitmap(){
		// Runs from onDetachedFromWindow; after this the buttons and bitmaps must not be drawn
		// again.
		loginButtons.destroy();
		
		Utils.recycle(this.loginBackground);
		Utils.recycle(this.titleBitmap);	
	}
	
	// 初始化位图资源
	public void initBitmap() {
		Log.v("123", "gameEngine.screenWidth>=800");
		// initBitmap runs in the constructor, so engine must already be non-null because
		// changePix_X and changePix_Y read it.
		loginBackground = From1280(getResources(), 2130837505);
		titleBitmap= From1280(getResources(), 2130837822);
		Log.v("123", "init1");
		loginButtons = new BitButtonArray();
		
		// Button indices follow insertion order (0 register, 1 login, 2 back, 3 hidden, 4 password
		// help), and the nret values in onTouchEvent rely on this order.
		loginButtons.NewButton1280(getResources(), 2130837808, "");		// 注册按钮
		loginButtons.NewButton1280(getResources(), 2130837745, "");		// 登陆按钮
		loginButtons.NewButton1280(getResources(), 2130837800, "");		// 返回按钮
		loginButtons.NewButton1280(getResources(), 2130837658, "");
		loginButtons.NewButton1280(getResources(), 2130837663, "");		// 找回密码
		
		loginButtons.GetButton(0).bitButtonDown = From1280(getResources(), 2130837809);
		loginButtons.GetButton(1).bitButtonDown = From1280(getResources(), 2130837746);
		loginButtons.GetButton(2).bitButtonDown = From1280(getResources(), 2130837801);
		loginButtons.GetButton(4).bitButtonDown = From1280(getResources(), 2130837663);
		
		// 初始化位置
		loginButtons.SetButtonPos(0, MelsaliaApplication.getInstance().screenWidth - loginButtons.GetButton(0).bitButton.getWidth() + 0, 0);
		loginButtons.SetButtonPos(1, changePix_X(475), changePix_Y(313));
		loginButtons.SetButtonPos(4,changePix_X(690),changePix_Y(255));
		loginButtons.SetButtonPos(2, changePix_X(690), changePix_Y(160));
		// 隐藏第4个按钮
		loginButtons.GetButton(3).Visibled = false;
		// This later call decides button 2's final place, (400,428) in reference units.
		loginButtons.SetButtonPos(2, changePix_X(400), changePix_Y(428));
        loginButtons.SetButtonPos(3, changePix_X(570), changePix_Y(428));
	}
	
	// 从本地文件读取用户名到输入框
	public void load(EditText edit) {
		try
		{
			// Reads from the app's private files directory; if the file is missing the exception
			// is logged and the field keeps its text.
			FileInputStream inStream = this.getContext().openFileInput("ddzuser.txt");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			// Reads 1024-byte chunks until read returns -1, so a file of any length is collected.
			while((length = inStream.read(buffer)) != -1){
				stream.write(buffer, 0, length);
			}
			stream.close();
			inStream.close();
			// toString decodes with the platform default charset, the same one getBytes uses in
			// save.
			edit.setText(stream.toString());
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e){

		}
	}
	
	// 从本地文件读取密码到输入框
	public void loadpwd(EditText edit) {
		try
		{
			// Same read loop as load, for the password file.
			FileInputStream inStream = this.getContext().openFileInput("ddzpwd.txt");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int length = -1;
			while((length = inStream.read(buffer)) != -1){
				stream.write(buffer, 0, length);
			}
			stream.close();
			inStream.close();
			edit.setText(stream.toString());
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
		}
		catch(IOException e){

		}
	}
	
	// 绘图线程不断调用该函数进行绘图
	public void myDraw(){
		Canvas canvas = null;
		try {
			// lockCanvas can return null while the surface is not ready; onDraw checks for that,
			// and the finally block unlocks only a real canvas, even if drawing throws.
			canvas = getHolder().lockCanvas(null);
			synchronized(getHolder()) {
				onDraw(canvas);
			}
		}finally{
			if(canvas != null) {
				getHolder().unlockCanvasAndPost(canvas);
			}
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		TLog.e("GameView", "onDetachedFromWindow");
		// Cleared before recycling so a late login tap sees null and skips the group.
		viewGroup = null;
		super.onDetachedFromWindow();
		destroyBitmap();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if(canvas != null){
			// Clearing to opaque black first stops any area the background bitmap leaves uncovered
			// from keeping the previous frame.
			canvas.drawColor(0xff000000);
			canvas.drawBitmap(loginBackground, 0,0, null);
			loginButtons.Draw(canvas);
		}
	}
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		if(event.getAction() == MotionEvent.ACTION_DOWN) {
			// A press on a button consumes the event and skips super.onTouchEvent.
			if(loginButtons.OnClick((int)(event.getX()), (int)(event.getY())) >= 0) {
				bneedredraw = true;
				return true;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE) {
			loginButtons.OnMove((int)(event.getX()), (int)(event.getY()));
		}
		else if(event.getAction() == MotionEvent.ACTION_UP) {
			bneedredraw = true;
			boolean bneedrestart = false;
			// Non-negative results are treated as the index of the released button.
			int nret = loginButtons.OnMouseUp((int)(event.getX()), (int)event.getY());
			if(nret >= 0) bneedrestart = true;
			if(nret == 0) {	// 注册
				engine.myHandler.sendEmptyMessage(1);	// 广播转移到注册界面
			} else if(nret == 1) {	// 登陆
				if(viewGroup != null)
				{
					// On failure checkInfoInvalidate sends its own code-103 message, so nothing
					// more is done here.
					if(viewGroup.checkInfoInvalidate()) {	// 对输入内容进行检查 检查信息是否合法
						username = viewGroup.getName();
						password = viewGroup.getPwd();
						Log.v("123", "username= " + username);
						// Both values are written to files before the range checks below run.
						save(username);
						savepwd(password);
						// 如果检查通过，创建登陆对话框 并开启连接线程
						if(getChineseLenth(username) >=4 && getChineseLenth(username) <= 18){
							// The password limit counts plain characters, with no double weight.
							if(password.length() >= 4 && password.length() <= 12){
								// The indeterminate dialog is stored in progressDialog, and the
								// thread started next receives this view.
								progressDialog = ProgressDialog.show(getContext(),"info","正在連接到遊戲服務器...", true);
								new LoginConnectThread(this).start();
							} else {
								engine.dialogText = "密碼必須為4-12個字符。";
								Message m = Message.obtain();
								m.what = 103;
								m.obj = engine.dialogText;
								engine.myHandler.sendMessage(m);
							}
						} else {
							engine.dialogText = "用戶名必須為4-18個字符。";
							Message m = Message.obtain();
							m.what = 103;
							m.obj = engine.dialogText;
							engine.myHandler.sendMessage(m);
						}
					}				
				}								
			} else if (nret == 2){
				// 返回主菜单 转到返回消息的广播
				engine.myHandler.sendEmptyMessage(6);
				
			} else if (nret == 4){
				// 找回密码
				engine.dialogText = "找回密碼請郵件：support@mail.example";
				Message m = Message.obtain();
				m.what = 103;
				m.obj = engine.dialogText;
				engine.myHandler.sendMessage(m);
			}
			// Draws once right away on this thread after a release on any button, without waiting
			// for the draw thread.
			if(bneedrestart)
				myDraw();
		} // end if
		// Moves, ups and downs that miss every button all end here and return the superclass
		// result.
		ret = super.onTouchEvent(event);
		return ret;
	}
	// 保存用户名到本地文件
	public void save(String edit) {		
		FileOutputStream outStream;
		try {
	         // MODE_PRIVATE replaces the file's contents on each save.
	         outStream = this.getContext().openFileOutput("ddzuser.txt", Context.MODE_PRIVATE);
	         outStream.write(edit.getBytes());  
	         outStream.close();  
	    } catch (FileNotFoundException e) {

	    } catch (IOException e) {

	    }		
	}
	// 保存密码到本地文件
	public void savepwd(String edit) {
		FileOutputStream outStream;
		try {
	         outStream = this.getContext().openFileOutput("ddzpwd.txt", Context.MODE_PRIVATE);
	         outStream.write(edit.getBytes());  
	         outStream.close();  
	    } catch (FileNotFoundException e) {

	    } catch (IOException e) {

	    }				
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		bneedredraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// A new thread is made for each surface because a finished Thread cannot be started again.
		drawThread = new LoginDrawThread(this, this.getHolder(), this);
		drawThread.setFlag(true);
		drawThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		boolean retry = true;
		// Clears the run flag, then joins, retrying after interrupts so this does not return while
		// the thread may still lock the canvas.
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

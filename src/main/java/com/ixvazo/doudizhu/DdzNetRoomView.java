/*
 * Draws and drives the online room-selection screen of a card game on a SurfaceView. Touch
 * handling on the UI thread updates button visibility and sends fixed-layout messages through the
 * GameEngine. The button array's visibility flags double as screen mode: the task overlay is open
 * while button 8 is visible and the prize overlay while button 12 is visible. Both onDraw and
 * onTouchEvent write those flags. initBitmap must run before the first non-splash draw or touch,
 * because both dereference the buttons and bitmaps it creates; showSplash gates them until then.
 */
package com.ixvazo.doudizhu;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.melsalia.utils.TLog;
import com.melsalia.utils.Utils;

import java.util.Random;

public class DdzNetRoomView extends SurfaceView implements SurfaceHolder.Callback{

	Bitmap background;
	Bitmap goldCoinBitmap;
	Bitmap loadingPanel;
	Bitmap maleIcon;
	Bitmap femaleIcon;
	Context context;
	private RenderThread2 renderThread;
	public BitButtonArray ButtonArray;
	public boolean broomwait = false;
	Bitmap taskPanel = null;
	Bitmap prizePanel = null;
	Bitmap coinOn = null;
	Bitmap coinOff = null;
	Bitmap progressBg = null;
	Bitmap progressFill = null;
	Bitmap coinMark = null;
	/**
	 * Offset of the background and of most button positions; initBitmap resets it to 0, so the
	 * layout is anchored at the top-left corner.
	 */
	public int nLeft = 0;
	public int nTop = 0;
	/**
	 * Ten slots that stay null until the prize overlay is first opened, when they are loaded
	 * together with prizePanel; destroyBitmap skips the null ones.
	 */
	Bitmap[] digitBitmaps;
	boolean isReady = false;
	/**
	 * While true, each onDraw advances every falling coin; the flag clears itself once every coin
	 * has landed.
	 */
	boolean showGolden = false;
	FallingCoin[] fallingCoins;
	Random random;
	public int ndensity;
	GameEngine engine;
	/**
	 * While true, onDraw paints only the splash image and onTouchEvent ignores input, so neither
	 * touches objects that initBitmap has not created yet.
	 */
	boolean showSplash = true;
	
	/**
	 * Builds a fresh Paint on each call and draws the number with its baseline 10 scaled pixels
	 * below y; the prize overlay uses it for each day's amount.
	 */
	public void DrawClockNum(Canvas c, int d, int x, int y)
	{
		Paint p = new Paint();
	    p.setTextSize(Utils.changePix_Y(20));
	    p.setAntiAlias(true);
	    p.setColor(Color.WHITE);
	    p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
	    c.drawText(Integer.toString(d), x, y + Utils.changePix_Y(10), p);
	}
	
	/**
	 * Registers the surface callback before any surface exists, so surfaceCreated can start the
	 * render thread, then starts a separate thread running loopTask.
	 */
	public DdzNetRoomView(Context context, GameEngine engine) {
		super(context);
		this.engine = engine;

		getHolder().addCallback(this);
		this.context = context;
		isReady = false;
		showSplash = true;
		
		new Thread(loopTask).start();
	}
	
	 /**
	  * Java runs field initializers before the constructor body, so this is already assigned when
	  * the constructor starts its thread.
	  */
	 private Runnable loopTask = new RoomLoopTask(this);
	 /**
	  * Holds the coin count as of the latest non-splash frame.
	  */
	 int lastCount = 0;
	 
	/**
	 * On a screen of exactly 1280x720 the resource is decoded as is; any other size, for example
	 * 1920x1080, goes through decode1280x instead.
	 */
	public Bitmap From1280(Resources res, int id)
	{
		if(MelsaliaApplication.getInstance().screenWidth == 1280 && MelsaliaApplication.getInstance().screenHeight == 720)
		{
			return Utils.decodeResource(res, id);
		}
		else
		{
			return Utils.decode1280x(res, id);
		}
	}

	/**
	 * Requires initBitmap to have run, because ButtonArray and digitBitmaps are dereferenced. The
	 * task and prize panels are loaded lazily, so they are checked before recycling.
	 */
	public void destroyBitmap( ) {
		ButtonArray.destroy();
		Utils.recycle(background);
		Utils.recycle(loadingPanel);
		Utils.recycle(goldCoinBitmap);
		Utils.recycle(coinOn);
		Utils.recycle(coinOff);
		Utils.recycle(progressBg);
		Utils.recycle(progressFill);
		Utils.recycle(coinMark);
		Utils.recycle(maleIcon);
		Utils.recycle(femaleIcon);
		if(taskPanel != null)
			Utils.recycle(taskPanel);
		if(prizePanel != null)
			Utils.recycle(prizePanel);
		
		for(int i=0; i<digitBitmaps.length; i++) {
			if(digitBitmaps[i] != null)
				digitBitmaps[i].recycle();
		}
	}

	/**
	 * Each of the 50 coins gets its own 16-pixel column: x is i*16 plus a random 0 to 15, so coin
	 * 3 lands between 48 and 63 in base units. y is the sum of two random values, 0 to 99 and 0 to
	 * 159, giving a start height of 0 to 258 before the fall begins.
	 */
	public void initBitmap( ) {
		random = new Random();
		fallingCoins = new FallingCoin[50];
		for(int i=0; i<50; i++)
		{
			fallingCoins[i] = new FallingCoin();
			fallingCoins[i].x = random.nextInt(Utils.changePix_X(16)) + i * Utils.changePix_X(16);
			fallingCoins[i].y = random.nextInt(Utils.changePix_Y(100)) + random.nextInt(Utils.changePix_Y(160));
		}
		showGolden = false;
		
		//桌子按键显示
		ButtonArray = new BitButtonArray();
		// The order of these calls fixes the indices used everywhere else. Buttons 0 to 5 are the
		// rooms, 6 disconnects, 7 opens the task overlay, 8 closes it, 9 and 10 are picked by task
		// progress, 11 sends a message, 12 closes the prize overlay and 13 asks the handler for
		// message 10.
		ButtonArray.NewButton1280(getResources(), R.drawable.playbtn, "");	//0
		ButtonArray.NewButton1280(getResources(), R.drawable.playbtn, "");	//1
		ButtonArray.NewButton1280(getResources(), R.drawable.playbtn, "");	//2
		ButtonArray.NewButton1280(getResources(), R.drawable.playbtn, "");	//3
		ButtonArray.NewButton1280(getResources(), R.drawable.playbtn, "");	//4
		ButtonArray.NewButton1280(getResources(), R.drawable.playbtn, "");	//5
		ButtonArray.NewButton1280(getResources(), R.drawable.backbtn, "");	//6
		ButtonArray.NewButton1280(getResources(), R.drawable.fastenterbtn, "");	//7
		ButtonArray.NewButton1280(getResources(), R.drawable.backbtn, "");	//8
		ButtonArray.NewButton1280(getResources(), R.drawable.donebtn, "");	//9
		ButtonArray.NewButton1280(getResources(), R.drawable.cancelbtn, "");//10
		ButtonArray.NewButton1280(getResources(), R.drawable.gotobtn, "");	//11
		ButtonArray.NewButton1280(getResources(), R.drawable.backbtn, "");	//12
		ButtonArray.NewButton1280(getResources(), R.drawable.shopbtn, "");	//13
		// Buttons 9 and 10 reuse their normal image as the pressed one, so pressing them shows no
		// visual change.
		ButtonArray.GetButton(0).bitButtonDown = From1280(getResources(), R.drawable.playbtn2);
		ButtonArray.GetButton(1).bitButtonDown = From1280(getResources(), R.drawable.playbtn2);
		ButtonArray.GetButton(2).bitButtonDown = From1280(getResources(), R.drawable.playbtn2);
		ButtonArray.GetButton(3).bitButtonDown = From1280(getResources(), R.drawable.playbtn2);
		ButtonArray.GetButton(4).bitButtonDown = From1280(getResources(), R.drawable.playbtn2);
		ButtonArray.GetButton(5).bitButtonDown = From1280(getResources(), R.drawable.playbtn2);
		ButtonArray.GetButton(6).bitButtonDown = From1280(getResources(), R.drawable.backbtndown);
		ButtonArray.GetButton(7).bitButtonDown = From1280(getResources(), R.drawable.fastenterbtndown);
		ButtonArray.GetButton(8).bitButtonDown = From1280(getResources(), R.drawable.backbtndown);
		ButtonArray.GetButton(9).bitButtonDown = From1280(getResources(), R.drawable.donebtn);
		ButtonArray.GetButton(10).bitButtonDown = From1280(getResources(), R.drawable.cancelbtn);
		ButtonArray.GetButton(11).bitButtonDown = From1280(getResources(), R.drawable.gotobtn2);
		ButtonArray.GetButton(12).bitButtonDown = From1280(getResources(), R.drawable.backbtndown);
		ButtonArray.GetButton(13).bitButtonDown = From1280(getResources(), R.drawable.shopbtndown);
		// Every overlay button starts hidden, so the screen opens with no panel showing.
		ButtonArray.GetButton(8).Visibled = false;
		ButtonArray.GetButton(9).Visibled = false;
		ButtonArray.GetButton(10).Visibled = false;
		ButtonArray.GetButton(11).Visibled = false;
		ButtonArray.GetButton(12).Visibled = false;
		ButtonArray.GetButton(13).Visibled = false;
		
		background = From1280(getResources(), R.drawable.bkg);
		loadingPanel = From1280(getResources(), R.drawable.panel);
		goldCoinBitmap = From1280(getResources(), R.drawable.goldcoin);
		coinMark = From1280(getResources(), R.drawable.tubiao);
		coinOn = From1280(getResources(), R.drawable.jindou);
		coinOff = From1280(getResources(), R.drawable.jinhui);
		progressBg = From1280(getResources(), R.drawable.progressbg);
		progressFill = From1280(getResources(), R.drawable.progressfill);
		maleIcon = From1280(getResources(), R.drawable.nanpaozi);
		femaleIcon = From1280(getResources(), R.drawable.nvpaozi);
		nLeft = 0;
		nTop = 0;
		taskPanel = null;
		prizePanel = null;
		
		// Coordinates are on the base layout and scaled by changePix. The calls later in this
		// method for buttons 6, 7 and 8 replace the positions set here.
		ButtonArray.SetButtonPos(0, nLeft + Utils.changePix_X(50),  nTop + Utils.changePix_Y(138));
		ButtonArray.SetButtonPos(1, nLeft + Utils.changePix_X(300),  nTop + Utils.changePix_Y(138));
		ButtonArray.SetButtonPos(2, nLeft + Utils.changePix_X(550),  nTop + Utils.changePix_Y(138));
		ButtonArray.SetButtonPos(3, nLeft + Utils.changePix_X(50),  nTop + Utils.changePix_Y(267));
		ButtonArray.SetButtonPos(4, nLeft + Utils.changePix_X(300),  nTop + Utils.changePix_Y(267));
		ButtonArray.SetButtonPos(5, nLeft + Utils.changePix_X(550),  nTop + Utils.changePix_Y(267));
		ButtonArray.SetButtonPos(6, nLeft + Utils.changePix_X(13), nTop + Utils.changePix_Y(400));
		ButtonArray.SetButtonPos(7, nLeft + Utils.changePix_X(614), nTop + Utils.changePix_Y(397));
		ButtonArray.SetButtonPos(13, Utils.changePix_X(380), Utils.changePix_Y(410));
		ButtonArray.SetButtonPos(8, nLeft + Utils.changePix_X(720), nTop + Utils.changePix_Y(50));
		ButtonArray.SetButtonPos(9, nLeft + Utils.changePix_X(630), nTop + Utils.changePix_Y(170));
		ButtonArray.SetButtonPos(10, nLeft + Utils.changePix_X(630), nTop + Utils.changePix_Y(170));
		ButtonArray.SetButtonPos(11, nLeft + Utils.changePix_X(350), nTop + Utils.changePix_Y(350));
		// Right-aligns the button at the top edge: x is the screen width minus the image width, so
		// on a 1280-wide screen a 100-pixel image sits at x 1180. Buttons 6, 8 and 12 share this
		// corner, and the touch handler swaps 6 and 8 so only one of that pair shows.
		ButtonArray.SetButtonPos(12, MelsaliaApplication.getInstance().screenWidth - ButtonArray.GetButton(12).bitButton.getWidth() + 0, 0);
		ButtonArray.SetButtonPos(6, MelsaliaApplication.getInstance().screenWidth - ButtonArray.GetButton(6).bitButton.getWidth() + 0, 0);
		ButtonArray.SetButtonPos(8, MelsaliaApplication.getInstance().screenWidth - ButtonArray.GetButton(8).bitButton.getWidth() + 0, 0);
		ButtonArray.SetButtonPos(7, Utils.changePix_X(300), Utils.changePix_Y(408));
		
		// Digit images are filled in lazily by onDraw the first time the prize overlay is drawn.
		digitBitmaps = new Bitmap[10];
		for(int i = 0; i < 10; i ++)
		{
			digitBitmaps[i] = null;
		}
	}
	
	@Override
	protected void onDetachedFromWindow(){
		TLog.e("GameView", "onDetachedFromWindow");
		// The superclass detach destroys the surface, whose surfaceDestroyed stops the render
		// thread, before the bitmaps are released.
		super.onDetachedFromWindow();
		destroyBitmap();

	}

	@Override
	public void onDraw(Canvas canvas){
			if(canvas == null){
				return;
			}
			if(showSplash)
			{
				if(MelsaliaApplication.getInstance().splashBitmap != null)
				{
					canvas.drawBitmap(MelsaliaApplication.getInstance().splashBitmap, 0, 0, null);
				}
				return;
			}
			canvas.drawColor(Color.BLACK);
			canvas.drawBitmap(background, nLeft, nTop, null);
			// Once the hall is entered, only room buttons below roomCount are shown; with
			// roomCount 4, buttons 0 to 3 show and 4 and 5 hide. Before that, visibility is left
			// as the previous frame set it.
			if(engine.bHallEntered)
			{
				for(int i=0; i<6; i++)
				{
					if(i>=0 && i<engine.roomCount)
					{
						ButtonArray.GetButton(i).Visibled = true;
					}
					else
					{
						ButtonArray.GetButton(i).Visibled = false;
					}
				}
			}
			ButtonArray.Draw(canvas);
				lastCount = engine.myGameCoins;
									//Player name and coins
									Paint paint = new Paint();
									paint.setTextSize(Utils.changePix_Y(20));
									paint.setAntiAlias(true);
									paint.setColor(Color.WHITE);
									paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
									canvas.drawText(engine.myNickName,
											Utils.changePix_X(116),
											Utils.changePix_Y(438), paint);
									canvas.drawText(String.valueOf(engine.myGameCoins),
											Utils.changePix_X(116),
											Utils.changePix_Y(463), paint);
									// Centre alignment puts each room label on a point 90 scaled
									// pixels right of the button's left edge.
									paint.setTextAlign(Paint.Align.CENTER);
									String text = "\u5728\u7ebf\u4eba\u6570\uff1a" + Integer.toString(engine.onlineCount);
									// Room labels are drawn only while button 0 is visible, so
									// with zero rooms none are drawn. roomNames and roomUsers are
									// indexed by room, so they need an entry for every visible
									// button.
									if(ButtonArray.GetButton(0).Visibled == true)
									{
										for(int room = 0; room < 6; room++)
										{
											if(ButtonArray.GetButton(room).Visibled == true)
											{
												paint.setColor(Color.BLACK);
												text = "\u623f\u9593" + Integer.toString(room + 1);
												canvas.drawText(engine.roomNames[room],
														ButtonArray.GetButton(room).posX + Utils.changePix_X(90),
														ButtonArray.GetButton(room).posY + Utils.changePix_Y(28), paint);
												paint.setColor(Color.rgb(96, 13, 4));
												text = "\u5728\u7dda" + Integer.toString(engine.roomUsers[room]) + "\u4eba";
												canvas.drawText(text,
														ButtonArray.GetButton(room).posX + Utils.changePix_X(90),
														ButtonArray.GetButton(room).posY + Utils.changePix_Y(63), paint);
											}
										}
									}
									// A mysex value of 0 selects the first icon; every other value
									// selects the second.
									if(engine.mysex == 0)
									{
										canvas.drawBitmap(maleIcon, Utils.changePix_X(10), Utils.changePix_Y(410), null);
									}
									else
									{
										canvas.drawBitmap(femaleIcon, Utils.changePix_X(10), Utils.changePix_Y(410), null);
									}
									// Alignment goes back to LEFT so the status text starts at a
									// fixed offset inside the panel.
									paint.setTextAlign(Paint.Align.LEFT);
									//Loading Panel
									if(engine.bHallEntered == false)
									{
										int loadleft = (engine.screenWidth - loadingPanel.getWidth()) / 2;
										int loadtop = (engine.screenHeight - loadingPanel.getHeight()) / 2;
										paint.setColor(Color.WHITE);
										canvas.drawBitmap(loadingPanel, loadleft, loadtop, null);
										canvas.drawText("\u6b63\u5728\u8fdb\u5165\u6e38\u620f\u623f\u95f4...", loadleft + Utils.changePix_X(50),
												loadtop + Utils.changePix_Y(66), paint);
									}
									else if(engine.bRoomInfoReady == false)
									{
										int loadleft = (engine.screenWidth - loadingPanel.getWidth()) / 2;
										int loadtop = (engine.screenHeight - loadingPanel.getHeight()) / 2;
										paint.setColor(Color.WHITE);
										canvas.drawBitmap(loadingPanel, loadleft, loadtop, null);
										canvas.drawText("\u6b63\u5728\u83b7\u53d6\u623f\u95f4\u4fe1\u606f...", loadleft + Utils.changePix_X(50),
												loadtop + Utils.changePix_Y(66), paint);
									}
									else if(engine.bMatching == true)
									{
										int loadleft = (engine.screenWidth - loadingPanel.getWidth()) / 2;
										int loadtop = (engine.screenHeight - loadingPanel.getHeight()) / 2;
										paint.setColor(Color.WHITE);
										canvas.drawBitmap(loadingPanel, loadleft, loadtop, null);
										canvas.drawText("\u6b63\u5728\u4e3a\u60a8\u914d\u684c\uff0c\u8bf7\u7a0d\u5019...", loadleft + Utils.changePix_X(50),
												loadtop + Utils.changePix_Y(66), paint);
									}
									else if(engine.bEnteringRoom == true)
									{
										int loadleft = (engine.screenWidth - loadingPanel.getWidth()) / 2;
										int loadtop = (engine.screenHeight - loadingPanel.getHeight()) / 2;
										paint.setColor(Color.WHITE);
										canvas.drawBitmap(loadingPanel, loadleft, loadtop, null);
										canvas.drawText("\u6b63\u5728\u8fdb\u5165\u623f\u95f4\uff0c\u8bf7\u7a0d\u5019...", loadleft + Utils.changePix_X(50),
												loadtop + Utils.changePix_Y(66), paint);
									}
									//Task
									if(ButtonArray.GetButton(8).Visibled == true)
									{
										if(taskPanel == null)
										{
											taskPanel = From1280(this.getResources(), R.drawable.tasklist);
										}
										canvas.drawBitmap(taskPanel, 0, 0, null);
										// Each frame picks one of the two action buttons: 9 once
										// taskDone reaches taskTotal, otherwise 10.
										if(engine.taskDone >= engine.taskTotal)
										{
											ButtonArray.GetButton(9).Visibled = true;
											ButtonArray.GetButton(10).Visibled = false;
										}
										else
										{
											ButtonArray.GetButton(9).Visibled = false;
											ButtonArray.GetButton(10).Visibled = true;
										}
										ButtonArray.GetButton(8).Draw(canvas);
										ButtonArray.GetButton(9).Draw(canvas);
										ButtonArray.GetButton(10).Draw(canvas);
										text = "\u4eca\u65e5\u6253\u6eff" + Integer.toString(engine.taskTotal) + "\u5c40\uff0c\u7372\u53d6" + Integer.toString(engine.taskReward) + "\u6e38\u6232\u5e63\u8d08\u9001(" + Integer.toString(engine.taskDone) + "/" + Integer.toString(engine.taskTotal) + ")";
										paint.setColor(Color.WHITE);
										paint.setTextSize(Utils.changePix_Y(22));
										canvas.drawText(text, Utils.changePix_X(100), Utils.changePix_Y(190), paint);
										int barLeft = Utils.changePix_X(530);
										int barTop = Utils.changePix_Y(175);
										canvas.drawBitmap(progressBg, barLeft, barTop, null);
										if(engine.taskDone > 0)
										{
											// The integer division makes each step a whole
											// pixel, and the bar can fall short of full
											// width: a 210px fill gives steps of 10px, so 19 tasks
											// draw 190px. From 20 tasks on, the bar is forced to
											// full width.
											int barWidth = progressFill.getWidth() / 20 * engine.taskDone;
											if(engine.taskDone >= 20)
											{
												barWidth = progressFill.getWidth();
											}
											canvas.save();
											// The clip reveals only the first barWidth pixels of the
											// fill bitmap, so the bar grows left to right without
											// scaling the image.
											canvas.clipRect(barLeft, barTop, barLeft + barWidth, barTop + progressFill.getHeight());
											canvas.drawBitmap(progressFill, barLeft, barTop, null);
											canvas.restore();
										}
									}
									else
									{
										ButtonArray.GetButton(10).Visibled = false;
										ButtonArray.GetButton(9).Visibled = false;
									}
									//Prize
									if(ButtonArray.GetButton(12).Visibled == true)
									{
										if(prizePanel == null)
										{
											prizePanel = From1280(this.getResources(), R.drawable.prizelist);
											digitBitmaps[0] = From1280(this.getResources(), R.drawable.przie0);
											digitBitmaps[1] = From1280(this.getResources(), R.drawable.prize1);
											digitBitmaps[2] = From1280(this.getResources(), R.drawable.prize2);
											digitBitmaps[3] = From1280(this.getResources(), R.drawable.prize3);
											digitBitmaps[4] = From1280(this.getResources(), R.drawable.prize4);
											digitBitmaps[5] = From1280(this.getResources(), R.drawable.prize5);
											digitBitmaps[6] = From1280(this.getResources(), R.drawable.prize6);
											digitBitmaps[7] = From1280(this.getResources(), R.drawable.prize7);
											digitBitmaps[8] = From1280(this.getResources(), R.drawable.prize8);
											digitBitmaps[9] = From1280(this.getResources(), R.drawable.prize9);
										}
										canvas.drawBitmap(prizePanel, 0, 0, null);									
										// Seven day slots are spaced 99 scaled pixels apart,
										// starting at 80, so slot 3 sits at 80 + 297 = 377. nPrize
										// must hold at least seven entries.
										for(int i=0; i < 7; i++)
										{
											DrawClockNum(canvas, engine.nPrize[i], Utils.changePix_X(80) + Utils.changePix_X(99) * i,
													Utils.changePix_Y(246 + 19));
											
											// Days before signInDays get the lit coin, and every
											// lit day except the last also gets a mark. With
											// signInDays 3, slots 0 to 2 are lit and slots 0 and 1
											// are marked.
											if(i < engine.signInDays)
											{
												canvas.drawBitmap(coinOn, Utils.changePix_X(80) + Utils.changePix_X(99) * i,
														Utils.changePix_Y(203), null);
												if(i != engine.signInDays - 1)
												{
													canvas.drawBitmap(coinMark, Utils.changePix_X(75) + Utils.changePix_X(99) * i,
														Utils.changePix_Y(223), null);
												}													
											}
											else
											{
												canvas.drawBitmap(coinOff, Utils.changePix_X(80) + Utils.changePix_X(99) * i,
														Utils.changePix_Y(203), null);
											}
										}
										ButtonArray.GetButton(11).Draw(canvas);
										ButtonArray.GetButton(12).Draw(canvas);
									}
									
									//ShowGolden
									if(showGolden)
									{
										// Each frame moves every coin down 55 scaled pixels. A
										// coin at or past 480 is flagged landed and no longer
										// drawn; when a frame draws none, the shower stops. In
										// base units, a coin starting at 258 is still drawn at 478
										// on the fourth frame and lands on the fifth.
										boolean allFinished = true;
										for(int i=0; i<50; i++)
										{
											fallingCoins[i].y += Utils.changePix_Y(55);
											if(fallingCoins[i].y >= Utils.changePix_Y(480))
											{
												fallingCoins[i].landed = true;
											}
											else
											{
												canvas.drawBitmap(goldCoinBitmap, fallingCoins[i].x, fallingCoins[i].y, null);
												allFinished = false;
											}
										}
										if(allFinished)
										{
											showGolden = false;
											Log.v("123","stop show golden");
										}
									}
					}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// During the splash every gesture is declined, so ButtonArray, which may still be null, is
		// never touched.
		if(showSplash)
		{
			return false;
		}
		// A press is consumed only when it hits a button. Moves are passed on for tracking, and
		// the action is taken on release from the index that OnMouseUp returns; a negative index
		// means no button.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			if(ButtonArray.OnClick((int)event.getX(), (int)event.getY()) >= 0)
			{
				bneedredraw = true;
				return true;
			}
		}
		else if(event.getAction() == MotionEvent.ACTION_MOVE)
		{
			ButtonArray.OnMove((int)event.getX(), (int)event.getY());
		}
		else if(event.getAction() == MotionEvent.ACTION_UP)
		{
			bneedredraw = true;
			int pressed = ButtonArray.OnMouseUp((int)event.getX(), (int)event.getY());
			// A room press is ignored while the task or prize overlay is open, judged by whether
			// button 8 or 11 is visible.
			if(pressed >= 0 && pressed <= 5)
			{
				if(ButtonArray.GetButton(8).Visibled == true || ButtonArray.GetButton(11).Visibled == true)
				{
					return false;
				}
				// Both outgoing messages use a 129-char buffer with every char after the header
				// left at zero.
				char szSendbuffer1[] = new char[128 + 1];
				for(int n=0; n<129; n++)
				{
					szSendbuffer1[n] = 0;
				}
				szSendbuffer1[0] = 'k';
				// The room index 0 to 5 is sent as a raw char value, not a digit character.
				szSendbuffer1[1] = (char)pressed;
				engine.ddzsendmsg(szSendbuffer1);

				char szSendbuffer[] = new char[128 + 1];
				for(int n=0; n<129; n++)
				{
					szSendbuffer[n] = 0;
				}
				szSendbuffer[0] = 112;
				szSendbuffer[1] = 19;
				szSendbuffer[2] = 1;
				engine.ddzsendmsg(szSendbuffer);
				// Setting bMatching makes onDraw show the matching panel for as long as the flag
				// stays set.
				engine.bMatching = true;
			}
			else if(pressed == 6)
			{
					// connected is cleared before the disconnect call, so other code that reads
					// the flag stops treating the link as live.
					engine.connected = false;
					engine.ddzdisconnectsvr();
					engine.myHandler.sendEmptyMessage(1);
			}
			else if(pressed == 7)
			{//任务
				if(ButtonArray.GetButton(8).Visibled == true || ButtonArray.GetButton(11).Visibled == true)
				{
					return false;
				}
				else
				{
					// Button 6 is hidden because it occupies the same top-right corner as the task
					// overlay's close button 8.
					ButtonArray.GetButton(8).Visibled = true;
					ButtonArray.GetButton(6).Visibled = false;
				}
			}
			else if(pressed == 8)
			{//返回按钮
				ButtonArray.GetButton(8).Visibled = false;
				ButtonArray.GetButton(9).Visibled = false;
				ButtonArray.GetButton(10).Visibled = false;
				ButtonArray.GetButton(6).Visibled = true;
				bneedredraw = true;
			}
			else if(pressed == 12)
			{//返回按钮
				// Closing the prize overlay restores button 6 in the shared corner.
				ButtonArray.GetButton(11).Visibled = false;
				ButtonArray.GetButton(12).Visibled = false;
				ButtonArray.GetButton(6).Visibled = true;
				bneedredraw = true;

			}
			else if(pressed == 11)
			{//去游戏
				// This message carries only its first char, 8, followed by zeros.
				char[] szSendbuffer = new char[128 + 1];
				for(int n=0; n<129; n++)
				{
					szSendbuffer[n] = 0;
				}
				szSendbuffer[0] = 8;
				engine.ddzsendmsg(szSendbuffer);
				bneedredraw = true;
			}
			else if(pressed == 13)
			{//商城
				// The shop request is blocked while either overlay is open, in the same way room
				// presses are.
				if(ButtonArray.GetButton(8).Visibled == true || ButtonArray.GetButton(11).Visibled == true)
				{
					bneedredraw = true;
					return false;
				}
				else
				{
					engine.myHandler.sendEmptyMessage(10);
				}
			}
			// Any release marks the screen for redraw, whether or not it hit a button.
			bneedredraw = true;
		}
		// Moves, and presses that miss every button, fall through to the SurfaceView's default
		// handling.
		return super.onTouchEvent(event);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		bneedredraw = true;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		  // A new thread is created on each surfaceCreated, because a Java Thread object can be
		  // started only once.
		  renderThread = new RenderThread2(this,this.getHolder(),this);  
	      renderThread.setFlag(true);
	      renderThread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 // The flag is cleared first, and join is retried after each interruption. This keeps the
		 // callback from returning while the render thread could still draw into the surface that
		 // is being destroyed.
		 boolean retry = true;  
	     renderThread.setFlag(false);  
	     while (retry) {  
	        try {  
	            renderThread.join();  
	            retry = false;  
	        } catch (InterruptedException e) {  
	        }  
	    }
		
	}

	/**
	 * Set to true by touches and surface changes; nothing in this class clears it.
	 */
	public boolean	bneedredraw = true;
}

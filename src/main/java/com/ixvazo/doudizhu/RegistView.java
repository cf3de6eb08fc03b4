/*
 * Draws the registration screen on a SurfaceView and turns taps on its four bitmap buttons into
 * actions: going back through the engine's handler, starting registration, or switching the
 * agreement toggle. A DrawThread runs while the surface exists, and myDraw repaints right after a
 * handled tap. Once registration starts, connecting is true, and while engine.bregok stays false
 * touches are ignored and a waiting message is drawn. The owning RegistViewGroup supplies form
 * validation and is dropped when the view detaches.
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

public class RegistView extends SurfaceView implements
        SurfaceHolder.Callback
{
    GameEngine engine;
    
    BitButtonArray buttonArray;
    
    Bitmap backgroundBitmap;
    Bitmap toggleBitmap;
    
    /**
     * True when the toggle image sits over button 2, false when it sits over button 3.
     */
    boolean checked = true;
    public int nLeft = 0;
    public int nTop = 0;
    public int mLeft = 0;
    public int mTop = 0;
    boolean connecting = false;
    int pendingCount = 0;
    RegistViewGroup parentGroup = null;
    
    Context context;
    
    private DrawThread drawThread;
    
    public RegistView(Context ctx,GameEngine engine,RegistViewGroup parentGroup)
    {
        super(ctx);
        this.context = ctx;
        this.engine = engine;
        this.parentGroup = parentGroup;
        getHolder().addCallback(this);
        
        initBitmap();
        
        Log.e("123","initinputview1-ok");
    }
    
    /**
     * Only an exact 1280 by 720 screen takes the plain decode; every other size goes through
     * Utils.decode1280x.
     */
    public Bitmap From1280(Resources res,int id)
    {
        if(MelsaliaApplication.getInstance().screenWidth ==1280 &&
                MelsaliaApplication.getInstance().screenHeight==720)
        {
            return Utils.decodeResource(res,id);
        }
        else{
            return Utils.decode1280x(res,id);
        }
    }
    
    /**
     * Maps an x from the 800 by 480 design grid to the engine's screen width; on a 1280-wide
     * screen, 280 becomes 448.
     */
    public int changePix_X(int pixel)
    {
        return pixel * engine.screenWidth / 800;
    }

    public int changePix_X(int pixel, int width)
    {
        return pixel * width / 800;
    }

    public int changePix_Y(int pixel)
    {
        return pixel * engine.screenHeight / 480;
    }

    public int changePix_Y(int pixel, int height)
    {
        return pixel * height / 480;
    }
    
    public void destroyBitmap()
    {
    	buttonArray.destroy();
        Utils.recycle(backgroundBitmap);
        Utils.recycle(toggleBitmap);
    }
    
    public void initBitmap()
    {
            Log.v("123","gameEngine.screenWidth>=800");
            backgroundBitmap = From1280(getResources(), R.drawable.register_bg);
            toggleBitmap = From1280(getResources(), R.drawable.accept_huanying);
            Log.v("123","init1");
            buttonArray = new BitButtonArray();
            Resources res = getResources();
            buttonArray.NewButton1280(res, R.drawable.botton_zhuce_back,"");
            buttonArray.NewButton1280(res, R.drawable.botton_zhuce_zhuce,"");
            buttonArray.NewButton1280(res, R.drawable.botton_huiguan_yonghuxiey,"");
            buttonArray.NewButton1280(res, R.drawable.botton_huiguan_zaixian,"");
            
            // Index order matters: onTouchEvent treats 0 as back, 1 as register, and 2 and 3 as
            // the two toggle choices.
            buttonArray.SetButtonPos(0, changePix_X(280), changePix_Y(400));
            buttonArray.SetButtonPos(1, changePix_X(100), changePix_Y(400));
            buttonArray.SetButtonPos(2, changePix_X(210), changePix_Y(165));
            buttonArray.SetButtonPos(3, changePix_X(290), changePix_Y(165));
    }
    
    public void myDraw() {
        Canvas c = null;
        try {
            // lockCanvas can return null, for example when the surface is not ready. For this
            // reason onDraw checks the canvas and the finally block only posts a canvas that was
            // actually locked.
            c = getHolder().lockCanvas(null);
            synchronized (getHolder()) {
                onDraw(c);
            }
        } finally {
            // 假如在操作過程中拋出異常，則要確保Canvas被釋放
            // do this in a finally so that if an exception is thrown
            // during the above, we don't leave the Surface in an
            // inconsistent state
            if (c != null) {
                getHolder().unlockCanvasAndPost(c);
            }
        }
    }
    
    @Override
    protected void onDetachedFromWindow() {
        TLog.e("GameView", "onDetachedFromWindow");
        parentGroup = null;
        super.onDetachedFromWindow();
        // With parentGroup cleared, the ternary in onTouchEvent treats validation as failed, so a
        // later register tap starts nothing.
        destroyBitmap();
    }
    
    @Override
    public void onDraw(Canvas canvas)
    {   
        if (canvas != null)
        { 
            canvas.drawColor(Color.BLACK);
            canvas.drawBitmap(backgroundBitmap,0,0,null);
           
            buttonArray.Draw(canvas);
            
            if(checked)
            {
                // The toggle x of 210 or 294 lines up with the buttons at 210 and 290, so the mark
                // covers the chosen option.
                canvas.drawBitmap(toggleBitmap, changePix_X(210), changePix_Y(171), null);
            }
            else
            {
                canvas.drawBitmap(toggleBitmap, changePix_X(294), changePix_Y(171), null);
            }
						
			if (!engine.bregok&&connecting)
            {
                Paint p=new Paint();
            	p.setTextSize(Utils.changePix_Y(20));
                p.setAntiAlias(true);
            	p.setColor(Color.WHITE);
            	p.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD));
            	canvas.drawText("正在连接到注册服务器，请稍后...", Utils.changePix_X(15),Utils.changePix_Y(400),p);
            }
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
        // Returning false reports the touch as unhandled, so no button reacts while a registration
        // request is pending.
        if (!engine.bregok&&connecting)
        {
        	return false;
        }
        if(e.getAction() == MotionEvent.ACTION_DOWN)
        {
        	int button = buttonArray.OnClick((int)e.getX(),(int)e.getY());
        	boolean bProcessed = false;
        	if(button>=0){
        		bProcessed = true;
        	}
        	if(button == 0)
        	{
        		engine.myHandler.sendEmptyMessage(1);
        	}
        	else if (button == 1)//注册
        	{
        		// Registration starts only when the group exists and its checks pass. bregok is
        		// cleared before the task starts, so the redraw below already shows the waiting
        		// state.
        		if(parentGroup!=null?parentGroup.checkInfoInvalidate():false){//检查信息是否合法
        			engine.bregok = false;
        			connecting = true;
        			new RegisterTask(this).start();
        		}
        	}
        	else if (button == 2)
        	{
        		checked = true;
        	}
        	else if (button == 3)
        	{
        		checked = false;
        	}
        	if(bProcessed){
        		myDraw();
        	}
            
        }


        return super.onTouchEvent(e);
    }
    
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
            int height) {
        
    }
    
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        drawThread = new DrawThread(this, getHolder(),this);
        drawThread.setFlag(true);
        drawThread.start();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        boolean retry = true;
        // 不断进行循环，一直到线程中run方法结束
        drawThread.setFlag(false);
        // join is retried after an interrupt, so the method does not return until the draw thread
        // has ended.
        while (retry) {
            try {
                drawThread.join();
                retry = false;
            } catch (InterruptedException e) {
            }
        }
    }
}

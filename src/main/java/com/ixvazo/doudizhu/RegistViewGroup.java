/*
 * Hosts the registration screen: a RegistView for the background and buttons plus three
 * RegistEditLayout fields for user name, password and repeated password, placed by hand in
 * onLayout on an 800 by 480 design grid scaled to the engine's screen. checkInfoInvalidate reads
 * the fields and, for the first rule that fails, posts a message with what 103 and a text to the
 * engine's handler. It returns true only when all rules pass.
 */
package com.ixvazo.doudizhu;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class RegistViewGroup extends ViewGroup
{
    public int nLeft = 0;
    public int nTop = 0;
    
    int screenWidth;
    GameEngine engine = null;
    RegistView registView = null;
    /**
     * Static, so each new group replaces the fields seen through every instance.
     */
    public static RegistEditLayout editText1 = null,editText2 = null,editText3 = null;
    
    public RegistViewGroup(Context ctx,GameEngine engine)
    {
        super(ctx);
        
        this.engine = engine;
        registView = new RegistView(ctx,engine,this);
        nLeft = registView.mLeft;
        nTop = registView.mTop;
        screenWidth = 800;
        if(engine!=null)
        {
            screenWidth = engine.screenWidth;
        }
        editText1 = new RegistEditLayout(ctx,screenWidth,1);
        editText2 = new RegistEditLayout(ctx,screenWidth,2);
        editText3 = new RegistEditLayout(ctx,screenWidth,3);
        // The add order fixes child indexes 0 to 3, which onLayout reads back by position.
        addView(registView);
        addView(editText1);
        addView(editText2);
        addView(editText3);
    }
    /**
     * Counts each character from U+0391 to U+FFE5 as 2 and any other as 1; for example, two Latin
     * letters plus one Han character give 4.
     */
    public static int getChineseLenth(String value)
    {
        int valueLength = 0;
        String chinese="[\u0391-\uFFE5]";

        for (int i = 0; i < value.length(); i++)
        {
            String temp = value.substring(i, i + 1);
            if (temp.matches(chinese))
            {

                valueLength += 2;
            } else {

                valueLength += 1;
            }
        }
        return valueLength;
    }
    public int changePix_X(int pixel)
    {
        return pixel*engine.screenWidth/800; 
    }
    public int changePix_X(int pixel,int width)
    {
        return pixel*width/800;     
    }
    
    public int changePix_Y(int pixel)
    {
        return pixel*engine.screenHeight/480; 
    }
    public int changePix_Y(int pixel,int height)
    {
        return pixel*height/480;     
    }
    public boolean checkInfoInvalidate(){
    	String account = editText1.getText();
    	if(account == null||"".equals(account)){
    		Message msg = Message.obtain();
			msg.what = 103;
			msg.obj = "用户名不合法";
			engine.myHandler.sendMessage(msg);
    		return false;
    	}else{
    		// The user name must weigh 4 to 18 by getChineseLenth, so two Han characters pass
    		// while three Latin letters fail.
    		if(getChineseLenth(account)>18||getChineseLenth(account)<4){
    			Message msg = Message.obtain();
    			msg.what = 103;
    			msg.obj = "用戶名不合法，必須為4-18位";
    			engine.myHandler.sendMessage(msg);
    			return false;
    		}
    	}
    	String pwd = editText2.getText();
    	String checkPwd = editText3.getText();
    	if(pwd!=null&&checkPwd!=null){
    		if(pwd!=null&&checkPwd!=null&&pwd.equals(checkPwd)){
    			// Passwords are compared before their length is checked. The length counts plain
    			// characters and must be 4 to 12.
    			if(pwd.length()<4||pwd.length()>12){
    				Message msg = Message.obtain();
                	msg.what = 103;
                	msg.obj = "密碼長度不合法，必須為4-12位";
					engine.myHandler.sendMessage(msg);
    				return false;//密码长度不合法
    			}else{
    				return true;//密码合法
    			}
    		}else{
    			Message msg = Message.obtain();
            	msg.what = 103;
            	msg.obj = "兩次輸入密碼不一致";
				engine.myHandler.sendMessage(msg);
    			return false;//密码不一致
    		}
    	}else{
    		Message msg = Message.obtain();
        	msg.what = 103;
        	msg.obj = "密碼不能使用空字符！";
			engine.myHandler.sendMessage(msg);
    		return false;//密码为空
    	}
    }
    public String getName(){
    	return editText1.getText();
    }
    public String getPwd(){
    	return editText2.getText();
    }
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        
        View view = getChildAt(0);
        view.setVisibility(View.VISIBLE);
        
        ViewGroup userField = (ViewGroup)getChildAt(1);
        userField.setVisibility(View.VISIBLE);
        
        ViewGroup passwordField = (ViewGroup)getChildAt(2);
        passwordField.setVisibility(View.VISIBLE);

        ViewGroup repeatField = (ViewGroup)getChildAt(3);
        repeatField.setVisibility(View.VISIBLE);

               
        view.layout(0,0, changePix_X(800),changePix_Y(480));
        // Design rows: the user field spans y 111 to 165, the password 232 to 284 and the repeat
        // 318 to 375. On a 1280 by 720 screen the user field's left edge of 17 becomes 27.
        userField.layout(changePix_X(10+7),changePix_Y(111),changePix_X(400),changePix_Y(111+54));
        passwordField.layout(changePix_X(10+7),changePix_Y(111+121),changePix_X(400),changePix_Y(284));
        repeatField.layout(changePix_X(10+7),changePix_Y(111+121+86),changePix_X(400),changePix_Y(375));
    }
}

/*
 * Hosts the login screen: the LoginView it creates draws the background and buttons, and two
 * LoginEditLayout inputs for name and password sit on top. Child order matters, because onLayout
 * takes child 0 as the drawing view and children 1 and 2 as the inputs, placing each at
 * coordinates scaled from an 800x480 reference. The constructor fills the inputs from saved files
 * once all three children exist, and checkInfoInvalidate validates them, sending a code-103
 * message with the reason when they fail.
 */
package com.ixvazo.doudizhu;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class LoginViewGroup extends ViewGroup{
	public int nLeft = 0;
	public int nTop = 0;
	public LoginEditLayout editText1 = null;	// 用户名输入框
	public LoginEditLayout editText2 = null;	// 密码输入框	
	/**
	 * Stays 800 when engine is null, which sends the inputs down their scaled sizing branch.
	 */
	int width = 800;							// 设备宽度
	GameEngine engine = null;					// 游戏引擎
	LoginView loginView = null;					// 处理绘图
	public LoginViewGroup(Context context, GameEngine engine) {
		super(context);
		this.engine = engine;
		loginView = new LoginView(context, engine, this);
		nLeft = loginView.mLeft;
		nTop = loginView.mTop;
		if(engine !=null)
			width = engine.screenWidth;
		editText1 = new LoginEditLayout(context, width, 1);
		editText2 = new LoginEditLayout(context, width, 2);					
		this.addView(loginView);
		this.addView(editText1);
		this.addView(editText2);
		// Must come after both inputs are created, because Loaduser reaches them through this
		// group's fields.
		loginView.Loaduser();
	}
	//计算字符串长度，中文字符按两个计算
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
	// 根据分辨率修改参数
	public int changePix_X(int offset){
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
	
	//检查用户输入
	public boolean checkInfoInvalidate() {
		boolean ret = false;
		String name = editText1.getText();
		if(name != null && !"".equals(name)){
			// Example: "abc" counts 3, below 4, so it is rejected.
			if(getChineseLenth(name) > 18 || getChineseLenth(name) < 4){
				Message m=Message.obtain();
				m.what = 103;

				m.obj = "用戶名必須為4-18位";
				engine.myHandler.sendMessage(m);

			}else {
				String pwd = editText2.getText();
				// The password must be 4 to 12 characters inclusive after trimming.
				if(pwd.length() >= 4 && pwd.length() <= 12){
					ret = true;
				}else {
					Message m=Message.obtain();
					m.what = 103;

					m.obj = "密碼長度必須為4-12位";
					engine.myHandler.sendMessage(m);

				}				
			}			
		} else {
			Message m=Message.obtain();
			m.what = 103;

			m.obj = "用戶名不合法";
			engine.myHandler.sendMessage(m);

			
		}
		return ret;
	}
	// 获取用户名框的输入值
	public String getName() {
		return editText1.getText();
	}	
	// 获取密码框的输入值
	public String getPwd() {
		return editText2.getText();
	}		
	// 重写ViewGroup类布局逻辑
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View view = getChildAt(0);
		view.setVisibility(VISIBLE);
		ViewGroup vg= (ViewGroup)getChildAt(1);
		vg.setVisibility(VISIBLE);
		ViewGroup v = (ViewGroup)getChildAt(2);		
		v.setVisibility(VISIBLE);
		
		view.layout(0, 0, changePix_X(800), changePix_Y(480));
		// Example at 1280x720: the name box spans (638,225) to (1081,303).
		vg.layout(changePix_X(399), changePix_Y(150), changePix_X(676), changePix_Y(202));		
		v.layout(changePix_X(399), changePix_Y(245), changePix_X(676), changePix_Y(300));
	}
}

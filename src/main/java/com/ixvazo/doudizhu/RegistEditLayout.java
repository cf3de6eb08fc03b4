/*
 * Wraps one text field of the registration form. The constructor takes the EditText out of an
 * inflated layout and styles it by type: 1 is the user name, 2 the password and 3 the repeated
 * password. onLayout then sizes the field to a fixed design box scaled to the screen.
 */
package com.ixvazo.doudizhu;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class RegistEditLayout extends RelativeLayout
{
    EditText inputField = null;
    int screenWidth = 0;
    
	public RegistEditLayout(Context context,int screenwidth,int type)
	{
		super(context);
		
		screenWidth = screenwidth;
		setBackgroundResource(R.drawable.editbox);
		
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ViewGroup rootGroup;
		if (type == 1)
		{
		    rootGroup = (ViewGroup)inflate(context, R.layout.relativelayout_view_user, null);
		}
		else
		{
		    rootGroup = (ViewGroup)inflate(context, R.layout.relativelayout_view_password, null);
		}
				
		inputField = (EditText)rootGroup.findViewById(R.id.editText1);
		// The field must be detached from the inflated parent before addView, since an Android
		// view can have only one parent.
		rootGroup.removeAllViews();
		
		inputField.setTextSize(14);
		inputField.setTextColor(Color.WHITE);
		inputField.setHint("請輸入用戶名");
		// Types 2 and 3 mask the input. Any type other than 1, 2 or 3 is also masked but keeps the
		// user-name hint.
		if (type != 1)
		{		    
    		inputField.setTransformationMethod(PasswordTransformationMethod.getInstance());
    		if(type == 2)
    		    inputField.setHint("請輸入密碼");
    		else if(type==3)
    		    inputField.setHint("請再次輸入密碼");
		}
		inputField.setBackgroundDrawable(null);
		RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		relParams.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(inputField);

	}
	
    /**
     * Scales an x on an 800-wide design to the application's stored screen width; with width 1280,
     * 443 becomes 708 after integer division.
     */
    public int changePix_X(int pixel)
    {
        return pixel*MelsaliaApplication.getInstance().screenWidth/800; 
    }
    public int changePix_X(int pixel,int width)
    {
        return pixel*width/800;     
    }
        
    public int changePix_Y(int pixel)
    {
        return pixel*MelsaliaApplication.getInstance().screenHeight/480; 
    }
    public int changePix_Y(int pixel,int height)
    {
        return pixel*height/480;
    }
    
	public String getText()
	{
	    return inputField.getText().toString().trim();
	}
	    
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		View userName = getChildAt(0);
		userName.setVisibility(View.VISIBLE);
		
		// The test uses the width passed to the constructor, but the scaled size comes from the
		// application's stored screen size. Below 800 the box is a fixed 270 by 58 pixels.
		if(screenWidth>=800){
			userName.layout(0,0,changePix_X(443),changePix_Y(82));
		}else{
			userName.layout(0,0,270,58);
		}
		
	}
}

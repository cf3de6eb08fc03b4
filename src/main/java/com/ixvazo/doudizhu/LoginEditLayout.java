/*
 * Builds one styled text input by inflating a layout resource, taking its edit_view child out and
 * re-adding it inside this RelativeLayout; type 1 shows plain text and any other type masks the
 * input. onLayout then sizes that single child by hand, scaling from an 800x480 reference when the
 * constructor's width is at least 800 and using fixed pixels otherwise. getText gives callers the
 * trimmed input.
 */
package com.ixvazo.doudizhu;

import android.content.Context;
import android.graphics.Color;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

public class LoginEditLayout extends RelativeLayout {
	EditText editText = null;	// 输入框实例
	int width = 0;				// 设备宽度
	public LoginEditLayout(Context context, int pWidth, int type) {
		super(context);
		
		width = pWidth;					// 初始化设备宽度
		setBackgroundResource(2130837652);
		
		// 加载布局解释器
		context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		ViewGroup viewGroup = null;
		// Any type other than 1 inflates the second layout resource.
		if(type == 1) {	// 输入框类型：1.用户名  2、3. 密码。
			viewGroup = (ViewGroup)inflate(context, 2130968577, null);
		} else {
			viewGroup = (ViewGroup)inflate(context, 2130968578, null);
		}
		
		editText = (EditText)viewGroup.findViewById(R.id.edit_view);
		// 从加载的布局中移除输入框，以便加入本布局
		viewGroup.removeAllViews();

		editText.setTextSize(14);
		editText.setTextColor(Color.WHITE);
		// This hint stays only for type 1; types 2 and 3 replace it below.
		editText.setHint("请输入用户名");
		if(type != 1) {
			editText.setTransformationMethod(PasswordTransformationMethod.getInstance()); // 设置密文显示方式
			if(type == 2) {
				editText.setHint("请输入密码");
			}
			else if(type == 3) {
				editText.setHint("请输入密码");
			}
			
		}		
		editText.setBackgroundDrawable(null);		
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(editText);		
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		View view = getChildAt(0);
		view.setVisibility(VISIBLE);
		// Example on a 1280x720 screen: 1280*443/800 = 708 wide and 720*82/480 = 123 high; below
		// width 800 the size is fixed at 270x58.
		if(width >= 800){
			view.layout(0, 0, changePix_X(443), changePix_Y(82));
		} else {
			view.layout(0, 0, 270, 58);
		}
	}
	// 根据分辨率修改参数
	public int changePix_X(int offset){
		// Multiplying before dividing keeps precision; integer division then truncates toward
		// zero.
		return MelsaliaApplication.getInstance().screenWidth * offset / 800;
	}
	// 根据分辨率修改参数
	public int changePix_X(int offset, int pWidth){
		return pWidth  * offset / 800;
	}
	// 根据分辨率修改参数
	public int changePix_Y(int offset){
		return MelsaliaApplication.getInstance().screenHeight * offset / 480;
	}
	// 根据分辨率修改参数
	public int changePix_Y(int offset, int pHeight){
		return pHeight  * offset / 480;
	}
	// 获取Edit里的输入值
	public String getText() {
		// Trimming means " ab " is returned as "ab", which matters for the length checks callers
		// run.
		return editText.getText().toString().trim();
	}	
}

/*
 * Base popup for the reader's menus: full width and content height, with an animation style and
 * outside touches allowed once setMenuData gives it a view.
 */
package com.velvirix.ssss;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

public class CustomMenu extends PopupWindow {
	public CustomMenu(Context context){
		super(context);
	}
	public CustomMenu(){
		super(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
	}
	public void setMenuData(View view,int nPopupAnimation){
		setContentView(view);
		view.setFocusableInTouchMode(true);
	    setAnimationStyle(nPopupAnimation);
	    setOutsideTouchable(true);
	}
}

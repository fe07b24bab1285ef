/*
 * Helpers that look up a child by resource id inside an action bar view and then show it, hide it
 * or return it. The show, hide and check helpers call methods on the findViewById result directly,
 * so those ids must exist in the given view. isHaveDisplayBtn reports whether any of the send,
 * edit or friend controls is currently VISIBLE.
 */
package com.pelvolix.mlds.common.utils;

import android.view.View;
import android.widget.Button;

import com.gdltax.mlds.business.main.R;

public class ActionBarUtils {
	
	
	/**
	 * INVISIBLE and GONE both count as not displayed. The checks stop at the first visible
	 * control.
	 */
	public static boolean isHaveDisplayBtn(View actionView){
		if(actionView.findViewById(R.id.send_btn).getVisibility()==View.VISIBLE ){
			return true;
		}
		if(actionView.findViewById(R.id.iv_edit).getVisibility()==View.VISIBLE ){
			return true;
		}
		if(actionView.findViewById(R.id.iv_friend).getVisibility()==View.VISIBLE ){
			return true;
		}
		
		return false;
	}
	
	public static void displayView(View actionView,int resid){
		displayView(actionView, resid, View.VISIBLE);
	}
	
	public static void goneView(View actionView,int resid){
		displayView(actionView, resid, View.GONE);
	}
	
	/**
	 * Shared by displayView and goneView; any View visibility constant may be passed.
	 */
	public static void displayView(View actionView,int resid,int visibility){
		actionView.findViewById(resid).setVisibility(visibility);
	}
	
	public static View getView(View actionView,int resid){
		return actionView.findViewById(resid);
	}
	
	public static void displaySend(View actionView){
		displayView(actionView, R.id.send_btn);
	}
	
	public static Button getSendView(View actionView){
		return  (Button) actionView.findViewById(R.id.send_btn);
	}
	
	public static void displayEdit(View actionView){
		displayView(actionView, R.id.iv_edit);
	}
	
	public static void displayFriend(View actionView){
		displayView(actionView, R.id.iv_friend);
	}
}

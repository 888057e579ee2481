/*
 * Popup for choosing screen brightness from 10 to 100 with a seek bar or one-step buttons, plus a
 * checkbox for system brightness. Values reach the caller through IOnProgressCallback:
 * onProgressChanged when a drag stops or a button is pressed, and onResetBrightness when the box
 * becomes checked. Show fills the controls from a stored value and opens the popup at the bottom
 * of the parent.
 */
package com.velvirix.ssss;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nr.ssss_reader.R;

public class MenuBrightness extends CustomMenu{
	private View mParent = null;
	private TextView mTxtBright = null;
	/**
	 * The allowed range; the seek bar still starts at 0, so setPos raises lower values to 10.
	 */
	private int mMin = 10,mMax = 100;
	private int mValue = 50;
	private SeekBar mSeekbar = null;
	private CheckBox mCboxSystem = null;
	public MenuBrightness(Context context){
		super(context);
	}
	public MenuBrightness(View parent){
		mParent=parent;
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view =inflater.inflate(R.layout.menu_bright,null);
	    setMenuData(view, R.style.PopupAnimation);
		
		mTxtBright = (TextView)view.findViewById(R.id.txt_bright);
		mSeekbar = (SeekBar)view.findViewById(R.id.sbar_bright);
		mSeekbar.setMax(mMax);
		mCboxSystem = (CheckBox)view.findViewById(R.id.cbox_system);
		mCboxSystem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked)
					onReset();
			}
		});
		Button btnSmall = (Button)view.findViewById(R.id.btn_small);
		btnSmall.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button clears the checkbox, moves one step, clamps and reports at once;
				// from 100, a press on btnBig stays at 100.
				mCboxSystem.setChecked(false);
				mValue--;
				setPos(mValue);
				onStopProgress();
			}
		});
		Button btnBig = (Button)view.findViewById(R.id.btn_big);
		btnBig.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCboxSystem.setChecked(false);
				mValue++;
				setPos(mValue);
				onStopProgress();
			}
		});
	}
	public interface IOnProgressCallback{
		public void onResetBrightness();
		public void onProgressChanged(int nProgress);
	}
	IOnProgressCallback iCallback = null;
	public void setOnProgress(IOnProgressCallback iBack){
		iCallback = iBack;
	}
	/**
	 * Runs on every seek bar change but only clamps and relabels; a drag to 5 snaps back to 10,
	 * and the caller hears nothing until the drag stops.
	 */
	private void onProgress(int nProgress){
		setPos(nProgress);
	}
	private void onReset(){
		if(iCallback != null)
			iCallback.onResetBrightness();
	}
	private void setPos(int nPos){
		if(nPos < mMin)
			nPos = mMin;
		mValue = (nPos > mMax) ? mMax : nPos;
		mSeekbar.setProgress(mValue);
		Context context = mParent.getContext();
		String strPercent = context.getResources().getText(R.string.str_current_progress) + String.valueOf(mValue);
		mTxtBright.setText(strPercent);
	}
	private void onStopProgress(){
		if(iCallback!=null)
			iCallback.onProgressChanged(mValue);
		// A brightness set by hand always clears the system checkbox.
		mCboxSystem.setChecked(false);
	}
	
	public void Show(int nCurrent){
		// 0xFFFF means system brightness: the slider shows 50 and the box is checked, which fires
		// onResetBrightness only if a callback is already set; ActBook sets it after Show.
		if(nCurrent == 0xFFFF){
			mValue = 50;
			mCboxSystem.setChecked(true);
		}
		else{
			mValue = nCurrent;
			mCboxSystem.setChecked(false);
		}
		Context context = mParent.getContext();
		String strPercent = context.getResources().getText(R.string.str_current_progress) + String.valueOf(mValue);
		mTxtBright.setText(strPercent);
		mSeekbar.setProgress(mValue);
		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			public void onStartTrackingTouch(SeekBar seekBar){}
			public void onStopTrackingTouch(SeekBar seekBar){
				onStopProgress();
			}
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser){
				onProgress(progress);
			}
		});
		showAtLocation(mParent, Gravity.BOTTOM, 0, 0);
	}
}

/*
 * Shows a text book full screen as turnable pages between ads, and stores the reading position,
 * font size and brightness. onCreate builds a RelativeLayout that holds the Pager view and a
 * bottom banner, creates two display-sized bitmaps with canvases, and has PagerFactory open the
 * book named in the intent and draw pages into them. A press on the pager moves the factory one
 * page, redraws the two bitmaps, and hands the event to the Pager, which animates between them.
 * Option items open one popup at a time, tracked in mSubMenu, and Back first closes that popup,
 * then shows a quit ad before finishing.
 */
package com.velvirix.ssss;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.nr.ssss_reader.R;

import java.io.IOException;

public class ActBook  extends Activity{
	/**
	 * Two off-screen pages, the one on screen and the one a turn reveals; each canvas draws into
	 * the bitmap of the same name, and the Pager draws from these bitmaps.
	 */
	Bitmap  mCurPageBitmap,mNextPageBitmap;
	Canvas  mCurPageCanvas,mNextPageCanvas;
	PagerFactory pagerFactory;
	
	/**
	 * The read_pos preferences file, which holds each book's positions under its path plus _B and
	 * _E, and the shared font and brightness values.
	 */
	SharedPreferences mObjRef = null;
	/**
	 * The one open popup menu, or null; touches, key presses and each show method dismiss it
	 * before going on.
	 */
	CustomMenu mSubMenu = null;
	RelativeLayout mLayout = null;
	private Pager mPager;
	//AD
	private View adView = null;
	private AdView adBanner = null;
	/**
	 * True while the full-screen quit ad replaces the pager; the Menu key is ignored then.
	 */
	private Boolean mIsAdShown = false;		// if ad is displaying
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
        		WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        
        mLayout = new RelativeLayout(getBaseContext());
        mLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
        setContentView(mLayout);
        //加入广告
        initAd();
        
		DisplayMetrics  dm = getResources().getDisplayMetrics();
		
		int screenWidth = dm.widthPixels;
		// The pager and the page renderer get a height 75 pixels below the display, while the
		// bitmaps and the background use the full display height.
		int screenHeight = dm.heightPixels - 75;
		System.out.println("screenWidth = " + screenWidth + "; screenHeight = " + screenHeight);
		mPager = new Pager(this,screenWidth,screenHeight);
        mLayout.addView(mPager,0);
        
        mCurPageBitmap = Bitmap.createBitmap(screenWidth, dm.heightPixels,  Bitmap.Config.ARGB_8888);
        mNextPageBitmap = Bitmap.createBitmap(screenWidth,  dm.heightPixels,  Bitmap.Config.ARGB_8888);

        mCurPageCanvas=new Canvas(mCurPageBitmap);
        mNextPageCanvas=new Canvas(mNextPageBitmap);
        
        pagerFactory = new PagerFactory(screenWidth,screenHeight);
        // The bg drawable is stretched to the full display size, without filtering, as the page
        // background.
        pagerFactory.setBgBitmap(Bitmap.createScaledBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.bg), screenWidth,dm.heightPixels, false));
        
		Intent intent= getIntent();
		String strName = intent.getStringExtra("path"); 
		String strBookName = intent.getStringExtra("name");
		mObjRef = this.getSharedPreferences("read_pos", MODE_PRIVATE);
        try{
        	int nPosBegin = mObjRef.getInt(strName + "_B", 0);
        	// The end offset defaults to the begin offset, so a book with no saved position starts
        	// with both at 0.
        	int nPosEnd = mObjRef.getInt(strName + "_E", nPosBegin);
        	int nFontSize = mObjRef.getInt("font", 28);
        	// 0xFFFF marks system brightness; any other stored value is a percentage, so 40 sets
        	// screenBrightness to 0.4.
        	int nBright = mObjRef.getInt("brightness", 0xFFFF);
        	if(nBright != 0xFFFF){
	        	WindowManager.LayoutParams params = getWindow().getAttributes();
	        	params.screenBrightness = (float)(nBright*1.0/100);
	        	getWindow().setAttributes(params); 
        	}
        	pagerFactory.SetFontSize(nFontSize);
        	// Both canvases start with the same page; if the book cannot be opened, a toast shows
        	// and neither canvas is drawn.
        	pagerFactory.openbook(strName,nPosBegin,nPosEnd,strBookName);
        	pagerFactory.onRefresh(mCurPageCanvas);
    		pagerFactory.onRefresh(mNextPageCanvas);
        }
        catch(IOException e1){
        	e1.printStackTrace();
        	Toast.makeText(this, "电子书不存在！请把电子书放到SDCard根目录下...", Toast.LENGTH_SHORT).show();
        }
		
        mPager.setBitmaps(mCurPageBitmap, mNextPageBitmap);
        mPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent e) {
				boolean ret=false;
				if (v == mPager) {
					// The page changes on the press, before any animation: the current bitmap is
					// redrawn with the page on screen, the factory moves one page in the drag
					// direction and the position is saved, then the next bitmap gets the new page.
					if (e.getAction() == MotionEvent.ACTION_DOWN) {
						if(mSubMenu != null){
							mSubMenu.dismiss();
							mSubMenu = null;
						}
						mPager.abortAnimation();
						mPager.calcCornerXY(e.getX(),e.getY());
						pagerFactory.onRefresh(mCurPageCanvas);									
						if (mPager.DragToRight()) {
							
							try{
								pagerFactory.prePage();
								SaveState();
							}catch(IOException e1){
								e1.printStackTrace();
							}
							// At the first or last page the press is not passed to the Pager, so
							// no turn starts, although the position has already been saved.
							if (pagerFactory.isfirstPage()) 
								return ret;
							
							pagerFactory.onRefresh(mNextPageCanvas);
						}
						else {
							try{
								pagerFactory.nextPage();
								SaveState();
							}catch(IOException e1){
								e1.printStackTrace();
							}
							if (pagerFactory.islastPage())
								return ret;
							pagerFactory.onRefresh(mNextPageCanvas);
						}				
						mPager.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					}							
					// Moves, releases and presses that turned a page all go to the Pager, and its
					// result is returned as whether the event was handled.
					ret=mPager.doTouchEvent(e);
					return ret;
				}
				
				return false;
			}
		});
    }
	/**
	 * Writes the current page's begin and end offsets under the book path plus _B and _E
	 * (book.txt_B, book.txt_E) and the font size; nothing is written until a book path exists.
	 */
	private void SaveState(){
		if(mObjRef != null && pagerFactory != null && pagerFactory.GetFilePath() != null){
			Editor ref = mObjRef.edit();
			ref.putInt(pagerFactory.GetFilePath() + "_B", pagerFactory.GetCurrentPosBegin());
			ref.putInt(pagerFactory.GetFilePath() + "_E", pagerFactory.GetCurrentPosEnd());
			ref.putInt("font", pagerFactory.GetFontSize());
			ref.commit();
		}
	}
	private void initAd() {
		LayoutInflater inflater = LayoutInflater.from(this);

		// Picks the horizontal or vertical quit-ad layout from the current orientation; the
		// inflated view stays out of the layout until showAd adds it.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			adView = inflater.inflate(R.layout.act_ad_horizontal, null);
		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			adView = inflater.inflate(R.layout.act_ad, null);
		}
		AdView ad = (AdView)adView.findViewById(R.id.ad_rect);
		AdRequest adRequest = new AdRequest();
		ad.loadAd(adRequest);
		
		// A second banner, built in code from the ad_unit_id string, stays pinned to the bottom of
		// the layout while reading.
		adBanner = new AdView(this, AdSize.BANNER, getResources().getString(R.string.ad_unit_id));
		adBanner.loadAd(new AdRequest());
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	            LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		mLayout.addView(adBanner, param);
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	@Override
	public void onStart() {
		super.onStart();

		EasyTracker.getInstance(this).activityStart(this);
	}
	@Override
	public void onStop() {
		super.onStop();

		EasyTracker.getInstance(this).activityStop(this);
	}
	@Override
	public void onDestroy(){

		// Closes the book and destroys both ad views before the activity goes away.
		if(pagerFactory != null){
			try {
				pagerFactory.closeBook();
			}catch(IOException e){
				e.printStackTrace();
			}
		}
		if(adBanner != null){
			adBanner.destroy();
			adBanner= null;
		}
		if(adView != null){
			((AdView)adView.findViewById(R.id.ad_rect)).destroy();
		}
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		if(mSubMenu != null){
			mSubMenu.dismiss();
			mSubMenu = null;
		}
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_book, menu);
		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case R.id.item_font_size:
			showFontMenu();
			break;
		case R.id.item_bright:
			showBrightMenu();
			break;
		case R.id.item_progress:
			showProgressMenu();
			break;
		}
		return true;
	}
	/**
	 * Stores a percentage, or 0xFFFF to mean system brightness.
	 */
	private void SaveBright(int nBrightness){
		Editor ref2 = mObjRef.edit();
		ref2.putInt("brightness", nBrightness);
		ref2.commit();
	}
	private void showBrightMenu(){
		if(mSubMenu != null){
			mSubMenu.dismiss();
			mSubMenu = null;
		}
		// The popup starts from the saved brightness; a new value is applied to this window at
		// once as value/100 and saved, and a reset sets -1 so the window follows the system again.
		MenuBrightness menu = new MenuBrightness(getWindow().getDecorView());
		mSubMenu = menu;
		int nBright = mObjRef.getInt("brightness", 0xFFFF);
		menu.Show(nBright);
		menu.setOnProgress(new MenuBrightness.IOnProgressCallback(){
			public void onResetBrightness(){
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.screenBrightness = -1;
				getWindow().setAttributes(params); 
				SaveBright(0xFFFF);
			}
			public void onProgressChanged(int nProgress){
				WindowManager.LayoutParams params = getWindow().getAttributes();
				params.screenBrightness = (float)(nProgress*1.0/100);
				getWindow().setAttributes(params); 
				SaveBright(nProgress);
			}
		});
	}
	private void showFontMenu(){
		if(mSubMenu != null){
			mSubMenu.dismiss();
			mSubMenu = null;
		}
		
		MenuFontSize menu = new MenuFontSize(getWindow().getDecorView(),pagerFactory.GetFontSize());
		mSubMenu = menu;
		menu.Show();
		menu.setOnFontChanged(new MenuFontSize.IOnFontChanged(){
			// Steps back one page and forward again, ignoring any exception, then redraws only the
			// current bitmap and passes it as both pages, so the Pager shows the new size without
			// a turn.
			public void onFontSizeChanged(int nSize){
				pagerFactory.SetFontSize(nSize);
				try{
					pagerFactory.prePage();
					pagerFactory.nextPage();
				}catch(Exception e){}
				pagerFactory.onRefresh(mCurPageCanvas);
				mPager.setBitmaps(mCurPageBitmap, mCurPageBitmap);
				mPager.postInvalidate();
				SaveState();
			}
		});
	}
	private void showProgressMenu(){
		if(mSubMenu != null){
			mSubMenu.dismiss();
			mSubMenu =null;
		}
		
		MenuProgress menu = new MenuProgress(getWindow().getDecorView());
		mSubMenu = menu;
		
		// The range covers the whole file, from 0 to its size, starting at the current page's
		// begin offset; a new value moves the factory there and shows that page as both bitmaps.
		menu.Show(0, pagerFactory.GetFileSize(), pagerFactory.GetCurrentPosBegin());
		menu.setOnProgress(new MenuProgress.IOnProgressCallback(){
			public void onProgressChanged(int nProgress){
				mPager.abortAnimation();
				pagerFactory.setProgress(nProgress);
				pagerFactory.onRefresh(mCurPageCanvas);
				mPager.setBitmaps(mCurPageBitmap, mCurPageBitmap);
				mPager.postInvalidate();
				SaveState();
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean blRet = false;
		// Back closes an open popup first, and only with none open starts the quit flow.
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if(mSubMenu != null){
				mSubMenu.dismiss();
				mSubMenu = null;
			}
			else{
				DoQuit();
			}
		}
		else{
			// The Menu key is swallowed while the quit ad shows, or used only to close an open
			// popup; other keys go to the default handling.
			if(keyCode == KeyEvent.KEYCODE_MENU){
				if(mIsAdShown)
					return blRet;
				else if(mSubMenu != null){
					mSubMenu.dismiss();
					mSubMenu = null;
					return blRet;
				}
			}
			blRet = super.onKeyDown(keyCode, event);
		}
		return blRet;
	}
	
	private void showAd(Boolean blShow) {

		// Showing the ad removes the pager and the banner and logs a view_ad event; hiding it puts
		// the pager back at index 0, beneath the other children, and adds the banner again.
		if (blShow && !mIsAdShown) {
			mLayout.addView(adView);
			mLayout.removeView(mPager);
			mLayout.removeView(adBanner);
			mIsAdShown = true;

            // Analytics
            EasyTracker easyTracker = EasyTracker.getInstance(getApplicationContext());
            easyTracker.send(MapBuilder.createEvent(
                            "com.nr.ssss",  // Event category (required)
                            "view_ad",      // Event action (required)
                            "view_ad",      // Event label
                            null)           // Event value
                            .build()
            );
		} else {
			mLayout.removeView(adView);
			mLayout.addView(mPager, 0);
			mLayout.addView(adBanner);
			mIsAdShown = false;
		}
	}
	public void DoQuit() {
		// A parent means the quit ad is already shown, so this hides it; otherwise it shows the ad
		// and wires its buttons: OK finishes, Cancel returns to reading, and Like opens this
		// package's store page.
		if(adView.getParent()!=null){
			showAd(false);
		}
		else{
			// Ad is shown before quitting the app
			showAd(true);
			Button btnOk = (Button)adView.findViewById(R.id.btn_ad_ok);
			Button btnCancel = (Button)findViewById(R.id.btn_ad_cancel);
			Button btnLike = (Button)findViewById(R.id.btn_ad_like);
			btnOk.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					mLayout.removeView(adView);
					finish();
				}
			});
	        btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showAd(false);
				}
			});
	        btnLike.setOnClickListener(new View.OnClickListener() {
	        	
				@Override
				public void onClick(View v) {
	                Intent intent = new Intent();
	                intent.setAction(Intent.ACTION_VIEW);
	                Uri url = Uri.parse("market://details?id=" + getPackageName());
	                intent.setData(url);
	                startActivity(intent);
				}
			});
		}
	}
}

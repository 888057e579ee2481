/*
 * Shows a bottom popup with a seek bar, previous and next buttons and a reset button for choosing
 * a position between a caller-given minimum and maximum, labelled as a percentage with two
 * decimals. Show must set the range and starting value before the controls are used, since setPos
 * and the seek bar work from mMin and mMax. Dragging only updates mValue and the label through
 * onProgress. The listener set by setOnProgress hears the value when a drag ends, when a step
 * button is pressed, or on reset, each time through onStopProgress.
 */
package com.velvirix.ssss;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nr.ssss_reader.R;

import java.text.DecimalFormat;

public class MenuProgress extends CustomMenu {
    private View mParent = null;
    private TextView mTxtProgress = null;
    private DecimalFormat mDf = null;
    private int mMin = 0;
    private int mMax = 100;
    private int mValue = 0;
    private SeekBar mSeekbar = null;
    /**
     * Holds the value passed to the latest Show; the reset button returns to it.
     */
    private int mOrgValue = 0;
    MenuProgress.IOnProgressCallback iCallback = null;

    public MenuProgress(Context context) {
        super(context);
    }

    public MenuProgress(View parent) {
        this.mParent = parent;
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_progress, null);
        this.setMenuData(layout, R.style.PopupAnimation);
        this.mDf = new DecimalFormat("#0.00");
        this.mTxtProgress = (TextView)layout.findViewById(R.id.txt_progress);
        this.mSeekbar = (SeekBar)layout.findViewById(R.id.sbar_progress);
        Button btnReset = (Button)layout.findViewById(R.id.btn_resume_progress);
        btnReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MenuProgress.this.onReset();
            }
        });
        Button btnPre = (Button)layout.findViewById(R.id.btn_pre);
        btnPre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The step is one ten-thousandth of the range, truncated toward zero: a range of
                // 20000 gives 2, and any range under 10000 gives 0. setPos then clamps the moved
                // value to the range before the listener is told.
                int nOffset = (int)((MenuProgress.this.mMax - MenuProgress.this.mMin) * 0.01 / 100);
                MenuProgress.this.mValue -= nOffset;
                MenuProgress.this.setPos(MenuProgress.this.mValue);
                MenuProgress.this.onStopProgress();
            }
        });
        Button btnNext = (Button)layout.findViewById(R.id.btn_next);
        btnNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                int nOffset = (int)((MenuProgress.this.mMax - MenuProgress.this.mMin) * 0.01 / 100);
                MenuProgress.this.mValue += nOffset;
                MenuProgress.this.setPos(MenuProgress.this.mValue);
                MenuProgress.this.onStopProgress();
            }
        });
    }

    public void setOnProgress(MenuProgress.IOnProgressCallback iBack) {
        this.iCallback = iBack;
    }

    private void onStopProgress() {
        if(this.iCallback != null) {
            this.iCallback.onProgressChanged(this.mValue);
        }

    }

    private void onProgress(int nProgress) {
        this.setPos(nProgress);
        Log.d("DEBUG", "Progress:" + String.valueOf(nProgress));
    }

    private void onReset() {
        this.setPos(this.mOrgValue);
        this.onStopProgress();
    }

    /**
     * Clamps nPos to mMin..mMax, stores it and moves the seek bar, which counts from zero. For
     * example, with min 100, max 300 and nPos 150 the bar gets 50 and the label reads 25.00%.
     */
    private void setPos(int nPos) {
        if(nPos < this.mMin) {
            nPos = this.mMin;
        }

        if(nPos > this.mMax) {
            nPos = this.mMax;
        }

        this.mValue = nPos;
        this.mSeekbar.setProgress(this.mValue - this.mMin);
        float fPercent = (float)((this.mValue - this.mMin) * 1.0 / (this.mMax - this.mMin));
        String strPercent = this.mParent.getContext().getResources().getText(R.string.str_current_progress) + this.mDf.format(100 * fPercent) + "%";
        this.mTxtProgress.setText(strPercent);
    }

    /**
     * The seek bar holds progress as an offset from nMin, so its maximum is nMax - nMin. nCurrent
     * is stored and becomes the reset target without being clamped.
     */
    public void Show(int nMin, int nMax, int nCurrent) {
        this.mMin = nMin;
        this.mMax = nMax;
        this.mValue = nCurrent;
        this.mOrgValue = this.mValue;
        float fPercent = (float)((this.mValue - this.mMin) * 1.0 / (this.mMax - this.mMin));
        String strPercent = this.mParent.getContext().getResources().getText(R.string.str_current_progress) + this.mDf.format(100 * fPercent) + "%";
        this.mTxtProgress.setText(strPercent);
        this.mSeekbar.setMax(nMax - nMin);
        this.mSeekbar.setProgress(this.mValue - this.mMin);
        // On the first Show this listener is attached only after the bar's starting progress is
        // set, so that setProgress call does not pass through onProgress.
        this.mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                MenuProgress.this.onStopProgress();
            }

            public void onProgressChanged(SeekBar seekBar, int nProgress, boolean fromUser) {
                // Converts the bar's zero-based progress back into the caller's range before
                // clamping and display.
                MenuProgress.this.onProgress(MenuProgress.this.mMin + nProgress);
            }
        });
        this.showAtLocation(this.mParent, Gravity.BOTTOM, 0, 0);
    }

    public interface IOnProgressCallback {
        void onProgressChanged(int nProgress);
    }
}

/*
 * Shows a bottom popup with two buttons that step a font size down or up by one and display it as
 * a label string followed by the number. The View-taking constructor inflates the layout, sets the
 * starting size and wires both buttons. Each click that changes the size refreshes the label and
 * then reports the new size to the listener registered through setOnFontChanged, if one is set.
 * Show anchors the popup to the parent view given at construction.
 */
package com.velvirix.ssss;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nr.ssss_reader.R;

public class MenuFontSize extends CustomMenu {
    private View mParent = null;
    private TextView mTxtFont = null;
    private MenuFontSize.IOnFontChanged iCallback = null;
    /**
     * 28 holds only when the Context constructor is used; the View constructor replaces it with
     * the caller's size, which it does not range-check.
     */
    private int m_nFontSize = 28;

    public MenuFontSize(Context context) {
        super(context);
    }

    /**
     * parent supplies the context for inflating the layout and reading resources, and it is also
     * the anchor that Show places the popup against.
     */
    public MenuFontSize(View parent, int nCurrent) {
        this.mParent = parent;
        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_font_size, null);
        this.setMenuData(layout, R.style.PopupAnimation);
        this.m_nFontSize = nCurrent;
        ImageButton btnSmall = (ImageButton)layout.findViewById(R.id.btn_font_small);
        ImageButton btnBig = (ImageButton)layout.findViewById(R.id.btn_font_big);
        this.mTxtFont = (TextView)layout.findViewById(R.id.txt_font_size);
        String strSize = this.mParent.getContext().getResources().getText(R.string.str_font_size) + String.valueOf(this.m_nFontSize);
        this.mTxtFont.setText(strSize);
        btnSmall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Steps stop at 8 here and at 64 in the other button, so a size that starts inside
                // 8..64 stays inside it. At a bound the click does nothing and the listener is not
                // called.
                if(MenuFontSize.this.m_nFontSize > 8) {
                    --MenuFontSize.this.m_nFontSize;
                    String strSize = MenuFontSize.this.mParent.getContext().getResources().getText(R.string.str_font_size) + String.valueOf(MenuFontSize.this.m_nFontSize);
                    MenuFontSize.this.mTxtFont.setText(strSize);
                    if(MenuFontSize.this.iCallback != null) {
                        MenuFontSize.this.iCallback.onFontSizeChanged(MenuFontSize.this.m_nFontSize);
                    }
                }

            }
        });
        btnBig.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(MenuFontSize.this.m_nFontSize < 64) {
                    ++MenuFontSize.this.m_nFontSize;
                    String strSize = MenuFontSize.this.mParent.getContext().getResources().getText(R.string.str_font_size) + String.valueOf(MenuFontSize.this.m_nFontSize);
                    MenuFontSize.this.mTxtFont.setText(strSize);
                    if(MenuFontSize.this.iCallback != null) {
                        MenuFontSize.this.iCallback.onFontSizeChanged(MenuFontSize.this.m_nFontSize);
                    }
                }

            }
        });
    }

    /**
     * Only one listener is kept: a later call replaces the earlier one, and passing null stops
     * notifications.
     */
    public void setOnFontChanged(MenuFontSize.IOnFontChanged iBack) {
        this.iCallback = iBack;
    }

    public void Show() {
        this.showAtLocation(this.mParent, Gravity.BOTTOM, 0, 0);
    }

    public interface IOnFontChanged {
        void onFontSizeChanged(int nSize);
    }
}

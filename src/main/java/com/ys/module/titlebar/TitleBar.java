/*
 * A vertical LinearLayout that inflates title_bar into itself and wires its back button, title,
 * right text button and right image. Click handlers read the callback fields at click time, so
 * setCallback and setRightCallback work whenever they are called. The back button calls the
 * LeftCallback if one is set; otherwise it unwraps the Context to the hosting Activity and
 * finishes it. Both right views share one listener. The remaining setters change text, visibility,
 * background and top padding.
 */
package com.ys.module.titlebar;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ys.module.R;

/**
 * Screen title bar: back button, centred title, a right text button and a right image. Both right
 * views call the RightCallback. Without a LeftCallback the back button finishes the host Activity.
 */
public class TitleBar extends LinearLayout {

    public interface LeftCallback {
        void leftClick(View v);
    }

    public interface RightCallback {
        void rightClick(View v);
    }

    private View mBar;
    private ImageView mLeftBtn;
    private TextView mTitle;
    private TextView mRightBtn;
    private ImageView mRightImage;
    private LeftCallback mLeftCallback;
    private RightCallback mRightCallback;

    public TitleBar(Context context) {
        // Delegates with null attrs, so both constructors run the same setup.
        this(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // With this as root, the layout's views become children of the bar, so the findViewById
        // calls below find them.
        LayoutInflater.from(context).inflate(R.layout.title_bar, this);
        mBar = findViewById(R.id.rl_title_bar);
        mLeftBtn = findViewById(R.id.iv_title_back);
        mTitle = findViewById(R.id.tv_title_text);
        mRightBtn = findViewById(R.id.tv_title_right);
        mRightImage = findViewById(R.id.iv_title_right);
        // super has already applied any background from the XML attributes; only a bar without one
        // gets the default colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.ys_title_bg);
        }

        mLeftBtn.setOnClickListener(v -> {
            if (mLeftCallback != null) {
                mLeftCallback.leftClick(v);
                // The return makes a set callback replace finishing rather than run alongside it.
                return;
            }
            // getContext may be a wrapper, such as a theme wrapper, around the Activity, so it is
            // unwrapped first.
            Activity activity = findActivity(getContext());
            if (activity != null) {
                activity.finish();
            }
        });
        // The callback gets the clicked view, so a receiver tells the text button and the image
        // apart by v.
        OnClickListener right = v -> {
            if (mRightCallback != null) {
                mRightCallback.rightClick(v);
            }
        };
        mRightBtn.setOnClickListener(right);
        mRightImage.setOnClickListener(right);
    }

    private static Activity findActivity(Context context) {
        // The loop stops at the first Context that is not a wrapper and returns null; the back
        // click then does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void setCallback(LeftCallback callback) {
        mLeftCallback = callback;
    }

    public void setRightCallback(RightCallback callback) {
        mRightCallback = callback;
    }

    public void setTitle(int resId) {
        mTitle.setText(resId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setRightBtnText(int resId) {
        mRightBtn.setText(resId);
        // Setting the text also shows the button; setRightTextShow(false) hides it again.
        mRightBtn.setVisibility(VISIBLE);
    }

    public void setRightBtnText(String text) {
        mRightBtn.setText(text);
        mRightBtn.setVisibility(VISIBLE);
    }

    public void setRightTextShow(boolean show) {
        mRightBtn.setVisibility(show ? VISIBLE : GONE);
    }

    public void setRightImage(int drawableRes) {
        mRightImage.setImageResource(drawableRes);
        mRightImage.setVisibility(VISIBLE);
    }

    public void setRightImageShow(boolean show) {
        mRightImage.setVisibility(show ? VISIBLE : GONE);
    }

    public TextView getmRightBtn() {
        // Returns the view itself, so callers can change it beyond these setters.
        return mRightBtn;
    }

    /**
     * Background colour of the bar, from a colour resource.
     */
    public void setTitleBg(int colorRes) {
        setBackgroundResource(colorRes);
    }

    /**
     * With true the bar is padded at the top by the status-bar height, for screens drawn under it.
     */
    public void setTitleTop(boolean top) {
        // Keeps the left, right and bottom padding; false sets the top padding to 0 and drops any
        // top padding from XML, while true with a 63 px status bar sets it to 63.
        setPadding(getPaddingLeft(), top ? StatusBarUtil.getStatusBarHeight(getContext()) : 0,
                getPaddingRight(), getPaddingBottom());
    }

    /**
     * Hides the back button (the home tabs have no back).
     */
    public void gone() {
        // Same effect as hideLeftBtn(true).
        mLeftBtn.setVisibility(GONE);
    }

    public void hideLeftBtn(boolean hide) {
        mLeftBtn.setVisibility(hide ? GONE : VISIBLE);
    }
}

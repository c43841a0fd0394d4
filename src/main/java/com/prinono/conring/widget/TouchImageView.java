/*
 * A draggable image that follows raw screen touches, moving itself with layout() inside a
 * rectangle kept as four limits, and turning each gesture's net drag into pan and tilt values
 * stored in a GunballParamsEnter. The limits come from setLimitParams, which stops the automatic
 * set-up, or from setLimitAuto, which runs on each measure pass and, while the right limit is
 * zero, on draw. setLimitAuto sizes the rectangle from the screen width and a 1280 by 720 ratio,
 * then centres the view through FrameLayout margins. A GunballParamsEnter must therefore be set
 * before the first measure, and the parent must use FrameLayout.LayoutParams.
 */
package com.prinono.conring.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prinono.conring.dp.bean.GunballParamsEnter;
import com.ys.module.log.LogUtils;

//移动view，不能越出边界
public class TouchImageView extends ImageView {
    private Context mContext;
    int lastX = 0;// 记录手指按下时的横坐标。
    int lastY = 0;// 记录手指按下时的纵坐标。

    int downX = 0;// 记录手指按下时的横坐标。
    int downY = 0;// 记录手指按下时的纵坐标。
    int screenWidth;// 记录屏幕的宽度
    int screenHeight;// 记录屏幕的高度
    int limitLeft;
    int limitTop;
    int limitRight;
    int limitBottom;
    final int DEFAULT_LIMITLEFT = 0;
    final int DEFAULT_LIMITTOP = 0;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        this.mContext = context;
    }

    GunballParamsEnter gunballParamsEnter;

    public void setGunballParamsEnter(GunballParamsEnter gunParams) {
        this.gunballParamsEnter = gunParams;

    }


    public void setLimitAuto(ViewGroup vg) {
        this.limitLeft = DEFAULT_LIMITLEFT;
        this.limitTop = DEFAULT_LIMITTOP;
        this.limitRight = screenWidth;
        // The bottom limit is the screen width scaled to a 1280:720 frame, so a 1080-pixel-wide
        // screen gives 1080*720/1280 = 607.
        this.limitBottom = screenWidth * 720 / 1280;
        LogUtils.e("limitLeft:" + this.limitLeft + "this.limitTop" + limitTop + "limitRight" + limitRight + "this.limitBottom" + limitBottom);

        showPosition();
    }

    /**
     * Once true, onMeasure stops recomputing the limits, and no code here sets it back to false.
     */
    private boolean limitParamsSet;

    public void setLimitParams(int limitLeft, int limitTop, int limitRight, int limitBottom) {
        this.limitParamsSet = true;
        this.limitLeft = limitLeft;
        this.limitTop = limitTop;
        this.limitRight = limitRight;
        // Half the current height is taken off the given bottom, so bottom 600 with a 100-pixel
        // view gives 550; before layout getHeight() is 0 and the bottom is kept unchanged.
        this.limitBottom = limitBottom - getHeight() / 2;
    }

    private View.OnClickListener clickListener;

    @Override
    public void setOnClickListener(OnClickListener l) {
        // The listener is kept here and not handed to View, so clicks come only from the tap test
        // in onTouchEvent, which never calls the base class.
        this.clickListener = l;
    }

    long lastDownInMills;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastDownInMills = System.currentTimeMillis();
                this.lastX = (int) event.getRawX();
                this.lastY = (int) event.getRawY();
                this.downX = (int) event.getRawX();
                this.downY = (int) event.getRawY();
                if (mOnMoveYListener != null)
                    mOnMoveYListener.onDown();
                break;

            case MotionEvent.ACTION_MOVE:

                // Deltas are taken from the previous event rather than the down point, so each
                // move shifts the view step by step.
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;

                int left = getLeft() + dx;
                int top = getTop() + dy;
                int right = getRight() + dx;
                int bottom = getBottom() + dy;

                // Each clamp keeps the size by rebuilding the opposite edge, e.g. limits 0 to
                // 1080, width 200 and left -30 give left 0, right 200; the right and bottom clamps
                // run last, so they win when the view is larger than the rectangle.
                if (left < limitLeft) {
                    left = limitLeft;
                    right = left + getWidth();
                }

                if (top < limitTop) {
                    top = limitTop;
                    bottom = top + getHeight();
                }

                if (right > limitRight) {
                    right = limitRight;
                    left = right - getWidth();
                }

                if (bottom > limitBottom) {
                    bottom = limitBottom;
                    top = bottom - getHeight();
                }

                LogUtils.e("left:" + left + "top:" + top + "right:" + right + "bottom:" + bottom + "getHeight" + getHeight());

                // layout() moves the view without changing its layout params, so a later layout
                // pass of the parent can put it back where the margins say.
                layout(left, top, right, bottom);
                this.lastX = (int) event.getRawX();
                this.lastY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                dx = (int) event.getRawX() - downX;
                dy = (int) event.getRawY() - downY;
                // Counts as a click only when both displacements are zero and the release
                // comes within 500 ms of the down.
                if (dx == 0 && dy == 0 && System.currentTimeMillis() - lastDownInMills < 500) {
                    if (clickListener != null) {
                        clickListener.onClick(this);
                    }
                }
                // The net displacement is stored even for a tap, which writes zero into both
                // current values.
                setTouchValue(dx, dy);

                if (mOnMoveYListener != null)
                    mOnMoveYListener.onUp();
                ;
                break;
        }
        return true;
    }

    /**
     * 设置偏移的数据
     */
    private void setTouchValue(int dxFinally, int dyFinally) {

        // Pixels become parameter units in proportion to the limits with integer division, e.g. dx
        // 540, a maximum of 100 and right limit 1080 give 50; both limits must be non-zero here,
        // since integer division by zero throws.
        int x = dxFinally * gunballParamsEnter.getMaxlevel() / limitRight;
        int y = dyFinally * gunballParamsEnter.getMaxvert() / limitBottom;


        LogUtils.e("偏移值：x:" + x + "," + "y:" + y);

        // The current values become this gesture's offset, not a running total.
        gunballParamsEnter.setCurlevel(x);
        gunballParamsEnter.setCurvert(y);

        if (onLastMovePosition != null) {
            onLastMovePosition.onLastMovePosition(x, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A right limit of zero means no limits have been set yet.
        if (limitRight == 0) setLimitAuto((ViewGroup) this.getParent());

    }

    private OnMovePositionListener onLastMovePosition;

    public void setOnLastMovePosition(OnMovePositionListener onLastMovePosition) {
        this.onLastMovePosition = onLastMovePosition;
    }

    public interface OnMovePositionListener {
        void onLastMovePosition(int x, int y);
    }


    private OnMoveYListener mOnMoveYListener;

    public void setOnMoveYListener(OnMoveYListener mOnMoveYListener) {
        this.mOnMoveYListener = mOnMoveYListener;
    }

    public interface OnMoveYListener {
        void onMoveY(int y);

        void onDown();

        void onUp();
    }

    /**
     * Reruns the automatic limits and centring even after setLimitParams, replacing the limits
     * given there.
     */
    public void refrsh() {
        setLimitAuto((ViewGroup) this.getParent());
    }


    public void showPosition() {

        int x = screenWidth * gunballParamsEnter.getCurlevel() / gunballParamsEnter.getMaxlevel();
        int y = limitBottom * gunballParamsEnter.getCurvert() / gunballParamsEnter.getMaxvert();

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.getLayoutParams();
        // The view is centred in the limit rectangle, e.g. right limit 1080 and width 200 give a
        // left margin of 440; bottom 607 and height 100 give a top margin of 253.
        params.leftMargin = limitRight / 2 - getWidth() / 2;
        params.topMargin = limitBottom / 2 - getHeight() / 2;
        LogUtils.e("params.leftMargin" + params.leftMargin + "params.topMargin" + params.topMargin);
        this.setLayoutParams(params);


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Limits and centring are redone on every measure pass unless the caller set limits.
        if (!limitParamsSet) setLimitAuto((ViewGroup) this.getParent());
    }
}

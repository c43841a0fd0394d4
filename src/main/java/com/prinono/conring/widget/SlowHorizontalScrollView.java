/*
 * A HorizontalScrollView that slows every fling to one twentieth of its velocity and passes each
 * new horizontal scroll offset to an optional listener, after the base class has handled the
 * change.
 */
package com.prinono.conring.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.HorizontalScrollView;

public class SlowHorizontalScrollView extends HorizontalScrollView{

    //滚动距离监听接口用于左右滚动
    public interface OnScrollChangedListener
    {
        void getScrollDistance(int x);
    }


    public SlowHorizontalScrollView(Context context)
    {
        super(context);
    }
    public SlowHorizontalScrollView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    public SlowHorizontalScrollView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public void fling(int velocityX)
    {
        // Integer division truncates toward zero, so 1000 px/s becomes 50, and any velocity from
        // -19 to 19 becomes 0, which ends the fling at once.
        super.fling(velocityX/20);
    }


    /**
     * interface 监听滑动
     */
    private OnScrollChangedListener listener;

    @Override
    protected void onScrollChanged(int x, int y, int oldx,int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        Log.i("Scroll",x+"");
        // Only the new x offset is passed, and nothing is reported while no listener is set.
        if (listener != null) listener.getScrollDistance(x);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        this.listener = listener;
    }

}

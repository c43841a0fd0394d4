/*
 * Draws a 24-hour timeline: a gray band with recorded segments as colored blocks, and hour and
 * half-hour ticks with labels beneath it. All geometry is fixed at construction from the screen
 * width. The day spans six screen widths with half a screen of padding at each end, and onMeasure
 * reports that full width whatever the parent offers. setList swaps in the segments and redraws.
 * onDraw maps each segment's start to an x position through its local time of day, and its
 * duration to a width.
 */
package com.prinono.conring.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.telberix.agreement.msgpack.bean.MsgTimeData;
import com.telberix.agreement.utils.StringUtils;
import com.prinono.conring.R;
import com.ys.module.util.px.DensityUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CustomProgressView extends View {
    private static final String TAG = "CustomProgressView";
    private int mWidthFull;
    private int mHeight;
    private int originWidth;
    /**
     * Pixels per hour: with a 1080 px screen the timeline is 6480 px, so 270 px per hour and 7560
     * px in all.
     */
    private float hourDistance;
    private float top;
    private float timeLineWidth;
    private float offsetX;
    private float markHeight = DensityUtil.dp2xp(28f);
    /**
     * Formats in the device's default time zone, so block positions follow local clock time.
     */
    SimpleDateFormat dateFormat;
    private Paint mPaint;
    private Paint bgPaint;
    private Paint markPaint;

    private Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
    private int fontHeight;

    private List<MsgTimeData> list = new ArrayList<>();

    public CustomProgressView(Context context) {
        this(context, null);
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dateFormat = new SimpleDateFormat("HH:mm", Locale.UK);
        init();
    }

    private void init() {
        top = DensityUtil.dp2xp(8f);
        originWidth = DensityUtil.getScreenWidth(getContext());
        mHeight = (int) (DensityUtil.dp2xp(55f));
        timeLineWidth = originWidth * 6;
        hourDistance = timeLineWidth / 24f;//在坐标轴上,1小时的像素为多少像素

        mWidthFull = (int) (timeLineWidth + originWidth);//时间轴两端各留出半个屏幕
        offsetX = originWidth / 2;//屏幕长度的一半部分

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.main_color));
        mPaint.setStyle(Paint.Style.FILL);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(Color.GRAY);
        bgPaint.setStrokeWidth(DensityUtil.dp2xp(1f));

        markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(getResources().getColor(R.color.history_video_hours_color));
        markPaint.setTextSize(DensityUtil.dp2xp(13f));//设置时间字体大小
        markPaint.getFontMetrics(fontMetrics);
        // Used in drawMark as the baseline offset that places labels just below the band.
        fontHeight = (int) Math.abs(fontMetrics.descent - fontMetrics.ascent);//获取时间字体高度
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawBg(canvas);
        drawMark(canvas);
        for (int i = 0; i < list.size(); i++) {
            float timeLong = list.get(i).duration;//每个视频块的持续时长,单位：秒
            // A 1800 s segment at 270 px per hour is 1800 * 270 / 3600 = 135 px wide.
            float width = (timeLong * hourDistance / 60 / 60);//视频块长度;
            float left = getMaginLeft(list.get(i).begin) + offsetX;//视频块开始时间距离00:00位置距离;实际使用的位置

            // Blocks span the same vertical range as the gray background block, covering it.
            canvas.drawRect(left + 0, top, left + width, mHeight - top, mPaint);
        }
    }


    private void drawBg(Canvas canvas) {
        // Half the stroke width keeps the top line from being clipped at y = 0.
        float offsetY = bgPaint.getStrokeWidth() / 2;
        //background top line
        canvas.drawLine(0, offsetY, mWidthFull, offsetY, bgPaint);
        //background bottom line
        canvas.drawLine(0, mHeight, mWidthFull, mHeight, bgPaint);
        //background block
        canvas.drawRect(0, top, mWidthFull, mHeight - top, bgPaint);
    }

    /**
     * 绘制时间刻度
     */
    private void drawMark(Canvas canvas) {
        int i = 0;

        // Ticks fall at each hour from offsetX to the end of the day. Only i below 24 gets a label
        // and a half-hour tick, so the final midnight tick is bare.
        for (float j = offsetX; j <= timeLineWidth + offsetX; ) {
            markPaint.setStrokeWidth(DensityUtil.dp2xp(1f));//刻度尺粗细
            canvas.drawLine(j, mHeight, j, mHeight + markHeight, markPaint);//绘制刻度

            if (i < 24) {
                canvas.drawText(String.format("%02d:00", i), j, mHeight + fontHeight, markPaint);
                // Half-hour ticks use a 1 px stroke and half the height; the next pass resets the
                // width to 1 dp.
                markPaint.setStrokeWidth(1);//绘制半小时刻度
                canvas.drawLine(j + hourDistance / 2, mHeight, j + hourDistance / 2, mHeight + markHeight / 2, markPaint);
            }
            j += hourDistance;
            i++;
        }
    }

    /**
     * 获取 开始时间距离0点的距离
     *
     * @param time 开始时间 单位：秒
     */
    private float getMaginLeft(long time) {
        String str = dateFormat.format(new Date(time * 1000));//将时间转换为 HH:mm
        String[] parts = str.split(":");
        // Seconds are dropped: a start at 09:30:45 local time gives (9 * 60 + 30) * 270 / 60 =
        // 2565 px at 270 px per hour, before onDraw adds offsetX.
        return (StringUtils.toInt(parts[0]) * 60 + StringUtils.toInt(parts[1])) * hourDistance / 60;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ignores the parent's spec: the height is the band plus the tick area.
        setMeasuredDimension(mWidthFull, (int) (mHeight + markHeight));
    }

    /**
     * 设置绘制数据
     */
    public void setList(List<MsgTimeData> list) {
        // Keeps the caller's list reference rather than a copy. It must not be null, since onDraw
        // and getCount read it.
        this.list = list;
        invalidate();
    }

    public int getCount() {
        return list.size();
    }

    public float getHourDistance() {
        return hourDistance;
    }
}

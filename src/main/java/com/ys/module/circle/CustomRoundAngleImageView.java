/*
 * ImageView that clips its drawing to a rounded rectangle whose four corners can each have their
 * own radius. The radii are read once from XML attributes at construction. onMeasure records the
 * measured size, and onDraw builds a clip path from the size and radii before letting the image
 * draw. When the view is too small for its corners, it draws without clipping.
 */
package com.ys.module.circle;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import com.ys.module.R;
import com.ys.module.log.LogUtils;

public class CustomRoundAngleImageView extends AppCompatImageView {

    /**
     * Zero works as the unset marker: any corner attribute equal to it falls back to radius, so a
     * single corner cannot be set to 0 while radius is non-zero.
     */
    private int defaultRadius = 0;// 默认圆角半径，单位：像素

    private int radius; // 圆角半径，单位：像素
    private int leftTopRadius; // 左上角圆角半径,单位：像素
    private int rightTopRadius; // 右上角圆角半径，单位：像素
    private int leftBottomRadius; // 左下角圆角半径，单位：像素
    private int rightBottomRadius; // 右下角圆角半径，单位：像素

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs,
                                     int defStyles) {
        super(context, attrs, defStyles);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT < 18) {
            // Below API 18, clipPath is not supported with hardware acceleration, so software
            // drawing is forced.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.Custom_Round_Image_View);

        // Dimensions are converted to whole pixels, and a missing attribute gives 0.
        radius = a.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_radius, defaultRadius);
        leftTopRadius = a.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_left_top_radius,
                defaultRadius);
        rightTopRadius = a.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_right_top_radius,
                defaultRadius);
        rightBottomRadius = a.getDimensionPixelOffset(
                R.styleable.Custom_Round_Image_View_right_bottom_radius,
                defaultRadius);
        leftBottomRadius = a
                .getDimensionPixelOffset(
                        R.styleable.Custom_Round_Image_View_left_bottom_radius,
                        defaultRadius);

        LogUtils.e("radius --> " + radius);


        // Example: radius 16px with left_top_radius 8px leaves 8 for the top-left corner and 16
        // for the other three.
        if (defaultRadius == leftTopRadius) {
            leftTopRadius = radius;
        }
        if (defaultRadius == rightTopRadius) {
            rightTopRadius = radius;
        }
        if (defaultRadius == rightBottomRadius) {
            rightBottomRadius = radius;
        }
        if (defaultRadius == leftBottomRadius) {
            leftBottomRadius = radius;
        }

        // The values are already copied into fields, so the typed array can be returned to the
        // system.
        a.recycle();
    }


    /**
     * Uses the size stored by onMeasure; before the first measure both values are 0, and a zero
     * height always skips clipping.
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // 圆角半径之和不能够超过长、宽

        // 以下是通过剪切画布来实现

        int scallWidth = Math.max(leftTopRadius, leftBottomRadius)
                + Math.max(rightTopRadius, rightBottomRadius);
        int scallHeight = Math.max(leftTopRadius, rightTopRadius)
                + Math.max(leftBottomRadius, rightBottomRadius);

        // The width needed is the larger left corner plus the larger right corner, and the height
        // needed is the larger top corner plus the larger bottom one. With radii 8, 16, 16, 16
        // both come to 32, so a width under 32 or a height of 32 or less skips clipping and the
        // image is drawn with square corners.
        if (sceenWidth < scallWidth || sceenHeight <= scallHeight) { // 如果空间不足，就不处理了。
        } else {
            // A new path is built on every draw from the current size and radii.
            Path path = new Path();

            path.moveTo(leftTopRadius, 0);
            path.lineTo(sceenWidth - rightTopRadius, 0); // top
            // Each corner is a quadratic curve with the corner point as its control point, which
            // gives a rounded rather than exactly circular corner.
            path.quadTo(sceenWidth, 0, sceenWidth, rightTopRadius); // 右上角

            path.lineTo(sceenWidth, sceenHeight - rightBottomRadius);// right
            path.quadTo(sceenWidth, sceenHeight, sceenWidth
                    - rightBottomRadius, sceenHeight);// 右下角

            path.lineTo(leftBottomRadius, sceenHeight);// bottom
            path.quadTo(0, sceenHeight, 0, sceenHeight - leftBottomRadius); // 左下角

            path.lineTo(0, leftTopRadius); // 左边
            path.quadTo(0, 0, leftTopRadius, 0);// 左上角

            // 裁剪
            canvas.clipPath(path);
        }

        // The clip is set before the image draws, so everything ImageView paints stays inside the
        // path.
        super.onDraw(canvas);
    }

    /**
     * Measured width and height, written by onMeasure and read by onDraw.
     */
    int sceenWidth, sceenHeight;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure, which sets the measured dimensions.
        sceenWidth = getMeasuredWidth();
        sceenHeight = getMeasuredHeight();
    }


}

/*
 * Variant settings row inflated from item_bar_hint that adds a hint label, filled from the
 * left_hint_text attribute, beside a single left label. Construction follows the same order as the
 * plain row: find child views, read XML attributes and apply them through the setters, then set
 * visibility in show. Here hasLeftIcon only shows or hides the left icon. hasRightIcon still
 * chooses between two right labels for both the setters and getRightText.
 */
package com.ys.module.item;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ys.module.R;

/*通用跳转型ItemLayout*/
public class YscocoItemTwoRelativiLayout extends RelativeLayout {

    private ImageView iv_left_icon, iv_right_icon;
    private TextView tv_left_has_icon, tv_hint, tv_right_has_icon, tv_right_not_icon;
    View view_red_hint;
    private View view_bottom, view_top;

    /**
     * These flags are set from XML in initAttrs and never changed afterwards, so the right label
     * chosen at construction stays the one that every right-text call uses.
     */
    boolean hasLeftIcon = true;
    boolean hasRightIcon = true;
    String leftString = "";
    String rightString = "";
    String hintString = "";
    boolean hasBottomView = false;
    boolean hasTopView = false;

    public YscocoItemTwoRelativiLayout(Context context) {
        this(context, null);
    }

    public YscocoItemTwoRelativiLayout(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public YscocoItemTwoRelativiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Child views must be found before initAttrs, because its setters write straight into
        // them.
        initView(LayoutInflater.from(context).inflate(R.layout.item_bar_hint, this));
        initAttrs(context, attrs);
        show();
    }

    /**
     * Only the icon is toggled on the left. tv_left_has_icon keeps whatever visibility the layout
     * gives it, whatever hasLeftIcon is.
     */
    private void show() {
        if (hasLeftIcon) {
            iv_left_icon.setVisibility(View.VISIBLE);
        } else {
            iv_left_icon.setVisibility(View.GONE);
        }

        if (hasRightIcon) {
            iv_right_icon.setVisibility(View.VISIBLE);
            tv_right_has_icon.setVisibility(View.VISIBLE);
            tv_right_not_icon.setVisibility(View.GONE);
        } else {
            iv_right_icon.setVisibility(View.GONE);
            tv_right_has_icon.setVisibility(View.GONE);
            tv_right_not_icon.setVisibility(View.VISIBLE);
        }

        view_bottom.setVisibility(hasBottomView ? View.VISIBLE : View.GONE);
        view_top.setVisibility(hasTopView ? View.VISIBLE : View.GONE);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemRelativeLayoutAttrs);
        hasLeftIcon = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_left_icon, true);
        hasRightIcon = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_right_icon, true);
        hasBottomView = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_bottom_view, false);
        hasTopView = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_top_view, false);
        Drawable leftIcon = array.getDrawable(R.styleable.ItemRelativeLayoutAttrs_left_icon);
        // An absent icon attribute yields null, which leaves the ImageView with the background it
        // already has.
        if (leftIcon != null)
            setLeftIcon(leftIcon);

        Drawable rightIcon = array.getDrawable(R.styleable.ItemRelativeLayoutAttrs_right_icon);
        if (rightIcon != null)
            setRightIcon(rightIcon);

        leftString = array.getString(R.styleable.ItemRelativeLayoutAttrs_left_text);
        rightString = array.getString(R.styleable.ItemRelativeLayoutAttrs_right_text);
        // Each of these three strings is null when its attribute is absent, and that null is what
        // the setters below receive.
        hintString = array.getString(R.styleable.ItemRelativeLayoutAttrs_left_hint_text);
        array.recycle();

        setLeftText(leftString);
        setRightText(rightString);
        setHint(hintString);
    }

    private void initView(View v) {
        iv_left_icon = v.findViewById(R.id.iv_left_icon);
        tv_left_has_icon = v.findViewById(R.id.tv_left_has_icon);
        tv_hint = v.findViewById(R.id.tv_hint);
        iv_right_icon = v.findViewById(R.id.iv_next);
        tv_right_has_icon = v.findViewById(R.id.tv_right_has_icon);
        tv_right_not_icon = v.findViewById(R.id.tv_right_not_icon);
        view_bottom = v.findViewById(R.id.view_bottom);
        view_top = v.findViewById(R.id.view_top);
        view_red_hint = v.findViewById(R.id.view_red_hint);
    }

    public void setLeftIcon(Drawable drawable) {
        iv_left_icon.setBackground(drawable);
    }

    /**
     * The drawable is set as the ImageView's background rather than its image content, the same
     * way as in setLeftIcon.
     */
    public void setRightIcon(Drawable drawable) {
        iv_right_icon.setBackground(drawable);
    }

    public void setLeftText(int id) {
        // Both this overload and the String overload below always write.
        tv_left_has_icon.setText(id);
    }

    public void setLeftText(String leftText) {
        tv_left_has_icon.setText(leftText);
    }

    /**
     * This writes to the label that show made visible. For example, with has_right_icon false the
     * text lands in tv_right_not_icon.
     */
    public void setRightText(int id) {
        if (hasRightIcon)
            tv_right_has_icon.setText(id);
        else
            tv_right_not_icon.setText(id);
    }

    public void setRightText(String rightText) {
        if (hasRightIcon)
            tv_right_has_icon.setText(rightText);
        else
            tv_right_not_icon.setText(rightText);

    }

    /**
     * This sets only the hint label and does not depend on either icon flag.
     */
    public void setHint(String text) {
        tv_hint.setText(text);
    }

    public void showRedDot(boolean show) {
        // show never touches the red dot, so it keeps its layout visibility until this is called.
        view_red_hint.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /*   获取右边TXT 的内容*/
    public String getRightText() {
        // Reads the right text view that matches hasRightIcon.
        return (hasRightIcon ? tv_right_has_icon : tv_right_not_icon).getText().toString().trim();
    }
}

/*
 * Compound settings-row view that inflates item_bar into itself and shows a left icon with text,
 * right text with an optional trailing icon, top and bottom divider views and a red dot. The
 * constructor runs in a fixed order: child views are looked up, XML attributes are read into the
 * flags and applied through the setters, then show sets visibility from those flags. Each side has
 * two text views, one for the with-icon layout and one without. hasLeftIcon and hasRightIcon
 * decide which one is visible and which one the text setters write to, so the two always stay in
 * step.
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

public class YscocoItemRelativiLayout extends RelativeLayout {

    private ImageView iv_left_icon, iv_right_icon;
    private TextView tv_left_has_icon, tv_left_not_icon, tv_right_has_icon, tv_right_not_icon;
    private View view_bottom, view_top;
    View view_red_hint;

    /**
     * These defaults hold only until initAttrs replaces them from XML. There is no setter for the
     * icon flags, so the layout chosen at construction is fixed.
     */
    boolean hasLeftIcon = true;
    boolean hasRightIcon = true;
    String leftString = "";
    String rightString = "";
    boolean hasBottomView = false;
    boolean hasTopView = false;

    public YscocoItemRelativiLayout(Context context) {
        this(context, null);
    }

    public YscocoItemRelativiLayout(Context context, AttributeSet attrs) {
        // Both shorter constructors end in the three-argument one, so every instance goes through
        // the same inflate, attribute and show sequence.
        this(context, attrs, -1);
    }

    public YscocoItemRelativiLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this as the root attaches item_bar's children to this layout, so initView
        // must run before any setter touches the child views.
        initView(LayoutInflater.from(context).inflate(R.layout.item_bar, this));
        initAttrs(context, attrs);
        show();
    }

    private void show() {
        if (hasLeftIcon) {
            iv_left_icon.setVisibility(View.VISIBLE);
            tv_left_has_icon.setVisibility(View.VISIBLE);
            tv_left_not_icon.setVisibility(View.GONE);
        } else {
            iv_left_icon.setVisibility(View.GONE);
            tv_left_has_icon.setVisibility(View.GONE);
            tv_left_not_icon.setVisibility(View.VISIBLE);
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
        // The flags are read before the text is set because setLeftText and setRightText pick
        // their target view by hasLeftIcon and hasRightIcon.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ItemRelativeLayoutAttrs);
        hasLeftIcon = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_left_icon, true);
        hasRightIcon = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_right_icon, true);
        hasBottomView = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_bottom_view, false);
        hasTopView = array.getBoolean(R.styleable.ItemRelativeLayoutAttrs_has_top_view, false);
        Drawable leftIcon = array.getDrawable(R.styleable.ItemRelativeLayoutAttrs_left_icon);
        Drawable rightIcon = array.getDrawable(R.styleable.ItemRelativeLayoutAttrs_right_icon);
        if (leftIcon != null)
            setLeftIcon(leftIcon);
        if (rightIcon != null)
            setRightIcon(rightIcon);

        // getString returns null when the attribute is absent, so in that case the empty-string
        // defaults are replaced by null.
        leftString = array.getString(R.styleable.ItemRelativeLayoutAttrs_left_text);
        rightString = array.getString(R.styleable.ItemRelativeLayoutAttrs_right_text);
        // The strings have already been read out, so the array can be recycled before they are
        // applied.
        array.recycle();

        setLeftText(leftString);
        setRightText(rightString);
    }
    private void initView(View v) {
        iv_left_icon = v.findViewById(R.id.iv_left_icon);
        tv_left_has_icon = v.findViewById(R.id.tv_left_has_icon);
        tv_left_not_icon = v.findViewById(R.id.tv_left_not_icon);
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

    public void setRightIcon(Drawable drawable) {
        iv_right_icon.setBackground(drawable);
    }

    public void setRightIcon(int drawableRes) {
        iv_right_icon.setBackgroundResource(drawableRes);
    }

    /**
     * For example, with has_left_icon false the text goes to tv_left_not_icon, the only left label
     * that show makes visible.
     */
    public void setLeftText(int id) {
        if (hasLeftIcon) {
            tv_left_has_icon.setText(id);
            return;
        }
        tv_left_not_icon.setText(id);
    }

    public void setLeftText(String leftText) {
        if (hasLeftIcon) {
            tv_left_has_icon.setText(leftText);
            return;
        }
        tv_left_not_icon.setText(leftText);
    }

    public void setRightText(int id) {
        if (hasRightIcon) {
            tv_right_has_icon.setText(id);
            return;
        }
        tv_right_not_icon.setText(id);
    }

    public void setRightText(String rightText) {
        if (hasRightIcon) {
            tv_right_has_icon.setText(rightText);
            return;
        }
        tv_right_not_icon.setText(rightText);
    }

    /**
     * This colours whichever right label is in use, following the same rule as setRightText.
     */
    public void setRightTextColor(int color) {
        if (hasRightIcon) {
            tv_right_has_icon.setTextColor(color);
            return;
        }
        tv_right_not_icon.setTextColor(color);

    }

    //是否现在底部的阴影
    public void setHasBottomView(boolean hasBottomeView) {
        // Unlike the other flags, this one can change after construction, and the divider's
        // visibility is updated at once.
        this.hasBottomView = hasBottomeView;
        view_bottom.setVisibility(hasBottomView ? View.VISIBLE : View.GONE);
    }

    public TextView getTvLeftNotIcon() {
        return tv_left_not_icon;
    }

    public void showRedDot(boolean show) {
        view_red_hint.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /* 获取右边TXT 的内容*/
    public String getRightText() {
        // This always reads the with-icon view. When has_right_icon is false, the displayed text
        // is in the other view, which getRightNoIconText reads.
        return tv_right_has_icon.getText().toString().trim();
    }
    public String getRightNoIconText() {
        return tv_right_not_icon.getText().toString().trim();
    }

}

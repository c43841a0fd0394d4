/*
 * Shows a swipeable guide of full-screen images with a row of dots, plus login and register
 * buttons that lead to the account screens. init builds one ImageView page and one dot per entry
 * of imgs into mList and mCursorList, then hands the pages to MyPagerAdapter. It registers the
 * activity as the pager's page listener, so onPageSelected keeps the dots and the title and
 * content texts in step with the page. Both buttons first make sure storage permission is granted,
 * then call ensureLoaded, update the guide preference and start the next screen. onDestroy
 * finishes the collected activities if this one is still listed.
 */
package com.prinono.conring.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.telberix.agreement.manage.JniPlayCallbackManager;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.msgpack.bean.PlayerMsgpackMsg;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.prinono.conring.R;
import com.prinono.conring.activity.account.LoginActivity;
import com.prinono.conring.activity.account.NotLoginBaseActivity;
import com.prinono.conring.activity.account.RegisterEmailActivity;
import com.prinono.conring.activity.account.RegisterPhoneActivity;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.adapter.base.MyPagerAdapter;
import com.ys.module.log.LogUtils;
import com.ys.module.util.app.ActivityCollectorUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends NotLoginBaseActivity implements ViewPager.OnPageChangeListener {


    @BindView(R.id.tv_guide_title)
    TextView tv_guide_title;
    @BindView(R.id.tv_guide_content)
    TextView tv_guide_content;
    @BindView(R.id.welcome_viewpager)
    ViewPager mViewPager;
    /**
     * One dot per page, indexed by pager position. It must hold at least imgs.length slots,
     * because the build loop writes mCursorList[i] for every image.
     */
    private ImageView[] mCursorList;// 引导页面圆点
    private List<View> mList;
    /**
     * Stays null until init fills it; the null check keeps the first list if init runs again.
     */
    private int[] imgs = null;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    protected void init() {
        // After this, every page change goes to onPageSelected, which is the only place that moves
        // the dot highlight and sets the texts.
        mViewPager.setOnPageChangeListener(this);
        LinearLayout cursorGroup = findViewById(R.id.cusor_layout);
        PlayerMsgpackMsg.getInstance().updateArrays();
        try {
            if (imgs == null) {
                // The conring flavour shows a single guide image; every other flavour shows four.
                if (Utils.g_current_oem == Utils.g_oem_conring) {
                    imgs = new int[]{R.mipmap.guide_1,};
                } else {
                    imgs = new int[]{R.mipmap.guide_1, R.mipmap.guide_2,
                            R.mipmap.guide_3, R.mipmap.guide_4,};
                }
            }
            // With one page the dots are pointless, so the row is hidden and the pager gets a
            // white background behind the unscaled image.
            if (Utils.g_current_oem == Utils.g_oem_conring) {
                mCursorList = new ImageView[1];
                cursorGroup.setVisibility(View.GONE);
                mViewPager.setBackgroundColor(ContextCompat.getColor(GuideActivity.this, R.color.white));
            } else {
                mCursorList = new ImageView[4];
            }
            int count = imgs.length;
            // If imgs were empty, mList would stay null, the loop would not run, and the adapter
            // would be skipped at the null check below.
            if (count > 0) {
                mList = new ArrayList<>();
            }
            for (int i = 0; i < count; i++) {
                ImageView imageView = new ImageView(this);
                // FIT_XY stretches the image to fill the page; the conring flavour keeps the
                // default scale type, so its image is not distorted.
                if (Utils.g_current_oem != Utils.g_oem_conring) {
                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                }
                if (imgs[i] == 0) {
                    imageView.setImageResource(imgs[i]);
                } else if (i == 1) {
                    if (PreferenceUtil.needShowGuide(this)) {
                        imageView.setImageResource(imgs[i]);
                    } else {
                        imageView.setImageResource(imgs[i]);
                    }
                } else {
                    imageView.setImageResource(imgs[i]);
                }
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                mList.add(imageView);
                ImageView guide = new ImageView(this);
                guide.setScaleType(ImageView.ScaleType.FIT_XY);
                mCursorList[i] = guide;
                // The pager opens on page 0, so dot 0 starts selected before any swipe happens.
                if (i == 0) {
                    mCursorList[i]
                            .setImageResource(R.drawable.guide_point_select);
                } else {
                    mCursorList[i]
                            .setImageResource(R.drawable.guide_point_unselect);
                }
                // The dot is added before its params are read, because adding it to the
                // LinearLayout gives it margin-capable layout params and makes the cast below
                // succeed.
                cursorGroup.addView(mCursorList[i]);
                // 给添加的 圆点设置 距离
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) guide
                        .getLayoutParams();
                // Sizes are raw pixels, not dp. Four dots take 4 × (16 + 10 + 10) = 144 px across.
                params.width = 16;
                params.height = 16;
                int margin = 10;
                params.setMargins(margin, 0, margin, 0);
                guide.setLayoutParams(params);
            }
            if (mList != null) {
                MyPagerAdapter adapter = new MyPagerAdapter(mList);// 加载条目的内容
                mViewPager.setAdapter(adapter);
            }
        } catch (Exception e) {
            // Any failure while building pages is only logged, and the guide is left with whatever
            // pages were built by then.
            LogUtils.e(e.toString());
        }
        // This lookup is outside the try block, so it runs even if page building failed.
        if (Utils.g_current_oem == Utils.g_oem_conring) {
            Button bt = findViewById(R.id.register);
            bt.setTextColor(ContextCompat.getColor(this,R.color.title_bg_color));

        }
    }

    /**
     * Page 0 clears both texts and pages 1 to 3 show their own title and content pair. Any other
     * position leaves the texts unchanged.
     */
    private void setGuide(int position) {
        switch (position) {
            case 0:
                tv_guide_title.setText("");
                tv_guide_content.setText("");
                break;
            case 1:
                tv_guide_title.setText(R.string.guide_titile_1);
                tv_guide_content.setText(R.string.guide_content_1);
                break;
            case 2:
                tv_guide_title.setText(R.string.guide_titile_2);
                tv_guide_content.setText(R.string.guide_content_2);
                break;
            case 3:
                tv_guide_title.setText(R.string.guide_titile_3);
                tv_guide_content.setText(R.string.guide_content_3);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Finishes every collected activity before this one's own teardown, unless a screen
        // opened from here already took this one off the list (finishOther after login).
        if (ActivityCollectorUtils.activities.contains(this)) {
            ActivityCollectorUtils.finishAll();
        }
        super.onDestroy();

    }

    @Override
    public void handleMsgpackMsg(int whatMsgpack, MsgHeader msgHeader) {

    }

    @Override
    public void storagePermissionGuranted(boolean isOk) {

    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Sets the page texts, then walks every dot slot and highlights only the one at the new
     * position. For example, selecting page 2 marks dot 2 and unmarks dots 0, 1 and 3. Empty slots
     * are skipped by the null check.
     */
    @Override
    public void onPageSelected(int postion) {
        setGuide(postion);
        int index = 0;
        while (index < mCursorList.length) {
            if (null != mCursorList[index]) {
                if (postion == index) {
                    mCursorList[index]
                            .setImageResource(R.drawable.guide_point_select);
                } else {
                    mCursorList[index]
                            .setImageResource(R.drawable.guide_point_unselect);
                }
            }
            index++;
        }
    }

    /**
     * Both buttons follow the same path. If storage permission is missing, it is requested and the
     * action runs only from okPermissions. On denial nothing happens and the guide stays open.
     */
    @OnClick({R.id.login, R.id.register})
    void click(View view) {
        switch (view.getId()) {
            case R.id.login:
                if (!(checkStoragePermission())) {
                    requestStoragePermission(new BaseActivity.PermissionsCall() {
                        @Override
                        public void okPermissions() {
                            login();
                        }

                        @Override
                        public void notPermissions(ArrayList<String> permissions) {
                        }
                    });
                } else {
                    login();
                }
                break;
            case R.id.register:
                if (!(checkStoragePermission())) {
                    requestStoragePermission(new BaseActivity.PermissionsCall() {
                        @Override
                        public void okPermissions() {
                            register();
                        }

                        @Override
                        public void notPermissions(ArrayList<String> permissions) {
                        }
                    });
                } else {
                    register();
                }

                break;
        }
    }

    /**
     * Phone registration is chosen when getLanguageType returns 0; any other value opens email
     * registration.
     */
    private void register() {
        // login and register do the same two setup steps before starting their screen, so either
        // path leaves the same state behind.
        JniPlayCallbackManager.ensureLoaded();
        PreferenceUtil.setNeedShowGuide(GuideActivity.this);
        Class mClass = Utils.getLanguageType(this) == 0 ? RegisterPhoneActivity.class : RegisterEmailActivity.class;
        startActivity(new Intent(this, mClass));

    }

    private void login() {
        JniPlayCallbackManager.ensureLoaded();
        PreferenceUtil.setNeedShowGuide(GuideActivity.this);
        startActivity(new Intent(this, LoginActivity.class));
    }


}

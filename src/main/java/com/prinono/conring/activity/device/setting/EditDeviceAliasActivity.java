/*
 * Lets the user edit one line of text and returns it to the caller. startEdit packs the title,
 * current text, empty-text message and maximum length into the intent, then starts the screen for
 * result with SettingUtils.requestAliasCode. init reads those extras to set up the title bar,
 * field, length filter and hint. Saving returns RESULT_OK with the trimmed text under "content",
 * the same key used for the input.
 */
package com.prinono.conring.activity.device.setting;

import android.app.Activity;
import android.content.Intent;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;

import com.telberix.res.widget.EditDelText;
import com.prinono.conring.R;
import com.ys.module.activity.base.BaseActivity;
import com.ys.module.titlebar.TitleBar;
import com.ys.module.toast.ToastTool;
import com.ys.module.util.edit.EditTextUtil;

public class EditDeviceAliasActivity extends BaseActivity {


    @BindView(R.id.tb_title)
    TitleBar tb_title;

    @BindView(R.id.et_content)
    EditDelText et_content;
    /**
     * Message used as the hint and as the toast shown when saving blank text.
     */
    String empty;
    int maxLength = 0;

    public static void startEdit(Activity activity, String title, String name, String empty, int maxLength) {
        Intent intent = new Intent(activity, EditDeviceAliasActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("content", name);
        intent.putExtra("empty", empty);
        intent.putExtra("maxLength", maxLength);
        activity.startActivityForResult(intent, SettingUtils.requestAliasCode);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected void init() {
        tb_title.setRightBtnText(R.string.SAVE);
        tb_title.setRightCallback(new TitleBar.RightCallback() {
            @Override
            public void rightClick(View v) {
                // Whitespace-only input counts as empty: "  " trims to "" and shows the toast
                // instead of returning.
                if (!TextUtils.isEmpty(et_content.getText().toString().trim())) {
                    Intent intent = new Intent();
                    intent.putExtra("content", et_content.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastTool.showNormalShort(EditDeviceAliasActivity.this, empty);
                }


            }
        });
        if (getIntent().hasExtra("title")) {
            tb_title.setTitle(getIntent().getStringExtra("title"));
        }
        if (getIntent().hasExtra("content")) {
            EditTextUtil.setTextContent(getIntent().getStringExtra("content"), et_content);
        }
        if (getIntent().hasExtra("maxLength")) {
            // startEdit always supplies maxLength, so callers using it always get a length filter.
            InputFilter[] filters = {new InputFilter.LengthFilter(getIntent().getIntExtra("maxLength", 20))};
            et_content.setFilters(filters);

        }
         empty=getIntent().getStringExtra("empty");
        // The hint is set only when the message is non-empty.
        if(!TextUtils.isEmpty(empty)){
            et_content.setHint(empty);
        }

    }


}

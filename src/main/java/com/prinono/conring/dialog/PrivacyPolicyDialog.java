/*
 * Shows a non-cancelable privacy consent dialog built on the framework DialogFragment, with agree
 * and disagree buttons and two document links. The buttons only forward to the DialogClickListener
 * set through setListener and do not close the dialog themselves, so the listener decides what
 * happens next. Each link opens WebViewActivity, passing a page address from OEMConf, a title and
 * a cache flag as intent extras.
 */
package com.prinono.conring.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telberix.agreement.config.OEMConf;
import com.prinono.conring.R;
import com.prinono.conring.activity.base.WebViewActivity;

public class PrivacyPolicyDialog extends DialogFragment {

    private TextView tvPrivacyPolicy, tvUserPrivacy;
    private Button btnConfirm,DisAgree;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the style is in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.loading_Dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_privacy_policy, null);
        // Back presses and outside taps cannot close the dialog; only the listener's handling of
        // the buttons can end it.
        setCancelable(false);
        DisAgree=view.findViewById(R.id.btn_disgree);
        btnConfirm = view.findViewById(R.id.btn_confirm);
        tvPrivacyPolicy = view.findViewById(R.id.tv_privacy_policy);
        // Both link labels wrap the localized document title in corner brackets.
        tvPrivacyPolicy.setText("《" + getString(R.string.Privacy_Policy) + "》");
        tvUserPrivacy = view.findViewById(R.id.tv_user_policy);
        tvUserPrivacy.setText("《" + getString(R.string.TERM_OF_USE) + "》");
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored while no listener has been set.
                if (listener != null) {
                    listener.onAgree();
                }
            }
        });
        DisAgree.setOnClickListener(v -> {
          if (listener!=null){
              listener.disAgree();
          }
        });
        tvPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openPrivacyPolicyBySYS();
            }
        });
        tvUserPrivacy.setOnClickListener(v -> openUserPolicy());
        return view;
    }


    private void openUserPolicy() {
        // Both link handlers build the same intent and differ only in the address and title they
        // pass.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("load_from_cache", true);
        intent.putExtra("web_url", OEMConf.showTreayUrl());
        intent.putExtra("page_title", getString(R.string.TERM_OF_USE));
        startActivity(intent);
        // Logs the terms title at error level under a fixed tag each time the terms page is
        // opened.
        Log.e("AAAAA", "onClick: agreement:" + getString(R.string.TERM_OF_USE));
    }

    private void openPrivacyPolicyBySYS() {
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        intent.putExtra("load_from_cache", true);
        intent.putExtra("web_url", OEMConf.showPrivacyUrl());
        intent.putExtra("page_title", this.getString(R.string.Privacy_Policy));
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = getResources().getDisplayMetrics().widthPixels;
            Window window = dialog.getWindow();
            // Width is 80 percent of the screen, so a 1080-pixel-wide display gives an 864-pixel
            // dialog.
            window.setLayout((int) (width * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // Dims the content behind the dialog by 0.4; the dim flag must also be set for
            // dimAmount to take effect.
            params.dimAmount = 0.4f;
            params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(params);
        }
    }

    /**
     * Package-private and null until setListener is called.
     */
    DialogClickListener listener;

    public void setListener(DialogClickListener listener) {
        this.listener = listener;
    }

    public interface DialogClickListener {
        void onAgree();

        void disAgree();

    }
}

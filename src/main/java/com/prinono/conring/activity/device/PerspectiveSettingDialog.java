/*
 * Shows a dialog with two swipeable tip pages, a pair of page indicators, a next button and a
 * close button. onCreate sets the dialog style, onCreateView inflates the layout, and
 * onViewCreated hands the view to setup, which wires up the pager and the buttons. onResume makes
 * the window as wide as the screen and stretches the content to the screen height. Each page is an
 * IFragment whose image resource id decides which title and text it shows. The next button
 * dismisses the dialog and then calls the optional Listener, while the close button only dismisses
 * it.
 */
package com.prinono.conring.activity.device;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prinono.conring.R;
import com.prinono.conring.activity.device.view.WrapContentHeightViewPager;

public class PerspectiveSettingDialog extends DialogFragment {
    public static PerspectiveSettingDialog newInstance() {
        return new PerspectiveSettingDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.l_style_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_perspective_setting, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setup(view);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The metrics come from the system resources, so they describe the whole display rather
        // than this fragment's own context.
        int width = Resources.getSystem().getDisplayMetrics().widthPixels;
        int height = Resources.getSystem().getDisplayMetrics().heightPixels;

        // Dialog spans the screen width; its content is stretched to the screen height
        getDialog().getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // getView is non-null here because onResume runs after onViewCreated, and its root height
        // is forced to the full screen height in pixels.
        ViewGroup.LayoutParams layoutParams = getView().getLayoutParams();
        layoutParams.height = height;
        getView().setLayoutParams(layoutParams);
    }

    private void setup(View view) {
        WrapContentHeightViewPager viewPager = view.findViewById(R.id.vp_setting_slide);
        // The child fragment manager is used because the pages are fragments nested inside this
        // dialog fragment.
        TipsPagerAdapter adapter = new TipsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);

        // Exactly one indicator is active at a time: selecting position 1 turns indicator 0 off
        // and indicator 1 on.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                view.findViewById(R.id.imv_page_indicator_0).setActivated(position == 0);
                view.findViewById(R.id.imv_page_indicator_1).setActivated(position == 1);
            }
        });

        // Sets the starting state for page 0, since no selection event fires for the page shown
        // first.
        view.findViewById(R.id.imv_page_indicator_0).setActivated(true);
        view.findViewById(R.id.imv_page_indicator_1).setActivated(false);

        view.findViewById(R.id.tv_setting_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();

                // The listener is null unless setListener was called, and in that case only the
                // dismiss happens.
                if (listener != null) listener.gotoNext();
            }
        });

        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener lives only in a field, so a dialog the framework recreates has none until
     * setListener is called again.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public static class IFragment extends Fragment {
        public static IFragment newInstance(int res) {
            IFragment fragment = new IFragment();
            Bundle bundle = new Bundle();
            // The image id travels in the arguments bundle, which the framework restores together
            // with the fragment.
            bundle.putInt("image", res);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.simple_image_layout, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            ImageView imvSimple = view.findViewById(R.id.imv_simple_image);

            int image = getArguments().getInt("image");
            // setBackground exists only from API 16, so older devices show no image.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                imvSimple.setBackground(getResources().getDrawable(image));
            }

            // tips1 selects the front-camera texts, and any other id, such as tips2, selects the
            // overlook texts.
            if (image == R.drawable.tips1) {
                ((TextView) view.findViewById(R.id.tv_perspective_setting_title)).setText(getString(R.string.Tap1_Camera_Front));
                ((TextView) view.findViewById(R.id.tv_perspective_setting_content)).setText(getString(R.string.Tap1_Camera_FrontTips));
            } else {
                ((TextView) view.findViewById(R.id.tv_perspective_setting_title)).setText(getString(R.string.Tap1_Camera_Overlook));
                ((TextView) view.findViewById(R.id.tv_perspective_setting_content)).setText(getString(R.string.Tap1_Camera_OverlookTips));
            }
        }

        @Override
        public void onResume() {
            super.onResume();
            if (getView() != null) {
                getView().post(new Runnable() {
                    @Override
                    public void run() {

                    }
                });
            }
        }
    }

    /**
     * The pager calls getItem only for pages it has not created yet. Position 0 maps to tips1 and
     * every other position maps to tips2.
     */
    private class TipsPagerAdapter extends FragmentPagerAdapter {

        public TipsPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return IFragment.newInstance(position == 0 ? R.drawable.tips1 : R.drawable.tips2);
        }

        @Override
        public int getCount() {
            // The count of two matches the two indicator views that onPageSelected toggles.
            return 2;
        }
    }

    private Listener listener;

    public interface Listener {
        void gotoNext();
    }
}

/*
 * Edits a LuPTZCruisEnter in place. Four items choose the cruise mode: item_ptz_up_down sets 1,
 * left_right sets 2, any_direct sets 3 and close sets 0. A text field holds the cruise time. Mode
 * taps write to the shared entry at once and redraw the indicators through reloadCruisModel. The
 * time is checked and stored only on confirm, after which the listener is told to apply the
 * settings. Cancel leaves the time alone, but any mode already tapped stays on the entry.
 */
package com.prinono.conring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.telberix.res.toast.ToastUtil;
import com.telberix.res.widget.EditDelText;
import com.prinono.conring.R;
import com.prinono.conring.dp.bean.LuPTZCruisEnter;
import com.ys.module.item.YscocoItemRelativiLayout;

public class LuPTZCruisDialog extends Dialog implements View.OnClickListener {
    /**
     * Takes no arguments, so the new mode and time are read from the current LuPTZCruisEnter.
     */
    public interface LuPTZCruisDialogInterface{
		/**
		 * 设置巡航
		 */

		void willSetPTZCruis();
    }

	private Context mContext;
	LuPTZCruisDialogInterface mInterface;
	private LuPTZCruisEnter ptzCruisEnter;

	YscocoItemRelativiLayout item_ptz_up_down,item_ptz_left_right,item_ptz_any_direct,item_ptz_close;
	ImageView iv_ptz_up_down,iv_ptz_left_right,iv_ptz_any_direct,iv_ptz_close;
	EditDelText et_cruis_time;

	public LuPTZCruisDialog(Context context, LuPTZCruisEnter ptzCruisEnter, LuPTZCruisDialogInterface listener) {
		super(context, R.style.dialog);
		mContext = context;
		this.ptzCruisEnter = ptzCruisEnter;
		this.mInterface = listener;
		setCanceledOnTouchOutside(false);
		View contentView = View.inflate(context,
				R.layout.dialog_ptz_cruis, null);
		item_ptz_up_down = contentView.findViewById(R.id.item_ptz_up_down);
		item_ptz_up_down.setOnClickListener(this);
		item_ptz_left_right = contentView.findViewById(R.id.item_ptz_left_right);
		item_ptz_left_right.setOnClickListener(this);
		item_ptz_any_direct = contentView.findViewById(R.id.item_ptz_any_direct);
		item_ptz_any_direct.setOnClickListener(this);
		item_ptz_close = contentView.findViewById(R.id.item_ptz_close);
		item_ptz_close.setOnClickListener(this);

		iv_ptz_up_down = contentView.findViewById(R.id.iv_ptz_up_down);
		iv_ptz_left_right = contentView.findViewById(R.id.iv_ptz_left_right);
		iv_ptz_any_direct = contentView.findViewById(R.id.iv_ptz_any_direct);
		iv_ptz_close = contentView.findViewById(R.id.iv_ptz_close);

		// The indicators must be looked up before this call, because reloadCruisModel sets their
		// visibility.
		reloadCruisModel();
		et_cruis_time = contentView.findViewById(R.id.et_cruis_time);
		// A null entry shows 0 as the time.
		et_cruis_time.setText(Integer.toString(ptzCruisEnter!=null?ptzCruisEnter.getPtzCruisTime():0));

		contentView.findViewById(R.id.btn_cancel).setOnClickListener(this);
		contentView.findViewById(R.id.btn_confirm).setOnClickListener(this);

		// Outside touches cancel the dialog like btn_cancel does, and any tapped mode stays
		// applied.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(contentView);

	}

	/**
	 * Shows only the indicator that matches the current mode. A null entry or a mode outside 0 to
	 * 3 hides all four.
	 */
	void reloadCruisModel(){
		iv_ptz_up_down.setVisibility((ptzCruisEnter!=null && ptzCruisEnter.getPtzCruisModel()==1)?View.VISIBLE:View.GONE);
		iv_ptz_left_right.setVisibility((ptzCruisEnter!=null && ptzCruisEnter.getPtzCruisModel()==2)?View.VISIBLE:View.GONE);
		iv_ptz_any_direct.setVisibility((ptzCruisEnter!=null && ptzCruisEnter.getPtzCruisModel()==3)?View.VISIBLE:View.GONE);
		iv_ptz_close.setVisibility((ptzCruisEnter!=null && ptzCruisEnter.getPtzCruisModel()==0)?View.VISIBLE:View.GONE);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.item_ptz_up_down :
				if (this.ptzCruisEnter != null) this.ptzCruisEnter.setPtzCruisModel(1);
				reloadCruisModel();
				break;
			case R.id.item_ptz_left_right :
				if (this.ptzCruisEnter != null) this.ptzCruisEnter.setPtzCruisModel(2);
				reloadCruisModel();
				break;
			case R.id.item_ptz_any_direct :
				if (this.ptzCruisEnter != null) this.ptzCruisEnter.setPtzCruisModel(3);
				reloadCruisModel();
				break;
			case R.id.item_ptz_close :
				if (this.ptzCruisEnter != null) this.ptzCruisEnter.setPtzCruisModel(0);
				reloadCruisModel();
				break;
			case R.id.btn_cancel :
				dismiss();
				break;
			case R.id.btn_confirm :
				String cruisTime = et_cruis_time.getText().toString();
				int intValue;
				try {
					// Empty or non-numeric text fails here, shows the toast and keeps the dialog
					// open.
					intValue = Integer.parseInt(cruisTime);
				} catch (NumberFormatException e) {
					ToastUtil.showToast(mContext,"输入有误，巡航时间为1-100分钟");
					return;
				}
				// The 1 to 100 range is checked only when the mode is not 0. With mode 0, a value
				// such as 500 is accepted. With mode 2 and input 150, the toast is shown and
				// nothing is saved. A null entry skips the check.
				if (this.ptzCruisEnter != null && this.ptzCruisEnter.getPtzCruisModel() != 0 && (intValue<1 || intValue >100)){
					ToastUtil.showToast(mContext,"输入有误，巡航时间为1-100分钟");
					return;
				}
				if (this.ptzCruisEnter != null)
					this.ptzCruisEnter.setPtzCruisTime(intValue);
				if (mInterface != null)
					mInterface.willSetPTZCruis();
				dismiss();
				break;
			default:
				break;
		}
	}

	/**
	 * Swaps the entry being edited without redrawing the indicators or the time field. Later
	 * clicks and confirm act on the new object.
	 */
	public void setPtzCruisEnter(LuPTZCruisEnter ptzCruisEnter) {
		this.ptzCruisEnter = ptzCruisEnter;
	}
}

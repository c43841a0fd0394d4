/*
 * Lets the user pick one of four night-vision modes, numbered 0 to 3. The constructor marks the
 * current mode by showing only the matching indicator ImageView. Tapping any of the four items
 * stores that item's index in infraferType and reports it to the listener. The dialog is then
 * dismissed, so the indicators are never redrawn after a click.
 */
package com.prinono.conring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.prinono.conring.R;
import com.ys.module.item.YscocoItemRelativiLayout;

public class LuInfraredDialog extends Dialog implements View.OnClickListener {
    /**
     * Receives the mode index 0 to 3 chosen by the user.
     */
    public interface LuInfraredDialogInterface{
		/**
		 * 设置红外
		 */

		void willChangeInfraredValue(int infraredValue);
    }

	YscocoItemRelativiLayout item_night_vision,item_night_vision_2,item_night_vision_3,item_night_vision_4;
	ImageView iv_night_vision,iv_night_vision_2,iv_night_vision_3,iv_night_vision_4;

	private Context mContext;
	int infraferType;
	LuInfraredDialogInterface mInterface;

	public LuInfraredDialog(Context context,int infraferType , LuInfraredDialogInterface listener) {
		super(context, R.style.dialog);
		mContext = context;
		this.mInterface = listener;
		this.infraferType = infraferType;
		setCanceledOnTouchOutside(false);
		View contentView = View.inflate(context,
				R.layout.dialog_infrared, null);

		item_night_vision = contentView.findViewById(R.id.item_night_vision);
		item_night_vision.setOnClickListener(this);
		item_night_vision_2 = contentView.findViewById(R.id.item_night_vision_2);
		item_night_vision_2.setOnClickListener(this);
		item_night_vision_3 = contentView.findViewById(R.id.item_night_vision_3);
		item_night_vision_3.setOnClickListener(this);
		item_night_vision_4 = contentView.findViewById(R.id.item_night_vision_4);
		item_night_vision_4.setOnClickListener(this);

		iv_night_vision = contentView.findViewById(R.id.iv_night_vision);
		// Each indicator is visible only for its own index, so a type outside 0 to 3 leaves all
		// four hidden.
		iv_night_vision.setVisibility(infraferType==0?View.VISIBLE:View.GONE);

		iv_night_vision_2 = contentView.findViewById(R.id.iv_night_vision_2);
		iv_night_vision_2.setVisibility(infraferType==1?View.VISIBLE:View.GONE);
		iv_night_vision_3 = contentView.findViewById(R.id.iv_night_vision_3);
		iv_night_vision_3.setVisibility(infraferType==2?View.VISIBLE:View.GONE);
		iv_night_vision_4 = contentView.findViewById(R.id.iv_night_vision_4);
		iv_night_vision_4.setVisibility(infraferType==3?View.VISIBLE:View.GONE);

		// This replaces the earlier false, so an outside touch cancels the dialog without
		// notifying the listener.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(contentView);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.item_night_vision :
				this.infraferType = 0;
				break;
			case R.id.item_night_vision_2 :
				this.infraferType = 1;
				break;
			case R.id.item_night_vision_3 :
				this.infraferType = 2;
				break;
			case R.id.item_night_vision_4 :
				this.infraferType = 3;
				break;
			// An unknown id keeps the previous value, and that value is still reported to the
			// listener below.
			default:
				break;
		}
		// The listener is optional, and the dialog closes whether or not one is set.
		if (mInterface != null)
			mInterface.willChangeInfraredValue(infraferType);
		dismiss();
	}

}

/*
 * Shows solar voltage, battery voltage, charge current and charging state in a dialog. The
 * constructor fills the four TextViews from a LuConringBatteryEnter, and setBatteryInfo can fill
 * them again later. Raw integer readings are scaled into volts and amps for display.
 */
package com.prinono.conring.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prinono.conring.R;
import com.prinono.conring.dp.bean.LuConringBatteryEnter;

public class LuBatteryInfoDialog  extends Dialog {

	private Context mContext;
	protected TextView tv_solar_voltage,tv_battery_voltage,tv_charge,tv_state;



	public LuBatteryInfoDialog(Context context, LuConringBatteryEnter batteryInfo) {
		super(context, R.style.dialog);
		mContext = context;
		setCanceledOnTouchOutside(false);
		View contentView = View.inflate(context,
				R.layout.dialog_battery_info, null);
		tv_charge = contentView.findViewById(R.id.tv_charge);
		tv_solar_voltage = contentView.findViewById(R.id.tv_solar_voltage);
		tv_battery_voltage = contentView.findViewById(R.id.tv_battery_voltage);
		tv_state = contentView.findViewById(R.id.tv_state);
		// This overrides the earlier false, so touching outside does cancel the dialog.
		setCanceledOnTouchOutside(true);
		setCancelable(true);
		setContentView(contentView);

		setBatteryInfo(batteryInfo);
	}

	public void setBatteryInfo(LuConringBatteryEnter batteryInfo){

		// Null input shows zero readings and the not-charging label.
		if (batteryInfo == null){
			tv_solar_voltage.setText("0.0V");
			tv_battery_voltage.setText("0.0V");
			tv_charge.setText("0.0A");
			tv_state.setText("未充电");
		}else {
			// Voltages are divided by 1000 and current by 10, so 12500 shows as 12.5V and 25 shows
			// as 2.5A. A charge flag of 1 means charging, and any other value means not charging.
			tv_solar_voltage.setText(String.valueOf(batteryInfo.getSolarVoltage()/1000f) + "V");
			tv_battery_voltage.setText(String.valueOf(batteryInfo.getBatVoltage()/1000f) + "V");
			tv_charge.setText(String.valueOf(batteryInfo.getCurrent()/10f) + "A");
			tv_state.setText(batteryInfo.getCharge()==1?"充电中":"未充电");
		}


	}

}

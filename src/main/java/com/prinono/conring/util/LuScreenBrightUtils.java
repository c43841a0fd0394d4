/*
 * Reads and writes the system-wide brightness settings through Settings.System, and sets one
 * activity window's brightness through its layout parameters. Changing the system values needs the
 * WRITE_SETTINGS permission.
 */
package com.prinono.conring.util;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class LuScreenBrightUtils {
	 private static String TAG = "LuScreenBrightUtils";
	/**
	 * 判断是否开启了自动亮度调节
	*/
	public static boolean isAutoBrightness(Context context) {
		boolean automicBrightness = false;
		ContentResolver aContentResolver = context.getContentResolver();
		try {
			// Returns false when the mode setting cannot be found, as well as when the mode is
			// manual.
			automicBrightness = Settings.System.getInt(aContentResolver,Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			e.printStackTrace();
		}
		return automicBrightness;
	}
 
		/**
		* 获取屏幕的亮度
		* @param context
		*/
	  public static int getScreenBrightness(Context context)
	  {
	  int nowBrightnessValue = 0;
	  ContentResolver resolver = context.getContentResolver();
	  try {
	  // Reads the system value, on its 0 to 255 scale. Returns 0 when the read fails.
	  nowBrightnessValue = android.provider.Settings.System.getInt(resolver,
	  Settings.System.SCREEN_BRIGHTNESS);
	  } catch (Exception e) {
	  e.printStackTrace();
	  }
	  return nowBrightnessValue;
	  }
	/**
	* 设置亮度
	* @param activity
	* @param brightness
	*/
	public static void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// Maps 0 to 255 onto the window's 0.0 to 1.0 scale. For example, 128 gives about 0.502.
		// Only this activity's window changes, not the system setting.
		lp.screenBrightness = Float.valueOf(brightness) * (1f / 255f);
		activity.getWindow().setAttributes(lp);
	}
 
		/**
		* 开启/关闭自动调节亮度
		* @param context
		* @param auto
		*/
		public static boolean autoBrightness(Context context, boolean auto) {
			// Returns whether the system setting was written.
			return Settings.System.putInt(context.getContentResolver(),Settings.System.SCREEN_BRIGHTNESS_MODE,  auto?Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC: Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		}
 

	public static void saveBrightness(Context context,int brightness) {
		ContentResolver resolver = context.getContentResolver();
		
		String mode = Settings.System.SCREEN_BRIGHTNESS;
		Uri uri = Settings.System.getUriFor(mode);
		Settings.System.putInt(resolver, Settings.System.SCREEN_BRIGHTNESS, brightness);
		// Notifies anyone observing the brightness setting's URI, so they see the new value.
		resolver.notifyChange(uri, null);
	}
 
}

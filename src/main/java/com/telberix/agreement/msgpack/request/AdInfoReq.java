/*
 * Ad info request with message id 17200 whose whole body comes from the Context and OEMConf when
 * it is constructed: OEM code, language type, app version name, a fixed os code and the screen
 * size.
 */
package com.telberix.agreement.msgpack.request;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telberix.agreement.config.OEMConf;
import com.telberix.agreement.msgpack.base.MsgHeader;
import com.telberix.agreement.utils.Utils;
import com.ys.module.util.app.AppUtils;

import org.msgpack.annotation.Index;
import org.msgpack.annotation.Message;

/**
 * 广告请求
 */
@Message
public class AdInfoReq extends MsgHeader {

	@Index(3)
	int seq;

	@Index(4)
	String vid;

	@Index(5)
	int language_type;

	@Index(6)
	String version;

	@Index(7)
	int os;


	@Index(8)
	String resolution;

    public AdInfoReq(Context context) {
		msgId = 17200;
		seq = 0;
		vid = OEMConf.getOemCode();
		language_type = Utils.getLanguageType(context);
		version = AppUtils.getVersionName(context);
		// os is set to 2 here, the same value AppVersionReq sends.
		os = 2;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// Width comes first, then height, in pixels: a 1080 by 1920 screen gives "1080x1920".
		resolution = screenWidth + "x" + screenHeight;
    }
}

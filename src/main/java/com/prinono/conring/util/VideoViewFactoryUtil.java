/*
 * Picks the video view type for a device type from its "VIEW" property: the two listed values
 * select RS_2 and ROUND_1, and any other value, including null, gives the rectangular one.
 */
package com.prinono.conring.util;

import android.content.Context;

import com.telberix.agreement.device.properties.DeviceParamUtil;
import com.prinono.conring.widget.VideoViewFactory;

public class VideoViewFactoryUtil {
	public static VideoViewFactory getPlayView(Context context, int deviceType) {
		String view = DeviceParamUtil.loader.property(deviceType, "VIEW");
		if ("鱼缸".equals(view)) {
			return new VideoViewFactory(context,
					VideoViewFactory.VIEW_TYPE_RS_2);
		} else if ("圆形".equals(view)) {
			return new VideoViewFactory(context,
					VideoViewFactory.VIEW_TYPE_ROUND_1);
		} else {
			return new VideoViewFactory(context,
					VideoViewFactory.VIEW_TYPE_RECTANGLE_0);
		}
	}
}

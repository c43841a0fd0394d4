/*
 * Launches the release build of a WeChat mini program through the WeChat Open SDK, opening a page
 * whose path carries the given iccid and a fixed appId of 1.
 */
package com.prinono.conring.wechat;

import android.content.Context;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WechatUtil {

    public static void weLaunchMiniProgram(Context mContext,String iccid){
        String APP_ID = "";
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, APP_ID);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = "";
        // With iccid abc the path is pages/index/main?iccid=abc&appId=1.
        req.path = "pages/index/main?iccid="+iccid+"&appId="+"1";                  //拉起小程序页面的可带参路径
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;// 可选打开 开发版，体验版和正式版
        api.sendReq(req);
    }
}

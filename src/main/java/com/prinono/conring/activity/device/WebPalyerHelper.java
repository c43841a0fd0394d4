/*
 * Resolves the device a web player screen should use from its launch Intent. With "from" equal to
 * 1 it returns the serialized "dev" extra as it is. Otherwise it reads the serial after "sn=" in
 * the "url" extra and looks it up through DevicePropsManager. If that lookup finds nothing, it
 * builds a stand-alone MsgCidData from the url's query parameters. It returns null when there is
 * no "sn=" in the url, or the url is empty.
 */
package com.prinono.conring.activity.device;

import android.content.Intent;
import android.text.TextUtils;

import com.telberix.agreement.device.DevicePropsManager;
import com.telberix.agreement.msgpack.bean.MsgCidData;

public class WebPalyerHelper {
    public static MsgCidData getDeviceFromIntent(Intent intent){
        MsgCidData dev = null;
        // "from" defaults to 0, so only an explicit 1 selects the serialized device; any other
        // value falls through to url parsing.
        int from = intent.getIntExtra("from",0);
        String url = intent.getStringExtra("url");
        if(from == 1){
            dev = (MsgCidData) intent.getSerializableExtra("dev");
        }else if(!TextUtils.isEmpty(url)){//解析url取cellid
            if( url.contains("sn=")){
                // Takes the 12 characters after "sn=", so "...?sn=123456789012&os=1" gives
                // "123456789012"; fewer at the end of the url are taken as they are.
                String cid = url.substring(url.indexOf("sn=")+3,Math.min(url.length(),url.indexOf("sn=")+3+12));
                dev = DevicePropsManager.getInstance().getCidDataByCid(cid);
                // The built device takes its cid from the whole "sn" value, not the 12-character
                // slice used for the lookup.
                if(dev==null){//创建假的设备
                    dev = new MsgCidData();
                    // Only the text after the first "?" is split; with no "?", indexOf gives -1
                    // and the whole url is split. For example "…?sn=ABC&os=2&alias=cam" gives cid
                    // "ABC", os 2 and alias "cam".
                    String[] parameter = url.substring(url.indexOf("?")+1).split("&");
                    for(String param : parameter){
                        if(param.contains("sn=")){
                            String[] keyValue=param.split("=");
                            if(keyValue!=null&&keyValue.length>1){
                                dev.cid = keyValue[1];
                            }
                        }
                        if(param.contains("os=")){
                            String[] keyValue=param.split("=");
                            if(keyValue!=null&&keyValue.length>1){
                                // A value that is not numeric makes Integer.valueOf throw
                                // NumberFormatException, and nothing here catches it.
                                dev.os = Integer.valueOf(keyValue[1]);
                            }
                        }
                        if(param.contains("alias=")){
                            String[] keyValue=param.split("=");
                            if(keyValue!=null&&keyValue.length>1){
                                dev.alias = keyValue[1];
                            }
                        }
                    }
                }
            }
        }
        return dev;
    }
}

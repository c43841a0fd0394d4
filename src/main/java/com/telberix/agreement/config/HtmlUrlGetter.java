/*
 * Builds web page URLs for help, extra-service, Alexa, storage-service, SIM recharge and
 * account-deletion pages. Most links start from the address returned by RobotAddressV2 and add
 * query parameters taken from the Oss token holders, the language from LanguageUtils and the bound
 * phone from PreferenceUtil. Help pages use the stored IP and a short country name instead.
 * getOssPageUrlByType picks an action and hands it to getUrl, which chooses the path and parameter
 * set.
 */
package com.telberix.agreement.config;

import android.content.Context;
import android.text.TextUtils;

import com.telberix.agreement.msgpack.dp.RobotAddressV2;
import com.telberix.agreement.oss.Oss;
import com.telberix.agreement.utils.LanguageUtils;
import com.telberix.agreement.utils.PreferenceUtil;
import com.telberix.agreement.utils.Utils;
import com.ys.module.log.LogUtils;

import java.util.Locale;

public class HtmlUrlGetter {
    /**
     * Fragment suffixes that can be passed as getHelpPageUrlOpenFolder's second argument, which is
     * appended verbatim after ".html".
     */
    public static final String HELP_ABOUT_AI = "#ai";
    public static final String HELP_BIND_FAIL = "#bf";
    public static final String HELP_DEVICE_SCAN_FAIL = "#sf";
    
    /**
     * Passes an empty suffix, so the URL ends at ".html".
     */
    public static String getHelpPageUrl(Context context) {
    	return getHelpPageUrlOpenFolder(context, "");
    }

    public static String getMoreserviceUrl(Context context) {
        String lang = LanguageUtils.getLanguageForOss();
        // A missing totalToken gives an empty token parameter instead of failing. Like the other
        // values, it is appended without URL encoding.
        String token = Oss.get().totalToken != null?Oss.get().totalToken.token:"";
        return new StringBuilder(RobotAddressV2.get().getFinalAddress()).append("/appservice/v1/get_all_services?" )
                .append("&token=" ).append(token)
                .append("&lang=").append(lang)
                .append("&account=").append(PreferenceUtil.getBindingPhone(context))
                .toString();
    }

    public static String getAlexaPageUrl(Context context) {
        String lang = LanguageUtils.getLanguageForOss();
        return new StringBuilder(RobotAddressV2.get().getFinalAddress()).append("/alexa/v4/introduction?" )
                .append("&token=" ).append(Oss.get().alexaToken == null?"":Oss.getInstance().alexaToken.token)
                .append("&lang=").append(lang)
                .append("&productpage=alexa")
                .append("&account=").append(PreferenceUtil.getBindingPhone(context))
                .toString();
    }

    public static String getHelpPageUrlOpenFolder(Context context, String openFloder) {
        if(OEMConf.isGecurity()){
            return "http://yun.partner-cloud.example/help/oem_kr.html";
        }

        return String.format("http://%1$s/help/%2$s.html" + openFloder,
                PreferenceUtil.getIP(context),
                Utils.getShortCountryName(context));
    }

    public static String getUserPrivacy() {
        return OEMConf.showTreayUrl();
    }

    public static String getOfficeWeb(Context context) {
        return "http://www.device-cloud.example";
    }

    /**
     * Maps type to an action: 1 gives device_list and 3 keeps get_price. 4 gives get_price when
     * the cache says sn needs payment, and get_service_status otherwise. 5 gives activity_list.
     * Any other type clears the action and returns the fixed string in the else branch without
     * reading a token.
     */
    public static String getOssPageUrlByType(int type, String sn){
        String lang = LanguageUtils.getLanguageForOss();
        String act = "get_price";
        String url = "";
        boolean isOssNeedPay = Oss.getInstance().isOssNeedPayFromCache(sn);
        switch (type){
            case 1:
                act = "device_list";
                break;
            case 3:
                break;
            case 4:
                // without a pending payment the service status page is shown instead of the price page
                if (!isOssNeedPay)
                    act = "get_service_status";
                break;
            case 5:
                act = "activity_list";
                break;
            default:
                act = "";
                break;
        }
        if (!TextUtils.isEmpty(act)){
            String token = Oss.getInstance().cloudToken.token;
            url = getUrl(act, sn, token, lang);
        }else {
            url = "ablout:blank";
        }
        return url;
    }

    /**
     * Every URL starts with the final address plus "/oss/". An oper that matches no case returns
     * just that prefix, and switching on a null oper throws NullPointerException. For example,
     * device_list with token "t" and lang "en" yields the prefix plus
     * "v1/device_list?token=t&lang=en", leaving sn out.
     */
    public static String getUrl(String oper, String sn, String token, String lang){
        StringBuilder sb = new StringBuilder(RobotAddressV2.get().getFinalAddress());
        sb.append("/oss/" );
        switch (oper){
            case "device_list":
                sb.append("v1/device_list?")
                        .append("token=").append(token)
                        .append("&lang=").append(lang);
                break;
            case "get_service_status":
                sb.append("v1/get_service_status?")
                        .append("sn=").append(sn)
                        .append("&token=").append(token)
                        .append("&lang=").append(lang);
                break;
            case "get_price":
                sb.append("v1/get_price?")
                        .append("sn=").append(sn)
                        .append("&token=").append(token)
                        .append("&lang=").append(lang);
                break;
            case "activity_list":
                //推广类广告的token单独取
                sb.append("v1/oss_activity_list?")
                        .append("act=list")
                        .append("&token=").append(token)
                        .append("&aitoken=").append(Oss.get().totalToken != null ? Oss.get().totalToken.token : "");
                break;
        }
        return sb.toString();
    }
    /**
     * The iccid is logged at error level and appended raw to a fixed host, so characters such as &
     * or spaces go into the query as they are.
     */
    public static String getFlowRecharge(String iccid){
        LogUtils.e("iccid::" + iccid);
        String url = "http://m2m.sznabao.cn/H5/User/querySim?iccid=";
        url += iccid;
        return url;
    }

    /**
     * Matches locales whose lowercased string form contains zh_cn, such as zh_CN. Every other
     * locale, including other Chinese variants such as zh_TW, gets the English page.
     */
    public static String getLogoutAccountHtml(){
        if (Locale.getDefault().toString().toLowerCase().contains("zh_cn")){
            return "http://www.device-cloud.example/logoutagreement_zh-rCN.html";
        }
        return "http://www.device-cloud.example/logoutagreement_zh-rEN.html";
    }

    /**
     * The language code from LanguageUtils goes directly before ".html" with no separator.
     */
    public static String getLogoutAccountFailHtml(){
        return "http://www.partner-cloud.example/app/lt/logoutfail" + LanguageUtils.getLanguage() + ".html";
    }
}

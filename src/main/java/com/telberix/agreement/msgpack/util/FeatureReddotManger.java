/*
 * Keeps a set of "new feature" red-dot flags as bits of one int stored in preferences under a
 * single key. Each FeatrueEvent value is a bit position: addNewFeature sets that bit,
 * hideFeatureInApp clears it, hasFeatureForType tests it, and hasNewFeatureInApp reports whether
 * any bit is set. Every call reads the stored int again, and the writing methods put back the
 * whole int.
 */
package com.telberix.agreement.msgpack.util;

import com.telberix.agreement.utils.ContextUtils;

/**
 * 新功能入口提示
 */
public class FeatureReddotManger {
    private static final String KEY_HOME_LEFT_FEATURE = "KEY_LEFT_FEATURE";

    public static boolean hasFeatureForType(FeatrueEvent featureEvent) {
        // Shift binds tighter than &, so this masks the stored int with one bit, e.g. value 3
        // gives mask 8, and a stored 10 (binary 1010) gives 8, which is true.
        return (1 << featureEvent.value
                & PreferencesUtils.getInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, 0)) != 0;
    }

    public static void hideFeatureInApp(FeatrueEvent featureEvent) {
        // The inverted mask clears just this bit and keeps the others, e.g. value 2 on a stored 7
        // (111) gives 3 (011).
        int someFeature = ~(1 << featureEvent.value)
                & PreferencesUtils.getInt(ContextUtils.getContext(),
                KEY_HOME_LEFT_FEATURE, 0);
        PreferencesUtils.putInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, someFeature);
    }

    public static boolean hasNewFeatureInApp() {
        return PreferencesUtils.getInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, 0) != 0;
    }

    public static void addNewFeature(FeatrueEvent featureEvent) {
        int someFeature = 1 << featureEvent.value
                | PreferencesUtils.getInt(ContextUtils.getContext(),
                KEY_HOME_LEFT_FEATURE, 0);
        PreferencesUtils.putInt(ContextUtils.getContext(), KEY_HOME_LEFT_FEATURE, someFeature);
    }

    public enum FeatrueEvent {
        LOCATION_CHAGNE(0),// 位置切换
        ACCOUNT_ITEM(1),// 账号管理入口
        CLOUD_OSS(2), // 云存储
        FACE_MANAGER_ITEM(3),// 人脸
        OSS_ACTIVITY(4), // 活动
        SETING_ITEM(5),// 设置
        FEED_BACK(6),// 意见反馈
        HELP_ITEM(7),// 帮助中心
        ACCESS_MANAGER_ITEM(8),// 门禁管理
        MORE_SERVICE_ITEM(9),// 更多服务
        CHAT_HELP_ITEM(10); // 客服
        /**
         * Bit position used by the shifts above, 0 to 10 here, so every flag fits in the int.
         */
        int value;

        FeatrueEvent(int i) {
            this.value = i;
        }
    }
}

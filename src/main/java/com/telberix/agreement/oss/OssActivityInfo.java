package com.telberix.agreement.oss;

import android.text.TextUtils;

import com.telberix.agreement.msgpack.dp.RobotAddressV2;

/**
 * JSON reply of the activity list of the cloud-storage service: one running promotion.
 */
public class OssActivityInfo {
    public int ret = -1;
    public String msg;
    private Data data;
    private Table table;

    /**
     * True when the reply succeeded and names a promotion.
     */
    public boolean isValidate() {
        return ret == 0 && data != null && table != null && !TextUtils.isEmpty(table.activity_id);
    }

    public Data getData() {
        return data;
    }

    public Table getTable() {
        return table;
    }

    /**
     * The details page; a relative address is put under the service's address.
     */
    public String getActivityDetailsFullUrl() {
        String url = table == null ? null : table.details_url;
        if (url == null || url.startsWith("http")) {
            return url;
        }
        return RobotAddressV2.get().getFinalAddress() + (url.startsWith("/") ? "" : "/") + url;
    }

    public static class Data {
        private String activity_name;
        private String opening_button;

        public String getActivity_name() {
            return activity_name;
        }

        public String getOpening_button() {
            return opening_button;
        }
    }

    public static class Table {
        private String activity_id;
        private String banner_url;
        private String details_url;

        public String getActivity_id() {
            return activity_id;
        }

        public String getBanner_url() {
            return banner_url;
        }
    }
}

/*
 * Decides which data point ids to request for a device by intersecting a per-level id list with
 * the device's id list. Only LEVEL_DEFAULT is registered, in the static block. getDpIdsByLevel
 * combines the two lists through getSame, and an unknown level falls through to the full device
 * list.
 */
package com.telberix.agreement.manage;

import android.util.SparseArray;

import com.telberix.agreement.device.properties.PropertiesLoader;

import java.util.ArrayList;
import java.util.List;

public class PropsTableHelper {

    public static final int LEVEL_DEFAULT = 0;

    /**
     * Maps a level number to its data point ids; SparseArray.get returns null for a level that was
     * never put.
     */
    private static final SparseArray<List<Integer>> sLevelDpMsgIds = new SparseArray<>();

    static {
        List<Integer> listLevel0 = new ArrayList<>();

        listLevel0.add(201);
        listLevel0.add(206);
        listLevel0.add(204);
        listLevel0.add(222);
        listLevel0.add(501);
        listLevel0.add(207);
        listLevel0.add(553);
        sLevelDpMsgIds.put(LEVEL_DEFAULT, listLevel0);
    }

    /**
     * 返回 dp_id 的集合
     * @param productID productID
     * @param isShareDevice isShareDevice
     * @return dp_id 集合
     */
    public static List<Integer> extractDpIdsFromPropTable(int productID, boolean isShareDevice) {
        // A new list is built on each call, so callers may change the returned list without
        // affecting later calls.
        List<Integer> list = new ArrayList<>();

        PropertiesLoader.getInstance();
        list.add(201);
        list.add(206);
        list.add(204);
        list.add(222);
        list.add(501);
        list.add(207);
        list.add(543);
        list.add(553);
        return list;
    }

    /**
     * 返回指定 level 的 dp_id
     * @param productId 设备表里面的productID
     * @param isShareDevice 是否是分享设备
     * @return dp_id 列表
     */
    public static List<Integer> getDpIdsByLevel(int productId, int level, boolean isShareDevice) {
        // Example for level 0: the level list has seven ids and the device list adds 543, so the
        // result is the seven level ids, without 543. Any other level returns the device list
        // unchanged.
        return getSame(sLevelDpMsgIds.get(level), extractDpIdsFromPropTable(productId, isShareDevice));
    }

    /**
     * 求两个集合的交集,第一个参数为空，返回第二个参数；第二个参数为空，返回第一个参数
     * @param a a
     * @param b b
     * @return 两个集合的交集
     */
    private static List<Integer> getSame(List<Integer> a, List<Integer> b) {
        if (a == null || a.size() == 0) {
            return b;
        }
        if (b != null && b.size() != 0) {
            // newLi holds the members of a that are missing from b, and removing them from a
            // leaves the intersection. The result is list a itself, changed in place, and it keeps
            // a's order.
            List<Integer> newLi = new ArrayList<>(a);
            newLi.removeAll(b);
            a.removeAll(newLi);
        }
        return a;
    }


}

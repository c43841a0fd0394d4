/*
 * Keeps players keyed by list position in an insertion-ordered map and destroys them when they
 * should stop: every one but a given position, every one outside a visible range, or all of them.
 * getInstance creates the shared instance on first use.
 */
package com.prinono.conring.widget;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LuCloudSinglePlayerControl {
    private static LuCloudSinglePlayerControl instance;

    public LinkedHashMap<Integer, LuCloudSinglePlayerSmartPlayer> playMap = new LinkedHashMap<>();

    public static LuCloudSinglePlayerControl getInstance() {
        if(instance == null) {
            instance = new LuCloudSinglePlayerControl();
        }
        return instance;
    }

    public void addPlayer(int position,LuCloudSinglePlayerSmartPlayer smartPlayer){
        // Writes to the singleton's map while the other methods use this object's map. Replacing a
        // position destroys the old player.
        LuCloudSinglePlayerSmartPlayer old = getInstance().playMap.put(position,smartPlayer);
        // The identity check keeps a re-added player from being destroyed.
        if(old != null && old != smartPlayer) {
            old.onDestory();
        }
    }

    public void notifyPlayerPause(int position){
        //更新player状态 只有一个player播放
        Iterator<Map.Entry< Integer,LuCloudSinglePlayerSmartPlayer>> it = playMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry< Integer,LuCloudSinglePlayerSmartPlayer> item = it.next();

            // The Integer key is unboxed here, so positions compare by value.
            if(item.getKey() != position) {
                // Entries with a null player are neither destroyed nor removed by this loop.
                if(item.getValue() != null) {
                    item.getValue().onDestory();
                    it.remove();
                }
            }
        }
    }


    public void clearPlayerList(){
        //销毁所有player
        Iterator<Map.Entry< Integer,LuCloudSinglePlayerSmartPlayer>> it = playMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry< Integer,LuCloudSinglePlayerSmartPlayer> item = it.next();
            if(item.getValue() != null) {
                item.getValue().onDestory();
                it.remove();
            }
        }
        // Drops the null-valued entries that the loop skipped.
        playMap.clear();
    }

    public void pauseUnVisiblePlayer(int firstVisibleItemPosition, int lastVisibleItemPosition){
        //更新player状态 只有可见的player播放
        Iterator<Map.Entry< Integer,LuCloudSinglePlayerSmartPlayer>> it = playMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry< Integer,LuCloudSinglePlayerSmartPlayer> item = it.next();

            // With a visible range of 3 to 7, players at 2 and 8 are destroyed and 3 through 7
            // stay.
            if(item.getKey() < firstVisibleItemPosition || item.getKey() > lastVisibleItemPosition) {
                if(item.getValue() != null) {
                    item.getValue().onDestory();
                    it.remove();
                }
            }
        }
    }
}

/*
 * Keeps SmartPlayer instances keyed by list position in an insertion-ordered map and calls
 * onDestory on those that should stop: all but one position, all outside a visible range, or all
 * of them.
 */
package com.prinono.conring.widget;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class PlayerControl {
    private static PlayerControl instance;

    public LinkedHashMap<Integer, SmartPlayer> playMap = new LinkedHashMap<>();

    public static PlayerControl getInstance() {
        if(instance == null) {
            instance = new PlayerControl();
        }
        return instance;
    }

    public void addPlayer(int position,SmartPlayer smartPlayer){
        // Writes to the shared instance's map, while the other methods use this object's map.
        // Putting at a taken position replaces the old player without calling onDestory on it.
        getInstance().playMap.put(position,smartPlayer);
    }

    public void notifyPlayerPause(int position){
        //更新player状态 只有一个player播放
        Iterator<Map.Entry< Integer,SmartPlayer>> it = playMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry< Integer,SmartPlayer> item = it.next();

            // The Integer key is unboxed, so positions compare by value.
            if(item.getKey() != position) {
                // Null-valued entries are skipped and stay in the map until clearPlayerList.
                if(item.getValue() != null) {
                    item.getValue().onDestory();
                    it.remove();
                }
            }
        }
    }


    public void clearPlayerList(){
        //销毁所有player
        Iterator<Map.Entry< Integer,SmartPlayer>> it = playMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry< Integer,SmartPlayer> item = it.next();
            if(item.getValue() != null) {
                item.getValue().onDestory();
                it.remove();
            }
        }
        playMap.clear();
    }

    public void pauseUnVisiblePlayer(int firstVisibleItemPosition, int lastVisibleItemPosition){
        //更新player状态 只有可见的player播放
        Iterator<Map.Entry< Integer,SmartPlayer>> it = playMap.entrySet().iterator();
        while(it.hasNext()){
            Map.Entry< Integer,SmartPlayer> item = it.next();

            // With a visible range of 3 to 7, entries at 2 and 8 are destroyed and removed.
            if(item.getKey() < firstVisibleItemPosition || item.getKey() > lastVisibleItemPosition) {
                if(item.getValue() != null) {
                    item.getValue().onDestory();
                    it.remove();
                }
            }
        }
    }
}

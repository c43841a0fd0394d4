/*
 * Keeps outgoing msgpack byte arrays in first-in, first-out order until they can be sent through
 * JniPlay. One shared instance holds a lock-free concurrent queue. Producers call addQueue from
 * any thread, and sendQueueMsg drains every queued array in order.
 */
package com.telberix.agreement.manage;

import com.cylan.publicApi.JniPlay;
import com.ys.module.log.LogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class UnSendQueue {

    private static volatile UnSendQueue instance;

    /**
     * ConcurrentLinkedQueue rejects null elements, so addQueue filters them out before offering.
     */
    private ConcurrentLinkedQueue<byte[]> mQueue = new ConcurrentLinkedQueue<>();

    public static UnSendQueue getInstance(){
        if (instance == null){
            synchronized (UnSendQueue.class){
                if (instance == null){
                    instance = new UnSendQueue();
                }
            }
        }
        return instance;
    }

    public void clear(){
        try{
            mQueue.clear();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("clear error:" + e.getMessage());
        }
    }

    public void addQueue(byte[] bytes){
        try{
            if (bytes!=null){
                mQueue.offer(bytes);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("addQueue error:" + e.getMessage());
        }
    }

    public byte[] pollBytes(){
        try{
            return mQueue.poll();
        }catch (Exception e){
            e.printStackTrace();
            LogUtils.e("pollBytes error:" + e.getMessage());
            return null;
        }

    }

    /**
     * On this queue size walks every node and may be out of date while other threads add or poll.
     */
    public int remainCount(){
        return mQueue.size();
    }

    public void sendQueueMsg(){
        // The loop ends only when poll finds the queue empty, so arrays added by other threads
        // during the drain are sent in the same call.
        while (true){
            byte[] poll = mQueue.poll();
            if (poll == null){
                break;
            } else {
                JniPlay.SendBytes(poll);
            }
        }
    }

}

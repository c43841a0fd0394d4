/*
 * Drives DPManager with DP queries and packed replies, and drives CallbackManager with sync data.
 * Each query returns a seq, and getTargetObservable(seq) waits for a reply with that seq, so
 * replies fed through onDpCallBack are filtered by seq. The main looper is drained before
 * asserting, so delivery is expected to pass through it. RxJavaPlugins is reset after each test,
 * so the swapped clock in the timeout test does not leak into the others.
 */
package com.telberix.agreement.manage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.telberix.agreement.listener.RobotSyncCallBack;
import com.telberix.agreement.msgpack.dp.DP;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.robolectric.RobolectricTestRunner;

/**
 * A DP query's reply reaches the caller that waits on its seq through DPManager and RxBus; a
 * reply that never comes ends the wait with a timeout.
 */
@RunWith(RobolectricTestRunner.class)
public class DPManagerTest {

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void replyIsMatchedToItsSeq() throws Exception {
        // querySingleDP is expected to return a fresh seq for each call, and the waiting
        // observable is keyed by it.
        long seq = DPManager.get().querySingleDP("cid1", 201L, 0L);
        TestObserver<DP.MHeader> waiting = DPManager.get().getTargetObservable(seq).test();

        // A reply with a neighbouring seq arrives first and must be ignored, or
        // assertValueCount(1) would see two values or the wrong seq.
        DPManager.get().onDpCallBack(reply(seq + 1));
        DPManager.get().onDpCallBack(reply(seq));
        shadowOf(Looper.getMainLooper()).idle();

        waiting.assertValueCount(1).assertComplete();
        assertEquals(seq, waiting.values().get(0).seq);
        // The value 20201 is the msgId that reply() packs as element 0, which shows the header was
        // decoded from the matching reply.
        assertEquals(20201, waiting.values().get(0).mId);
    }

    @Test
    public void missingReplyTimesOut() {
        TestScheduler clock = new TestScheduler();
        // Computation-scheduler timers now run on virtual time, so the timeout can fire by
        // advancing the clock with no real wait.
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        long seq = DPManager.get().querySingleDP("cid1", 201L, 0L);
        TestObserver<DP.MHeader> waiting = DPManager.get().getTargetObservable(seq).test();

        // Ten virtual seconds must be at least the wait's timeout, or the observer would still be
        // pending and assertError would fail.
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();

        waiting.assertNoValues().assertError(TimeoutException.class);
    }

    @Test
    public void syncDataStillReachesTheNextObserverWhenOneLeaves() {
        // A one-element array lets the lambda write a result the test can read afterwards.
        int[] got = {0};
        CallbackManager.getInstance().addDPObserver(new RobotSyncCallBack() {
            @Override
            public void onSyncData(int code, byte[] data) {
                // The first observer unregisters itself while robotSyncData is still dispatching.
                // The dispatch must tolerate that change to the observer list and still reach the
                // next observer.
                CallbackManager.getInstance().removeDPObserver(this);
            }
        });
        CallbackManager.getInstance().addDPObserver((code, data) -> got[0] = code);

        CallbackManager.getInstance().robotSyncData(20211, new byte[0]);

        assertEquals(20211, got[0]);
    }

    /**
     * Packs a five-element reply: msgId 20201, "cid1", an empty string, the given seq and an empty
     * map, which is the layout the seq matching reads.
     */
    private static byte[] reply(long seq) throws Exception {
        BufferPacker pk = new MessagePack().createBufferPacker();
        pk.writeArrayBegin(5).write(20201).write("cid1").write("").write(seq);
        pk.writeMapBegin(0).writeMapEnd();
        pk.writeArrayEnd();
        return pk.toByteArray();
    }
}

package scratch;

import static org.junit.Assert.assertEquals;

import com.prinono.conring.activity.device.bean.HistoryVideoContainer;
import com.prinono.conring.util.PuzzleHistory;
import com.telberix.agreement.msgpack.bean.MsgHistoryInfo;
import com.telberix.agreement.msgpack.request.HistoryBitReq;
import com.telberix.agreement.msgpack.request.HistoryBitRsp;
import com.telberix.agreement.msgpack.util.MsgPackUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.*;
import java.net.Socket;
import standin.cloud.CloudServer;
import standin.cloud.HistoryHandlers;

@RunWith(RobolectricTestRunner.class)
public class HistWireScratchTest {
    byte[] roundTrip(CloudServer cloud, byte[] req) throws Exception {
        try (Socket s = new Socket("127.0.0.1", cloud.port())) {
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            out.writeInt(req.length); out.write(req); out.flush();
            DataInputStream in = new DataInputStream(s.getInputStream());
            byte[] b = new byte[in.readInt()]; in.readFully(b); return b;
        }
    }
    @Test public void wire() throws Exception {
        CloudServer cloud = CloudServer.start();
        long now = System.currentTimeMillis()/1000;
        HistoryHandlers.of(cloud).addRecording("c1", now - 86400, 600);
        HistoryHandlers.of(cloud).addRecording("c1", now - 3600, 120);
        byte[] rsp = roundTrip(cloud, new HistoryBitReq("c1", (int) now, 1, 30, 0).toBytes());
        HistoryBitRsp r = MsgPackUtils.unpack(rsp, HistoryBitRsp.class);
        System.out.println("RSP " + r.msgId + " " + r.caller + " keys " + r.dataMap.keySet());
        PuzzleHistory.parseBit(r);
        System.out.println("DAYS " + HistoryVideoContainer.getInstance().getDateList());
        for (String d : HistoryVideoContainer.getInstance().getDateList()) System.out.println(d + " " + HistoryVideoContainer.getInstance().getList(d).size());
        byte[] r2 = roundTrip(cloud, new com.telberix.agreement.msgpack.request.IdHistoryReq("c1", now - 3500, 0).toBytes());
        MsgHistoryInfo i = MsgPackUtils.unpack(r2, MsgHistoryInfo.class);
        System.out.println("INFO " + i + " now-3500=" + (now-3500));
        cloud.stop();
    }
}

/*
 * Part of the stand-in for the device cloud (see CloudServer): packs and reads raw msgpack arrays
 * with the org.msgpack Value API, never the app's bean classes, so a bean's field order is checked
 * by the wire.
 */
package standin.cloud;

import org.msgpack.MessagePack;
import org.msgpack.packer.BufferPacker;
import org.msgpack.packer.Packer;
import org.msgpack.type.Value;

import java.io.IOException;
import java.util.Collection;
import java.util.Map;

public final class Msg {

    private static final MessagePack MSGPACK = new MessagePack();

    private Msg() {
    }

    /** Packs the elements as one msgpack array (element 0 is the msgId of a message). */
    public static byte[] pack(Object... elements) {
        try {
            BufferPacker packer = MSGPACK.createBufferPacker();
            write(packer, elements);
            return packer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Reads one msgpack value; a message is an array whose element 0 is the msgId. */
    public static Value read(byte[] bytes) throws IOException {
        return MSGPACK.createBufferUnpacker(bytes).readValue();
    }

    public static Value[] array(byte[] bytes) throws IOException {
        return read(bytes).asArrayValue().getElementArray();
    }

    private static boolean absent(Value[] a, int i) {
        return a == null || i >= a.length || a[i].isNilValue();
    }

    public static String str(Value[] a, int i) {
        return absent(a, i) || !a[i].isRawValue() ? "" : a[i].asRawValue().getString();
    }

    public static byte[] bin(Value[] a, int i) {
        return absent(a, i) || !a[i].isRawValue() ? new byte[0] : a[i].asRawValue().getByteArray();
    }

    public static long num(Value[] a, int i) {
        if (absent(a, i)) return 0;
        if (a[i].isIntegerValue()) return a[i].asIntegerValue().getLong();
        if (a[i].isBooleanValue()) return a[i].asBooleanValue().getBoolean() ? 1 : 0;
        return 0;
    }

    public static int id(Value[] a) {
        return (int) num(a, 0);
    }

    @SuppressWarnings("unchecked")
    private static void write(Packer p, Object o) throws IOException {
        if (o == null) {
            p.writeNil();
        } else if (o instanceof Value) {
            p.write((Value) o);
        } else if (o instanceof String) {
            p.write((String) o);
        } else if (o instanceof byte[]) {
            p.write((byte[]) o);
        } else if (o instanceof Boolean) {
            p.write((boolean) (Boolean) o);
        } else if (o instanceof Float || o instanceof Double) {
            p.write(((Number) o).doubleValue());
        } else if (o instanceof Number) {
            p.write(((Number) o).longValue());
        } else if (o instanceof Object[]) {
            Object[] items = (Object[]) o;
            p.writeArrayBegin(items.length);
            for (Object item : items) write(p, item);
            p.writeArrayEnd();
        } else if (o instanceof int[]) {
            int[] items = (int[]) o;
            p.writeArrayBegin(items.length);
            for (int item : items) p.write(item);
            p.writeArrayEnd();
        } else if (o instanceof Collection) {
            Collection<Object> items = (Collection<Object>) o;
            p.writeArrayBegin(items.size());
            for (Object item : items) write(p, item);
            p.writeArrayEnd();
        } else if (o instanceof Map) {
            Map<Object, Object> map = (Map<Object, Object>) o;
            p.writeMapBegin(map.size());
            for (Map.Entry<Object, Object> e : map.entrySet()) {
                write(p, e.getKey());
                write(p, e.getValue());
            }
            p.writeMapEnd();
        } else {
            throw new IOException("cannot pack " + o.getClass());
        }
    }
}

/*
 * Converts between MessagePack bytes and Java values through one shared MessagePack instance that
 * has two DP templates registered at class load. Most unpack and pack methods pass IOException on
 * to the caller, but they log any other exception and return a fallback such as null, 0, "" or a
 * one-byte array. The NoThrow variants also turn IOException into that fallback. readMsgId and
 * extractBody read fixed positions of a top-level array frame: the first element is the message id
 * and the fifth is the body bytes.
 */
package com.telberix.agreement.msgpack.util;

import android.util.Log;

import com.telberix.agreement.msgpack.dp.DP;
import com.ys.module.log.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.msgpack.MessagePack;
import org.msgpack.packer.Packer;
import org.msgpack.template.Template;
import org.msgpack.type.ArrayValue;
import org.msgpack.type.Value;
import org.msgpack.unpacker.BufferUnpacker;
import org.msgpack.unpacker.Unpacker;

public class MsgPackUtils {
    static MessagePack messagePack = new MessagePack();

    static {
        // The registrations run in the static block, so they are in place before any method can
        // read or write these DP types.
        messagePack.register(DP.MapArray.class, new DP.MapArrayTemplate());
        messagePack.register(DP.MapVersionArray.class, new DP.MapVersionArrayTemplate());
    }

    public static <T> T unpack(byte[] bytes, Class<T> clazz) throws IOException {
        try {
            // Reads only the first value in the buffer and ignores any bytes after it.
            return messagePack.createBufferUnpacker(bytes).read(clazz);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            // Non-IO failures, such as a type that does not match, end here and return null, so
            // callers must check for null.
            LogUtils.e("unpack error:" + e.getMessage());
            return null;
        }
    }

    /**
     * 跳过数组的前四个元素，读取第五个元素作为消息体
     */
    public static byte[] extractBody(byte[] bytes) {
        try {
            // The frame must be an array of at least five elements whose fifth is raw bytes. Each
            // skip() consumes one whole element, including nested arrays or maps.
            BufferUnpacker bufferUnpacker = messagePack.createBufferUnpacker(bytes);
            bufferUnpacker.readArrayBegin();
            bufferUnpacker.skip();
            bufferUnpacker.skip();
            bufferUnpacker.skip();
            bufferUnpacker.skip();
            return bufferUnpacker.readByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any failure the result is the single byte 0x01 rather than null.
        return new byte[]{0x01};
    }

    public static String unpackToStr(byte[] bytes) throws IOException {
        try {
            // Decodes into a dynamic Value and returns its text form, which is useful for logging
            // unknown payloads.
            return messagePack.read(bytes).toString();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackToStr error:" + e.getMessage());
            return "";
        }
    }

    public static String unpackToStrNoThrow(byte[] bytes) {
        try {
            // This also catches IOException, so every failure gives "".
            return unpackToStr(bytes);
        } catch (Exception e) {
        }
        return "";
    }

    public static Boolean unpackBoolean(byte[] bytes) throws IOException {
        try {
            // The result is boxed so that a non-IO failure can return null.
            return messagePack.createBufferUnpacker(bytes).readBoolean();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackBoolean error:" + e.getMessage());
        }
        return null;
    }

    public static int unpackInt(byte[] bytes) throws IOException {
        try {
            // A non-IO failure returns 0, which looks the same as a decoded 0.
            return messagePack.createBufferUnpacker(bytes).readInt();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackInt error:" + e.getMessage());
        }
        return 0;
    }

    public static long unpackLong(byte[] bytes) throws IOException {
        try {
            return messagePack.createBufferUnpacker(bytes).readLong();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackLong error:" + e.getMessage());
        }
        return 0;
    }

    public static String unpackStr(byte[] bytes) throws IOException {
        try {
            return messagePack.createBufferUnpacker(bytes).readString();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackStr error:" + e.getMessage());
            return "";
        }
    }

    public static float unpackFloat(byte[] bytes) throws IOException {
        try {
            return messagePack.createBufferUnpacker(bytes).readFloat();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackFloat error:" + e.getMessage());
            return 0;
        }
    }

    public static double unpackDouble(byte[] bytes) throws IOException {
        try {
            return messagePack.createBufferUnpacker(bytes).readDouble();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackDouble error:" + e.getMessage());
            return 0;
        }
    }

    public static byte unpackByte(byte[] bytes) throws IOException {
        try {
            return messagePack.createBufferUnpacker(bytes).readByte();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackByte error:" + e.getMessage());
            return 0;
        }
    }

    public static short unpackShort(byte[] bytes) throws IOException {
        try {
            return messagePack.createBufferUnpacker(bytes).readShort();
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackShort error:" + e.getMessage());
            return 0;
        }
    }

    public static byte[] pack(Object data) throws IOException {
        try {
            // Objects of the registered DP types use their templates here; on a non-IO failure the
            // fallback is the single byte 0.
            return messagePack.write(data);
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("pack object error:" + e.getMessage());
            return new byte[]{0};
        }
    }

    public static byte[] packNoThrow(Object data) {
        try {
            return pack(data);
        } catch (Exception e) {
        }
        return new byte[]{0};
    }

    public static <T> List<T> unpackList(byte[] bytes, Class<T> clazz) throws IOException {
        try {
            // Uses ListT so that each element is decoded as clazz.
            return messagePack.read(bytes, new ListT<T>(clazz));
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackList error:" + e.getMessage());
            return null;
        }
    }

    public static Value unpackValue(byte[] bytes) {
        try {
            // Unlike the methods above, this also swallows IOException and returns null.
            return messagePack.createBufferUnpacker(bytes).readValue();
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("unpackValue error:" + e.getMessage());
        }
        return null;
    }

    public static <T> T unpackNoThrow(byte[] bytes, Class<T> clazz) {
        try {
            return unpack(bytes, clazz);
        } catch (Exception e) {
        }
        try {
            // After a failed decode this logs the payload's dynamic text form. unpackToStr can
            // itself throw IOException, which is caught below.
            Log.e("msgpackexception", unpackToStr(bytes));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static int readMsgId(byte[] bytes) {
        try {
            BufferUnpacker bufferUnpacker = messagePack.createBufferUnpacker(bytes);
            bufferUnpacker.readArrayBegin();
            // The message id is the first element of the top-level array. Any failure, such as
            // bytes that are not an array or a first element that is not an int, gives -1.
            return bufferUnpacker.readInt();
        } catch (Exception e) {
        }
        return -1;
    }

    public static ArrayValue readArrayValue(byte[] bytes) {
        try {
            Value value = messagePack.createBufferUnpacker(bytes).readValue();
            // A value that is not an array gives null. Only IOException is caught here, so other
            // exceptions reach the caller.
            if (value.isArrayValue()) {
                return (ArrayValue) value;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Value packValue(Object obj) {
        try {
            // Turns an object into a dynamic Value by packing it and decoding the bytes again. The
            // result is null if either step fails.
            return unpackValue(pack(obj));
        } catch (IOException e) {
        }
        return null;
    }

    /**
     * Template that reads a MessagePack array into a List by decoding each element as the stored
     * class.
     */
    private static class ListT<T> implements Template<List<T>> {
        private Class<T> clazz;

        public ListT(Class<T> clazz) {
            this.clazz = clazz;
        }

        @Override
        public void write(Packer pk, List<T> v) throws IOException {
            write(pk, v, false);
        }

        @Override
        public List<T> read(Unpacker u, List<T> to) throws IOException {
            return read(u, to, false);
        }

        @Override
        public List<T> read(Unpacker u, List<T> to, boolean required)
                throws IOException {
            // The array header gives the element count, which also sets the list's initial
            // capacity.
            int size = u.readArrayBegin();
            List<T> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(u.read(clazz));
            }
            // Closes the array context opened by readArrayBegin so that the unpacker can go on to
            // read what follows the array.
            u.readArrayEnd();
            return list;
        }

        @Override
        public void write(Packer pk, List<T> v, boolean required)
                throws IOException {

        }
    }
}

package com.ralvetec.liveness.util;

/** Holds the proto-buf bytes of the last detection. */
public class MXProtoBufUtil {
    private static byte[] sProtoBuf;

    public static void setProtoBuf(byte[] protoBuf) {
        sProtoBuf = protoBuf;
    }
}

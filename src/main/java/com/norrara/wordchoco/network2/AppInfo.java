/*
 * Describes the calling app as a protobuf nano message that RequestEnvelope carries in field 1 and
 * buildAppInfo fills. Fields 1 to 4 are always written. Fields 5 and 6 are written only when they
 * are non-empty, and computeSerializedSize applies the same tests so that the size matches the
 * bytes.
 */
package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class AppInfo extends MessageNano {
    public String packageName = "";
    public int versionCode = 0;
    public String versionName = "";
    public String channel = "";
    public String deviceId = "";
    public String apkDigest = "";

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    packageName = input.readString();
                    break;
                // Tag 16 is field 2 with wire type 0 (2<<3 | 0), a varint. The other cases are
                // length-delimited strings, for example 26 = 3<<3 | 2.
                case 16:
                    versionCode = input.readInt32();
                    break;
                case 26:
                    versionName = input.readString();
                    break;
                case 34:
                    channel = input.readString();
                    break;
                case 42:
                    deviceId = input.readString();
                    break;
                case 50:
                    apkDigest = input.readString();
                    break;
                default:
                    // Unknown fields are skipped, and a false result (an end-group tag) ends this
                    // message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    public AppInfo() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeString(1, packageName);
        output.writeInt32(2, versionCode);
        output.writeString(3, versionName);
        output.writeString(4, channel);
        // An empty deviceId or apkDigest is left off the wire, and a reader then sees the default
        // "".
        if (!deviceId.equals("")) {
            output.writeString(5, deviceId);
        }
        if (!apkDigest.equals("")) {
            output.writeString(6, apkDigest);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // Fields 1 to 4 are counted unconditionally because writeTo always writes them.
        int size = super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, packageName)
                + CodedOutputByteBufferNano.computeInt32Size(2, versionCode)
                + CodedOutputByteBufferNano.computeStringSize(3, versionName)
                + CodedOutputByteBufferNano.computeStringSize(4, channel);
        if (!deviceId.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(5, deviceId);
        }
        if (!apkDigest.equals("")) {
            // Returning early here gives the same total as adding and then falling through.
            return size + CodedOutputByteBufferNano.computeStringSize(6, apkDigest);
        }
        return size;
    }
}

/*
 * Wraps the app and device descriptions that requestServerConfig sends to the configuration
 * server, as two optional nested protobuf nano messages. A null sub-message is left off the wire,
 * and computeSerializedSize follows the same null checks.
 */
package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class RequestEnvelope extends MessageNano {
    /**
     * Stays null until it is set or parsed. writeTo then omits field 1.
     */
    public AppInfo appInfo = null;
    public DeviceInfo deviceInfo = null;

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // A repeated occurrence of this field merges into the existing object instead
                    // of replacing it, following protobuf merge rules.
                    if (appInfo == null) {
                        appInfo = new AppInfo();
                    }
                    input.readMessage(appInfo);
                    break;
                case 18:
                    // Same as above for field 2: a second occurrence merges into the DeviceInfo
                    // already present.
                    if (deviceInfo == null) {
                        deviceInfo = new DeviceInfo();
                    }
                    input.readMessage(deviceInfo);
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    public RequestEnvelope() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (appInfo != null) {
            output.writeMessage(1, appInfo);
        }
        if (deviceInfo != null) {
            output.writeMessage(2, deviceInfo);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (appInfo != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, appInfo);
        }
        if (deviceInfo != null) {
            // Returning early here gives the same total as adding and falling through.
            return size + CodedOutputByteBufferNano.computeMessageSize(2, deviceInfo);
        }
        return size;
    }
}

package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * IAB info request: field 1 the client profile, field 2 the device profile, field 3 (repeated) the
 * installed packages.
 */
public final class IabInfoRequest extends MessageNano {
    public ClientProfile clientProfile;
    public DeviceProfile deviceProfile;
    public String[] installedPackages = WireFormatNano.EMPTY_STRING_ARRAY;

    public IabInfoRequest() {
        this.cachedSize = -1;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        List<String> packages = new ArrayList<>();
        for (String p : installedPackages) {
            packages.add(p);
        }
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    installedPackages = packages.toArray(new String[0]);
                    return this;
                case 10:
                    if (clientProfile == null) {
                        clientProfile = new ClientProfile();
                    }
                    input.readMessage(clientProfile);
                    break;
                case 18:
                    if (deviceProfile == null) {
                        deviceProfile = new DeviceProfile();
                    }
                    input.readMessage(deviceProfile);
                    break;
                case 26:
                    packages.add(input.readString());
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        installedPackages = packages.toArray(new String[0]);
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (clientProfile != null) {
            output.writeMessage(1, clientProfile);
        }
        if (deviceProfile != null) {
            output.writeMessage(2, deviceProfile);
        }
        for (String p : installedPackages) {
            if (p != null) {
                output.writeString(3, p);
            }
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (clientProfile != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, clientProfile);
        }
        if (deviceProfile != null) {
            size += CodedOutputByteBufferNano.computeMessageSize(2, deviceProfile);
        }
        for (String p : installedPackages) {
            if (p != null) {
                size += CodedOutputByteBufferNano.computeStringSize(3, p);
            }
        }
        return size;
    }
}

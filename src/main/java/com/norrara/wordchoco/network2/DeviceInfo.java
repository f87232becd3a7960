/*
 * Describes the device as a protobuf nano message that RequestEnvelope carries in field 2 and
 * requestServerConfig fills from telephony, locale and build data. Most fields are always written.
 * networkOperator, networkType, appChannel and extra are written only when they are non-empty or
 * non-zero. computeSerializedSize repeats the same tests in the same field order, so any change to
 * writeTo must be mirrored there.
 */
package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class DeviceInfo extends MessageNano {
    public String appId = "";
    public String simCountry = "";
    public String language = "";
    public String networkCountry = "";
    public String locale = "";
    public String networkOperator = "";
    public int networkType = 0;
    public String manufacturer = "";
    public String model = "";
    public String product = "";
    public String fingerprint = "";
    public int sdkVersion = 0;
    public String appChannel = "";
    public String extra = "";

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    appId = input.readString();
                    break;
                case 18:
                    simCountry = input.readString();
                    break;
                case 26:
                    language = input.readString();
                    break;
                case 34:
                    networkCountry = input.readString();
                    break;
                case 42:
                    locale = input.readString();
                    break;
                case 50:
                    networkOperator = input.readString();
                    break;
                // Tag 56 is field 7 as a varint (7<<3 | 0), and tag 96 below is field 12 the same
                // way. The remaining cases are length-delimited strings, for example 66 = 8<<3 |
                // 2.
                case 56:
                    networkType = input.readInt32();
                    break;
                case 66:
                    manufacturer = input.readString();
                    break;
                case 74:
                    model = input.readString();
                    break;
                case 82:
                    product = input.readString();
                    break;
                case 90:
                    fingerprint = input.readString();
                    break;
                case 96:
                    sdkVersion = input.readInt32();
                    break;
                case 106:
                    appChannel = input.readString();
                    break;
                case 114:
                    extra = input.readString();
                    break;
                default:
                    // Unknown fields are skipped, and a false result (an end-group tag) ends
                    // parsing.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    public DeviceInfo() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeString(1, appId);
        output.writeString(2, simCountry);
        output.writeString(3, language);
        output.writeString(4, networkCountry);
        output.writeString(5, locale);
        // An empty operator name is omitted. A reader then sees "", which matches what was held.
        if (!networkOperator.equals("")) {
            output.writeString(6, networkOperator);
        }
        // A network type of 0, which TelephonyManager uses for an unknown type, is left out. A
        // reader then sees the default 0.
        if (networkType != 0) {
            output.writeInt32(7, networkType);
        }
        output.writeString(8, manufacturer);
        output.writeString(9, model);
        output.writeString(10, product);
        output.writeString(11, fingerprint);
        // sdkVersion is written even when it is 0, unlike networkType.
        output.writeInt32(12, sdkVersion);
        if (!appChannel.equals("")) {
            output.writeString(13, appChannel);
        }
        if (!extra.equals("")) {
            output.writeString(14, extra);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // Fields 1 to 5 are counted unconditionally, matching writeTo.
        int size = super.computeSerializedSize() +
                CodedOutputByteBufferNano.computeStringSize(1, appId) +
                CodedOutputByteBufferNano.computeStringSize(2, simCountry) +
                CodedOutputByteBufferNano.computeStringSize(3, language) +
                CodedOutputByteBufferNano.computeStringSize(4, networkCountry) +
                CodedOutputByteBufferNano.computeStringSize(5, locale);
        if (!networkOperator.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(6, networkOperator);
        }
        if (networkType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, networkType);
        }
        // Fields 8 to 12 are counted unconditionally, in the same order writeTo emits them.
        size += CodedOutputByteBufferNano.computeStringSize(8, manufacturer) +
                CodedOutputByteBufferNano.computeStringSize(9, model) +
                CodedOutputByteBufferNano.computeStringSize(10, product) +
                CodedOutputByteBufferNano.computeStringSize(11, fingerprint) +
                CodedOutputByteBufferNano.computeInt32Size(12, sdkVersion);
        if (!appChannel.equals("")) {
            size += CodedOutputByteBufferNano.computeStringSize(13, appChannel);
        }
        if (!extra.equals("")) {
            // Returning early here gives the same total as adding and falling through.
            return size + CodedOutputByteBufferNano.computeStringSize(14, extra);
        }
        return size;
    }
}

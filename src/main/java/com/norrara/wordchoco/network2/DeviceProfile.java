package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The device's side of an IAB info request, fields numbered in the order the request builder sets
 * them. Empty strings and zeros are left off the wire, as for any proto3 field.
 */
public final class DeviceProfile extends MessageNano {
    public String deviceId = "";
    public String countryCode = "";
    public String networkCountry = "";
    public String locale = "";
    public String model = "";
    public String manufacturer = "";
    public String fingerprint = "";
    public String language = "";
    public int sdkInt = 0;
    public String signatureHash = "";
    public String product = "";
    public String osRelease = "";
    public String macAddress = "";
    public String latitude = "";
    public String longitude = "";

    public DeviceProfile() {
        this.cachedSize = -1;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    deviceId = input.readString();
                    break;
                case 18:
                    countryCode = input.readString();
                    break;
                case 26:
                    networkCountry = input.readString();
                    break;
                case 34:
                    locale = input.readString();
                    break;
                case 42:
                    model = input.readString();
                    break;
                case 50:
                    manufacturer = input.readString();
                    break;
                case 58:
                    fingerprint = input.readString();
                    break;
                case 66:
                    language = input.readString();
                    break;
                case 72:
                    sdkInt = input.readInt32();
                    break;
                case 82:
                    signatureHash = input.readString();
                    break;
                case 90:
                    product = input.readString();
                    break;
                case 98:
                    osRelease = input.readString();
                    break;
                case 106:
                    macAddress = input.readString();
                    break;
                case 114:
                    latitude = input.readString();
                    break;
                case 122:
                    longitude = input.readString();
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (deviceId != null && !deviceId.isEmpty()) {
            output.writeString(1, deviceId);
        }
        if (countryCode != null && !countryCode.isEmpty()) {
            output.writeString(2, countryCode);
        }
        if (networkCountry != null && !networkCountry.isEmpty()) {
            output.writeString(3, networkCountry);
        }
        if (locale != null && !locale.isEmpty()) {
            output.writeString(4, locale);
        }
        if (model != null && !model.isEmpty()) {
            output.writeString(5, model);
        }
        if (manufacturer != null && !manufacturer.isEmpty()) {
            output.writeString(6, manufacturer);
        }
        if (fingerprint != null && !fingerprint.isEmpty()) {
            output.writeString(7, fingerprint);
        }
        if (language != null && !language.isEmpty()) {
            output.writeString(8, language);
        }
        if (sdkInt != 0) {
            output.writeInt32(9, sdkInt);
        }
        if (signatureHash != null && !signatureHash.isEmpty()) {
            output.writeString(10, signatureHash);
        }
        if (product != null && !product.isEmpty()) {
            output.writeString(11, product);
        }
        if (osRelease != null && !osRelease.isEmpty()) {
            output.writeString(12, osRelease);
        }
        if (macAddress != null && !macAddress.isEmpty()) {
            output.writeString(13, macAddress);
        }
        if (latitude != null && !latitude.isEmpty()) {
            output.writeString(14, latitude);
        }
        if (longitude != null && !longitude.isEmpty()) {
            output.writeString(15, longitude);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (deviceId != null && !deviceId.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(1, deviceId);
        }
        if (countryCode != null && !countryCode.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(2, countryCode);
        }
        if (networkCountry != null && !networkCountry.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(3, networkCountry);
        }
        if (locale != null && !locale.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(4, locale);
        }
        if (model != null && !model.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(5, model);
        }
        if (manufacturer != null && !manufacturer.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(6, manufacturer);
        }
        if (fingerprint != null && !fingerprint.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(7, fingerprint);
        }
        if (language != null && !language.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(8, language);
        }
        if (sdkInt != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, sdkInt);
        }
        if (signatureHash != null && !signatureHash.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(10, signatureHash);
        }
        if (product != null && !product.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(11, product);
        }
        if (osRelease != null && !osRelease.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(12, osRelease);
        }
        if (macAddress != null && !macAddress.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(13, macAddress);
        }
        if (latitude != null && !latitude.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(14, latitude);
        }
        if (longitude != null && !longitude.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(15, longitude);
        }
        return size;
    }
}

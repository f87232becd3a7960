package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The app's side of an IAB info request, fields numbered in the order the request builder sets
 * them. Empty strings, zeros and false are left off the wire, as for any proto3 field.
 */
public final class ClientProfile extends MessageNano {
    public String agentId = "";
    public String packageName = "";
    public String deviceId = "";
    public int sdkVersion = 0;
    public String appVersion = "";
    public String installerPackage = "";
    public int bucket = 0;
    public boolean hasGoogleAccount = false;
    public boolean hasFacebookAccount = false;
    public String activity = "";
    public String adNetwork = "";
    public String adCampaign = "";
    public String adGroup = "";

    public ClientProfile() {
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
                    agentId = input.readString();
                    break;
                case 18:
                    packageName = input.readString();
                    break;
                case 26:
                    deviceId = input.readString();
                    break;
                case 32:
                    sdkVersion = input.readInt32();
                    break;
                case 42:
                    appVersion = input.readString();
                    break;
                case 50:
                    installerPackage = input.readString();
                    break;
                case 56:
                    bucket = input.readInt32();
                    break;
                case 64:
                    hasGoogleAccount = input.readBool();
                    break;
                case 72:
                    hasFacebookAccount = input.readBool();
                    break;
                case 82:
                    activity = input.readString();
                    break;
                case 90:
                    adNetwork = input.readString();
                    break;
                case 98:
                    adCampaign = input.readString();
                    break;
                case 106:
                    adGroup = input.readString();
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
        if (agentId != null && !agentId.isEmpty()) {
            output.writeString(1, agentId);
        }
        if (packageName != null && !packageName.isEmpty()) {
            output.writeString(2, packageName);
        }
        if (deviceId != null && !deviceId.isEmpty()) {
            output.writeString(3, deviceId);
        }
        if (sdkVersion != 0) {
            output.writeInt32(4, sdkVersion);
        }
        if (appVersion != null && !appVersion.isEmpty()) {
            output.writeString(5, appVersion);
        }
        if (installerPackage != null && !installerPackage.isEmpty()) {
            output.writeString(6, installerPackage);
        }
        if (bucket != 0) {
            output.writeInt32(7, bucket);
        }
        if (hasGoogleAccount) {
            output.writeBool(8, hasGoogleAccount);
        }
        if (hasFacebookAccount) {
            output.writeBool(9, hasFacebookAccount);
        }
        if (activity != null && !activity.isEmpty()) {
            output.writeString(10, activity);
        }
        if (adNetwork != null && !adNetwork.isEmpty()) {
            output.writeString(11, adNetwork);
        }
        if (adCampaign != null && !adCampaign.isEmpty()) {
            output.writeString(12, adCampaign);
        }
        if (adGroup != null && !adGroup.isEmpty()) {
            output.writeString(13, adGroup);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (agentId != null && !agentId.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(1, agentId);
        }
        if (packageName != null && !packageName.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(2, packageName);
        }
        if (deviceId != null && !deviceId.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(3, deviceId);
        }
        if (sdkVersion != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(4, sdkVersion);
        }
        if (appVersion != null && !appVersion.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(5, appVersion);
        }
        if (installerPackage != null && !installerPackage.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(6, installerPackage);
        }
        if (bucket != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(7, bucket);
        }
        if (hasGoogleAccount) {
            size += CodedOutputByteBufferNano.computeBoolSize(8, hasGoogleAccount);
        }
        if (hasFacebookAccount) {
            size += CodedOutputByteBufferNano.computeBoolSize(9, hasFacebookAccount);
        }
        if (activity != null && !activity.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(10, activity);
        }
        if (adNetwork != null && !adNetwork.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(11, adNetwork);
        }
        if (adCampaign != null && !adCampaign.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(12, adCampaign);
        }
        if (adGroup != null && !adGroup.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(13, adGroup);
        }
        return size;
    }
}

package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * One shop product as the game server lists it in an IAB info reply, fields numbered in the order
 * the shop reads them. Default values are left off the wire, as for any proto3 field.
 */
public final class SkuRecord extends MessageNano {
    public String type = "";
    public int priority = 0;
    public String payLoad = "";
    public String productId = "";
    public float discount = 0F;
    public boolean active = false;
    public long coins = 0L;
    public int popularType = 0;
    public int pictureId = 0;
    public boolean privilege = false;
    public int extraCoins = 0;
    public long endTime = 0L;
    public int extraTag = 0;

    public SkuRecord() {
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
                    type = input.readString();
                    break;
                case 16:
                    priority = input.readInt32();
                    break;
                case 26:
                    payLoad = input.readString();
                    break;
                case 34:
                    productId = input.readString();
                    break;
                case 45:
                    discount = input.readFloat();
                    break;
                case 48:
                    active = input.readBool();
                    break;
                case 56:
                    coins = input.readInt64();
                    break;
                case 64:
                    popularType = input.readInt32();
                    break;
                case 72:
                    pictureId = input.readInt32();
                    break;
                case 80:
                    privilege = input.readBool();
                    break;
                case 88:
                    extraCoins = input.readInt32();
                    break;
                case 96:
                    endTime = input.readInt64();
                    break;
                case 104:
                    extraTag = input.readInt32();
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
        if (type != null && !type.isEmpty()) {
            output.writeString(1, type);
        }
        if (priority != 0) {
            output.writeInt32(2, priority);
        }
        if (payLoad != null && !payLoad.isEmpty()) {
            output.writeString(3, payLoad);
        }
        if (productId != null && !productId.isEmpty()) {
            output.writeString(4, productId);
        }
        if (discount != 0F) {
            output.writeFloat(5, discount);
        }
        if (active) {
            output.writeBool(6, active);
        }
        if (coins != 0L) {
            output.writeInt64(7, coins);
        }
        if (popularType != 0) {
            output.writeInt32(8, popularType);
        }
        if (pictureId != 0) {
            output.writeInt32(9, pictureId);
        }
        if (privilege) {
            output.writeBool(10, privilege);
        }
        if (extraCoins != 0) {
            output.writeInt32(11, extraCoins);
        }
        if (endTime != 0L) {
            output.writeInt64(12, endTime);
        }
        if (extraTag != 0) {
            output.writeInt32(13, extraTag);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        if (type != null && !type.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(1, type);
        }
        if (priority != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(2, priority);
        }
        if (payLoad != null && !payLoad.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(3, payLoad);
        }
        if (productId != null && !productId.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(4, productId);
        }
        if (discount != 0F) {
            size += CodedOutputByteBufferNano.computeFloatSize(5, discount);
        }
        if (active) {
            size += CodedOutputByteBufferNano.computeBoolSize(6, active);
        }
        if (coins != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(7, coins);
        }
        if (popularType != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(8, popularType);
        }
        if (pictureId != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(9, pictureId);
        }
        if (privilege) {
            size += CodedOutputByteBufferNano.computeBoolSize(10, privilege);
        }
        if (extraCoins != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(11, extraCoins);
        }
        if (endTime != 0L) {
            size += CodedOutputByteBufferNano.computeInt64Size(12, endTime);
        }
        if (extraTag != 0) {
            size += CodedOutputByteBufferNano.computeInt32Size(13, extraTag);
        }
        return size;
    }
}

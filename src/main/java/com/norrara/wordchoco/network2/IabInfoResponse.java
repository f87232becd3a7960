package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * IAB info reply: field 1 (repeated) the shop's products, field 2 the key their purchases are
 * checked with.
 */
public final class IabInfoResponse extends MessageNano {
    public SkuRecord[] skus = new SkuRecord[0];
    public String checkKey = "";

    public IabInfoResponse() {
        this.cachedSize = -1;
    }

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        List<SkuRecord> records = new ArrayList<>(Arrays.asList(skus));
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 10:
                    SkuRecord record = new SkuRecord();
                    input.readMessage(record);
                    records.add(record);
                    break;
                case 18:
                    checkKey = input.readString();
                    break;
                default:
                    if (tag == 0 || !WireFormatNano.parseUnknownField(input, tag)) {
                        skus = records.toArray(new SkuRecord[0]);
                        return this;
                    }
            }
        }
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        for (SkuRecord record : skus) {
            output.writeMessage(1, record);
        }
        if (checkKey != null && !checkKey.isEmpty()) {
            output.writeString(2, checkKey);
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        int size = super.computeSerializedSize();
        for (SkuRecord record : skus) {
            size += CodedOutputByteBufferNano.computeMessageSize(1, record);
        }
        if (checkKey != null && !checkKey.isEmpty()) {
            size += CodedOutputByteBufferNano.computeStringSize(2, checkKey);
        }
        return size;
    }
}

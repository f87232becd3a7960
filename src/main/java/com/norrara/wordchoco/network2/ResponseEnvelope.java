/*
 * Carries the configuration server's reply as a protobuf nano message with a status code, an
 * opaque payload and a signature over that payload. ApiUrlResolver accepts only code 1 and
 * verifies the signature before decoding the payload as an ApiGroupList. All three fields are
 * always written.
 */
package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ResponseEnvelope extends MessageNano {
    public int code = 0;
    /**
     * Defaults to the library's shared empty array, so an envelope without field 2 verifies an
     * empty payload.
     */
    public byte[] payload = WireFormatNano.EMPTY_BYTES;
    public byte[] signature = WireFormatNano.EMPTY_BYTES;

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 8 is field 1 as a varint (1<<3 | 0). Tags 18 and 26 are fields 2 and 3 as
                // length-delimited bytes.
                case 8:
                    code = input.readInt32();
                    break;
                case 18:
                    payload = input.readBytes();
                    break;
                case 26:
                    signature = input.readBytes();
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

    public ResponseEnvelope() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeInt32(1, code);
        output.writeBytes(2, payload);
        output.writeBytes(3, signature);
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeInt32Size(1, code)
                + CodedOutputByteBufferNano.computeBytesSize(2, payload)
                + CodedOutputByteBufferNano.computeBytesSize(3, signature);
    }
}

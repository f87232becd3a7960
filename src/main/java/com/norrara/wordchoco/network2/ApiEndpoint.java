/*
 * Holds one named API endpoint, a name and a URL, as a protobuf nano message. ApiGroup nests these
 * in a repeated field, and ApiUrlResolver searches them by name. mergeFrom reads tags until the
 * input ends, and writeTo always emits both strings, even when they are empty.
 * computeSerializedSize must count exactly what writeTo writes.
 */
package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiEndpoint extends MessageNano {
    private static volatile ApiEndpoint[] cache;
    public String apiName = "";
    public String url = "";

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2 (1<<3 | 2), and tag 18 is field 2 with the
                // same wire type. If a tag repeats, the later value overwrites the earlier one.
                case 10:
                    apiName = input.readString();
                    break;
                case 18:
                    url = input.readString();
                    break;
                default:
                    // Unknown fields are skipped. parseUnknownField returns false only on an
                    // end-group tag, which ends this message.
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    /**
     * Builds one zero-length array under double-checked locking on the volatile field and shares
     * it as the default for repeated ApiEndpoint fields. A zero-length array has no slots, so no
     * holder can alter it.
     */
    public static ApiEndpoint[] defaultArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new ApiEndpoint[0];
                }
            }
        }
        return cache;
    }

    public ApiEndpoint() {
        // -1 marks the serialized size as not yet computed, so MessageNano computes it on first
        // use.
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        output.writeString(1, apiName);
        output.writeString(2, url);
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        return super.computeSerializedSize() + CodedOutputByteBufferNano.computeStringSize(1, apiName)
                + CodedOutputByteBufferNano.computeStringSize(2, url);
    }
}

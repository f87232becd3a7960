/*
 * Collects ApiEndpoint messages in repeated field 1 of a protobuf nano message. ApiGroupList nests
 * these groups, and ApiUrlResolver walks them in order. Parsing appends to the existing array
 * rather than replacing it. Writing skips null slots, and computeSerializedSize mirrors writeTo so
 * that the cached size matches the bytes written.
 */
package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiGroup extends MessageNano {
    private static volatile ApiGroup[] cache;
    /**
     * Starts as the shared empty array from ApiEndpoint.defaultArray, so a fresh group writes no
     * endpoints.
     */
    public ApiEndpoint[] endpoints = ApiEndpoint.defaultArray();

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Counts how many consecutive field-1 records start here and rewinds the
                    // input, so the array grows only once. For example, 2 existing endpoints and 3
                    // on the wire give a 5-slot array with slots 2 to 4 filled.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = endpoints == null ? 0 : endpoints.length;
                    ApiEndpoint[] newEndpoints = new ApiEndpoint[length + i];
                    if (i != 0) {
                        System.arraycopy(endpoints, 0, newEndpoints, 0, i);
                    }
                    // Each record except the last is followed by a readTag that consumes the next
                    // tag-10 header. The last record is read without one, so the outer loop reads
                    // whatever tag comes next.
                    while (i < newEndpoints.length - 1) {
                        newEndpoints[i] = new ApiEndpoint();
                        input.readMessage(newEndpoints[i]);
                        input.readTag();
                        i++;
                    }
                    newEndpoints[i] = new ApiEndpoint();
                    input.readMessage(newEndpoints[i]);
                    endpoints = newEndpoints;
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    public static ApiGroup[] defaultArray() {
        if (cache == null) {
            synchronized (InternalNano.LAZY_INIT_LOCK) {
                if (cache == null) {
                    cache = new ApiGroup[0];
                }
            }
        }
        return cache;
    }

    public ApiGroup() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (endpoints != null && endpoints.length > 0) {
            for (int i = 0; i < endpoints.length; i++) {
                ApiEndpoint endpoint = endpoints[i];
                // Null slots are skipped here and in computeSerializedSize alike, so they
                // disappear after a write and re-parse.
                if (endpoint != null) {
                    output.writeMessage(1, endpoint);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // computeMessageSize counts each record's tag, length prefix and body, matching what
        // writeMessage emits.
        int size = super.computeSerializedSize();
        if (endpoints != null && endpoints.length > 0) {
            for (int i = 0; i < endpoints.length; i++) {
                ApiEndpoint endpoint = endpoints[i];
                if (endpoint != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, endpoint);
                }
            }
        }
        return size;
    }
}

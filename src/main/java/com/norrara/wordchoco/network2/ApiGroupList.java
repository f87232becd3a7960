/*
 * Wraps ApiGroup messages in repeated field 1. This is the top-level list that ApiUrlResolver
 * decodes from a verified payload and searches for an endpoint. Parsing appends groups to any
 * already present, and writing and size counting both skip null slots.
 */
package com.norrara.wordchoco.network2;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public final class ApiGroupList extends MessageNano {
    /**
     * Defaults to the shared empty array from ApiGroup.defaultArray. findEndpointUrl then loops
     * zero times and returns null.
     */
    public ApiGroup[] groups = ApiGroup.defaultArray();

    @Override
    public final MessageNano mergeFrom(CodedInputByteBufferNano input) throws IOException {
        while (true) {
            int tag = input.readTag();
            switch (tag) {
                case 0:
                    return this;
                case 10:
                    // Counts the run of consecutive tag-10 records so the new array is sized once.
                    // For example, with no groups yet and 2 on the wire, i starts at 0 and the
                    // array has 2 slots.
                    int length = WireFormatNano.getRepeatedFieldArrayLength(input, 10);
                    int i = groups == null ? 0 : groups.length;
                    ApiGroup[] newGroups = new ApiGroup[length + i];
                    if (i != 0) {
                        System.arraycopy(groups, 0, newGroups, 0, i);
                    }
                    // Each record except the last is followed by a readTag that consumes the
                    // repeated tag. The final record leaves the next tag for the outer loop.
                    while (i < newGroups.length - 1) {
                        newGroups[i] = new ApiGroup();
                        input.readMessage(newGroups[i]);
                        input.readTag();
                        i++;
                    }
                    newGroups[i] = new ApiGroup();
                    input.readMessage(newGroups[i]);
                    groups = newGroups;
                    break;
                default:
                    if (!WireFormatNano.parseUnknownField(input, tag)) {
                        return this;
                    }
            }
        }
    }

    public ApiGroupList() {
        this.cachedSize = -1;
    }

    @Override
    public final void writeTo(CodedOutputByteBufferNano output) throws IOException {
        if (groups != null && groups.length > 0) {
            for (int i = 0; i < groups.length; i++) {
                ApiGroup group = groups[i];
                if (group != null) {
                    output.writeMessage(1, group);
                }
            }
        }
        super.writeTo(output);
    }

    @Override
    protected final int computeSerializedSize() {
        // Must count exactly the records writeTo emits, or the cached size and the written bytes
        // disagree.
        int size = super.computeSerializedSize();
        if (groups != null && groups.length > 0) {
            for (int i = 0; i < groups.length; i++) {
                ApiGroup group = groups[i];
                if (group != null) {
                    size += CodedOutputByteBufferNano.computeMessageSize(1, group);
                }
            }
        }
        return size;
    }
}

/*
 * Maps int keys to values using separate chaining in a power-of-two table, where a key's slot is
 * its low bits (key & mask). Entries are only ever added or updated. When the count reaches three
 * quarters of capacity, the table doubles and every entry is relinked into the new table. Cloning
 * builds a new table of copied chains that still share the value objects. The iterator walks the
 * slots in index order and each chain from its head.
 */
package com.norrara.wordchoco.game.sound;

import java.util.Iterator;

public final class IntHashMap<T>
        implements Cloneable, Iterable<IntHashMap.Entry<T>> {

    /**
     * Starts at 1 and is doubled in the constructor, so it stays a power of two and mask =
     * capacity - 1 selects the low bits.
     */
    private int capacity = 1;

    private int size;

    private Entry<T>[] table;

    private int threshold;

    private int mask;

    public IntHashMap() {
        this((byte) 0);
    }


    /**
     * The loop brings capacity to 16, giving a threshold of 12 and a mask of 15.
     */
    private IntHashMap(byte dummy) {

        while (capacity < 16) {
            capacity = capacity << 1;
        }

        threshold = (int) (capacity * 0.75F);

        table = new Entry[capacity];

        mask = capacity - 1;
    }

    @Override
    public final Object clone()
            throws CloneNotSupportedException {

        return copy();
    }

    /**
     * 复制一个实例。
     * 遍历哈希表中的所有元素来区创建新实例。
     */
    private IntHashMap<T> copy() {

        // super.clone carries over capacity, size, threshold and mask, and only the table is
        // replaced, so the copy and the original never share an Entry. Entry.copy recurses down
        // each chain, so the call depth equals the chain length.
        IntHashMap<T> copy;
        try {

            copy = (IntHashMap<T>) super.clone();

            Entry<T>[] newTable = new Entry[this.table.length];

            for (int i = this.table.length - 1; i >= 0; i--) {
                if (this.table[i] != null) {
                    newTable[i] = this.table[i].copy();
                }
            }
            copy.table = newTable;
        } catch (CloneNotSupportedException e) {
            return null;
        }

        return copy;
    }

    /**
     * Scans only the key's slot chain, and negative keys work too: -1 & 15 = 15. It returns null
     * both for a missing key and for a key stored with null.
     */
    public final T get(int key) {

        int newkey = key & mask;

        for (Entry<T> entry = table[newkey]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                T oldValue = entry.value;
                return oldValue;
            }
        }
        return null;
    }

    /**
     * 存储一个值。
     * 如果键已经存在,则更新其值,并且返回旧值。
     */
    public final T put(int key, T value) {

        /* 定位到Hash表槽索引 */
        int index = (key & mask);

        /* 检查Hash表槽已有的Entry,看是否key已经存在 */
        for (Entry<T> entry = table[index]; entry != null; entry = entry.next) {
            if (entry.key == key) {
                T oldValue = entry.value;
                entry.value = value;
                return oldValue;
            }
        }
        /* 创建一个新的Entry, 插入到此槽头部 */
        table[index] = new Entry<T>(key, value, table[index]);

        // The test uses the size before the increment, so with a threshold of 12 the 13th new key
        // triggers growth to 32 slots, threshold 24 and mask 31.
        if (size++ >= threshold) {

            /* 重新创建一个load factor更低的Hash表 */
            int newCapacity = 2 * capacity;


            Entry<T>[] newTable = new Entry[newCapacity];
            Entry<T>[] src = table;

            int bucketLength = newCapacity - 1;

            // Each entry is pushed onto the head of its new slot, so the order within a chain
            // reverses, and old slots are cleared as they are emptied.
            for (int j = 0; j < src.length; j++) {
                Entry<T> entry = src[j];
                if (entry != null) {
                    src[j] = null;
                    do {
                        Entry<T> next = entry.next;
                        int firstIndex = entry.key & bucketLength;
                        entry.next = newTable[firstIndex];
                        newTable[firstIndex] = entry;
                        entry = next;
                    } while (entry != null);

                }
            }
            table = newTable;

            capacity = newCapacity;
            threshold = (int) (capacity * 0.75F);
            mask = capacity - 1;
        }
        return null;
    }

    @Override
    public final Iterator<Entry<T>> iterator() {
        return new EntryIterator();
    }

    /**
     * One chain node. The key is fixed, put overwrites the value in place, and next links to the
     * node inserted earlier in the same slot.
     */
    public static final class Entry<T> implements Cloneable {

        final int key;
        T value;
        Entry<T> next;

        @SuppressWarnings({"CloneDoesntCallSuperClone"})
        @Override
        public final Object clone()
                throws CloneNotSupportedException {

            return copy();
        }

        Entry(int key, T value, Entry<T> next) {

            this.key = key;
            this.value = value;
            this.next = next;
        }

        @Override
        public final String toString() {
            return key + " => " + value;
        }

        /**
         * 复制一个实例.
         * 遍历此槽中的所有Entry，创建一份副本。
         */
        @SuppressWarnings("unchecked")
        public final Entry<T> copy() {

            Entry<T> copy;
            try {
                // super.clone shares the value reference, so only the chain nodes are new.
                copy = (Entry<T>) super.clone();
                /* 如果有nextEntry, 复制到同样的索引槽上 */
                copy.next = (next != null ? next.copy() : null);
            } catch (CloneNotSupportedException e) {
                return null;
            }
            return copy;
        }
    }

    /**
     * 迭代器实现。
     */
    final class EntryIterator implements Iterator {

        /**
         * index is the slot being read, count is how many entries have been returned, and
         * nextEntry is the node to return next. Iteration ends after size entries, so empty slots
         * at the end are never scanned.
         */
        private IntHashMap map = IntHashMap.this;

        private int index = 0;

        private int count = 0;

        private Entry<T> nextEntry = table[0];

        @Override
        public final Object next() {
            // Asking for an entry past the last one throws IllegalStateException.
            if (count >= map.size) {
                throw new IllegalStateException("No more elements!");
            }
            Entry<T> entry;

            if (nextEntry != null) {
                entry = nextEntry;
                nextEntry = nextEntry.next;
                count++;
            } else {
                // Skips empty slots until it reaches the next non-empty one.
                do {
                    nextEntry = (Entry<T>) map.table[++index];
                } while (nextEntry == null);
                entry = nextEntry;
                nextEntry = nextEntry.next;
                count++;
            }
            return entry;
        }

        @Override
        public final boolean hasNext() {
            return count < map.size;
        }

        @Override
        public final void remove() {
        }
    }
}

/*
 * Maps int keys to int values in two parallel arrays sorted by key and searched by binary search;
 * insert adds a bare key, and put adds a key with its value.
 */
package alvodor;

import java.io.Serializable;

public final class SortedIntMap implements Serializable
{
    private int[] values;
    private int count;
    private int[] keys;
    private int capacity;
    private int growth;
    
    // Binary search; returns the index of key, or -(insertion point) - 1 when absent
    private static int search(final int[] array, int low, int high, final int key) {
        int mid;
        int value;
        while (true) {
            // With keys 10, 20, 30: searching 25 ends at mid 2 with value 30 and returns -3
            // (insert at 2), and searching 35 ends at mid 2 with value 30 below the key and
            // returns -4 (insert at 3).
            mid = (low + high) / 2;
            value = array[mid];
            if (value <= key || low > mid - 1) {
                if (value < key && mid + 1 <= high) {
                    low = mid + 1;
                }
                else {
                    break;
                }
            }
            else {
                high = mid - 1;
            }
        }
        if (value == key) {
            return mid;
        }
        if (value > key) {
            return -mid - 1;
        }
        return -mid - 2;
    }
    
    SortedIntMap() {
        this(10);
    }
    
    /**
     * Storage starts at 10 slots with a growth step of 2.
     */
    private SortedIntMap(final int initialCapacity) {
        this.count = 0;
        this.keys = null;
        this.values = null;
        this.capacity = 10;
        this.keys = new int[this.capacity];
        this.values = new int[this.capacity];
        this.count = 0;
        this.growth = 2;
    }
    
    final void insert(final int key) {
        // Each growth doubles the step before adding it, so capacity goes 10, 14, 22, 38 as the
        // array fills.
        if (this.count == this.capacity) {
            this.growth <<= 1;
            this.capacity += this.growth;
            final int[] grownKeys = new int[this.capacity];
            System.arraycopy(this.keys, 0, grownKeys, 0, this.keys.length);
            this.keys = grownKeys;
        }
        int index;
        // An existing key is overwritten in place and count stays the same, so duplicates are
        // never stored; a new key shifts the tail right by one to keep the order.
        if ((index = this.indexOf(key)) < 0) {
            index = -index - 1;
            if (this.count > 0) {
                System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
            }
            ++this.count;
        }
        this.keys[index] = key;
    }
    
    final void put(final int key, final int value) {
        if (this.count == this.capacity) {
            this.growth <<= 1;
            this.capacity += this.growth;
            final int[] grownKeys = new int[this.capacity];
            final int[] grownValues = new int[this.capacity];
            System.arraycopy(this.keys, 0, grownKeys, 0, this.keys.length);
            System.arraycopy(this.values, 0, grownValues, 0, this.values.length);
            this.keys = grownKeys;
            this.values = grownValues;
        }
        int index;
        if ((index = this.indexOf(key)) < 0) {
            index = -index - 1;
            if (this.count > 0) {
                // Keys and values shift together, so each value stays at its key's index.
                System.arraycopy(this.keys, index, this.keys, index + 1, this.count - index);
                System.arraycopy(this.values, index, this.values, index + 1, this.count - index);
            }
            ++this.count;
        }
        this.keys[index] = key;
        this.values[index] = value;
    }
    
    final int size() {
        return this.count;
    }
    
    final int indexOf(final int key) {
        if (this.count == 0) {
            return -1;
        }
        return search(this.keys, 0, this.count - 1, key);
    }
    
    /**
     * Expects a non-negative index from indexOf that is below size(); a negative result from
     * indexOf would throw ArrayIndexOutOfBoundsException here.
     */
    final int valueAt(final int index) {
        return this.values[index];
    }
}

/*
 * A fixed-capacity FIFO list in one array, indexed from the oldest element: start marks the oldest
 * slot, size counts the elements, and slots wrap modulo the capacity. Extending AbstractList gives
 * iteration, and modCount lets iterators fail fast on concurrent change.
 */
package net.talriria.android.idlive.face.common.collections;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * A list of at most {@code capacity} elements in a circular array: {@link #add} appends after the
 * newest element, {@link #removeFirst(int)} drops the oldest ones. Not thread-safe: callers
 * synchronize on the buffer.
 */
public final class RingBuffer<T> extends AbstractList<T> implements RandomAccess {
    private final Object[] elements;
    private int start;
    private int size;

    public RingBuffer(int capacity) {
        // Zero capacity is allowed; such a buffer is always full, so every add throws.
        if (capacity < 0) {
            throw new IllegalArgumentException("Capacity must not be negative: " + capacity);
        }
        elements = new Object[capacity];
    }

    public boolean isFull() {
        return size == elements.length;
    }

    @Override
    public int size() {
        return size;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get(int index) {
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException("Index " + index + ", size " + size);
        }
        // The slot index wraps: with capacity 4 and start 3, index 2 reads slot (3 + 2) % 4 = 1.
        return (T) elements[(start + index) % elements.length];
    }

    /**
     * Throws IllegalStateException when the buffer is full.
     */
    @Override
    public boolean add(T element) {
        if (isFull()) {
            throw new IllegalStateException("The ring buffer is full");
        }
        // Writes just after the newest element: with capacity 4, start 2 and size 3, the new
        // element goes to slot 1.
        elements[(start + size) % elements.length] = element;
        size++;
        // Bumping modCount makes an open iterator fail on its next step.
        modCount++;
        return true;
    }

    /**
     * Drops the {@code count} oldest elements.
     */
    public void removeFirst(int count) {
        if (count < 0 || count > size) {
            throw new IllegalArgumentException("Can't remove " + count + " of " + size + " elements");
        }
        for (int i = 0; i < count; i++) {
            // Nulls the freed slots, so the buffer holds no reference to the dropped elements.
            elements[(start + i) % elements.length] = null;
        }
        // A count of 0 changes nothing, and it also skips the modulo by zero when the capacity is
        // 0.
        if (count > 0) {
            start = (start + count) % elements.length;
            size -= count;
            modCount++;
        }
    }
}

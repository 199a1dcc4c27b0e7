/*
 * Exposes an array as a read-only List with constant-time index access; get and size read the
 * array directly.
 */
package unnamed;

import java.util.AbstractList;
import java.util.RandomAccess;

/**
 * 基于数组的只读列表，contains按引用比较
 */
public final class ArrayWrapperList<T> extends AbstractList<T> implements RandomAccess {
    private final T[] items;

    public ArrayWrapperList(T[] items) {
        this.items = items;
    }

    @Override
    public T get(int location) {
        return this.items[location];
    }

    @Override
    public int size() {
        return this.items.length;
    }

    @Override
    public boolean contains(Object lookFor) {
        boolean found = false;
        for (T item : this.items) {
            // Identity test: an equal but distinct object is not found, while null finds a null
            // slot.
            if (item == lookFor) {
                found = true;
                break;
            }
        }
        return found;
    }
}

/*
 * Iterates over any Java array, including primitive ones, through reflection, returning each
 * element boxed as an Object.
 */
package app.iteration;

import java.lang.reflect.Array;
import java.util.Iterator;

public class ArrayIterator implements Iterator<Object>
{
    private int index = 0;
    private final Object array;

    public ArrayIterator(Object array)
    {
        // A null argument throws NullPointerException from getClass().
        if (!array.getClass().isArray())
            throw new IllegalArgumentException("not an array");
        this.array = array;
    }

    @Override
    public boolean hasNext()
    {
        return index < Array.getLength(array);
    }

    @Override
    public Object next()
    {
        return Array.get(array, index++);
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException("cannot remove items from an array");
    }
}

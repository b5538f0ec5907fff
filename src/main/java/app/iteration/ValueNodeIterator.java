/*
 * Adapts an iterator into one of Visitable items: each next wraps the underlying element in a new
 * ValueNode, while hasNext and remove delegate unchanged.
 */
package app.iteration;

import java.util.Iterator;

import app.visitor.Visitable;

public class ValueNodeIterator<T> implements Iterator<Visitable>
{
    private Iterator<T> iterator;

    public ValueNodeIterator(Iterator<T> iterator)
    {
        this.iterator = iterator;
    }

    @Override
    public Visitable next()
    {
        return new ValueNode<T>(iterator.next());
    }

    @Override
    public boolean hasNext()
    {
        return iterator.hasNext();
    }

    @Override
    public void remove()
    {
        iterator.remove();
    }
}

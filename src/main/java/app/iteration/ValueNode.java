/*
 * Wraps one value as a Visitable whose accept hands that value to the visitor.
 */
package app.iteration;

import app.visitor.Visitable;
import app.visitor.Visitor;

public class ValueNode<T> implements Visitable
{
    private T value;

    public ValueNode(T value)
    {
        this.value = value;
    }

    @Override
    public void accept(Visitor visitor)
    {
        visitor.visit(value);
    }
}

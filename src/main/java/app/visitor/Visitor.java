package app.visitor;

/**
 * Receives the values of {@link Visitable} nodes; a value may be null.
 */
public interface Visitor
{
    void visit(Object value);
}

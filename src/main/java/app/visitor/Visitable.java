package app.visitor;

/**
 * Something that hands what it holds to a {@link Visitor}.
 */
public interface Visitable
{
    void accept(Visitor visitor);
}

/*
 * Declares an empty generic base type bound to this package's Result.
 */
package api.result;

public abstract class ResultHolder<R extends Result> {
}

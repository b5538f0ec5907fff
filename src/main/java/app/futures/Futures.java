/*
 * Creates a Future from a supplier by delegating to FutureFactory.create.
 */
package app.futures;

public final class Futures extends FuturesBase {

    public static <T> Future<T> fromSupplier(ua.a_2<? extends T> supplier) {
        return FutureFactory.create(supplier);
    }
}

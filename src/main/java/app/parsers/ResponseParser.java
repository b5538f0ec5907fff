package app.parsers;

import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.Future;

import java.lang.reflect.Type;

/**
 * Parses what a DataEmitter emits into a Future of T, and reports the target type.
 */
public interface ResponseParser<T> {
    String getTag();

    Future<T> parse(DataEmitter dataEmitter);

    Type getType();
}

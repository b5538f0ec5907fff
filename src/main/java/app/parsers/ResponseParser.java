package app.parsers;

import d9.j_2;

import f9.f_2;

import java.lang.reflect.Type;

/**
 * Parses what a d9.j_2 emits into an f9.f_2 future of T, and reports the target type.
 */
public interface ResponseParser<T> {
    String getTag();

    f_2<T> parse(j_2 dataEmitter);

    Type getType();
}

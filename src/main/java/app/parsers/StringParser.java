/*
 * Decodes an emitter's whole body into a String: ByteBufferParser gathers the bytes, then
 * thenConvert decodes them once the body has ended.
 */
package app.parsers;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.future.Future;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class StringParser implements ResponseParser<String> {

    Charset charset;

    // Uses the configured charset, else the one reported by the emitter.
    private String decodeString(String contentType, ByteBufferList emitter) throws Exception {
        Charset c = charset;
        if (c == null && contentType != null)
            c = Charset.forName(contentType);

        return emitter.readString(c);
    }

    @Override
    public Future<String> parse(DataEmitter emitter) {
        // The emitter's charset name is read before parsing and used only when the charset field
        // is null.
        final String charset = emitter.charset();
        return new ByteBufferParser().parse(emitter).thenConvert(buffer -> decodeString(charset, buffer));
    }

    @Override
    public Type getType() {
        return String.class;
    }

    @Override
    public String getTag() {
        return null;
    }

}

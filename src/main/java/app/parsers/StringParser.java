package app.parsers;

import com.koushikdutta.async.f_2;

import d9.j_2;

import java.lang.reflect.Type;
import java.nio.charset.Charset;

public class StringParser implements ResponseParser<String> {

    Charset charset;

    // Uses the configured charset, else the one reported by the emitter.
    private String decodeString(String contentType, f_2 emitter) throws Exception {
        Charset c = charset;
        // An invalid or unsupported charset name makes Charset.forName throw, and that exception
        // leaves decodeString.
        if (c == null && contentType != null)
            c = Charset.forName(contentType);

        return emitter.x(c);
    }

    @Override
    public f9.f_2<String> parse(j_2 emitter) {
        // This local shadows the field and is passed to decodeString as contentType.
        final String charset = emitter.q();
        return new ByteBufferParser().parse(emitter).e(buffer -> decodeString(charset, buffer));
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

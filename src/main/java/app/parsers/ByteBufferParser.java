package app.parsers;

import com.koushikdutta.async.f_2;

import d9.j_2;

import f9.t_2;

import java.lang.reflect.Type;

public class ByteBufferParser implements ResponseParser<f_2> {

    @Override
    public f9.f_2<f_2> parse(final j_2 emitter) {
        // Every chunk from the data callback accumulates in this one buffer, which the end
        // callback then delivers whole.
        final f_2 buffer = new f_2();
        final t_2<f_2> future = new t_2<f_2>() {
            @Override
            protected void j() {
                emitter.close();
            }
        };

        emitter.y(new e9.d_2() {

            @Override
            public void A(j_2 emitter, f_2 bb) {
                bb.f(buffer);
            }
        });

        emitter.t(new e9.a_2() {

            @Override
            public void a(Exception e) {
                // A non-null exception goes to O, and the partially filled buffer is not
                // delivered.
                if (e != null) {
                    future.O(e);
                    return;
                }

                // An exception thrown by R is also passed to O.
                try {
                    future.R(buffer);
                } catch (Exception ex) {
                    future.O(ex);
                }
            }
        });

        return future;
    }

    @Override
    public Type getType() {
        return f_2.class;
    }

    @Override
    public String getTag() {
        return null;
    }

}

/*
 * Collects every chunk an emitter sends into one ByteBufferList and completes a Future with it
 * when the emitter ends. Cancelling the future closes the emitter.
 */
package app.parsers;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.SimpleFuture;

import java.lang.reflect.Type;

public class ByteBufferParser implements ResponseParser<ByteBufferList> {

    @Override
    public Future<ByteBufferList> parse(final DataEmitter emitter) {
        // One accumulator shared by the data and end callbacks.
        final ByteBufferList buffer = new ByteBufferList();
        final SimpleFuture<ByteBufferList> future = new SimpleFuture<ByteBufferList>() {
            @Override
            protected void cancelCleanup() {
                emitter.close();
            }
        };

        emitter.setDataCallback(new DataCallback() {

            @Override
            public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                // Moves this chunk's bytes onto the end of buffer, so the final list holds all
                // chunks in arrival order.
                bb.get(buffer);
            }
        });

        emitter.setEndCallback(new CompletedCallback() {

            @Override
            public void onCompleted(Exception e) {
                // A non-null exception goes to setComplete(Exception), and the partially filled buffer is not
                // delivered.
                if (e != null) {
                    future.setComplete(e);
                    return;
                }

                // An exception thrown by setComplete(buffer) is also passed to setComplete(Exception).
                try {
                    future.setComplete(buffer);
                } catch (Exception ex) {
                    future.setComplete(ex);
                }
            }
        });

        return future;
    }

    @Override
    public Type getType() {
        // Reports ByteBufferList as the parsed type; getTag below returns null.
        return ByteBufferList.class;
    }

    @Override
    public String getTag() {
        return null;
    }

}

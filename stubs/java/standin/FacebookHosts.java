// Stand-in for Facebook's servers, which can't be had: the Facebook SDK reaches them over https.
// Registered for the runs on this machine (src/test/resources/META-INF/services), this handler
// sends every https request for a facebook.com host to the stand-in server's /facebook endpoints
// (the base URL of the system property api.base.url) and refuses every other https host.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.net.spi.URLStreamHandlerProvider;

public class FacebookHosts extends URLStreamHandlerProvider {

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!"https".equals(protocol)) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) throws IOException {
                String base = System.getProperty("api.base.url");
                if (base == null || !(url.getHost().equals("facebook.com") || url.getHost().endsWith(".facebook.com"))) {
                    throw new UnknownHostException(url.getHost() + " is an outside host: only the stand-ins are reached");
                }
                return new Forwarded(url, (HttpURLConnection) new URL(base + "/facebook" + url.getFile()).openConnection());
            }
        };
    }

    /**
     * The connection to the stand-in server. The SDK asks every request for chunked streaming,
     * which Android's HTTP stack ignores for a request without a body but the JDK's refuses, so it
     * is left out here.
     */
    static final class Forwarded extends HttpURLConnection {

        private final HttpURLConnection to;

        Forwarded(URL url, HttpURLConnection to) {
            super(url);
            this.to = to;
        }

        @Override
        public void setChunkedStreamingMode(int chunkLength) {
        }

        @Override
        public void setRequestMethod(String method) throws ProtocolException {
            to.setRequestMethod(method);
        }

        @Override
        public String getRequestMethod() {
            return to.getRequestMethod();
        }

        @Override
        public void setRequestProperty(String key, String value) {
            to.setRequestProperty(key, value);
        }

        @Override
        public String getRequestProperty(String key) {
            return to.getRequestProperty(key);
        }

        @Override
        public void setDoOutput(boolean doOutput) {
            to.setDoOutput(doOutput);
        }

        @Override
        public void setConnectTimeout(int timeout) {
            to.setConnectTimeout(timeout);
        }

        @Override
        public void setReadTimeout(int timeout) {
            to.setReadTimeout(timeout);
        }

        @Override
        public void connect() throws IOException {
            to.connect();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return to.getOutputStream();
        }

        @Override
        public int getResponseCode() throws IOException {
            return to.getResponseCode();
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return to.getInputStream();
        }

        @Override
        public InputStream getErrorStream() {
            return to.getErrorStream();
        }

        @Override
        public String getHeaderField(String name) {
            return to.getHeaderField(name);
        }

        @Override
        public void disconnect() {
            to.disconnect();
        }

        @Override
        public boolean usingProxy() {
            return false;
        }
    }
}

/*
 * Hostname verifier that passes each check to the inherited verify routine with its strict flag
 * off, and reports itself as BROWSER_COMPATIBLE.
 */
package app.security;

import com.koushikdutta.ion.apache.AbstractVerifier;

import javax.net.ssl.SSLException;

/**
 * Hostname verifier in browser-compatible mode.
 */
public class BrowserCompatibleHostnameVerifier extends AbstractVerifier {
    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {
        verify(host, cns, subjectAlts, false);
    }

    @Override
    public final String toString() {
        return "BROWSER_COMPATIBLE";
    }
}

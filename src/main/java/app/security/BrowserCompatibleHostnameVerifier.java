package app.security;

import javax.net.ssl.SSLException;

/**
 * Hostname verifier in browser-compatible mode.
 */
public class BrowserCompatibleHostnameVerifier extends AbstractHostnameVerifier {
    /**
     * Both methods are final, so subclasses cannot change how this mode verifies or names itself.
     */
    @Override
    public final void verify(String host, String[] cns, String[] subjectAlts)
            throws SSLException {
        verifyHostname(host, cns, subjectAlts, false);
    }

    @Override
    public final String toString() {
        return "BROWSER_COMPATIBLE";
    }
}

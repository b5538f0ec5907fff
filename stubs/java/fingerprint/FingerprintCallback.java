package fingerprint;

/**
 * Stand-in for the biometric-prompt library's callback (the library is not served): the outcomes
 * FingerprintDialog.authenticate reports, as UpdateProfileFragment handles them.
 */
public interface FingerprintCallback {

    void onSdkVersionNotSupported();

    void onBiometricAuthenticationNotSupported();

    void onBiometricAuthenticationNotAvailable();

    void onBiometricAuthenticationPermissionNotGranted();

    void onBiometricAuthenticationInternalError(String error);

    void onAuthenticationFailed();

    void onBiometricAuthenticationCancelled();

    void onAuthenticationSuccessful();

    void onAuthenticationHelp(int code, CharSequence help);

    void onAuthenticationError(int code, CharSequence error);
}

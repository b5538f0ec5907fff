/*
 * Builds the dialog from the builder and checks the device in a fixed order: Android version,
 * sensor hardware, the USE_FINGERPRINT permission, then enrolled fingerprints. The first check
 * that fails goes to its callback method and nothing more happens; only when all pass does it
 * start listening, passing each sensor outcome to the matching callback method.
 */
package fingerprint;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

/**
 * Stand-in for the biometric-prompt library's dialog (the library is not served). It shows no
 * window of its own: authenticate checks the device the way the library does and then listens to
 * the fingerprint sensor through FingerprintManagerCompat, reporting each outcome to the callback.
 */
public class FingerprintDialog {

    private final Context context;
    private CancellationSignal cancellation;

    FingerprintDialog(FingerprintDialogBuilder builder) {
        this.context = builder.context;
    }

    public void authenticate(final FingerprintCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onSdkVersionNotSupported();
            return;
        }
        FingerprintManagerCompat manager = FingerprintManagerCompat.from(context);
        if (!manager.isHardwareDetected()) {
            callback.onBiometricAuthenticationNotSupported();
            return;
        }
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.USE_FINGERPRINT) != PackageManager.PERMISSION_GRANTED) {
            callback.onBiometricAuthenticationPermissionNotGranted();
            return;
        }
        if (!manager.hasEnrolledFingerprints()) {
            callback.onBiometricAuthenticationNotAvailable();
            return;
        }
        cancellation = new CancellationSignal();
        manager.authenticate(null, 0, cancellation, new FingerprintManagerCompat.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int code, CharSequence error) {
                callback.onAuthenticationError(code, error);
            }

            @Override
            public void onAuthenticationHelp(int code, CharSequence help) {
                callback.onAuthenticationHelp(code, help);
            }

            @Override
            public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
                callback.onAuthenticationSuccessful();
            }

            @Override
            public void onAuthenticationFailed() {
                callback.onAuthenticationFailed();
            }
        }, null);
    }

    /** The dialog's texts; the stand-in keeps only the context. */
    public static class FingerprintDialogBuilder {

        final Context context;

        public FingerprintDialogBuilder(Context context) {
            this.context = context;
        }

        public FingerprintDialogBuilder setTitle(String title) {
            return this;
        }

        public FingerprintDialogBuilder setSubtitle(String subtitle) {
            return this;
        }

        public FingerprintDialogBuilder setDescription(String description) {
            return this;
        }

        public FingerprintDialogBuilder setNegativeButtonText(String text) {
            return this;
        }

        public FingerprintDialog build() {
            return new FingerprintDialog(this);
        }
    }
}

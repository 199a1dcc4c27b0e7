/*
 * Finds the trusted root certificate that issued and signed a given certificate, returning null
 * when none matches. Two strategies share one abstract lookup. get(X509TrustManager) looks by
 * reflection for a findTrustAnchorByIssuerAndSignature method declared on the trust manager's
 * class and wraps it. When that method is absent, it falls back to indexing the manager's accepted
 * issuers by subject name and checking signatures one by one.
 */
package okhttp3.internal.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public abstract class TrustRootIndex {

    /**
     * Returns the trusted certificate whose subject matches cert's issuer and whose public key
     * verifies cert's signature, or null.
     */
    public abstract X509Certificate findByIssuerAndSignature(X509Certificate cert);

    public static TrustRootIndex get(X509Certificate... trustRootCertificates) {
        return new ArrayTrustRootIndex(trustRootCertificates);
    }

    public static TrustRootIndex get(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod searches only the trust manager's concrete class, not its
            // superclasses, so a method that is only inherited leads to the fallback.
            Method method = trustManager.getClass().getDeclaredMethod(
                    "findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            // Lets invoke reach a non-public method; without it the later call would throw
            // IllegalAccessException.
            method.setAccessible(true);
            return new MethodTrustRootIndex(trustManager, method);
        } catch (NoSuchMethodException e) {
            // Fallback: builds an array-based index from the certificates the trust manager
            // accepts as issuers.
            return get(trustManager.getAcceptedIssuers());
        }
    }

    static final class MethodTrustRootIndex extends TrustRootIndex {
        private final Method method;
        private final X509TrustManager trustManager;

        MethodTrustRootIndex(X509TrustManager trustManager, Method method) {
            this.method = method;
            this.trustManager = trustManager;
        }

        @Override
        public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            try {
                TrustAnchor trustAnchor =
                        (TrustAnchor) method.invoke(trustManager, cert);
                return trustAnchor != null
                        ? trustAnchor.getTrustedCert()
                        : null;
            } catch (IllegalAccessException e) {
                // Access was granted by setAccessible, so this failure is treated as impossible.
                throw new AssertionError();
            } catch (InvocationTargetException e) {
                // An exception thrown inside the trust manager's own method counts as no match.
                return null;
            }
        }
    }


    static final class ArrayTrustRootIndex extends TrustRootIndex {
        /**
         * Several roots can share one subject name, hence a list per subject; LinkedHashMap keeps
         * the order the certificates were given.
         */
        private final Map<X500Principal, List<X509Certificate>> certificatesBySubject;

        public ArrayTrustRootIndex(X509Certificate... trustRootCertificates) {
            this.certificatesBySubject = new LinkedHashMap<>();
            for (X509Certificate certificate : trustRootCertificates) {
                X500Principal certificateSubjectX500Principal = certificate.getSubjectX500Principal();
                List<X509Certificate> list = certificatesBySubject.get(certificateSubjectX500Principal);
                if (list == null) {
                    // Sized for one certificate; the list grows if more roots share this subject.
                    list = new ArrayList<>(1);
                    certificatesBySubject.put(certificateSubjectX500Principal, list);
                }
                list.add(certificate);
            }
        }

        @Override
        public X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            // A certificate's issuer name equals its signer's subject name, so the issuer selects
            // the candidate roots.
            X500Principal issuer = cert.getIssuerX500Principal();
            List<X509Certificate> trustedCerts = certificatesBySubject.get(issuer);
            if (trustedCerts != null) {
                for (X509Certificate trustedCert : trustedCerts) {
                    PublicKey publicKey = trustedCert.getPublicKey();
                    try {
                        // verify throws when the key does not match the signature, and any
                        // exception moves on to the next candidate, so the first key that verifies
                        // wins: with two roots sharing a subject where only the second key
                        // verifies, the second is returned.
                        cert.verify(publicKey);
                        return trustedCert;
                    } catch (Exception ignored) {
                    }
                }
            }

            // Reached when no root has a matching subject or no candidate key verifies.
            return null;
        }
    }

}

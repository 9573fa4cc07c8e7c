/*
 * Finds, for a given certificate, the trusted CA certificate that issued it, using one of two
 * strategies chosen in get(X509TrustManager). If the trust manager's class declares
 * findTrustAnchorByIssuerAndSignature, that method is invoked reflectively. Otherwise the
 * manager's accepted issuers are indexed by subject name and each candidate key is tried against
 * the certificate's signature. Both return null when nothing matches and compare by value.
 */
package okhttp3.hyprmx.internal.tls;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.PublicKey;
import java.security.cert.TrustAnchor;
import java.security.cert.X509Certificate;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.X509TrustManager;
import javax.security.auth.x500.X500Principal;

public abstract class TrustRootIndex {
    public abstract X509Certificate findByIssuerAndSignature(X509Certificate cert);

    public static TrustRootIndex get(X509TrustManager trustManager) {
        try {
            // getDeclaredMethod sees only methods declared on the manager's exact class, not
            // inherited ones, so a subclass of such a manager falls back to the accepted-issuers
            // index.
            Method m = trustManager.getClass()
                .getDeclaredMethod("findTrustAnchorByIssuerAndSignature", X509Certificate.class);
            m.setAccessible(true);
            return new a(trustManager, m);
        } catch (NoSuchMethodException e) {
        }
        return get(trustManager.getAcceptedIssuers());

    }

    public static TrustRootIndex get(X509Certificate... caCerts) {
        return new b(caCerts);
    }

    // Looks up trust anchors through the trust manager's own lookup method, found by reflection.
    static final class a extends TrustRootIndex {
        private final Method b;
        private final X509TrustManager a;

        a(X509TrustManager trustManager, Method findByIssuerAndSignatureMethod) {
            this.b = findByIssuerAndSignatureMethod;
            this.a = trustManager;
        }

        @Override
        public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            try {
                // A null anchor means no match; an exception thrown inside the lookup arrives as
                // InvocationTargetException and also yields null, while an access failure is
                // treated as impossible after setAccessible.
                TrustAnchor trustAnchor = (TrustAnchor) b.invoke(a, cert);
                if (trustAnchor != null) {
                    return trustAnchor.getTrustedCert();
                }
                return null;
            } catch (IllegalAccessException e) {
                throw new AssertionError();
            } catch (InvocationTargetException e) {
                return null;
            }
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof a)) {
                return false;
            }
            a that = (a) obj;
            return this.a.equals(that.a) && this.b.equals(that.b);
        }

        @Override
        public final int hashCode() {
            return this.a.hashCode() + (this.b.hashCode() * 31);
        }
    }

    // Indexes the given CA certificates by subject and verifies signatures against them.
    static final class b extends TrustRootIndex {
        /**
         * Maps a subject name to the certificates bearing it; a set is kept per key because
         * several CAs can share one subject name but hold different keys.
         */
        private final Map<X500Principal, Set<X509Certificate>> a = new LinkedHashMap<>();

        public b(X509Certificate... caCerts) {
            for (X509Certificate caCert : caCerts) {
                X500Principal subject = caCert.getSubjectX500Principal();
                Set<X509Certificate> subjectCerts = this.a.get(subject);
                if (subjectCerts == null) {
                    subjectCerts = new LinkedHashSet<>(1);
                    this.a.put(subject, subjectCerts);
                }
                subjectCerts.add(caCert);
            }
        }

        @Override
        public final X509Certificate findByIssuerAndSignature(X509Certificate cert) {
            X500Principal issuer = cert.getIssuerX500Principal();
            // The issuer name only narrows the candidates to CAs with that subject; a name match
            // alone returns nothing unless a candidate's key verifies the signature.
            Set<X509Certificate> subjectCerts = this.a.get(issuer);
            if (subjectCerts == null) {
                return null;
            }
            for (X509Certificate caCert : subjectCerts) {
                PublicKey publicKey = caCert.getPublicKey();
                try {
                    // verify throws on a wrong key or bad signature; the exception is ignored and
                    // the next candidate is tried, so the first verifying CA in insertion order is
                    // returned.
                    cert.verify(publicKey);
                    return caCert;
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        public final boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            return (obj instanceof b) && ((b) obj).a.equals(this.a);
        }

        @Override
        public final int hashCode() {
            return this.a.hashCode();
        }
    }
}

package obvatia.tls;

import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import obvatia.proxy.AppServer;
import obvatia.util.ExceptionHandler;

/**
 * Lets the client's TLS connections trust the certificates of the application server.
 */
public class SslContextUtils {

	/**
	 * Makes the default SSL context trust the certificates the server hands out; nothing changes
	 * when it hands out none.
	 */
	public static void updateJRECertificatesList(AppServer appServer) throws Exception {
		List<X509Certificate> certificates = appServer.getCertificates();
		// With no certificates, the default context stays as it is.
		if (certificates.isEmpty()) {
			return;
		}
		KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
		trusted.load(null, null);
		TrustManagerFactory jre = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null keystore gives the JRE's default trust. Its CAs are copied in as "jre-0", "jre-1"
		// and so on, because the new context replaces the default one.
		jre.init((KeyStore) null);
		int n = 0;
		for (TrustManager tm : jre.getTrustManagers()) {
			if (tm instanceof X509TrustManager) {
				for (X509Certificate ca : ((X509TrustManager) tm).getAcceptedIssuers()) {
					trusted.setCertificateEntry("jre-" + (n++), ca);
				}
			}
		}
		for (X509Certificate c : certificates) {
			// Each certificate is aliased by its subject name, so a later certificate with the
			// same subject replaces the earlier one.
			trusted.setCertificateEntry(c.getSubjectX500Principal().getName(), c);
		}
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trusted);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(null, tmf.getTrustManagers(), null);
		// Only connections opened from now on use the new context.
		SSLContext.setDefault(context);
		ExceptionHandler.addToLog(certificates.size() + " server certificates trusted");
	}
}

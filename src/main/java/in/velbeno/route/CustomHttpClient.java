/*
 * An Apache HTTP client whose "https" scheme on port 443 uses the default SSL socket factory with
 * the browser-compatible hostname verifier; registering under the same scheme name replaces the
 * default entry.
 */
package in.velbeno.route;

import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;

public class CustomHttpClient extends DefaultHttpClient {
	public CustomHttpClient() {
		super();
		SSLSocketFactory factory = SSLSocketFactory.getSocketFactory();
		factory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		Scheme s = new Scheme("https", factory, 443);
		getConnectionManager().getSchemeRegistry().register(s);
	}

}

package stub.server;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Endpoints by path suffix. A request matches the longest registered suffix its path ends with,
 * whatever the host and the context prefix ({@code /evnenor//}, {@code /api/}, {@code /app//}, ...):
 * {@code "User/appLogin"} answers {@code https://any.host/api//User/appLogin/}. Register a longer
 * suffix ({@code "app/mall/x"}) where one prefix must answer otherwise.
 */
public final class Routes {
	private final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();

	public Routes add(String suffix, Endpoint endpoint) {
		String key = normalize(suffix);
		if (endpoints.put(key, endpoint) != null) {
			throw new IllegalStateException("endpoint registered twice: " + key);
		}
		return this;
	}

	/** The endpoint for a request path, or null. */
	Endpoint find(String path) {
		String p = normalize(path);
		Endpoint best = null;
		int bestLength = -1;
		for (Map.Entry<String, Endpoint> e : endpoints.entrySet()) {
			String key = e.getKey();
			if ((p.equals(key) || p.endsWith("/" + key)) && key.length() > bestLength) {
				best = e.getValue();
				bestLength = key.length();
			}
		}
		return best;
	}

	/** "/api//User/appLogin/" becomes "api/User/appLogin". */
	static String normalize(String path) {
		String p = path.replaceAll("/{2,}", "/");
		if (p.startsWith("/")) {
			p = p.substring(1);
		}
		if (p.endsWith("/")) {
			p = p.substring(0, p.length() - 1);
		}
		return p;
	}
}

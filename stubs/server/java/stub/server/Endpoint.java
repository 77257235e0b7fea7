package stub.server;

/**
 * One endpoint of the backend stand-in. It reads the request and the in-memory data ({@link Store}),
 * changes the data as the real backend would, and answers: usually {@link Reply#ok(Object)} or
 * {@link Reply#fail(String)}; a {@link Reply} for any other shape; any other object is sent as JSON.
 */
public interface Endpoint {
	Object handle(Req req) throws Exception;
}

package stub.server;

/** One area's endpoints (e.g. {@link AccountApi}); listed once in {@link Registry#APIS}. */
public interface Api {
	/** Adds this area's endpoints: {@code routes.add("User/appLogin", this::appLogin);} */
	void register(Routes routes);
}

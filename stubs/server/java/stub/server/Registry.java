package stub.server;

/** Every area's endpoints: one line per area, in any order. */
final class Registry {
	static final Api[] APIS = {
		new AccountApi(),
		new AppApi(),
		new ChatApi(),
		new PhotosApi(),
		new SalonApi(),
		new BookingApi(),
		new CollectApi(),
		new UploadApi(),
		new ShopApi(),
		new BossApi(),
		new StartApi(),
	};

	private Registry() {
	}
}

package stub.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The stand-in's data, in memory. Tables are lists of JSON objects, seeded from
 * {@code stubs/server/data/NAME.json} (one JSON array per file, the file name is the table name);
 * files are served by path, seeded from {@code stubs/server/data/files/} (data/files/upload/a.png is
 * served as /upload/a.png on every host) and added by uploads. Requests are handled one at a time
 * under {@link #LOCK}; tests reading the data take the same lock through these methods.
 */
public final class Store {
	static final Object LOCK = new Object();
	private static final Map<String, Table> tables = new HashMap<String, Table>();
	private static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private static int uploads;

	private Store() {
	}

	/** A table; created empty when no seed file names it. */
	public static Table table(String name) {
		synchronized (LOCK) {
			Table t = tables.get(name);
			if (t == null) {
				t = new Table();
				tables.put(name, t);
			}
			return t;
		}
	}

	/** The bytes served under a path (e.g. "/upload/user/10001.png"), or null. */
	public static byte[] file(String path) {
		synchronized (LOCK) {
			return files.get(Routes.normalize(path));
		}
	}

	/** Serves bytes under a path from now on. */
	public static void putFile(String path, byte[] bytes) {
		synchronized (LOCK) {
			files.put(Routes.normalize(path), bytes);
		}
	}

	/**
	 * Keeps an uploaded file and returns the path it is served under: /upload/DIR/N.EXT
	 * (make a URL of it with {@link Req#url(String)}).
	 */
	public static String saveUpload(Req.Part part, String dir) {
		synchronized (LOCK) {
			String name = part.fileName == null ? "" : part.fileName;
			int dot = name.lastIndexOf('.');
			String ext = dot >= 0 ? name.substring(dot) : "";
			String path = "/upload/" + dir + "/" + (++uploads) + ext;
			putFile(path, part.bytes);
			return path;
		}
	}

	/** Drops all data and loads the seed files again. */
	public static void reset() {
		synchronized (LOCK) {
			tables.clear();
			files.clear();
			uploads = 0;
			File dir = new File(System.getProperty("stub.data", "stubs/server/data"));
			File[] seeds = dir.listFiles();
			if (seeds == null) {
				throw new IllegalStateException("no seed data in " + dir.getAbsolutePath());
			}
			try {
				for (File f : seeds) {
					if (f.getName().endsWith(".json")) {
						String text = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
						Table t = table(f.getName().substring(0, f.getName().length() - 5));
						for (Object o : JSON.parseArray(text)) {
							t.rows.add((JSONObject) o);
						}
					}
				}
				loadFiles(new File(dir, "files"), "");
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static void loadFiles(File dir, String prefix) throws IOException {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			if (f.isDirectory()) {
				loadFiles(f, prefix + f.getName() + "/");
			} else {
				files.put(prefix + f.getName(), Files.readAllBytes(f.toPath()));
			}
		}
	}

	/** Rows of one kind (users, bookings, ...). Values are compared as text. */
	public static final class Table {
		final List<JSONObject> rows = new ArrayList<JSONObject>();

		/** The first row whose field equals the value (as text), or null. */
		public JSONObject find(String field, Object value) {
			synchronized (LOCK) {
				for (JSONObject r : rows) {
					if (same(r.get(field), value)) {
						return r;
					}
				}
				return null;
			}
		}

		/** The rows whose field equals the value (as text), in order. */
		public List<JSONObject> where(String field, Object value) {
			synchronized (LOCK) {
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject r : rows) {
					if (same(r.get(field), value)) {
						found.add(r);
					}
				}
				return found;
			}
		}

		/** A copy of all rows, in order. */
		public List<JSONObject> all() {
			synchronized (LOCK) {
				return new ArrayList<JSONObject>(rows);
			}
		}

		public JSONObject add(JSONObject row) {
			synchronized (LOCK) {
				rows.add(row);
				return row;
			}
		}

		public boolean remove(JSONObject row) {
			synchronized (LOCK) {
				return rows.remove(row);
			}
		}

		/** Removes the rows whose field equals the value; returns how many. */
		public int removeWhere(String field, Object value) {
			synchronized (LOCK) {
				List<JSONObject> found = where(field, value);
				rows.removeAll(found);
				return found.size();
			}
		}

		/** One more than the largest number in this field (1 for none), as text: a new row's id. */
		public String nextId(String field) {
			synchronized (LOCK) {
				long max = 0;
				for (JSONObject r : rows) {
					try {
						max = Math.max(max, Long.parseLong(String.valueOf(r.get(field))));
					} catch (NumberFormatException e) {
						// not a number: ignored
					}
				}
				return String.valueOf(max + 1);
			}
		}

		public int size() {
			synchronized (LOCK) {
				return rows.size();
			}
		}

		private static boolean same(Object a, Object b) {
			return a != null && b != null && String.valueOf(a).equals(String.valueOf(b));
		}
	}

	/** A new row from field/value pairs: row("userId", "1", "name", "x"). */
	public static JSONObject row(Object... fieldsAndValues) {
		JSONObject r = new JSONObject(true);
		for (int i = 0; i + 1 < fieldsAndValues.length; i += 2) {
			r.put(String.valueOf(fieldsAndValues[i]), fieldsAndValues[i + 1]);
		}
		return r;
	}
}

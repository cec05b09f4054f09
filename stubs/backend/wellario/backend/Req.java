// Stand-in for the app's backend server (the real one can't be had): one request as a handler sees it.
package wellario.backend;

import java.util.Map;

/**
 * Form fields (and the StringParts of a multipart post) are in form, FileParts in files.
 */
public class Req {

	public final String endpoint;
	public final Map<String, String> form;
	public final Map<String, Upload> files;
	public final Store store;
	/** The reply's "p" (next page), read by the app only for msgtype "2" replies. */
	public int p = 0;

	Req(String endpoint, Map<String, String> form, Map<String, Upload> files, Store store) {
		this.endpoint = endpoint;
		this.form = form;
		this.files = files;
		this.store = store;
	}

	/** The field's value, "" when absent. */
	public String get(String key) {
		String v = form.get(key);
		return v == null ? "" : v;
	}

	/** The field's value; an error reply when it is absent or empty. */
	public String need(String key) {
		String v = get(key);
		if (v.isEmpty()) {
			throw new ApiError("缺少参数" + key);
		}
		return v;
	}

	/** Stores the file part named part as an image; its path ("/img/...") or null when absent. */
	public String saveImage(String part) {
		Upload u = files.get(part);
		return u == null ? null : store.saveImage(u.fileName, u.bytes);
	}

	/** A file part of a multipart post. */
	public static class Upload {

		public final String fileName;
		public final byte[] bytes;

		public Upload(String fileName, byte[] bytes) {
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}
}

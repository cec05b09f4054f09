// Stand-in for the app's backend server (the real one can't be had): the app's current version and its package file.
package wellario.backend;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import com.sun.net.httpserver.HttpExchange;

/**
 * GET /app/edition: the current version of the app (record edition {versionCode, versionName})
 * and the URL of its package, which the app checks at start (MyBase.CheckUpdateEdition).
 * GET /app/wellario-NAME.apk: that package. A real package can't be had: this one is a zip made
 * here, holding the version and 64 KB of random bytes in place of the app's code, so that the
 * download has a size to show progress on.
 */
public class UpdateApi implements Api {

	public void register(Backend b) {
		b.get("/app/", this::serve);
	}

	private void serve(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/app/".length());
		Map<String, Object> edition = Backend.store().object("edition");
		String file = "wellario-" + edition.get("versionName") + ".apk";
		if (name.equals("edition")) {
			Map<String, Object> o = new LinkedHashMap<String, Object>(edition);
			o.put("url", "http://" + ex.getRequestHeaders().getFirst("Host") + "/app/" + file);
			Backend.send(ex, 200, "application/json;charset=UTF-8", JSON.toJSONString(o).getBytes(StandardCharsets.UTF_8));
		} else if (name.equals(file)) {
			Backend.send(ex, 200, "application/vnd.android.package-archive", pack(edition));
		} else {
			Backend.send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
		}
	}

	private static byte[] pack(Map<String, Object> edition) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(out)) {
			zip.putNextEntry(new ZipEntry("edition.txt"));
			zip.write(("versionCode=" + edition.get("versionCode") + "\nversionName=" + edition.get("versionName") + "\n").getBytes(StandardCharsets.UTF_8));
			zip.putNextEntry(new ZipEntry("code.bin"));
			byte[] code = new byte[64 * 1024];
			new Random(edition.get("versionCode").hashCode()).nextBytes(code);
			zip.write(code);
		}
		return out.toByteArray();
	}
}

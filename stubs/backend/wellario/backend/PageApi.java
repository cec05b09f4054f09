// Stand-in for the app's backend server (the real one can't be had): web pages the app shows inside (MyUrlDetail).
package wellario.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * GET /page/ID: the page of table pages {pageId, title, content (HTML)} as an HTML document, for
 * home banners of bind_type "3" (htmlcontent) and advert links that the app opens in its WebView.
 */
public class PageApi implements Api {

	public void register(Backend b) {
		b.get("/page/", this::serve);
	}

	private void serve(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().substring("/page/".length());
		Map<String, Object> p = Backend.store().find("pages", "pageId", id);
		if (p == null) {
			Backend.send(ex, 404, "text/plain", "no such page".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p.get("title") + "</title></head><body><h3>"
				+ p.get("title") + "</h3>" + p.get("content") + "</body></html>";
		Backend.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}
}

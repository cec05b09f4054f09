// Stand-in for the app's backend server (the real one can't be had): web pages the app shows inside (MyUrlDetail) or in the browser.
package wellario.backend;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;

/**
 * GET /page/ID: the page of table pages {pageId, title, content (HTML)} as an HTML document, for
 * home banners of bind_type "3" (htmlcontent) and advert links that the app opens in its WebView.
 * GET /myphone/findAppWLData?ordCode=CODE: a shipped order's carrier, waybill number and courier
 * (what the shop entered in MyHuanFaHuo), the page MyUserOrderList.lookWLData opens in the browser.
 */
public class PageApi implements Api {

	public void register(Backend b) {
		b.get("/page/", this::serve);
		b.get("/myphone/findAppWLData", this::logistics);
	}

	private void logistics(HttpExchange ex) throws IOException {
		String query = ex.getRequestURI().getQuery();
		Map<String, Object> o = Backend.store().find("orders", "h_ordCode", query == null ? "" : query.replaceFirst("^ordCode=", ""));
		if (o == null || o.get("wlSn") == null) {
			Backend.send(ex, 404, "text/plain", "no such shipment".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>物流信息</title></head><body><h3>物流信息</h3><p>"
				+ o.get("wlName") + " 运单号 " + o.get("wlSn") + "</p><p>快递员 " + o.get("wlUser") + "</p></body></html>";
		Backend.send(ex, 200, "text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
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

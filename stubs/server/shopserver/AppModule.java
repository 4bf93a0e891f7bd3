// Part of the stand-in for the app's shop server: the avatar upload, feedback and the update check.
package shopserver;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class AppModule {

	private AppModule() {
	}

	public static void register(ShopServer server) {
		server.on("myinfo", "upload_head", form -> uploadHead(server, form));
		server.on("myinfo", "jianyi", form -> advice(server, form));
		server.on("VersionControl", "android", form -> version(server, form));
	}

	/** Stores the Base64 JPEG (Android's DEFAULT form, with line breaks) and serves it at the user's new head URL. */
	private static Reply uploadHead(ShopServer server, Map<String, String> form) {
		User u = server.requireUser(form);
		String text = form.get("base64_url");
		byte[] image;
		try {
			image = Base64.getMimeDecoder().decode(text == null ? "" : text);
		} catch (IllegalArgumentException e) {
			return Reply.fail("图片格式错误");
		}
		if (image.length == 0) {
			return Reply.fail("请选择图片");
		}
		String path = "/images/head/" + u.userId() + "-" + server.store().nextId() + ".jpg";
		server.serveFile(path, image, "image/jpeg");
		u.head_portrait = server.base() + path;
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		data.put("head_portrait", u.head_portrait);
		return Reply.ok("上传成功", data);
	}

	private static Reply advice(ShopServer server, Map<String, String> form) {
		User u = server.requireUser(form);
		String content = form.get("content");
		if (content == null || content.trim().isEmpty()) {
			return Reply.fail("请输入您的意见");
		}
		u.advices.add(content.trim());
		return Reply.ok("提交成功", null);
	}

	/** Compares the app's version with the seed's and, when the seed's is newer, names the package the stand-in serves. */
	private static Reply version(ShopServer server, Map<String, String> form) throws IOException {
		JsonObject v = server.store().seed.getAsJsonObject("version");
		String latest = v.get("name").getAsString();
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		if (compare(latest, form.get("current")) > 0) {
			String path = "/download/" + v.get("apk").getAsString();
			server.serveFile(path, apk(latest), "application/vnd.android.package-archive");
			data.put("is_update", "yes");
			data.put("DownloadLink", server.base() + path);
		} else {
			data.put("is_update", "no");
		}
		data.put("version", latest);
		return Reply.ok(data);
	}

	/** Dotted versions compared number by number; a missing part counts as 0. */
	static int compare(String a, String b) {
		String[] x = a.split("\\.");
		String[] y = b == null || b.isEmpty() ? new String[0] : b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(part(x, i), part(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int part(String[] p, int i) {
		String digits = i < p.length ? p[i].replaceAll("\\D", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	/** The stand-in package: a zip (as an APK is) naming the version it carries. */
	private static byte[] apk(String version) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(buf)) {
			zip.putNextEntry(new ZipEntry("version.txt"));
			zip.write(("微货帮 " + version).getBytes(StandardCharsets.UTF_8));
		}
		return buf.toByteArray();
	}
}

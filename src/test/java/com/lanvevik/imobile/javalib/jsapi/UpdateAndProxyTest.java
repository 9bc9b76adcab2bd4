/*
 * Exercises CommonAPI's download, install, resource-update and proxy calls against a loopback
 * HttpServer under Robolectric. The server returns a one-entry zip for paths ending .zip and the
 * bytes APK for .apk. Any other path gets its method and body echoed, and paths starting /missing
 * are answered with 404. Tests wait on the bridge's ready flags or on the javascript: URL the
 * WebView last loaded. stop removes what downloads left under /sdcard, deleting the whole
 * directory only if this run created it.
 */
package com.lanvevik.imobile.javalib.jsapi;

import static com.lanvevik.ma.bluei.android.AppTestSupport.common;
import static com.lanvevik.ma.bluei.android.AppTestSupport.lastUrl;
import static com.lanvevik.ma.bluei.android.AppTestSupport.waitFor;
import static com.lanvevik.ma.bluei.android.AppTestSupport.waitForUrl;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.lanvevik.imobile.javalib.Settings;
import com.lanvevik.imobile.javalib.bean.UpgradeInfoBean;
import com.lanvevik.imobile.javalib.tools.JSONTools;
import com.lanvevik.ma.bluei.android.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class UpdateAndProxyTest {
	private static final File SDCARD = new File("/sdcard");
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private boolean madeSdcard;
	private HttpServer server;
	private String base;
	private MainActivity activity;
	private CommonAPI common;

	static byte[] zip(String name, String content) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(content.getBytes(StandardCharsets.UTF_8));
		}
		return bytes.toByteArray();
	}

	@Before
	public void start() throws Exception {
		madeSdcard = !SDCARD.exists();
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			byte[] body;
			try {
				// The echo branch reads the request body, so a GET gives GET: and a POST of a=1
				// gives POST:a=1.
				body = path.endsWith(".zip") ? zip("index.html", "<h1>new</h1>")
						: path.endsWith(".apk") ? "APK".getBytes()
						: (exchange.getRequestMethod() + ":" + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			} catch (Exception e) {
				// The handler may only throw IOException, so the checked exception from zip is
				// wrapped.
				throw new java.io.IOException(e);
			}
			exchange.sendResponseHeaders(path.startsWith("/missing") ? 404 : 200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		Locale.setDefault(Locale.CHINA);
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		common = common(activity);
	}

	@After
	public void stop() throws Exception {
		server.stop(0);
		File top = madeSdcard ? SDCARD : new File(SDCARD, "pkg");
		if (top.exists()) {
			try (Stream<java.nio.file.Path> paths = Files.walk(top.toPath())) {
				// Reverse path order deletes children before their directories, since a non-empty
				// directory cannot be deleted.
				paths.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
			}
		}
	}

	@Test
	public void proxyWebRequest() throws Exception {
		// An empty data argument gives a GET and a non-empty one a POST, as the echoed method
		// shows; the result reaches the callback as a JSON string.
		common.parseProxyWeb("cb", base + "/echo", "", "");
		waitForUrl(activity, "javascript:cb(\"GET:\")");
		common.parseProxyWeb("cb", base + "/echo", "a=1&b=2", "");
		waitForUrl(activity, "javascript:cb(\"POST:a=1&b=2\")");
		// Nothing listens on port 1; the failed connection reaches the callback as the quoted JSON
		// {"status":404}.
		common.parseProxyWeb("cb", "http://127.0.0.1:1/echo", "", "");
		waitForUrl(activity, "javascript:cb(\"{\\\"status\\\":404}\")");
	}

	@Test
	public void appAndResourceUpdate() throws Exception {
		common.upgradeApp(base + "/pkg/app.apk", "2.0");
		// isReadyInstallApk turns true once the download and its update record are written; the
		// record is JSON that reads back as UpgradeInfoBean.
		waitFor(common::isReadyInstallApk);
		assertEquals("APK", new String(Files.readAllBytes(new File(Settings.DOWNLOAD_DIR + "app.apk").toPath())));
		UpgradeInfoBean record = new JSONTools().readBean(new String(
				Files.readAllBytes(new File(Settings.DOWNLOAD_DIR + Settings.UPDATE_RECORD).toPath()), StandardCharsets.UTF_8));
		assertEquals("2.0", record.VersionName);
		assertTrue(record.UpdateDate > 0);
		// An apk download does not mark resources ready; that takes the .zip download below.
		assertFalse(common.isReadyInstallRes());

		common.installApk("app.apk");
		// Install opens the file in DOWNLOAD_DIR with the package-archive MIME type.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals("file://" + Settings.DOWNLOAD_DIR + "app.apk", install.getDataString());

		common.upgradeApp(base + "/pkg/res.zip", "3.0");
		waitFor(common::isReadyInstallRes);
		// updatePackage unpacks into UPDATE_DIR/<version>/, and a newly started activity then
		// loads the zh index from that folder.
		common.updatePackage("res.zip", "3.0");
		assertTrue(new File(Settings.UPDATE_DIR + "3.0/index.html").isFile());
		assertEquals("file://" + Settings.UPDATE_DIR + "3.0/index_zh.html",
				lastUrl(Robolectric.buildActivity(MainActivity.class).setup().get()));
	}

	@Test
	public void updateErrorsReachThePage() throws Exception {
		// Failures reach the page as onNotificationMessage with a code and the quoted path or URL:
		// 100 for a nonexistent apk, 101 for a bad zip, 404 for an HTTP error, 11 with no network.
		common.installApk("gone.apk");
		waitForUrl(activity, "javascript:onNotificationMessage(100,\"gone.apk\")");

		File dir = folder.getRoot();
		Files.write(new File(dir, "bad.zip").toPath(), "not a zip".getBytes());
		common.coverResZip(dir.getPath() + "/", "bad.zip", dir.getPath() + "/out/");
		waitForUrl(activity, "javascript:onNotificationMessage(101," + JSONObject.quote(dir.getPath() + "/bad.zip") + ")");
		// The one-argument coverResZip reports through its return value and unpacks beside the
		// zip, as a/index.html in the same folder shows.
		assertFalse(common.coverResZip(dir.getPath() + "/bad.zip"));
		Files.write(new File(dir, "good.zip").toPath(), zip("a/index.html", "x"));
		assertTrue(common.coverResZip(dir.getPath() + "/good.zip"));
		assertTrue(new File(dir, "a/index.html").isFile());

		common.upgradeApp(base + "/missing.apk", "2.0");
		waitForUrl(activity, "javascript:onNotificationMessage(404," + JSONObject.quote(base + "/missing.apk") + ")");
		// A second failed download is reported again, and the proxy still answers afterwards.
		common.upgradeApp(base + "/missing2.apk", "2.0");
		waitForUrl(activity, "javascript:onNotificationMessage(404," + JSONObject.quote(base + "/missing2.apk") + ")");
		common.parseProxyWeb("cb", base + "/echo", "", "");
		waitForUrl(activity, "javascript:cb(\"GET:\")");

		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		common.upgradeApp(base + "/app.apk", "2.0");
		waitForUrl(activity, "javascript:onNotificationMessage(11," + JSONObject.quote(base + "/app.apk") + ")");
		// The no-network failure leaves no apk marked ready.
		assertFalse(common.isReadyInstallApk());
	}
}

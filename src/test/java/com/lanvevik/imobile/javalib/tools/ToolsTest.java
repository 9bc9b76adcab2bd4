/*
 * Unit checks for the tools helpers and for ConnectionManager, run under Robolectric with files in
 * a JUnit temporary folder. Each test calls a helper directly and compares its return value or the
 * file it wrote; the network case posts to a loopback HttpServer that echoes the body.
 */
package com.lanvevik.imobile.javalib.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;

import com.lanvevik.imobile.javalib.bean.UpgradeInfoBean;
import com.lanvevik.ma.bluei.android.ConnectionManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;
import java.util.zip.GZIPOutputStream;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void gzipOutputDecompresses() throws Exception {
		File gz = folder.newFile("a.xml.gz");
		try (OutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
			out.write("<road/>".getBytes());
		}
		File xml = new File(folder.getRoot(), "a.xml");
		GzipTools.gzipOutput(gz.getPath(), xml.getPath());
		assertEquals("<road/>", read(xml));
	}

	@Test
	public void sdToolsReportWhatTheyDid() throws Exception {
		SDTools sd = new SDTools();
		String root = folder.getRoot().getPath() + "/";
		// createDir is true also when the directory exists, and false when the parent is absent,
		// so it makes one level only.
		assertTrue(sd.createDir(root + "d"));
		assertTrue(sd.createDir(root + "d"));
		assertFalse(sd.createDir(root + "x/y"));
		assertTrue(sd.createFile(root, "f.txt"));
		// createFile is false when the file already exists.
		assertFalse(sd.createFile(root, "f.txt"));
		Files.write(new File(root + "f.txt").toPath(), "copy me".getBytes());
		assertTrue(sd.copyFile(root + "f.txt", root + "d/g.txt"));
		assertEquals("copy me", read(new File(root + "d/g.txt")));
		// copyFile returns false for an absent source rather than throwing.
		assertFalse(sd.copyFile(root + "none.txt", root + "d/h.txt"));
		assertTrue(sd.delFile(root, "f.txt"));
		assertFalse(sd.delFile(root, "f.txt"));
		// delFile gives false both for a file already deleted and for a directory.
		assertFalse(sd.delFile(root, "d"));
	}

	@Test
	public void jsonToolsReadAndWriteTheUpdateRecord() throws Exception {
		JSONTools json = new JSONTools();
		assertEquals(3, json.read("{\"VersionCode\":3}").getIntValue("VersionCode"));
		// read yields null for text that is not JSON, and readFromFile yields null for an absent
		// file.
		assertNull(json.read("not json"));
		assertNull(json.readFromFile(RuntimeEnvironment.getApplication(), "imobile/", "none.json"));

		UpgradeInfoBean bean = new UpgradeInfoBean();
		bean.VersionName = "2.0";
		bean.UpdateDesc = "修复";
		// write and readBean round-trip non-ASCII text such as the Chinese UpdateDesc.
		json.write(folder.getRoot().getPath() + "/", "record.json", bean);
		UpgradeInfoBean back = json.readBean(read(new File(folder.getRoot(), "record.json")));
		assertEquals("2.0", back.VersionName);
		assertEquals("修复", back.UpdateDesc);
	}

	@Test
	public void preferencesAndLanguage() {
		Context context = RuntimeEnvironment.getApplication();
		// An unset key reads as the empty string.
		assertEquals("", SharedPreferencesTools.getString(context, "startup_index"));
		SharedPreferencesTools.saveString(context, "startup_index", "/a/index.html");
		assertEquals("/a/index.html", SharedPreferencesTools.getString(context, "startup_index"));

		Locale.setDefault(Locale.TAIWAN);
		// Any zh locale counts, TAIWAN as well as CHINA.
		assertTrue(LangeTools.isZhLanage());
		Locale.setDefault(Locale.US);
		assertFalse(LangeTools.isZhLanage());
	}

	@Test
	public void directionOfEachSector() {
		// From (30, 120), a one-degree step in each direction covers all eight sectors: a higher
		// third argument is north, a higher fourth is east.
		assertEquals("东", GpsUtils.GetDirection(30, 120, 30, 121));
		assertEquals("东北", GpsUtils.GetDirection(30, 120, 31, 121));
		assertEquals("北", GpsUtils.GetDirection(30, 120, 31, 120));
		assertEquals("西北", GpsUtils.GetDirection(30, 120, 31, 119));
		assertEquals("西", GpsUtils.GetDirection(30, 120, 30, 119));
		assertEquals("西南", GpsUtils.GetDirection(30, 120, 29, 119));
		assertEquals("南", GpsUtils.GetDirection(30, 120, 29, 120));
		assertEquals("东南", GpsUtils.GetDirection(30, 120, 29, 121));
	}

	@Test
	public void androidConnectionManagerPosts() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = ("got " + new String(exchange.getRequestBody().readAllBytes())).getBytes();
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		try {
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/post";
			assertEquals("got x=1", new ConnectionManager().sendDataToServer(url, "x=1".getBytes()));
		} finally {
			server.stop(0);
		}
		try {
			// A null body is passed; with nothing listening on port 1 the ConnectException must
			// reach the caller.
			new ConnectionManager().sendDataToServer("http://127.0.0.1:1/post", null);
			fail("no server answers on port 1");
		} catch (java.net.ConnectException expected) {
		}
	}
}

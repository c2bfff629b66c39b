package com.evrotia.app.sports;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.AppStart;
import stubs.StubServer;

/**
 * The host's part for the tests: each test class gets the stand-in server on a data folder of its own
 * (target/test-data/<class>), empty at the start of each test, and the main looper run in step with the app's threads.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected File data;

	@Before
	public void hostUp() throws Exception {
		data = new File("target/test-data/" + getClass().getSimpleName());
		delete(data);
		data.mkdirs();
		AppStart.host(data);
	}

	/** Stores the answer for a URL ("host/path?k=v#METHOD", and a "#status NNN" first line, as StubServer reads them). */
	protected void serve(String url, String content) throws IOException {
		serve(url, content.getBytes(StandardCharsets.UTF_8));
	}

	protected void serve(String url, byte[] content) throws IOException {
		String u = url.replaceFirst("^https?://", "").replaceFirst("^([^/]+):\\d+", "$1");
		String method = "";
		if (u.contains("#")) {
			method = u.substring(u.indexOf('#'));
			u = u.substring(0, u.indexOf('#'));
		}
		int q = u.indexOf('?');
		String path = q < 0 ? u : u.substring(0, q);
		String rest = (q < 0 ? "" : u.substring(q)) + method;
		if (path.endsWith("/") || !path.contains("/"))
			path = path.replaceAll("/$", "") + "/_";
		File file = new File(data, path + rest);
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), content);
	}

	/** What the app sent to the stand-in server so far, one request a line. */
	protected String requests() throws IOException {
		File log = new File(data, "requests.log");
		return log.exists() ? new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8) : "";
	}

	/** How many times this part of a request stands in the log so far. */
	protected int times(String part) throws IOException {
		return requests().split(Pattern.quote(part), -1).length - 1;
	}

	/** The last request line that holds this part ("" if none). */
	protected String last(String part) throws IOException {
		String line = "";
		for (String l : requests().split("\n"))
			if (l.contains(part))
				line = l;
		return line;
	}

	/** The intent IndexActivityLive.roomHandler sends for a live game: its six extras, to the room class of its type. */
	protected static Intent liveRoom(Class<?> room, int gameId, boolean hasAudio, int tid, String emcee, int gameSt, String roomName) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), room);
		i.putExtra("gameId", gameId);
		i.putExtra("hasAudio", hasAudio);
		i.putExtra("roomType", tid);
		i.putExtra("emcee", emcee);
		i.putExtra("gameSt", gameSt);
		i.putExtra("roomName", roomName);
		return i;
	}

	/** The text of the TextView with this id under root. */
	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected void run(long millis) throws InterruptedException {
		AppStart.run(millis);
	}

	/** Runs the app until the condition holds (the first request of a JVM is slow), at most some 20 s; whether it holds. */
	protected boolean until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++)
			run(100);
		return done.call();
	}

	private static void delete(File f) {
		File[] children = f.listFiles();
		if (children != null)
			for (File c : children)
				delete(c);
		f.delete();
	}
}

package br.com.evridor.ereader.andr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import br.com.evridor.ereader.andr.db.Database;
import br.com.evridor.ereader.andr.db.DAOUser;
import br.com.evridor.ereader.andr.tools.Configuration;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stub.server.LocalServer;

/**
 * Runs the app as Android would under Robolectric: starts the launcher activity, runs the main
 * looper and the clock, starts each activity and service the app asks for, delivers results, and
 * shows the screen a user sees. Used as a JUnit rule by the tests and by the start (StartApp).
 */
public class AppHost extends ExternalResource {

	public Application app;
	public final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
	private final List<Integer> requestCodes = new ArrayList<Integer>();
	public final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();

	private java.util.Set<Thread> threadsBefore;

	@Override
	protected void before() throws Throwable {
		threadsBefore = Thread.getAllStackTraces().keySet();
		LocalServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** Launches the manifest's launcher activity (Splash), with an optional data URI. */
	public Activity launch(Intent intent) {
		if (intent == null) {
			intent = new Intent(Intent.ACTION_MAIN);
		}
		intent.setClassName(app, Splash.class.getName());
		return start(intent, -1);
	}

	/** Starts an activity directly, as the app's intents do. */
	public Activity start(Intent intent, int requestCode) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
			stack.add(controller);
			requestCodes.add(requestCode);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/**
	 * Runs the clock for ms milliseconds in steps, letting background threads work, and does
	 * what Android would with the activities and services the app started meanwhile.
	 */
	public void run(long ms) {
		for (long t = 0; t <= ms; t += 100) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			startRequested();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs until cond holds or timeoutMs passes, both of app time and of real time (for background work). */
	public boolean runUntil(java.util.function.BooleanSupplier cond, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		for (long t = 0; t < timeoutMs || System.currentTimeMillis() < end; t += 100) {
			if (cond.getAsBoolean()) {
				return true;
			}
			run(100);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		}
		return cond.getAsBoolean();
	}

	private void startRequested() {
		Intent s;
		while ((s = shadowOf(app).getNextStartedService()) != null) {
			startService(s);
		}
		Intent a;
		while ((a = shadowOf(app).getNextStartedActivity()) != null) {
			int requestCode = -1;
			Activity caller = top();
			if (caller != null) {
				IntentForResult r = shadowOf(caller).peekNextStartedActivityForResult();
				if (r != null && r.intent == a) {
					requestCode = shadowOf(caller).getNextStartedActivityForResult().requestCode;
				}
			}
			if (a.getComponent() != null) {
				start(a, requestCode);
			}
		}
		// Finished activities leave the stack; their result goes to the one below.
		for (int i = stack.size() - 1; i >= 0; i--) {
			Activity activity = stack.get(i).get();
			if (activity.isFinishing()) {
				ActivityController<? extends Activity> c = stack.remove(i);
				int requestCode = requestCodes.remove(i);
				c.pause().stop().destroy();
				if (i > 0) {
					ActivityController<? extends Activity> below = stack.get(i - 1);
					if (requestCode >= 0) {
						shadowOf(below.get()).callOnActivityResult(requestCode, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
					}
					if (i == stack.size()) {
						below.restart().resume();
					}
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	private void startService(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			return;
		}
		try {
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(component.getClassName());
			for (ServiceController<? extends Service> running : services) {
				if (running.get().getClass() == c) {
					running.withIntent(intent).startCommand(0, services.size());
					return;
				}
			}
			ServiceController<? extends Service> controller = Robolectric.buildService(c, intent).create().startCommand(0, services.size() + 1);
			services.add(controller);
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Picks the entry of the top activity's options menu that has this title, as a tap on it does. */
	public void menu(String title) {
		Activity a = top();
		Menu menu = new RoboMenu(a);
		a.onCreateOptionsMenu(menu);
		for (int i = 0; i < menu.size(); i++) {
			if (title.contentEquals(menu.getItem(i).getTitle())) {
				a.onOptionsItemSelected(menu.getItem(i));
				return;
			}
		}
		throw new AssertionError("no menu entry " + title);
	}

	/** The dialog on top, if one is showing. */
	public Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	/** What a user sees: the activity, its visible texts and buttons, and a dialog if one shows. */
	public String screen() {
		StringBuilder sb = new StringBuilder();
		Activity a = top();
		sb.append("Activity: ").append(a == null ? "-" : a.getClass().getName());
		for (int i = stack.size() - 2; i >= 0; i--) {
			sb.append(i == stack.size() - 2 ? " (over " : ", ").append(stack.get(i).get().getClass().getName()).append(i == 0 ? ")" : "");
		}
		sb.append('\n');
		if (a != null) {
			describe(a.getWindow().getDecorView(), sb);
		}
		Dialog d = dialog();
		if (d != null) {
			sb.append("Dialog:\n");
			if (d instanceof AlertDialog) {
				CharSequence message = shadowOf((AlertDialog) d).getMessage();
				if (message != null) {
					sb.append("  ").append(message).append('\n');
				}
			}
			describe(d.getWindow().getDecorView(), sb);
		}
		return sb.toString();
	}

	private static void describe(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence text = ((TextView) v).getText();
			if (text != null && text.length() > 0) {
				sb.append(v instanceof Button ? "  [" + text + "]\n" : "  " + text + "\n");
			} else if (((TextView) v).getHint() != null) {
				sb.append("  (" + ((TextView) v).getHint() + ")\n");
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				describe(g.getChildAt(i), sb);
			}
		}
	}

	/** Draws the top activity's window to target/&lt;name&gt;.png. */
	public File savePng(String name) throws Exception {
		View v = top().getWindow().getDecorView();
		int w = v.getWidth() > 0 ? v.getWidth() : 1024;
		int h = v.getHeight() > 0 ? v.getHeight() : 768;
		Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		File f = new File("target/" + name + ".png");
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** Destroys the app's services and activities, as when the user leaves it; its process and files stay. */
	public void close() {
		for (ServiceController<? extends Service> s : services) {
			s.destroy();
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			try {
				stack.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
			}
		}
		services.clear();
		stack.clear();
		requestCodes.clear();
	}

	/** Stops what the app left running and drops the app's statics, so the next test starts anew. */
	@Override
	protected void after() {
		close();
		// The app's own worker threads finish before its statics go, or they would work on the next test's.
		long end = System.currentTimeMillis() + 5000;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (!threadsBefore.contains(t) && !t.isDaemon() && t.getName().startsWith("Thread-")) {
				try {
					t.join(Math.max(1, end - System.currentTimeMillis()));
				} catch (InterruptedException e) {
				}
			}
		}
		if (Database.getInstance() != null) {
			Database.getInstance().close();
		}
		ReflectionHelpers.setStaticField(Database.class, "instance", null);
		DAOUser.loggedUserCached = null;
		Configuration.cancelCurrentDownload = false;
		BookmarkCache.getInstance().clear();
		ScreenCache.getInstance().clear();
	}
}

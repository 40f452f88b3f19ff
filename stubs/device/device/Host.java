// Stand-in for the device and its operating system, under Robolectric: it does the host's part
// and no more. It puts a Google account on the device, binds the store's billing stand-in for the
// Play billing intent, launches the activities that the app starts (Robolectric only records
// them), starts the game's servers' stand-in where the app's setting points, lets the main
// looper run while real time passes for the app's own threads, delivers the messages the server
// pushes (as Firebase does), takes the network away, and plays a user's taps and typing. It
// writes a PNG of each screen it reaches.
package device;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class Host
{
	/** How long a screen must stay the same before its PNG is written. */
	private static final long SETTLE_MS = 1500;

	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final File shots;
	private int shotCount;
	private String lastShot = "", seen = "";
	private long seenSince;
	private Toast lastToast;

	/** shots: the folder for the PNGs, or null for none. */
	public Host(File shots)
	{
		this.shots = shots;
		if( shots != null )
			shots.mkdirs();
		// The previous device's program ends, as its process would, so that its threads and
		// subscribers leave this device's server and events alone.
		Runnable previous = (Runnable) System.getProperties().put("device.host", (Runnable) this::end);
		if( previous != null )
			previous.run();
		// This device's app starts with empty storage: Robolectric gives each test fresh
		// preferences, but the app's holder of them is a static that outlives the test.
		try
		{
			java.lang.reflect.Field prefs = revolution.football.manager.core.PrefsUtil.class.getDeclaredField("instance");
			prefs.setAccessible(true);
			prefs.set(null, null);
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException(e);
		}
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(AccountManager.get(app)).addAccount(new Account("manager@example.com", "com.google"));
		store(new BillingService());
		deviceVm();
		freshProcess();
		server = startServer(app.getString(revolution.football.manager.R.string.master_server));
	}

	/** The store's billing service, which the app binds for the Play billing intent. */
	private BillingService billing;

	/** Puts this store on the device: the app's next bind of the Play billing intent reaches it. */
	public void store(BillingService billing)
	{
		this.billing = billing;
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", BillingService.class.getName()), billing);
	}

	/** The game's servers, where the app's setting points: a fresh stand-in for each host. */
	public final server.GameServer server;

	private static server.GameServer startServer(String url)
	{
		// One stand-in at a time holds the port, whichever test's class loader started it.
		AutoCloseable previous = (AutoCloseable) System.getProperties().remove("device.server");
		try
		{
			if( previous != null )
				previous.close();
			android.net.Uri uri = android.net.Uri.parse(url);
			server.GameServer started = new server.GameServer(uri.getHost(), uri.getPort());
			System.getProperties().put("device.server", (AutoCloseable) started::stop);
			return started;
		}
		catch( Exception e )
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A new device runs the app in a new process: its event bus starts without the subscribers
	 * that an earlier host's activities left registered in this JVM.
	 */
	private static void freshProcess()
	{
		try
		{
			java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
			bus.setAccessible(true);
			bus.set(null, null);
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Retrofit runs its callbacks on the main thread only when it sees Android's VM, as a device
	 * has; the name is shown to it alone, while it loads.
	 */
	private static void deviceVm()
	{
		String vm = System.getProperty("java.vm.name");
		System.setProperty("java.vm.name", "Dalvik");
		try
		{
			Class.forName("retrofit2.Platform", true, Host.class.getClassLoader());
		}
		catch( ClassNotFoundException e )
		{
			throw new IllegalStateException(e);
		}
		finally
		{
			System.setProperty("java.vm.name", vm);
		}
	}

	/** Starts the program as the launcher does. */
	public <T extends Activity> T launch(Class<T> activity)
	{
		ActivityController<T> controller = Robolectric.buildActivity(activity).setup();
		activities.add(controller);
		return controller.get();
	}

	/** Closes the program: its activities finish, as when the user leaves it. */
	public void close()
	{
		for( ActivityController<? extends Activity> a : activities )
			a.get().finish();
		system();
	}

	/**
	 * The system ends the program of a device that is gone: its activities stop and are destroyed,
	 * and its worker threads end. What it registered went with that test's system, and a test of
	 * another configuration runs in another sandbox, so the system may refuse to release it.
	 */
	private void end()
	{
		for( ActivityController<? extends Activity> a : activities )
			try
			{
				a.stop().destroy();
			}
			catch( RuntimeException e )
			{
			}
		activities.clear();
		for( Thread t : Thread.getAllStackTraces().keySet() )
			if( t.getClass().getName().equals("revolution.football.manager.core.BackThread") )
				try
				{
					t.getClass().getMethod("setThreadState", int.class).invoke(t, 2);
					t.interrupt();
				}
				catch( ReflectiveOperationException e )
				{
					throw new IllegalStateException(e);
				}
	}

	/** The activity on top, or null once the program has closed. */
	public Activity top()
	{
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	/** Lets ms of time pass on the main looper and in real time. */
	public void idle(long ms)
	{
		for( long t = 0; t < ms; t += 50 )
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try
			{
				Thread.sleep(50);
			}
			catch( InterruptedException e )
			{
				Thread.currentThread().interrupt();
			}
			system();
			frame();
			watch();
		}
	}

	/** The display's part: draws the windows that changed, as a screen does each frame; the app's drawn animations move on by it. */
	private void frame()
	{
		if( top() == null )
			return;
		List<View> windows = new ArrayList<>();
		windows.add(top().getWindow().getDecorView());
		for( Dialog d : dialogs() )
			windows.add(d.getWindow().getDecorView());
		for( View w : windows )
			if( w.isDirty() && w.getWidth() > 0 )
			{
				if( display == null || display.getWidth() < w.getWidth() || display.getHeight() < w.getHeight() )
					display = Bitmap.createBitmap(w.getWidth(), w.getHeight(), Bitmap.Config.ARGB_8888);
				w.draw(new Canvas(display));
			}
	}

	/** The display's buffer, kept from frame to frame. */
	private Bitmap display;

	/** The system's side: launches started activities and closes finished ones. */
	private void system()
	{
		Intent started;
		while( (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null )
		{
			if( BillingService.PURCHASE.equals(started.getAction()) )
			{
				purchase(started);
				continue;
			}
			if( started.getComponent() == null )
			{
				// The system's chooser offers the apps that take its target: none here.
				Intent target = started.getParcelableExtra(Intent.EXTRA_INTENT);
				System.out.println("DEVICE: no app takes " + (target == null ? started : target + " " + target.getExtras()));
				continue;
			}
			try
			{
				@SuppressWarnings("unchecked")
				Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
				for( ActivityController<? extends Activity> a : activities )
					if( !a.get().isFinishing() )
						a.pause().stop();
				activities.add(Robolectric.buildActivity(c, started).setup());
			}
			catch( ClassNotFoundException e )
			{
				throw new IllegalStateException(e);
			}
		}
		for( int i = activities.size() - 1; i >= 0; i-- )
		{
			ActivityController<? extends Activity> a = activities.get(i);
			if( a.get().isFinishing() )
			{
				activities.remove(i);
				a.pause().stop().destroy();
				if( i == activities.size() && i > 0 )
					activities.get(i - 1).restart().resume();
			}
		}
		Intent service;
		while( (service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null )
			startService(service);
		deliverPushes();
		for( android.app.Notification n : shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE)).getAllNotifications() )
			if( notified.add(n) )
				System.out.println("NOTIFICATION: " + n.extras.getCharSequence(android.app.Notification.EXTRA_TITLE) + " / " + n.extras.getCharSequence(android.app.Notification.EXTRA_TEXT));
		Toast toast = ShadowToast.getLatestToast();
		if( toast != null && toast != lastToast )
		{
			lastToast = toast;
			System.out.println("TOAST: " + texts(toast.getView()));
		}
	}

	private final java.util.Set<android.app.Notification> notified = new java.util.HashSet<>();

	/** The store's purchase screen: its answer goes to the activity that asked for it, by its request code. */
	private void purchase(Intent request)
	{
		int[] resultCode = new int[1];
		Intent data = billing.purchaseResult(request, resultCode);
		System.out.println("DEVICE: the store answers " + (resultCode[0] == Activity.RESULT_OK ? "paid" : "unpaid") + " for " + request.getStringExtra("sku"));
		shadowOf(top()).callOnActivityResult(shadowOf(top()).getLastIntentSenderRequest().requestCode, resultCode[0], data);
	}

	/** Firebase's part: each message pushed to the token that the app's Firebase issued reaches its messaging service. */
	private void deliverPushes()
	{
		Application app = RuntimeEnvironment.getApplication();
		String token = token();
		if( token == null )
			return;
		for( java.util.Map<String, String> data : server.node.takePushes(token) )
		{
			Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName());
			for( java.util.Map.Entry<String, String> e : data.entrySet() )
				message.putExtra(e.getKey(), e.getValue());
			startService(message);
		}
	}

	/** The messaging token that the app's Firebase issued on this device, or null before it asked. */
	public String token()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences("firebase.iid", android.content.Context.MODE_PRIVATE).getString("token", null);
	}

	/** The device loses or regains its network, and the system broadcasts the change (sticky, as Android does). */
	public void network(boolean on)
	{
		Application app = RuntimeEnvironment.getApplication();
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		if( network == null )
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
		app.sendStickyBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra(android.net.ConnectivityManager.EXTRA_NO_CONNECTIVITY, !on));
	}

	private android.net.NetworkInfo network;

	/** The user goes to the home screen: the program stays in memory, stopped. */
	public void home()
	{
		activities.get(activities.size() - 1).pause().stop();
	}

	/** The user comes back to the program left with home(). */
	public void comeBack()
	{
		activities.get(activities.size() - 1).restart().resume();
	}

	/** Runs a service the app started, as the system does, by the component its intent names or resolves to. */
	private void startService(Intent intent)
	{
		Application app = RuntimeEnvironment.getApplication();
		android.content.pm.ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
		String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info == null ? null : info.serviceInfo.name;
		if( name == null )
			return;
		try
		{
			@SuppressWarnings("unchecked")
			Class<? extends android.app.Service> c = (Class<? extends android.app.Service>) Class.forName(name);
			Robolectric.buildService(c, intent).create().startCommand(0, 1);
		}
		catch( ClassNotFoundException e )
		{
			throw new IllegalStateException(e);
		}
	}

	/** The system's clock reaches the alarm the app set for this action: it goes off now. */
	public void alarm(String action)
	{
		android.app.AlarmManager am = (android.app.AlarmManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ALARM_SERVICE);
		for( org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms() )
			if( a.operation != null && action.equals(shadowOf(a.operation).getSavedIntent().getAction()) )
			{
				shadowOf(am).fireAlarm(a);
				idle(1000);
				return;
			}
		throw new IllegalStateException("No alarm for " + action);
	}

	/**
	 * Robolectric runs the views' animations itself and clears them at their end, but leaves a
	 * removed view among its parent's disappearing children, which would still be drawn: the
	 * display lets those go.
	 */
	private static void settle(View v)
	{
		if( !(v instanceof ViewGroup) )
			return;
		ViewGroup g = (ViewGroup) v;
		try
		{
			java.lang.reflect.Field f = ViewGroup.class.getDeclaredField("mDisappearingChildren");
			f.setAccessible(true);
			@SuppressWarnings("unchecked")
			List<View> gone = (List<View>) f.get(g);
			boolean stale = gone != null && !gone.isEmpty();
			for( int i = 0; stale && i < gone.size(); i++ )
				stale = gone.get(i).getAnimation() == null;
			if( stale )
				g.clearDisappearingChildren();
		}
		catch( ReflectiveOperationException e )
		{
			throw new IllegalStateException(e);
		}
		for( int i = 0; i < g.getChildCount(); i++ )
			settle(g.getChildAt(i));
	}

	/** Writes a PNG of a screen once it has settled. */
	private void watch()
	{
		if( shots == null || top() == null )
			return;
		String screen = screen();
		long now = System.currentTimeMillis();
		if( !screen.equals(seen) )
		{
			seen = screen;
			seenSince = now;
		}
		else if( !screen.equals(lastShot) && now - seenSince >= SETTLE_MS )
		{
			lastShot = screen;
			shot(screen);
		}
	}

	/** The top activity, its fragments that show and the dialogs over it. */
	public String screen()
	{
		StringBuilder s = new StringBuilder(top().getClass().getSimpleName());
		if( top() instanceof android.support.v4.app.FragmentActivity )
			fragments(((android.support.v4.app.FragmentActivity) top()).getSupportFragmentManager(), s);
		for( Dialog d : dialogs() )
			s.append('+').append(d.getClass().getSimpleName());
		return s.toString();
	}

	private static void fragments(android.support.v4.app.FragmentManager fm, StringBuilder s)
	{
		if( fm.getFragments() == null )
			return;
		for( android.support.v4.app.Fragment f : fm.getFragments() )
			if( f != null && f.isVisible() && f.getUserVisibleHint() )
			{
				s.append('-').append(f.getClass().getSimpleName());
				fragments(f.getChildFragmentManager(), s);
			}
	}

	/** The dialogs that show over the top activity. */
	private List<Dialog> dialogs()
	{
		List<Dialog> shown = new ArrayList<>();
		for( Dialog d : ShadowDialog.getShownDialogs() )
			if( d.isShowing() && activity(d.getContext()) == top() && !shown.contains(d) )
				shown.add(d);
		return shown;
	}

	/** The activity that a dialog's context wraps: the app's dialogs name no owner activity. */
	private static android.content.Context activity(android.content.Context c)
	{
		while( c instanceof android.content.ContextWrapper && !(c instanceof Activity) )
			c = ((android.content.ContextWrapper) c).getBaseContext();
		return c;
	}

	/** Writes the screen, with its dialogs over it, as a PNG. */
	public File shot(String name)
	{
		View root = top().getWindow().getDecorView();
		if( root.getWidth() == 0 )
			return null;
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		settle(root);
		root.draw(canvas);
		for( Dialog d : dialogs() )
			d.getWindow().getDecorView().draw(canvas);
		File file = new File(shots, String.format("%02d-%s.png", ++shotCount, name));
		try( FileOutputStream out = new FileOutputStream(file) )
		{
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		catch( IOException e )
		{
			throw new IllegalStateException(e);
		}
		System.out.println("SCREEN: " + file);
		return file;
	}

	// The user's part.

	/** The view with this id name on the top dialog or, with none, on the top activity. */
	public View find(String id)
	{
		Application app = RuntimeEnvironment.getApplication();
		int res = app.getResources().getIdentifier(id, "id", app.getPackageName());
		List<Dialog> shown = dialogs();
		for( int i = shown.size() - 1; i >= 0; i-- )
		{
			View v = shown.get(i).findViewById(res);
			if( v != null && v.isShown() )
				return v;
		}
		View v = find(top().getWindow().getDecorView(), res);
		if( v == null )
			throw new IllegalStateException("No view " + id + " on " + screen());
		return v;
	}

	/** A shown view with that id, one that is on the screen where there are several (pager pages). */
	private static View find(View v, int id)
	{
		List<View> found = new ArrayList<>();
		collect(v, id, found);
		for( View f : found )
			if( f.getGlobalVisibleRect(new android.graphics.Rect()) )
				return f;
		return found.isEmpty() ? null : found.get(0);
	}

	private static void collect(View v, int id, List<View> found)
	{
		if( !v.isShown() )
			return;
		if( v.getId() == id )
			found.add(v);
		if( v instanceof ViewGroup )
			for( int i = 0; i < ((ViewGroup) v).getChildCount(); i++ )
				collect(((ViewGroup) v).getChildAt(i), id, found);
	}

	public void tap(String id)
	{
		View v = find(id);
		// A disabled view takes no tap.
		if( !v.isEnabled() )
			return;
		if( !v.performClick() && v.getParent() instanceof AdapterView )
			item((AdapterView<?>) v.getParent(), ((AdapterView<?>) v.getParent()).indexOfChild(v));
	}

	/** A tap on the view with this id at a point given as fractions of its width and height. */
	public void touch(String id, float fx, float fy)
	{
		View v = find(id);
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + fx * v.getWidth(), y = at[1] + fy * v.getHeight();
		long down = android.os.SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Holds row position of the list with this id (a long press). */
	public void hold(String id, int position)
	{
		AdapterView<?> list = (AdapterView<?>) find(id);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	/** Taps row position of the list with this id. */
	public void item(String id, int position)
	{
		item((AdapterView<?>) find(id), position);
	}

	private static void item(AdapterView<?> list, int position)
	{
		// A spinner's row is picked from its drop-down, which selects it.
		if( list instanceof android.widget.Spinner )
			list.setSelection(position);
		else
			list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
	}

	public void type(String id, String text)
	{
		((EditText) find(id)).setText(text);
	}

	public void back()
	{
		List<Dialog> shown = dialogs();
		if( !shown.isEmpty() )
			shown.get(shown.size() - 1).onBackPressed();
		else
			top().onBackPressed();
	}

	/** All the text a view shows, for the log. */
	public static String texts(View v)
	{
		StringBuilder s = new StringBuilder();
		if( v instanceof TextView )
			s.append(((TextView) v).getText());
		if( v instanceof ViewGroup )
			for( int i = 0; i < ((ViewGroup) v).getChildCount(); i++ )
				s.append(texts(((ViewGroup) v).getChildAt(i)));
		return s.toString();
	}

	/** Plays a user's script: one action a line, "#" lines are notes. */
	public void play(List<String> script)
	{
		for( String line : script )
		{
			line = line.trim();
			if( line.isEmpty() || line.startsWith("#") )
				continue;
			// The screen the user acts on is shot first, however briefly it showed.
			if( shots != null && top() != null && !screen().equals(lastShot) )
				shot(lastShot = screen());
			System.out.println("USER: " + line);
			String[] a = line.split(" ", 3);
			switch( a[0] )
			{
				case "tap": tap(a[1]); break;
				case "touch": touch(a[1], Float.parseFloat(a[2].split(" ")[0]), Float.parseFloat(a[2].split(" ")[1])); break;
				case "hold": hold(a[1], Integer.parseInt(a[2])); break;
				case "item": item(a[1], Integer.parseInt(a[2])); break;
				case "type": type(a[1], a.length > 2 ? a[2] : ""); break;
				case "back": back(); break;
				case "alarm": alarm(a[1]); break;
				case "network": network("on".equals(a[1])); break;
				case "home": home(); break;
				case "return": comeBack(); break;
				case "push": server.node.push(token(), java.util.Collections.singletonMap("name", line.substring(5))); break;
				case "restart": close(); launch(revolution.football.manager.ActivityIntro.class); idle(3000); break;
				case "wait": idle((long) (Double.parseDouble(a[1]) * 1000)); break;
				default: throw new IllegalArgumentException("Unknown action: " + line);
			}
			idle(500);
		}
	}
}

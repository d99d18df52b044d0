/*
 * Stand-in for the home-screen launcher that hosts the widgets, which Robolectric can't be.
 * It runs the app under Robolectric as a launcher would: it opens MainActivity, places one widget
 * of each kind (a new id, its configure screen opened with it and confirmed), starts
 * WidgetUpdateService as the providers do, and writes each drawn widget to target/widgets/*.png.
 * The weather bar asks stubs/WeatherStub.java, which it starts on this machine.
 *
 * Start: mvn -q test -Dtest=LauncherStandIn -Dsurefire.failIfNoSpecifiedTests=false
 * The tests use its helpers to place widgets and run the service the same way.
 */
package sono.apps.saowidget;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.Collections;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPackageManager;

import sono.apps.saowidget.activity.GGOHPBarWidgetConfigure;
import sono.apps.saowidget.activity.GGOWeatherBarWidgetConfigure;
import sono.apps.saowidget.activity.SAOClockBarWidgetConfigure;
import sono.apps.saowidget.activity.SAOSelfHPBarWidgetConfigure;
import sono.apps.saowidget.activity.SAOTeammateHPBarWidgetConfigure;
import sono.apps.saowidget.widget.GGOHPBarWidget;
import sono.apps.saowidget.widget.GGOWeatherBarWidget;
import sono.apps.saowidget.widget.SAOClockBarWidget;
import sono.apps.saowidget.widget.SAOSelfHPBarWidget;
import sono.apps.saowidget.widget.SAOTeammateHPBarWidget;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStandIn {

	static final ComponentName HOME = new ComponentName("launcher.standin", "launcher.standin.Home");

	@Test
	public void start() throws Exception {
		Process weather = startWeatherStub();
		try {
			Robolectric.buildActivity(MainActivity.class).setup();
			toFront();
			int clock = place(SAOClockBarWidget.class, SAOClockBarWidgetConfigure.class, null);
			int self = place(SAOSelfHPBarWidget.class, SAOSelfHPBarWidgetConfigure.class, null);
			int mate = place(SAOTeammateHPBarWidget.class, SAOTeammateHPBarWidgetConfigure.class, null);
			int ggo = place(GGOHPBarWidget.class, GGOHPBarWidgetConfigure.class, null);
			int sky = place(GGOWeatherBarWidget.class, GGOWeatherBarWidgetConfigure.class,
					screen -> ((TextView) screen.findViewById(R.id.etWeatherLocation)).setText("Tokyo"));
			awaitBackground();
			RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("level", 74).putExtra("scale", 100).putExtra("plugged", 1));
			ServiceController<WidgetUpdateService> service = startService();
			tick();
			File folder = new File("target/widgets");
			folder.mkdirs();
			String[] names = {"sao_clock_bar", "sao_self_hp_bar", "sao_teammate_hp_bar", "ggo_hp_bar", "ggo_weather_bar"};
			int[] ids = {clock, self, mate, ggo, sky};
			for (int i = 0; i < ids.length; i++) {
				File png = new File(folder, names[i] + ".png");
				try (FileOutputStream out = new FileOutputStream(png)) {
					drawn(ids[i]).compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("drawn: " + png.getPath());
			}
			service.destroy();
		} finally {
			weather.destroy();
		}
	}

	/** Starts stubs/WeatherStub.java on a free port and points the app at it */
	public static Process startWeatherStub() throws Exception {
		int port;
		try (ServerSocket socket = new ServerSocket(0)) {
			port = socket.getLocalPort();
		}
		String java = System.getProperty("java.home") + "/bin/java";
		Process process = new ProcessBuilder(java, "stubs/WeatherStub.java", String.valueOf(port))
				.redirectErrorStream(true).start();
		new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
		System.setProperty("saowidget.weather.service", "http://127.0.0.1:" + port);
		return process;
	}

	/** Makes this stand-in the launcher in front, as WidgetUpdateService checks before drawing */
	public static void toFront() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowPackageManager packages = shadowOf(app.getPackageManager());
		packages.addActivityIfNotPresent(HOME);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_HOME);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		packages.addIntentFilterForActivity(HOME, filter);
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.baseActivity = HOME;
		task.numRunning = 1;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/**
	 * Places a widget: a new id, its configure screen opened with it, the settings changed, OK
	 * pressed. Returns the id.
	 */
	public static <A extends Activity> int place(Class<? extends AppWidgetProvider> provider,
			Class<A> configure, Consumer<A> settings) {
		int id = shadowOf(manager()).createWidget(provider, R.layout.widget_holder);
		A screen = configureScreen(configure, id);
		if (settings != null) {
			settings.accept(screen);
		}
		screen.findViewById(R.id.btnOkConfig).performClick();
		return id;
	}

	/** Opens a configure screen as the launcher does for a new widget */
	public static <A extends Activity> A configureScreen(Class<A> configure, int id) {
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(configure, intent).setup().get();
	}

	/** Creates WidgetUpdateService and hands it each start that was asked for */
	public static ServiceController<WidgetUpdateService> startService() {
		Application app = RuntimeEnvironment.getApplication();
		ServiceController<WidgetUpdateService> service =
				Robolectric.buildService(WidgetUpdateService.class).create();
		int startId = 0;
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			service.withIntent(intent).startCommand(0, ++startId);
		}
		return service;
	}

	/** Lets a second pass on the main thread: the receiver's events and the service's next tick */
	public static void tick() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Waits for background tasks (the weather fetch) and runs what they post back */
	public static void awaitBackground() throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The bitmap that the renderer pushed to the widget */
	public static Bitmap drawn(int id) {
		ImageView view = shadowOf(manager()).getViewFor(id).findViewById(R.id.ivVal);
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	static AppWidgetManager manager() {
		return AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
	}
}

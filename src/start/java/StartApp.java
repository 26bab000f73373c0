/*
 * Starts the app inside Robolectric against the local replacement server, the way a phone would.
 * By default it follows the splash into the tab host and the home list, waits until films have
 * loaded, then screenshots the screen and prints its visible texts. With start.screen=shelf it
 * opens the shelf activity directly with an explicit component intent and waits a fixed time.
 * printTexts walks the view tree depth first and prints each non-empty visible TextView.
 */
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnerel.reader.ui.ActYsShelf;
import com.sytevia.picmovie.TestPhone;
import com.sytevia.picmovie.ui.ActOne;
import com.sytevia.picmovie.ui.ActWelcome;
import com.uisupport.actvity.tabhost.ActTabhost;

import cc.appmaker.A4988.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (not a test): runs the server replacement and the app in Robolectric as the phone would,
 * prints what the screen shows and saves a screenshot under target/. -Dstart.screen=shelf opens the
 * reader's shelf as its host app would, with an explicit intent.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Must run before any activity is built, so that their first requests go to the local
		// server.
		TestPhone.pointAtServer();
		System.out.println("server replacement on port " + TestPhone.PORT);
		Activity screen;
		String name;
		if ("shelf".equals(System.getProperty("start.screen"))) {
			// The component's package is the app id, so the intent matches what the host app would
			// send.
			Intent intent = new Intent().setComponent(new ComponentName("cc.appmaker.A4988", ActYsShelf.class.getName()));
			screen = Robolectric.buildActivity(ActYsShelf.class, intent).setup().get();
			TestPhone.settle(3000);
			name = "shelf";
		} else {
			ActWelcome splash = Robolectric.buildActivity(ActWelcome.class).setup().get();
			System.out.println("splash shown; waiting for the tab host");
			// The splash finishes itself once it has started the tab host, which follow then
			// builds from the started intent.
			TestPhone.waitFor(splash::isFinishing, 10000);
			ActTabhost tabhost = TestPhone.follow(splash, ActTabhost.class);
			screen = TestPhone.follow(tabhost, ActOne.class);
			final View list = screen.findViewById(R.id.movie_listview);
			// The adapter also counts the refresh header, the gallery header and the load-more
			// footer, so a count above 3 means at least one film row.
			TestPhone.waitFor(() -> ((android.widget.ListView) list).getAdapter().getCount() > 3, 10000);
			TestPhone.settle(3000);
			name = "home";
		}
		File shot = TestPhone.screenshot(screen, new File("target/start-" + name + ".png"));
		System.out.println("== " + screen.getClass().getSimpleName() + " shows:");
		printTexts(screen.getWindow().getDecorView(), 0);
		System.out.println("screenshot: " + shot.getAbsolutePath());
	}

	private static void printTexts(View view, int depth) {
		// A view that is GONE or INVISIBLE hides its whole subtree, so the walk stops there.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Newlines are flattened so that each text prints as a single line.
			System.out.println("  " + ((TextView) view).getText().toString().replace('\n', ' '));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i), depth + 1);
			}
		}
	}
}

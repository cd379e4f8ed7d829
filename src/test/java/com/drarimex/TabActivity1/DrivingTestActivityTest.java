/*
 * Checks under Robolectric that the home tab's driving tile starts DrivingTestActivity and that
 * the exit button on that screen finishes it. The test starts the helper's backend itself, and
 * tearDown stops it after each test, so a failed assertion still leaves nothing running.
 */
package com.drarimex.TabActivity1;

import static com.drarimex.AppTestHelper.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drarimex.MainTabActivity;
import com.drarimex.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrivingTestActivityTest {

	@After
	public void tearDown() {
		stopBackend();
	}

	@Test
	public void homeTabDrivingTileOpensTheDrivingTestPageAndItsExitButtonClosesIt() throws Exception {
		startBackend();
		MainTabActivity main = open(MainTabActivity.class);
		main.findViewById(R.id.MainTab1_HorizontalScrollView_3).performClick();
		// next(main) yields the activity that the click on main asked to start, which must be the
		// driving test screen.
		Activity activity = next(main);
		assertTrue(activity instanceof DrivingTestActivity);

		activity.findViewById(R.id.DrivingTest_ExitButton).performClick();

		assertTrue(activity.isFinishing());
	}
}

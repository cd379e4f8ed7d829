package com.drarimex.TabActivity1;

import static org.junit.Assert.assertTrue;

import com.drarimex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrivingTestActivityTest {

	@Test
	public void drivingTestPageOpensAndItsExitButtonClosesIt() {
		DrivingTestActivity activity = Robolectric.buildActivity(DrivingTestActivity.class).setup().get();

		activity.findViewById(R.id.DrivingTest_ExitButton).performClick();

		assertTrue(activity.isFinishing());
	}
}

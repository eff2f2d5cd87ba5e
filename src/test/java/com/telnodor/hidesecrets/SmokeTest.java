package com.telnodor.hidesecrets;

import static org.junit.Assert.assertNotNull;

import com.telnodor.hidesecrets.main.SplashScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
	@Test
	public void starts() {
		assertNotNull(Robolectric.buildActivity(SplashScreen.class).setup().get());
	}
}

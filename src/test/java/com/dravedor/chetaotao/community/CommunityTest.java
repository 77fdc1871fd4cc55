package com.dravedor.chetaotao.community;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dravedor.chetaotao.R;
import com.dravedor.chetaotao.ServerTest;
import com.dravedor.chetaotao.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest extends ServerTest {

	private Activity tab(int button) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		((RadioButton) main.findViewById(button)).performClick();
		settle(300);
		System.out.println("DBG tab=" + main.getTabHost().getCurrentTab() + " view=" + main.getTabHost().getCurrentView() + " lam=" + main.getLocalActivityManager().getCurrentActivity());
		return main.getCurrentActivity();
	}

	@Test
	public void serviceHomeShowsCarouselAndOffers() {
		Activity home = tab(R.id.radio_button_reserve);
		ListView offers = (ListView) home.findViewById(R.id.lv);
		assertTrue(waitFor(() -> offers.getAdapter() != null, 10000));
		assertEquals(2, ((ViewPager) home.findViewById(R.id.vp_ad)).getAdapter().getCount());
		assertEquals(2, ((LinearLayout) home.findViewById(R.id.llayout)).getChildCount());
		assertEquals(5, offers.getAdapter().getCount());
		assertEquals("服 务", ((TextView) home.findViewById(R.id.title)).getText().toString());
	}
}

package com.renrator.news.p5w;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrator.news.p5w.ui.PersonCenterActivity;
import com.renrator.news.p5w.ui.TabZiXunActivity;
import com.renrator.news.p5w.ui.UserFavoriteActivity;

import org.junit.Test;

/**
 * The personal centre and the user-info screens it opens.
 */
public class PersonTest extends AppTestBase {

	/** Logs in and opens the personal centre from the information tab's person button. */
	private Activity centre(String user) throws Exception {
		loginAs(user);
		Activity zixun = tab(TabZiXunActivity.class);
		zixun.findViewById(R.id.set_person_button).performClick();
		return next(zixun);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void personButtonOpensThePersonalCentre() throws Exception {
		final Activity centre = centre("zhangsan");
		assertTrue(centre instanceof PersonCenterActivity);
		assertEquals("张三", text(centre, R.id.user_name));
		assertEquals("zhangsan", text(centre, R.id.login_name));
		waitFor(() -> ((ImageView) centre.findViewById(R.id.user_logo)).getDrawable() != null);
		centre.findViewById(R.id.set_shoucang).performClick();
		Activity favourites = next(centre);
		assertTrue(favourites instanceof UserFavoriteActivity);
		favourites.findViewById(R.id.set_person_button).performClick();
		assertTrue(favourites.isFinishing());
	}
}

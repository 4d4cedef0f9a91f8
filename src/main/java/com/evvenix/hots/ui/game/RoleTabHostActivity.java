package com.evvenix.hots.ui.game;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evvenix.hots.ui.game.fragment.RoleIntroFragment;
import com.evvenix.viewtemplet.ui.activity.TempletActivity;

/**
 * A hero's screen: RoleIntroFragment for the hero whose id is the extra VIEWTEMPLET_PARAM_ID, as
 * the hero grid and a battlefield's heroes open it.
 */
public class RoleTabHostActivity extends TempletActivity {

	@Override
	protected Fragment createFragment(Bundle extras) {
		// Returns a new fragment on every call. extras is not used here.
		return new RoleIntroFragment();
	}
}

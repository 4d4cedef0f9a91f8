/*
 * Shows the talent list layout under a title, and closes through ActivityNavigator when the action
 * bar's home button is pressed; the rest of the screen comes from the layout itself.
 */
package com.evvenix.hots.ui.game;

import android.os.Bundle;
import android.view.MenuItem;

import com.evvenix.hots.R;
import com.evvenix.support.component.util.ActivityNavigator;
import com.evvenix.ui.BaseActivity;

public class TalentListActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent_list);
		setActionBar();
		setTitle("查看天赋");
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			ActivityNavigator.finishActivity(this);
			return true;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}
}

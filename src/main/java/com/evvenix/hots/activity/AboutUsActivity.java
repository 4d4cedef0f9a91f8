/*
 * Shows the About Us screen. It sets the banner title, fills the version text from the package's
 * versionName and wires the back button to finish. It also reports pause and resume to
 * AnalyticsHelper.
 */
package com.evvenix.hots.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvenix.base.AnalyticsHelper;
import com.evvenix.hots.R;

public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about_us);
        initVersionInfo();

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Looks up this app's own PackageInfo. If the lookup fails, the stack trace is printed and the
     * version view shows an empty string.
     */
    private void initVersionInfo() {
        ((TextView) findViewById(R.id.cattype)).setText("关于我们");
        TextView versionTextView = (TextView) findViewById(R.id.aboutus_version);
        String packageName = getPackageName();
        String version = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(packageName, 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        versionTextView.setText(version);
    }

	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsHelper.recordPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsHelper.recordResume(this);
	}	
}

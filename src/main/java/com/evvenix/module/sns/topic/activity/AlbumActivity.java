/*
 * Shows the image buckets returned by AlbumHelper in a list and hands the tapped row's index back
 * to the caller. A row tap finishes with result code 19999 and a "pos" extra. The cancel menu item
 * finishes with the same code and no data. When a child activity returns 19999, its data is
 * forwarded as RESULT_OK and this screen closes.
 */
package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.evvenix.module.sns.R;
import com.evvenix.support.lib.album.AlbumHelper;
import com.evvenix.support.lib.album.ImageBucket;
import com.evvenix.support.lib.album.ImageBucketAdapter;
import com.evvenix.ui.BaseActivity;

import java.util.List;

public class AlbumActivity extends BaseActivity {

    private List<ImageBucket> bucketList;
    private AlbumHelper helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        helper = AlbumHelper.getInstance();
        // The helper is initialised with the application context before the bucket list is read.
        // The list is read once here and not refreshed later.
        helper.init(getApplicationContext());
        bucketList = helper.getImageBucketList(false);

        setContentView(R.layout.global_choose_photo_album);

        ListView popup_list = (ListView) findViewById(R.id.popup_list);
        popup_list.setAdapter(new ImageBucketAdapter(AlbumActivity.this, bucketList));
        popup_list.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // "pos" is the zero-based row index that was tapped.
                intent.putExtra("pos", position);
                setResult(19999, intent);
                finish();
            }

        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 19999 is forwarded, rewritten as RESULT_OK with the child's data. Any other
        // result leaves this screen open.
        if (resultCode == 19999) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.actionbar_menu_cancel, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (item.getItemId() == R.id.menu_cancel) {
            // Cancel reuses code 19999 but sends null data, so a caller tells cancel from a pick
            // by the missing "pos" extra.
            setResult(19999, null);
            finish();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

}

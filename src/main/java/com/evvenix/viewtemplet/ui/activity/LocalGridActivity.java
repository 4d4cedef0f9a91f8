package com.evvenix.viewtemplet.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.AppConfig;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.evvenix_viewtemplet_lib.R;
import com.evvenix.support.component.util.FileSizeUtils;
import com.evvenix.ui.BaseActivity;
import com.evvenix.viewtemplet.ui.BaseViewTemplet;

/**
 * The screen of a templet whose rows are the game guide's own data (the manifest names it also
 * HeroGrid and BattlefieldList, after those templets): the rows are the "data" of the templet's
 * localDataPath, shown by the adapter that its itemView names, and a tap opens what the templet
 * leads to with the row's id and name.
 */
public class LocalGridActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ViewTempletListBean.ViewTemplet templet;
    private JSONArray rows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vt_local_grid);
        setActionBar();
        Bundle extras = getIntent().getExtras();
        setTitle(extras.getString(AppConfig.VIEW_TEMPLET_PARAM_TITLE));
        templet = extras.getParcelable(AppConfig.VIEW_TEMPLET);
        GridView grid = (GridView) findViewById(R.id.gridview);
        grid.setOnItemClickListener(this);
        try {
            // The asset must be a JSON object with a "data" array. Any failure in this block
            // leaves the grid without an adapter, and rows may stay null.
            rows = JSON.parseObject(FileSizeUtils.readAsset(this, templet.getLocalDataPath())).getJSONArray("data");
            // The adapter takes the rows as its own item beans, the type its getItemBean gives.
            Class<?> adapterClass = Class.forName("com.evvenix.viewtemplet.adapter." + templet.getItemView());
            Class<?> itemClass = adapterClass.getMethod("getItemBean", int.class).getReturnType();
            // The first constructor that getConstructors lists is called with this activity and
            // the converted rows. The adapter is therefore expected to declare a single public
            // constructor taking (Context, List).
            grid.setAdapter((ListAdapter) adapterClass.getConstructors()[0].newInstance(this, rows.toJavaList(itemClass)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes rows directly, so the adapter must show the rows in their file order,
        // one cell per row.
        JSONObject row = rows.getJSONObject(position);
        Bundle bundle = new Bundle();
        // The row's id and name become the id and title of the opened screen; a missing key gives
        // null.
        bundle.putString(AppConfig.VIEW_TEMPLET_PARAM_ID, row.getString("id"));
        bundle.putString(AppConfig.VIEW_TEMPLET_PARAM_TITLE, row.getString("name"));
        BaseViewTemplet.openTemplet(this, templet, bundle);
    }
}

/*
 * Lists the districts under one parent code, passed as the data extra, and hands the chosen one
 * back to the caller. onCreate opens the city database, reads every district row whose pcode
 * matches, decodes each name from a GBK-encoded blob and passes the list to AwardAreaAdapter. Item
 * clicks go to AwardAreaItemClickListener. returnResult sends the chosen text back under the
 * result extra with RESULT_OK, while the back key leaves without setting any result.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.CityDatabase;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.List;

public class AwardAreaListActivity extends BaseActivity {

    private ListView listView;
    AwardAreaAdapter adapter;
    private ViewTitle titleView;

    boolean areaLoaded = false;
    private String data;
    private CityDatabase dbHelper;
    private SQLiteDatabase database;

    String address;

    private AdapterView.OnItemClickListener itemClickListener = new AwardAreaItemClickListener(this);


    /**
     * Stores str under result, the key AwardAddressActivity.onActivityResult reads, and then
     * finishes without the slide animation that release uses.
     */
    public final void returnResult(String str) {
        Intent data = new Intent();
        data.putExtra("result", str);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public final void release() {
        // No result is set on this path, so the caller receives the platform default,
        // RESULT_CANCELED.
        ActivityNavigator.finishWithSlideOut(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_area_list);
        Intent intent = getIntent();
        address = intent.getStringExtra("address");
        data = intent.getStringExtra("data");
        listView = (ListView) findViewById(R.id.i_arealist_listview);
        adapter = new AwardAreaAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(itemClickListener);

        titleView = (ViewTitle) findViewById(R.id.i_arealist_letft_top);
        titleView.setData(this, R.string.i_awardaddress_list);
        titleView.setBackBgSelector(R.drawable.title_view_back_selector);
        titleView.setBgColor(R.color.title_bg_red);

        dbHelper = new CityDatabase(AppConfig.appContext);
        dbHelper.openCityDatabase();
        database = dbHelper.getDatabase();

        /* 读取数据 */
        List<AwardRegion> list = new ArrayList<AwardRegion>();
        Cursor cursor = null;
        try {
            Log.e("tag", "_data==" + data);
            String sql = "select * from district where pcode=?";
            cursor = database.rawQuery(sql, new String[] {data});
            cursor.moveToFirst();// 移动到首位，可能返回了多行
            byte[] name = null;
            // Each row before the last is read inside the loop, and the last row is read after it,
            // so every row is added once; a one-row result skips the loop entirely. If any read
            // throws, the exception is printed and the list keeps only the rows gathered so far.
            while (!cursor.isLast()) {
                String nameId = cursor.getString(cursor.getColumnIndex("code"));
                // The code column is looked up by name, but the name is read from column position
                // 2 and decoded as GBK bytes.
                name = cursor.getBlob(2); // 从数据库中Blob类型的数据
                String nameString = new String(name, "gbk");
                list.add(new AwardRegion(nameString, nameId));
                cursor.moveToNext();
            }

            String nameId = cursor.getString(cursor.getColumnIndex("code"));
            name = cursor.getBlob(2); // 从数据库中Blob类型的数据
            String nameString = new String(name, "gbk");

            list.add(new AwardRegion(nameString, nameId));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Both the helper and the database are closed once the rows are read; the adapter receives
        // the list afterwards, even if it is empty.
        dbHelper.close();
        database.close();
        adapter.setItems(list);
    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            release();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onResume() {
        // Cleared on every resume, before the base class's onResume runs.
        areaLoaded = false;
        super.onResume();
    }
}

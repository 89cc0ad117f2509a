/*
 * Lists the cities of one province as the second step of choosing an address. onCreate takes the
 * province code from the intent's "data" extra, queries the city table by pcode, decodes each name
 * from GBK bytes into an AwardRegion and hands the list to AwardAreaAdapter. Item clicks go to
 * AwardTownItemClickListener. A RESULT_OK reply to request code 1 is passed on to the caller with
 * its "result" string before this screen finishes. resultReturned is cleared on resume and set
 * through markResultReturned.
 */
package com.zenvinix.taojin91.ui.awardcenter;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.AdapterView;
import android.widget.ListView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.config.AppConfig;
import com.zenvinix.taojin91.storage.CityDatabase;
import com.zenvinix.taojin91.util2.ActivityNavigator;
import com.zenvinix.taojin91.view.ViewTitle;

import java.util.ArrayList;
import java.util.List;

public class AwardTownListActivity extends BaseActivity {

	private ListView listView;
	/**
	 * 地区适配器对象
	 */
	AwardAreaAdapter adapter;
	private CityDatabase dbHelper;
	private SQLiteDatabase database;

	/**
	 * 标题布局对象
	 */
	private ViewTitle titleView;

	private String provinceCode;

	boolean resultReturned = false;

	private AdapterView.OnItemClickListener itemClickListener = new AwardTownItemClickListener(this);

	/**
	 * Taken from the intent's "address" extra; package-visible, and only stored in this class.
	 */
	String address;

	/**
	 * Static so the listener class can set the flag.
	 */
	static void markResultReturned(AwardTownListActivity activity) {
		activity.resultReturned = true;
	}

	@Override
	public final void release() {
		ActivityNavigator.finishWithSlideOut(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the chosen address one screen further back under the same "result" key.
		if (1 == requestCode && RESULT_OK == resultCode) {
			String address = data.getStringExtra("result");
			Intent result = new Intent();
			result.putExtra("result", address);
			setResult(RESULT_OK, result);
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_award_area_page);

		Intent intent = getIntent();
		address = intent.getStringExtra("address");
		provinceCode = intent.getStringExtra("data");

		listView = (ListView) findViewById(R.id.award_area_list);
		adapter = new AwardAreaAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);
		titleView = (ViewTitle) findViewById(R.id.header_view);

		titleView.setData(this, R.string.title_text_page_award_province_area);
		titleView.setBackBgSelector(R.drawable.sl_main_adv_btn_bg);
		titleView.setBgColor(R.color.header_bg_color);

		dbHelper = new CityDatabase(AppConfig.appContext);
		dbHelper.openCityDatabase();
		database = dbHelper.getDatabase();
		List<AwardRegion> items = new ArrayList<AwardRegion>();

		Cursor cursor = null;
		try {
			String sql = "select * from city where pcode=?";
			// The province code is bound as a parameter, so it is not pasted into the SQL text.
			cursor = database.rawQuery(sql, new String[] { provinceCode });
			// 初始游标位置
			cursor.moveToFirst();
			// The last row is skipped by the loop and read after it. Example with 4 cities: the
			// loop reads 3 rows and the tail reads the fourth.
			while (!cursor.isLast()) {
				String code = cursor.getString(cursor.getColumnIndex("code"));
				// The name blob sits at column index 2 and is decoded as GBK; any failure is only
				// printed, and items keeps the rows read so far.
				byte[] nameBlob = cursor.getBlob(2);
				String name = new String(nameBlob, "gbk");
				items.add(new AwardRegion(name, code));
				cursor.moveToNext();
			}

			String code = cursor.getString(cursor.getColumnIndex("code"));
			byte[] nameBlob = cursor.getBlob(2);
			String name = new String(nameBlob, "gbk");
			items.add(new AwardRegion(name, code));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The database is closed before the adapter gets the list.
		dbHelper.close();
		database.close();
		adapter.setItems(items);

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back finishes with a slide-out and sets no result.
			ActivityNavigator.finishWithSlideOut(this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		resultReturned = false;
		super.onResume();
	}
}

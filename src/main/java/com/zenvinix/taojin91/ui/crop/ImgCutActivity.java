package com.zenvinix.taojin91.ui.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenvinix.taojin91.R;
import com.zenvinix.taojin91.base.BaseActivity;
import com.zenvinix.taojin91.storage.BitmapLoader;

import java.io.FileOutputStream;

/**
 * Cuts the picture at the extra "resdata" to the largest middle part of the shape that the extras
 * outputX and outputY give, saves it as JPEG at the extra "output" and answers with that address
 * as the reply's action, where PicSelectHelper reads it.
 */
public class ImgCutActivity extends BaseActivity implements View.OnClickListener {
	private Bitmap source;
	private Uri output;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.img_cut);
		output = getIntent().getParcelableExtra("output");
		Uri res = getIntent().getParcelableExtra("resdata");
		source = res != null ? BitmapLoader.getInstance().decodeUri(res, 1024) : null;
		if (source == null || output == null) {
			finish();
			return;
		}
		((ImageView) findViewById(R.id.img_cut_image)).setImageBitmap(source);
		findViewById(R.id.img_cut_ok).setOnClickListener(this);
		findViewById(R.id.img_cut_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_cut_ok && save()) {
			setResult(RESULT_OK, new Intent(output.toString()));
		}
		finish();
	}

	private boolean save() {
		int ox = getIntent().getIntExtra("outputX", 1);
		int oy = getIntent().getIntExtra("outputY", 1);
		int w = source.getWidth();
		int h = source.getHeight();
		// the widest ox:oy part that fits, e.g. 600x400 at 1:1 keeps 400x400 from x 100
		if ((long) w * oy > (long) h * ox) {
			w = h * ox / oy;
		} else {
			h = w * oy / ox;
		}
		Bitmap cut = Bitmap.createBitmap(source, (source.getWidth() - w) / 2,
				(source.getHeight() - h) / 2, w, h);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(output.getPath());
			return cut.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (Exception e) {
			return false;
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}

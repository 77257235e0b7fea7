/*
 * A pager over the user's styles. onCreate reads the style list and the image paths from the
 * intent, falling back to empty, and builds the pager with one ImageDetailFragment per path. It
 * then jumps to the start position and fills in the texts. Page changes and the edit button both
 * index modeVoList by the pager's current position, so the two arrays are expected to line up;
 * pages past the list's end update only the counter. An edit result replaces the entry in place
 * and sets this activity's result to RESULT_OK.
 */
package com.evnenor.phone.work;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evnenor.phone.customer.activity.BaseActivity;
import com.evnenor.phone.customer.activity.ModeActivity;
import com.evnenor.phone.customer.activity.UploadPicActivity;
import com.evnenor.phone.customer.domain.ModeVo;
import com.normerex.phone.customer.R;

import java.util.ArrayList;

/**
 * 我的造型大图：在 ModeActivity 交来的造型（"modeVoList"，图片 "imagePathArrs"）间翻页，从 "image_position" 开始，
 * 显示序号、门店、造型师和备注；"编辑"打开 UploadPicActivity 的编辑模式，改好的造型（"updateModeVo"）换进列表，
 * 并以 RESULT_OK 告诉 ModeActivity 重新加载。上传模式（"mode_upload"）下只看不编辑
 */
public class ModePagerActivity extends BaseActivity {
	/**
	 * Request code that matches the edit screen's result in onActivityResult.
	 */
	private static final int REQUEST_EDIT = 1;
	private HackyViewPager mode_pager;
	private TextView mode_pager_indicator, mode_pager_name, mode_pager_info;
	private View mode_pager_back, mode_pager_edit;
	private ArrayList<ModeVo> modeVoList;
	private String[] imagePathArrs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		modeVoList = getIntent().getParcelableArrayListExtra("modeVoList");
		if (modeVoList == null) {
			modeVoList = new ArrayList<ModeVo>();
		}
		imagePathArrs = getIntent().getStringArrayExtra("imagePathArrs");
		if (imagePathArrs == null) {
			imagePathArrs = new String[0];
		}
		initUI();
		initListeners();
		int position = getIntent().getIntExtra("image_position", 0);
		// ViewPager clamps an out-of-range position to the page count, so the next line reads the
		// position back instead of reusing image_position.
		mode_pager.setCurrentItem(position, false);
		// Called explicitly because the page listener does not fire when the position is
		// unchanged, e.g. when starting at 0.
		show(mode_pager.getCurrentItem());
	}

	@Override
	protected void initUI() {
		setContentView(R.layout.activity_mode_pager);
		mode_pager = (HackyViewPager) findViewById(R.id.mode_pager);
		mode_pager_indicator = (TextView) findViewById(R.id.mode_pager_indicator);
		mode_pager_name = (TextView) findViewById(R.id.mode_pager_name);
		mode_pager_info = (TextView) findViewById(R.id.mode_pager_info);
		mode_pager_back = findViewById(R.id.mode_pager_back);
		mode_pager_edit = findViewById(R.id.mode_pager_edit);
		// In upload mode the edit button is hidden, so only viewing is possible.
		if (getIntent().getBooleanExtra(ModeActivity.IS_UPLOAD_NAME, false)) {
			mode_pager_edit.setVisibility(View.GONE);
		}
		mode_pager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				return imagePathArrs.length;
			}

			@Override
			public Fragment getItem(int position) {
				// Passes a null callback, so taps do nothing, and zoom is on.
				return ImageDetailFragment.newInstance(imagePathArrs[position], null, true);
			}
		});
	}

	@Override
	protected void initListeners() {
		mode_pager_back.setOnClickListener(this);
		mode_pager_edit.setOnClickListener(this);
		mode_pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				show(position);
			}
		});
	}

	/** 第 position 个造型的序号和信息 */
	private void show(int position) {
		// Formats the 1-based position and the page count through the viewpager_indicator string,
		// whether or not a style exists for this page.
		mode_pager_indicator.setText(getString(R.string.viewpager_indicator, position + 1, imagePathArrs.length));
		// Stops here when there are more images than styles, leaving the name and info from the
		// previous page.
		if (position >= modeVoList.size()) {
			return;
		}
		ModeVo vo = modeVoList.get(position);
		mode_pager_name.setText(TextUtils.isEmpty(vo.getName()) ? "" : vo.getName());
		// Only non-empty fields get a line; the trim drops the trailing newline, so a store alone
		// shows as one line.
		StringBuilder info = new StringBuilder();
		if (!TextUtils.isEmpty(vo.getBranchName())) {
			info.append("门店：").append(vo.getBranchName()).append('\n');
		}
		if (!TextUtils.isEmpty(vo.getDesignerName())) {
			info.append("造型师：").append(vo.getDesignerName()).append('\n');
		}
		if (!TextUtils.isEmpty(vo.getRemarks())) {
			info.append("备注：").append(vo.getRemarks());
		}
		mode_pager_info.setText(info.toString().trim());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mode_pager_back:
			finish();
			break;
		case R.id.mode_pager_edit:
			int position = mode_pager.getCurrentItem();
			// Edit opens only when a style exists at the current page.
			if (position < modeVoList.size()) {
				Intent intent = new Intent(this, UploadPicActivity.class);
				intent.putExtra("isEdit", true);
				intent.putExtra("currentMode", modeVoList.get(position));
				startActivityForResult(intent, REQUEST_EDIT);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == RESULT_OK && data != null) {
			ModeVo updated = data.getParcelableExtra("updateModeVo");
			int position = mode_pager.getCurrentItem();
			if (updated != null && position < modeVoList.size()) {
				// The returned style replaces the one at the page shown now, and the texts are
				// redrawn.
				modeVoList.set(position, updated);
				show(position);
			}
			// Set whenever the editor returns OK, even if no style came back, so the calling
			// screen reloads.
			setResult(RESULT_OK);
		}
	}
}

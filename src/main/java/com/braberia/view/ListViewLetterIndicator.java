/*
 * Draws # and A–Z as a vertical column and, when touched, scrolls a ListView to the first user
 * whose pinyin starts with the touched letter. setData must be called first; until then touches
 * are swallowed but move nothing. onTouchEvent turns the finger's y into a slot index, and
 * selectLetter scans the data in order, so with data sorted by pinyin the jump lands at the start
 * of that letter's group.
 */
package com.braberia.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.telrivio.library.db.MUser2;

import java.util.ArrayList;

/**
 * 好友列表右侧的字母索引：按下或滑到某个字母，列表跳到拼音以该字母开头的第一位好友（#为其他）
 */
public class ListViewLetterIndicator extends View {

	public static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private ListView listView;
	private ArrayList<MUser2> list;

	public ListViewLetterIndicator(Context context) {
		this(context, null);
	}

	public ListViewLetterIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.parseColor("#666666"));
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
	}

	/** list是列表适配器所用的同一个数据集合，刷新后无需再次设置 */
	public void setData(ListView listView, ArrayList<MUser2> list) {
		this.listView = listView;
		this.list = list;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each of the 27 letters gets an equal slot with its baseline at 0.8 of the slot, e.g. a
		// 540px view gives 20px slots and 'A' is drawn at y=36.
		float h = (float) getHeight() / LETTERS.length();
		for (int i = 0; i < LETTERS.length(); i++) {
			canvas.drawText(String.valueOf(LETTERS.charAt(i)), getWidth() / 2f, h * i + h * 0.8f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
			// At height 540 a touch at y=65 gives 65/540*27=3.25, slot 3, letter 'C'; dragging
			// past the bottom gives 27 or more and is dropped by the range check.
			int i = (int) (event.getY() / getHeight() * LETTERS.length());
			if (i >= 0 && i < LETTERS.length()) {
				selectLetter(LETTERS.charAt(i));
			}
		}
		// Returning true for every event keeps the MOVE events of a drag coming to this view.
		return true;
	}

	/** 列表跳到该字母的第一位好友；没有该字母的好友时不动 */
	public void selectLetter(char letter) {
		if (listView == null || list == null) {
			return;
		}
		for (int i = 0; i < list.size(); i++) {
			if (letterOf(list.get(i)) == letter) {
				// Header views sit before the data rows in the ListView, so the data index is
				// shifted by their count.
				listView.setSelection(i + listView.getHeaderViewsCount());
				return;
			}
		}
	}

	private static char letterOf(MUser2 user) {
		String py = user.getPinyin();
		// Null or empty pinyin and any first char outside A–Z, such as a digit, fall into '#', the
		// first slot.
		char c = py == null || py.length() == 0 ? '#' : Character.toUpperCase(py.charAt(0));
		return c >= 'A' && c <= 'Z' ? c : '#';
	}
}

/*
 * Stores chat contacts in a local SQLite table keyed by userId, where each insert replaces any row
 * with the same id. Contacts come in one at a time or as MUser2 lists, and go out as MUser2
 * objects or as the chat library's UserInfo. Every public method locks the DAO instance, so one
 * DAO never runs two of its operations at once.
 */
package com.telrivio.library.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import io.rong.imlib.model.UserInfo;

/**
 * The local friends table: the chat contacts saved on this device, one row a user id (a later
 * insert of the same id replaces the row). type is the caller's kind of contact.
 */
public class FriendsDao {

	private static final String DB_NAME = "friends.db";
	private static final String TABLE = "friends";

	private final SQLiteOpenHelper helper;

	public FriendsDao(Context context) {
		// At version 1, onCreate builds the table when the database file is first created.
		helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE " + TABLE + " (userId TEXT PRIMARY KEY, name TEXT, branchName TEXT,"
						+ " photo TEXT, level TEXT, role TEXT, type INTEGER)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	public synchronized void insertData(String userId, String name, String branchName, String photo,
			String level, String role, int type) {
		// Null or empty ids are dropped, because userId is the primary key.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		ContentValues values = new ContentValues();
		values.put("userId", userId);
		values.put("name", name);
		values.put("branchName", branchName);
		values.put("photo", photo);
		values.put("level", level);
		values.put("role", role);
		values.put("type", type);
		SQLiteDatabase db = helper.getWritableDatabase();
		// CONFLICT_REPLACE deletes the old row with this userId and inserts the new one, so every
		// column, type included, takes the new values.
		db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized void insertListData(ArrayList<MUser2> users, int type) {
		if (users == null) {
			return;
		}
		// Each user is a separate insert, so a failure partway through leaves the earlier users
		// saved.
		for (MUser2 u : users) {
			insertData(u.getUserId(), u.getName(), u.getBranchName(), u.getPhoto(), u.getLevel(), u.getRole(), type);
		}
	}

	public synchronized List<MUser2> queryUserInfoList() {
		List<MUser2> list = new ArrayList<MUser2>();
		// No order is requested, so rows come back in whatever order SQLite returns them.
		Cursor c = helper.getReadableDatabase().query(TABLE, null, null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				list.add(toUser(c));
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** 聊天显示的用户信息；本地没有该用户时为null */
	public synchronized UserInfo getUserInfoByid(String userId) {
		Cursor c = helper.getReadableDatabase().query(TABLE, null, "userId = ?", new String[] { userId },
				null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			MUser2 u = toUser(c);
			// A missing photo becomes an empty Uri rather than a null one.
			return new UserInfo(u.getUserId(), u.getName(), Uri.parse(u.getPhoto() == null ? "" : u.getPhoto()));
		} finally {
			c.close();
		}
	}

	private static MUser2 toUser(Cursor c) {
		// The type column is not read into the user.
		MUser2 u = new MUser2(c.getString(c.getColumnIndexOrThrow("userId")), c.getString(c.getColumnIndexOrThrow("name")),
				c.getString(c.getColumnIndexOrThrow("photo")));
		u.setBranchName(c.getString(c.getColumnIndexOrThrow("branchName")));
		u.setLevel(c.getString(c.getColumnIndexOrThrow("level")));
		u.setRole(c.getString(c.getColumnIndexOrThrow("role")));
		return u;
	}
}

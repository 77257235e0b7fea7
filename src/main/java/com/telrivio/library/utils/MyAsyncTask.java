package com.telrivio.library.utils;

import android.os.AsyncTask;

/**
 * A task without parameters or result: onPreExecute and onPostExecute on the main thread,
 * doInBackgroundExecute on a worker thread.
 */
public abstract class MyAsyncTask {

	protected void onPreExecute() {
	}

	protected abstract void doInBackgroundExecute();

	protected void onPostExecute() {
	}

	public void execute() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected void onPreExecute() {
				MyAsyncTask.this.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				doInBackgroundExecute();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				MyAsyncTask.this.onPostExecute();
			}
		}.execute();
	}
}

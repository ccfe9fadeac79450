package br.com.dalreren.act;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a Transaction's steps on AsyncTask's threads, passing id to the pre, background and post
 * steps.
 */
public class LoadTask extends AsyncTask<Void, String, Boolean> {

	private final Transaction transaction;
	private int id;

	public LoadTask(Context context, Transaction transaction, int id) {
		super();
		this.transaction = transaction;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		transaction.preExecute(id);
	}

	@Override
	protected Boolean doInBackground(Void... params) {

		try {
			transaction.inBackground(id);
		} catch (Throwable e) {
			// Reported here; false makes onPostExecute skip the post step.
			e.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		transaction.progressUpdateMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			transaction.postExecute(id);
		}

	}

	/**
	 * Call from the background step; the message is delivered to the transaction on the UI thread.
	 */
	public void progressUpdateMessage(String mensagem) {
		publishProgress(mensagem);

	}
}

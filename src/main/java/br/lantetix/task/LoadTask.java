package br.lantetix.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one Transaction step off the UI thread; the id chooses which step the transaction performs.
 */
public class LoadTask extends AsyncTask<Void, String, Boolean> {
	private final Transaction transaction;
	private int id;

	public LoadTask(final Context context, final Transaction transaction,
			int id) {
		super();
		this.transaction = transaction;
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		this.transaction.preExecute(id);
	}

	@Override
	protected Boolean doInBackground(final Void... params) {
		try {
			this.transaction.inBackground(id);
		} catch (Throwable t) {
			// Any throwable, errors included, is reported here and becomes false, so
			// onPostExecute skips the post step.
			t.printStackTrace();
			return false;
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		this.transaction.progressUpdateMessage(values[0]);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		if (ok) {
			this.transaction.postExecute(id);
		}
	}

	/**
	 * Publishes the text with the progress, so onProgressUpdate hands it on in the UI thread.
	 */
	public void progressUpdateMessage(String mensagem) {
		publishProgress(mensagem);
	}
}

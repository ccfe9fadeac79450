package br.lantetix.task;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs one Transaction step off the UI thread; the id chooses which step the transaction performs.
 */
public class LoadTask extends AsyncTask<Void, Integer, Boolean> {
	private String mensagemUsuario = "";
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
			// Any throwable, errors included, is swallowed and becomes false; onPostExecute
			// ignores this result.
			return false;
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		this.transaction.progressUpdateMessage(mensagemUsuario);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// Always passes 0, not the id given to the constructor.
		this.transaction.postExecute(0);
	}

	/**
	 * Stores the text before publishing so onProgressUpdate reads it on the UI thread.
	 */
	public void progressUpdateMessage(String mensagem) {
		mensagemUsuario = mensagem;
		publishProgress();
	}
}

package br.com.dalreren.act;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Runs a Transaction's steps on AsyncTask's threads, passing id to the pre and background steps.
 */
public class LoadTask extends AsyncTask<Void, Integer, Boolean> {

	private final Transaction transaction;
	private String mensagemUsuario = "";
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
			return false;
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		transaction.progressUpdateMessage(mensagemUsuario);
	}

	@Override
	protected void onPostExecute(Boolean ok) {
		// Passes 0 rather than the task id.
		transaction.postExecute(0);

	}

	/**
	 * Call from the background step; the message is delivered to the transaction on the UI thread.
	 */
	public void progressUpdateMessage(String mensagem) {
		mensagemUsuario = mensagem;
		publishProgress();

	}
}

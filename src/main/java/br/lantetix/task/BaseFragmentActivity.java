package br.lantetix.task;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * Parent of the drawing screens; runs their Transaction steps through a LoadTask.
 */
public class BaseFragmentActivity extends FragmentActivity {

	/**
	 * Starts the task at once and returns it, so the caller can publish progress messages through
	 * it.
	 */
	public LoadTask loadData(Transaction transaction, int id, Context context) {
		LoadTask task = new LoadTask(context, transaction, id);
		task.execute();
		return task;
	}
}

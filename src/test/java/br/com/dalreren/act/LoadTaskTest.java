/*
 * Checks the order of LoadTask's steps with a Transaction that records them. Background work is
 * held in a paused executor and runs only on runAll, and the main looper is then idled so the
 * posted steps run. A message sent from the background step must reach the transaction in both
 * runs, while the post step, with the task's id, must follow only a background step that does not
 * throw.
 */
package br.com.dalreren.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** The post step runs with the task's id, and not after a failed background step. */
@RunWith(RobolectricTestRunner.class)
public class LoadTaskTest {

	private final List<String> passos = new ArrayList<>();

	private List<String> executa(int id, boolean falha) {
		PausedExecutorService ex = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(ex);
		// The one-element array lets the anonymous transaction reach its own task, which is only
		// assigned after the transaction is built.
		LoadTask[] task = new LoadTask[1];
		task[0] = new LoadTask(null, new Transaction() {
			public void preExecute(int id) {
				passos.add("pre " + id);
			}

			public void inBackground(int id) {
				// Sent from the background thread; it is recorded only once the main looper runs,
				// and must appear before any post step.
				task[0].progressUpdateMessage("a");
				if (falha)
					throw new IllegalStateException("falhou");
			}

			public void postExecute(int id) {
				passos.add("post " + id);
			}

			public void progressUpdate(int progress) {
			}

			public void progressUpdateMessage(String mensagem) {
				passos.add(mensagem);
			}
		}, id);
		task[0].execute();
		// Runs the background step; the pre step was recorded when execute was called, and the
		// remaining steps wait on the main looper.
		ex.runAll();
		shadowOf(Looper.getMainLooper()).idle();
		return passos;
	}

	@Test
	public void postStepGetsTheIdAndRunsOnlyAfterSuccess() {
		assertEquals(List.of("pre 7", "a", "post 7"), executa(7, false));
		passos.clear();
		// With a failing background step the message is still delivered, but no post step runs.
		assertEquals(List.of("pre 3", "a"), executa(3, true));
	}
}

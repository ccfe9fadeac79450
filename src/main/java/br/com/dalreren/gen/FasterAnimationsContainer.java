package br.com.dalreren.gen;

import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows drawable frames one after another on an ImageView, each for its own interval, and repeats
 * them until stopped. There is one container at a time; close ends it.
 */
public class FasterAnimationsContainer {

	private static FasterAnimationsContainer instancia;

	private final Handler handler = new Handler(Looper.getMainLooper());
	/** Each entry is { drawable id, interval in ms }. */
	private final List<int[]> quadros = new ArrayList<int[]>();
	private ImageView imageView;
	private int indice;
	private boolean rodando;

	private final Runnable proximoQuadro = new Runnable() {
		@Override
		public void run() {
			// Wraps to the first frame after the last, so the frames repeat until stop removes the
			// pending step.
			indice = (indice + 1) % quadros.size();
			mostrarQuadro();
		}
	};

	/**
	 * Reuses the one container but points it at the given view; frames and position added earlier
	 * stay and will show on that view.
	 */
	public static FasterAnimationsContainer getInstance(ImageView imageView) {
		if (instancia == null) {
			instancia = new FasterAnimationsContainer();
		}
		instancia.imageView = imageView;
		return instancia;
	}

	/**
	 * Every frame added here gets the same interval in ms.
	 */
	public void addAllFrames(int[] frames, int intervalo) {
		for (int frame : frames) {
			quadros.add(new int[] { frame, intervalo });
		}
	}

	/** Shows the current frame and goes on from it; does nothing while running or with no frames. */
	public void start() {
		if (rodando || quadros.isEmpty()) {
			return;
		}
		rodando = true;
		mostrarQuadro();
	}

	private void mostrarQuadro() {
		int[] quadro = quadros.get(indice);
		imageView.setImageResource(quadro[0]);
		handler.postDelayed(proximoQuadro, quadro[1]);
	}

	public void stop() {
		rodando = false;
		handler.removeCallbacks(proximoQuadro);
	}

	public void removeAllFrames() {
		stop();
		quadros.clear();
		indice = 0;
	}

	public void close() {
		removeAllFrames();
		imageView = null;
		// Clears the shared instance only if it is this one, so closing an older container leaves
		// a newer one in place.
		if (instancia == this) {
			instancia = null;
		}
	}
}

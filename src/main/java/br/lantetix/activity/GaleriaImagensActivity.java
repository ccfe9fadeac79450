/*
 * Shows the user's saved drawings in a grid and lets them open one, select all visible ones, or
 * delete the checked ones. Each action runs as a LoadTask returned by loadData for an action id.
 * The Transaction callbacks form a chain: preExecute shows a spinning progress dialog,
 * inBackground publishes the id as a string through the task kept in the static loadTask, and
 * progressUpdateMessage parses it back on the UI thread to reload, delete or select. Selection is
 * shared through the static CustonArrayAdapter.listaPosicoesSelecionadas, which is rebuilt from
 * the visible checkboxes. The back button goes to SplashActivity or MainActivity depending on the
 * vemDoSplash extra.
 */
package br.lantetix.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import br.lantetix.bo.ImagemBO;
import br.lantetix.gen.CustonArrayAdapter;
import br.lantetix.task.BaseFragmentActivity;
import br.lantetix.task.LoadTask;
import br.lantetix.task.Transaction;
import br.lantetix.vo.ImagemVO;

import com.lantetix.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GaleriaImagensActivity extends BaseFragmentActivity implements
		Transaction, AnimationListener {

	private GridView gridImagem;

	private List<ImagemVO> imagens;

	private CustonArrayAdapter<ImagemVO> adapter;

	private Context context = this;

	/**
	 * Static and public so inBackground can publish progress through the running task; each
	 * loadData call replaces it.
	 */
	public static LoadTask loadTask;

	/**
	 * Action ids passed to loadData; inBackground sends them back as strings and
	 * progressUpdateMessage dispatches on the parsed value, so the three must stay distinct.
	 */
	private static final int CARREGARIMAGENS = 0;
	private static final int DELETARIMAGEM = 1;
	private static final int SELECIONARTUDO = 2;

	private ImageButton voltar;

	public AlertDialog.Builder builder1;

	/**
	 * Progress dialog created in preExecute and dismissed in the finally block of inBackground,
	 * whether or not publishing succeeded.
	 */
	public AlertDialog alertDialog;

	private ImageButton deletar;

	private ImageButton deletarTudo;

	/**
	 * Flipped by the select-all button; true makes the next SELECIONARTUDO pass check and record
	 * every visible item, false makes it uncheck them.
	 */
	private boolean selecionarTudo = false;

	private boolean isPremium;

	/**
	 * Holds the vemDoSplash extra, set to "nao" in onResume when absent; onBackPressed returns to
	 * SplashActivity only when it equals "sim".
	 */
	private String vemSplash = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pincel_activity_galeria_imagens);

		// Forwarded in every Intent this screen starts.
		isPremium = getIntent().getBooleanExtra("is_premium", false);

		deletarTudo = (ImageButton) findViewById(R.id.btn_galeria_selecionar_tudo_deletar);
		deletarTudo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// No adapter means the grid has not been loaded yet, so there is nothing to
				// select.
				if (gridImagem.getAdapter() != null) {
					if (!selecionarTudo) {
						selecionarTudo = true;
					} else {
						selecionarTudo = false;
					}
					loadTask = loadData(GaleriaImagensActivity.this, SELECIONARTUDO, context);
				}
			}
		});

		deletar = (ImageButton) findViewById(R.id.btn_galeria_deletar);
		deletar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Deletes once right away; the DELETARIMAGEM task then calls deletar again from
				// progressUpdateMessage and reloads the grid.
				deletar();
				loadTask = loadData(GaleriaImagensActivity.this, DELETARIMAGEM, context);
			}
		});

		voltar = (ImageButton) findViewById(R.id.btn_galeria_voltar);
		voltar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Always goes to MainActivity and finishes, unlike onBackPressed, which may return
				// to SplashActivity.
				Intent intent = new Intent(GaleriaImagensActivity.this,
						MainActivity.class);
				intent.putExtra("is_premium", isPremium);
				startActivity(intent);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		vemSplash = intent.getStringExtra("vemDoSplash");
		if (vemSplash == null) {
			vemSplash = "nao";
		}
		gridImagem = (GridView) findViewById(R.id.grid_imagens_teste);
		// Loading here rebuilds the grid every time the activity resumes, not only on first
		// creation.
		loadTask = loadData(this, CARREGARIMAGENS, context);
	}

	@Override
	public void preExecute(int id) {
		// Builds a non-cancelable dialog whose image spins with the pincel_rotate animation; this
		// activity is the animation listener, though its callbacks do nothing.
		builder1 = new Builder(this, R.style.CustomDialog);

		LayoutInflater inflater = LayoutInflater
				.from(getApplicationContext());

		View alertView = inflater.inflate(R.layout.pincel_progress_imagem,
				null);

		ImageView imagem = (ImageView) alertView
				.findViewById(R.id.imagem_progress);

		Animation animaRotacao = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.pincel_rotate);
		imagem.setImageResource(R.drawable.pincel_ic_desenho_3);
		animaRotacao.setAnimationListener(this);
		imagem.setAnimation(animaRotacao);

		builder1.setView(alertView);
		builder1.setCancelable(false);

		alertDialog = builder1.create();
		alertDialog.show();
	}

	@Override
	public void inBackground(int id) {
		// Runs off the UI thread, so it does no grid work itself: it only publishes the id, and
		// the matching action runs when LoadTask hands the string to progressUpdateMessage. Any
		// exception is swallowed and the dialog is dismissed either way.
		try {
			switch (id) {
			case CARREGARIMAGENS:
				loadTask.progressUpdateMessage("" + CARREGARIMAGENS);
				break;
			case DELETARIMAGEM:
				loadTask.progressUpdateMessage("" + DELETARIMAGEM);
				break;
			case SELECIONARTUDO:
				loadTask.progressUpdateMessage("" + SELECIONARTUDO);
				break;
			}
		} catch (Exception e) {
		} finally {
			alertDialog.dismiss();
		}
	}

	@Override
	public void progressUpdate(int id) {
	}

	@Override
	public void postExecute(int id) {
	}

	@Override
	public void progressUpdateMessage(String mensagemUsuario) {
		// The message is the action id as text, e.g. "1" parses to DELETARIMAGEM, which deletes
		// the checked items and then reloads; a non-numeric string would throw
		// NumberFormatException here.
		if (Integer.parseInt(mensagemUsuario) == DELETARIMAGEM) {
			deletar();
			recarregaGridDesenho();
		} else if (Integer.parseInt(mensagemUsuario) == SELECIONARTUDO) {
			selecionarTudo();
		} else if (Integer.parseInt(mensagemUsuario) == CARREGARIMAGENS) {
			recarregaGridDesenho();
		}
	}

	/**
	 * Starts a task for this screen with any action id; the new task replaces loadTask.
	 */
	public void listener(Context context, int id) {
		loadTask = loadData(this, id, context);
	}

	private void recarregaGridDesenho() {
		// Rereads the stored drawings from ImagemBO on each call, so deletions show after the
		// reload.
		imagens = ImagemBO.obterImagem(this);
		// Empties the previous adapter before a new one replaces it on the grid.
		if (adapter != null) {
			adapter.clear();
		}
		adapter = new CustonArrayAdapter<ImagemVO>(this,
				android.R.layout.simple_selectable_list_item, imagens, false);
		gridImagem.setAdapter(adapter);
		gridImagem.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intent = new Intent(GaleriaImagensActivity.this,
						MainActivity.class);
				intent.putExtra("is_premium", isPremium);
				startActivity(intent);
				// The chosen drawing is handed to MainActivity through its static fields, all set
				// in this click handler before this screen finishes.
				MainActivity.KEYIMAGEMCODIGO = imagens.get(position).getId();
				MainActivity.KEYIMAGEMNOME = imagens.get(position)
						.getNomeImagem();
				MainActivity.KEYIMAGEMPATH = imagens.get(position).getPath();

				// True only when comPintura equals "sim"; any other value gives false.
				if (imagens.get(position).getComPintura().equals("sim")) {
					MainActivity.KEYEHPinturaImagem = true;
				} else {
					MainActivity.KEYEHPinturaImagem = false;
				}
				// Marks the drawing as opened for editing, whereas GaleriaPintarActivity sets
				// KEYEHPintura instead.
				MainActivity.KEYEHEDITAR = true;
				MainActivity.KEYEHPintura = false;

				GaleriaImagensActivity.this.finish();
			}
		});
	}

	private void deletar() {
		// Loads the list if no reload has happened yet, so grid positions can be looked up in it.
		if (imagens == null) {
			imagens = ImagemBO.obterImagem(this);
		}
		List<Integer> posicoes = deletarSelecionados();
		// With nothing checked nothing is deleted, and the shared selection stays the empty list
		// just built.
		if (posicoes == null || posicoes.size() == 0) {
		} else {
			for (int i = 0; i < posicoes.size(); i++) {

				// For a drawing named casa under path P, this removes P/casapintura.png when
				// comPintura is "sim", then P/casa.png, then calls ImagemBO.deletar for the entry;
				// a failure on one item is printed and the loop goes on.
				try {
					// Each entry of the returned list is a position in the list of drawings.
					if (imagens.get(posicoes.get(i)).getComPintura().equals("sim")) {
						File mypath = new File(imagens.get(posicoes.get(i))
								.getPath(),
								imagens.get(posicoes.get(i)).getNomeImagem()
										+ "pintura" + ".png");
						mypath.delete();
					}
					File mypath = new File(imagens.get(posicoes.get(i))
							.getPath(), imagens.get(posicoes.get(i))
							.getNomeImagem() + ".png");
					mypath.delete();

					ImagemBO.deletar(imagens.get(posicoes.get(i)), this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Empties the shared selection after deleting, so old positions are not reused.
			CustonArrayAdapter.listaPosicoesSelecionadas = new ArrayList<Integer>();
		}
	}

	private void selecionarTudo() {
		// Loops over the grid's children, the drawings on screen.
		int size = gridImagem.getChildCount();

		// Starts from an empty selection on each pass, so toggling off leaves nothing selected.
		CustonArrayAdapter.listaPosicoesSelecionadas = new ArrayList<Integer>();

		// Only views on screen are touched; items scrolled out of view are neither checked nor
		// recorded.
		for (int i = 0; i < size; i++) {
			RelativeLayout itemLayout = (RelativeLayout) gridImagem
					.getChildAt(i);

			CheckBox checkbox = (CheckBox) itemLayout
					.findViewById(R.id.c_selecionarc);

			checkbox.setChecked(true);

			if (selecionarTudo) {
				checkbox.setChecked(true);
				// Child i maps to adapter position getFirstVisiblePosition() plus i; e.g. with
				// item 6 first on screen, child 2 is position 8.
				CustonArrayAdapter.listaPosicoesSelecionadas.add(gridImagem
						.getFirstVisiblePosition() + i);

			} else {
				checkbox.setChecked(false);
			}
		}
	}

	private List<Integer> deletarSelecionados() {
		// Rebuilds the shared selection, as list positions, from the checkboxes of the visible
		// children.
		int size = gridImagem.getChildCount();

		CustonArrayAdapter.listaPosicoesSelecionadas = new ArrayList<Integer>();

		for (int i = 0; i < size; i++) {
			RelativeLayout itemLayout = (RelativeLayout) gridImagem
					.getChildAt(i);

			CheckBox checkbox = (CheckBox) itemLayout
					.findViewById(R.id.c_selecionarc);

			// Records only checked boxes, using the same child-to-position mapping as
			// selecionarTudo.
			if (checkbox.isChecked()) {
				CustonArrayAdapter.listaPosicoesSelecionadas.add(gridImagem
						.getFirstVisiblePosition() + i);
			}
		}

		return CustonArrayAdapter.listaPosicoesSelecionadas;
	}

	@Override
	public void onAnimationEnd(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		try {
			Intent intent = null;
			// "sim" comes from SplashActivity's gallery button, so back returns there; otherwise
			// it goes to MainActivity. Any exception while starting is swallowed and the screen
			// still finishes.
			if (vemSplash.equals("sim")) {
				intent = new Intent(this, SplashActivity.class);
				intent.putExtra("is_premium", isPremium);
			} else {
				intent = new Intent(this, MainActivity.class);
			}
			intent.putExtra("is_premium", isPremium);
			startActivity(intent);
		} catch (Exception e) {
		}

		finish();
	}

}

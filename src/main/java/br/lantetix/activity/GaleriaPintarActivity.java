/*
 * Shows a fixed grid of ten built-in drawings and opens the chosen one in MainActivity in painting
 * mode. Loading uses the same Transaction chain as the saved-drawings gallery: onResume starts a
 * CARREGARIMAGENS task, preExecute shows a spinning dialog, inBackground publishes an empty
 * message through loadTask and dismisses the dialog, and progressUpdateMessage rebuilds the grid
 * on the UI thread. For non-premium users an AdView is loaded in onCreate and then resumed, paused
 * and destroyed along with the activity.
 */
package br.lantetix.activity;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.lantetix.gen.CustonArrayAdapter;
import br.lantetix.task.BaseFragmentActivity;
import br.lantetix.task.LoadTask;
import br.lantetix.task.Transaction;
import br.lantetix.vo.ImagemVO;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.lantetix.app.R;

import java.util.ArrayList;
import java.util.List;

public class GaleriaPintarActivity extends BaseFragmentActivity implements
		Transaction, AnimationListener {

	private GridView gridImagem;

	private List<ImagemVO> imagens;

	private CustonArrayAdapter<ImagemVO> adapter;

	private Context context = this;

	/**
	 * Static so inBackground can publish through the running task; each loadData call replaces it.
	 */
	public static LoadTask loadTask;

	/**
	 * The only action id here; progressUpdateMessage ignores its message and always reloads.
	 */
	private static final int CARREGARIMAGENS = 0;

	private ImageButton voltar;

	public AlertDialog.Builder builder1;

	public AlertDialog alertDialog;

	private boolean isPremium;

	/**
	 * Stays null for premium users, so each lifecycle use below is guarded by the isPremium check.
	 */
	private AdView adView1 = null;

	private String vemSplash = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pincel_activity_galeria_pintar);

		isPremium = getIntent().getBooleanExtra("is_premium", false);
		// Premium state comes from the launching Intent and decides whether ads are shown at all.
		if (!isPremium) {
			adView1 = (AdView) this.findViewById(R.id.adView1);

			AdRequest request = new AdRequest.Builder()
					.addTestDevice("0BF9865AAD2DBB182108A40C3C9E629F").build();
			adView1.loadAd(request);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Without this guard a premium session would call resume on a null adView1.
		if (!isPremium) {
			adView1.resume();
		}
		Intent intent = getIntent();
		vemSplash = intent.getStringExtra("vemDoSplash");
		if (vemSplash == null) {
			vemSplash = "nao";
		}
		// Looked up before loading, since recarregaGridDesenho sets the adapter on this grid.
		gridImagem = (GridView) findViewById(R.id.pintura_grid_imagens_teste);
		loadTask = loadData(this, CARREGARIMAGENS, context);
	}

	@Override
	protected void onPause() {
		if (!isPremium) {
			adView1.pause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (!isPremium) {
			adView1.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Same non-cancelable spinning dialog as the saved-drawings gallery, kept in alertDialog for
	 * inBackground to dismiss.
	 */
	@Override
	public void preExecute(int id) {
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
		// Publishes an empty string; only the publication matters, since progressUpdateMessage
		// does not read it. The dialog is dismissed even if publishing throws.
		try {
			loadTask.progressUpdateMessage("");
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
		recarregaGridDesenho();
	}

	/**
	 * Starts a task for this screen with any action id; the new task replaces loadTask.
	 */
	public void listener(Context context, int id) {
		loadTask = loadData(this, id, context);
	}

	private void recarregaGridDesenho() {
		// Builds the list from ten drawable resources in order, setting only each ImagemVO's id,
		// here a resource id.
		imagens = new ArrayList<ImagemVO>();
		ImagemVO imagemVO = new ImagemVO();
		imagemVO.setId(R.drawable.pincel_erica_01);
		imagens.add(imagemVO);

		ImagemVO imagemVO2 = new ImagemVO();
		imagemVO2.setId(R.drawable.pincel_erica_02);
		imagens.add(imagemVO2);

		ImagemVO imagemVO3 = new ImagemVO();
		imagemVO3.setId(R.drawable.pincel_erica_03);
		imagens.add(imagemVO3);

		ImagemVO imagemVO4 = new ImagemVO();
		imagemVO4.setId(R.drawable.pincel_erica_04);
		imagens.add(imagemVO4);

		ImagemVO imagemVO5 = new ImagemVO();
		imagemVO5.setId(R.drawable.pincel_erica_05);
		imagens.add(imagemVO5);

		ImagemVO imagemVO6 = new ImagemVO();
		imagemVO6.setId(R.drawable.pincel_erica_06);
		imagens.add(imagemVO6);

		ImagemVO imagemVO7 = new ImagemVO();
		imagemVO7.setId(R.drawable.pincel_erica_07);
		imagens.add(imagemVO7);

		ImagemVO imagemVO8 = new ImagemVO();
		imagemVO8.setId(R.drawable.pincel_erica_08);
		imagens.add(imagemVO8);

		ImagemVO imagemVO9 = new ImagemVO();
		imagemVO9.setId(R.drawable.pincel_erica_09);
		imagens.add(imagemVO9);

		ImagemVO imagemVO10 = new ImagemVO();
		imagemVO10.setId(R.drawable.pincel_erica_10);
		imagens.add(imagemVO10);

		// Empties the previous adapter before replacing it; the last constructor argument is true
		// here and false in the saved-drawings gallery.
		if (adapter != null) {
			adapter.clear();
		}
		adapter = new CustonArrayAdapter<ImagemVO>(this,
				android.R.layout.simple_selectable_list_item, imagens, true);
		gridImagem.setAdapter(adapter);
		gridImagem.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				Intent intent = new Intent(GaleriaPintarActivity.this,
						MainActivity.class);
				intent.putExtra("is_premium", isPremium);
				startActivity(intent);
				// Name and path are copied from items that never had them set here, so
				// MainActivity receives whatever ImagemVO holds by default.
				MainActivity.KEYIMAGEMCODIGO = imagens.get(position).getId();
				MainActivity.KEYIMAGEMNOME = imagens.get(position)
						.getNomeImagem();
				MainActivity.KEYIMAGEMPATH = imagens.get(position).getPath();

				// Selects painting mode: KEYEHPintura true and KEYEHEDITAR false, the reverse of
				// the saved-drawings gallery.
				MainActivity.KEYEHEDITAR = false;
				MainActivity.KEYEHPintura = true;

				GaleriaPintarActivity.this.finish();
			}
		});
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
	}

}

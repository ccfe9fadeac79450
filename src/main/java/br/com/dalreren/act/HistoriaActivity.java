/*
 * Story screen: the play button loads clip 1, each finished clip advances the shared index parte
 * and rebuilds the scene fragment for it, and after clip 10 everything returns to scene 0.
 * Previous, next, stop and play/pause all act on the same static mPlayer. The sound buttons use a
 * second static player that is released before each new sound and after it ends, and onCompletion
 * tells the two players apart by identity. notMusic(true) is the common reset, used at creation,
 * on stop, at the end of the story and in onPause. Without the premium extra, a banner and an
 * interstitial are loaded and a timer gates the interstitial on back press.
 */
package br.com.dalreren.act;

import android.annotation.SuppressLint;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import br.com.dalreren.gen.FragmentCena;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

/**
 * Plays a story split into numbered raw clips, parte_1 to parte_10, with a scene fragment per clip
 * and nine animal-sound buttons that play over it. Players and index are static, so they outlive
 * this instance and are shared by any new one.
 */
public class HistoriaActivity extends BaseFragmentActivity implements
MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
	private LinearLayout ll;
	private ImageButton imgSomVaca;
	private ImageButton imgSomBurro;
	private ImageButton imgSomFazendeiro;
	private ImageButton imgSomCao;
	private ImageButton imgSomPassarinho;
	private ImageButton imgSomPato;
	private ImageButton imgSomGalo;
	private ImageButton imgSomPorco;
	private ImageButton imgSomOvelha;
	private ImageButton imgPlay, imgStop, imgAnterior, imgProximo;
	private AnimationDrawable frameAnimation;
	private static Animation animacaoMovimentacao;
	private FragmentCena frag;
	/**
	 * True while the story is paused by playStop or pause(); playStop's resume branch depends on
	 * it, and notMusic(true) clears it.
	 */
	private boolean pause;
	private static MediaPlayer mPlayer, mPlayerSomEscolhido;
	/**
	 * Clip index: 0 means nothing is loaded and the opening scene is shown, while 1 to 10 pick raw
	 * parte_N and the scene passed to FragmentCena.
	 */
	private static int parte;
	private static String idioma;
	/**
	 * finalTime holds the loaded clip's duration in milliseconds from getDuration; both values go
	 * back to 0 whenever the story player is released.
	 */
	private static double timeElapsed = 0, finalTime = 0;
	private static Handler durationHandler = new Handler();
	private AdView adView1;
	/**
	 * Runs the ad timer; onDestroy clears its pending callbacks.
	 */
	private final Handler handler = new Handler();
	private boolean isPremium;
	/**
	 * Set by the timer after its delay, and cleared when onBackPressed uses it.
	 */
	private boolean timeToShowAd;

	private InterstitialAd admobInterstitialAd;

	@SuppressLint("Wakelock")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_historia);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// Defaults to false, so a missing extra means the ad branch below runs.
		isPremium = getIntent().getBooleanExtra("is_premium", false);

		timeToShowAd = false;
		if (!isPremium) {
			adView1 = (AdView) findViewById(R.id.adView1);
			AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice("YOUR_TEST_DEVICE_ID").build();
			adView1.loadAd(adRequest);

			admobInterstitialAd = new InterstitialAd(this);
			admobInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
			requestNewAdMobInterstitial();

			activateTimer();
		}

		// The extra replaces this blank default only when the intent has extras; a saved state,
		// read later, overrides both.
		idioma = " ";

		if (getIntent().getExtras() != null) {
			idioma = getIntent().getExtras().getString("idioma");
		}

		animacaoMovimentacao = AnimationUtils.loadAnimation(
				getApplicationContext(), R.anim.movimentar);
		// These resets run before the listeners exist; notMusic(true) at the end repeats them and
		// also draws scene 0.
		pause = false;
		parte = 0;

		ll = (LinearLayout) findViewById(R.id.frag_historinhaa);
		imgPlay = (ImageButton) findViewById(R.id.btn_play_pause);
		imgAnterior = (ImageButton) findViewById(R.id.btn_anterior);
		imgProximo = (ImageButton) findViewById(R.id.btn_proximo);
		imgStop = (ImageButton) findViewById(R.id.btn_stop);
		imgSomVaca = (ImageButton) findViewById(R.id.btn_som_vaca);
		imgSomBurro = (ImageButton) findViewById(R.id.btn_som_burro);
		imgSomFazendeiro = (ImageButton) findViewById(R.id.btn_som_musica_fazendeiro);
		imgSomCao = (ImageButton) findViewById(R.id.btn_som_cao);
		imgSomPassarinho = (ImageButton) findViewById(R.id.btn_som_passarinho);
		imgSomPato = (ImageButton) findViewById(R.id.btn_som_pato);
		imgSomGalo = (ImageButton) findViewById(R.id.btn_som_galo);
		imgSomPorco = (ImageButton) findViewById(R.id.btn_som_porco);
		imgSomOvelha = (ImageButton) findViewById(R.id.btn_som_ovelha);

		imgSomVaca.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_vaca");
			}
		});

		imgSomBurro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_burro");
			}
		});

		imgSomFazendeiro.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_musica_fazendinha");
			}
		});

		imgSomCao.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_cao");
			}
		});

		imgSomGalo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_galo");
			}
		});

		imgSomPassarinho.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_passarinho_cantando");
			}
		});

		imgSomPato.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_pato");
			}
		});

		imgSomPorco.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_porco");
			}
		});

		imgSomOvelha.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				tocaSomEscolhido("som_boa_noite_ovelha");
			}
		});

		imgStop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				stop();
			}
		});

		imgAnterior.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				anterior();
			}
		});

		imgProximo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				proximo();
			}
		});

		imgPlay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playStop();
			}
		});

		// Runs after the intent is read, so a restored language wins.
		recuperarInstanceState(savedInstanceState);
		// Releases any player left in the static field by an earlier instance and shows the
		// opening scene.
		notMusic(true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("idioma", idioma);
	}

	private void recuperarInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			idioma = savedInstanceState.getString("idioma");
		}
	}

	private void cliqueBotao() {
		// Acts only from the opening scene: with parte 0 it loads clip 1 and swaps in its scene,
		// but it does not call start on the player.
		if (parte == 0) {
			parte = 1;
			String fileNome = "android.resource://" + getPackageName()
					+ "/raw/parte_" + parte;
			Uri myUri = Uri.parse(fileNome);
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			try {
				mPlayer.setDataSource(getApplicationContext(), myUri);
				mPlayer.prepare();

				finalTime = mPlayer.getDuration();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Routes the end of this clip to onCompletion, which moves parte forward.
			mPlayer.setOnCompletionListener(this);
			recarregarFragmentImagem();
		} else if (mPlayer != null && mPlayer.isPlaying())
			notMusic(true);
	}

	private void tocaSomEscolhido(String somEscolhido) {
		// Releasing the previous sound's player first means a new press stops the earlier sound;
		// all highlights are cleared before the chosen one is set.
		limpaEscolha(true);

		// The string must match both a branch here and a raw resource name, since the same text
		// builds the URI below.
		if (somEscolhido.equals("som_vaca")) {
			imgSomVaca.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_burro")) {
			imgSomBurro.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_musica_fazendinha")) {
			imgSomFazendeiro
					.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_cao")) {
			imgSomCao.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_galo")) {
			imgSomGalo.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_passarinho_cantando")) {
			imgSomPassarinho.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_pato")) {
			imgSomPato.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_porco")) {
			imgSomPorco.setBackgroundResource(R.drawable.shaperedondoverde);
		} else if (somEscolhido.equals("som_boa_noite_ovelha")) {
			imgSomOvelha.setBackgroundResource(R.drawable.shaperedondoverde);
		}

		String fileNome = "android.resource://" + getPackageName() + "/raw/"
				+ somEscolhido;
		Uri myUri = Uri.parse(fileNome);
		mPlayerSomEscolhido = new MediaPlayer();
		mPlayerSomEscolhido.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mPlayerSomEscolhido.setDataSource(getApplicationContext(), myUri);
			mPlayerSomEscolhido.prepare();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Started right after prepare; the listener set next lets onCompletion release this player
		// when the sound ends.
		mPlayerSomEscolhido.start();
		mPlayerSomEscolhido.setOnCompletionListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Both players report here; comparing with the static mPlayer separates story clips from
		// button sounds.
		if (mp.equals(mPlayer)) {

			// Example: when clip 10 ends, parte returns to 0 and scene 0 is shown; when clip 3
			// ends, parte becomes 4 and parte_4 is loaded with its scene.
			if (parte >= 10) {
				parte = 0;
				notMusic(true);
			} else {
				parte++;
				trocaCena();
				recarregarFragmentImagem();
			}
		} else {
			// A finished button sound frees its player and removes the highlight.
			limpaEscolha(true);
		}
	}

	/**
	 * Wrapped in catch-all blocks because the player or the buttons may be null. For example, the
	 * first sound press has no earlier player to release.
	 */
	private void limpaEscolha(boolean limpaMusica) {

		// False keeps a playing sound when only the highlights should reset, as trocaCena does.
		if (limpaMusica) {
			try {
				mPlayerSomEscolhido.release();
			} catch (Exception e) {
			}
			mPlayerSomEscolhido = null;
		}

		try {
			imgSomVaca.setBackgroundResource(R.color.brancoTransparente);
			imgSomBurro.setBackgroundResource(R.color.brancoTransparente);
			imgSomFazendeiro.setBackgroundResource(R.color.brancoTransparente);
			imgSomCao.setBackgroundResource(R.color.brancoTransparente);
			imgSomGalo.setBackgroundResource(R.color.brancoTransparente);
			imgSomPassarinho
					.setBackgroundResource(R.color.brancoTransparente);
			imgSomPato.setBackgroundResource(R.color.brancoTransparente);
			imgSomPorco.setBackgroundResource(R.color.brancoTransparente);
			imgSomOvelha.setBackgroundResource(R.color.brancoTransparente);
		} catch (Exception e) {
		}
	}

	public void proximo() {
		// The bounds keep parte within 1 to 10: from 9 it moves to 10, at 10 nothing happens, and
		// from 0 it goes straight to clip 1.
		if ((parte < 10) && (parte >= 0)) {
			parte++;
			trocaCena();
			imgPlay.setImageResource(R.drawable.ic_action_pause);
			recarregarFragmentImagem();
		}
	}

	public void playStop() {
		// Three cases: a playing clip pauses along with its scene, a paused story resumes both,
		// and otherwise cliqueBotao loads from the start. With parte above 0 and nothing playing
		// or paused, that last case changes only the icon.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
			pause = true;
			if (frag != null)
				frag.stop();
			imgPlay.setImageResource(R.drawable.ic_action_play);
		} else if (pause) {
			if (mPlayer != null) {
				mPlayer.start();
			}
			pause = false;
			if (frag != null) {
				frag.start();
			}
			imgPlay.setImageResource(R.drawable.ic_action_pause);
		} else {
			pause = false;
			imgPlay.setImageResource(R.drawable.ic_action_pause);
			cliqueBotao();
		}
	}

	public void anterior() {
		// Stops at clip 1; parte 0 is reached only by a reset.
		if (parte > 1) {
			parte--;
			trocaCena();
			imgPlay.setImageResource(R.drawable.ic_action_pause);
			recarregarFragmentImagem();
		}
	}

	/**
	 * Does nothing while paused, since the player is not playing then.
	 */
	public void stop() {
		if (mPlayer != null && mPlayer.isPlaying())
			notMusic(true);
	}

	/**
	 * Unlike playStop, this leaves the scene fragment running and the icon unchanged.
	 */
	public void pause() {
		pauseMusic();

		if (!isPremium)
			adView1.pause();

		pause = true;
	}

	/**
	 * Releases the old player without resetting the index, then prepares clip parte. It does not
	 * start playback; nothing here calls start on mPlayer.
	 */
	public void trocaCena() {
		// Releases the current clip but keeps parte, which the caller has already moved.
		notMusic(false);
		// Clears the highlights while a button sound keeps playing.
		limpaEscolha(false);

		String fileNome = "android.resource://" + getPackageName()
				+ "/raw/parte_" + parte;
		Uri myUri = Uri.parse(fileNome);
		mPlayer = new MediaPlayer();
		mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		try {
			mPlayer.setDataSource(getApplicationContext(), myUri);
			mPlayer.prepare();

			finalTime = mPlayer.getDuration();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		mPlayer.setOnCompletionListener(this);

	}

	public void notMusic(boolean inicio) {

		// The null check makes repeated resets, such as the one in onCreate followed by the one in
		// onPause, skip the release.
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
			timeElapsed = 0;
			finalTime = 0;
		}
		// Full reset: back to the opening scene with the play icon and nothing paused.
		if (inicio) {
			parte = 0;
			pause = false;
			if (frag != null) {
				android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(frag);
				ft.commit();
			}
			imgPlay.setImageResource(R.drawable.ic_action_play);
			recarregarFragmentImagem();
			timeElapsed = 0;
			finalTime = 0;
		}
	}

	public void pauseMusic() {
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	/**
	 * Because it is static, this acts on whichever player the current or last instance loaded;
	 * timeElapsed records the position at start, in milliseconds.
	 */
	public static void playMusic() {
		if (mPlayer != null) {
			mPlayer.start();
			timeElapsed = mPlayer.getCurrentPosition();
		}
	}

	/**
	 * The scene fragment is always rebuilt from parte. Allowing state loss lets this run from
	 * completion callbacks after the state has been saved.
	 */
	private void recarregarFragmentImagem() {
		// Drops the previous scene first, so only one FragmentCena sits in the container.
		if (frag != null) {
			android.support.v4.app.FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			ft.remove(frag);
			ft.commit();
		}

		android.support.v4.app.FragmentManager fm1 = getSupportFragmentManager();

		FragmentTransaction ft1 = fm1.beginTransaction();
		frag = new FragmentCena();
		Bundle args = new Bundle();
		// The scene shown is chosen only by parte, for example 0 for the opening and 4 during clip
		// 4.
		args.putInt(FragmentCena.QUALGIF, parte);
		frag.setArguments(args);

		ft1.add(R.id.frag_historinhaa, frag);

		ft1.commitAllowingStateLoss();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

	}

	@Override
	protected void onResume() {
		if (!isPremium)
			adView1.resume();
		super.onResume();
	}

	@Override
	public void onDestroy() {
		// adView1 is set only for non-premium users, so every ad call is guarded by the same flag
		// as in onCreate.
		if (!isPremium)
			adView1.destroy();
		// The ad timer and the sound button's player would keep this screen alive after it closes.
		handler.removeCallbacksAndMessages(null);
		limpaEscolha(true);

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		if (!isPremium)
			adView1.pause();

		super.onPause();
		// Called after super, this stops the story and returns to scene 0 whenever the screen
		// leaves the foreground, so coming back starts over.
		notMusic(true);
	}

	@Override
	public void onBackPressed() {
		// The flag is cleared and the timer restarted even when no ad has loaded yet, so the next
		// chance comes only after another full delay.
		if ((!isPremium) && (timeToShowAd)) {
			showAdMobAd();
			timeToShowAd = false;
			activateTimer();
		}

		super.onBackPressed();
		if (mPlayerSomEscolhido != null)
			mPlayerSomEscolhido.release();

	}

	private void showAdMobAd() {
		// Skips quietly when the request made in onCreate has not finished loading.
		if (admobInterstitialAd.isLoaded()) {
			admobInterstitialAd.show();
		}

	}

	private void requestNewAdMobInterstitial() {

		AdRequest adRequest = new AdRequest.Builder().build();

		admobInterstitialAd.loadAd(adRequest);

	}

	// Allows the interstitial to be shown again after three minutes.
	public void activateTimer() {
		// 3 * 60 * 1000 is 180000 ms.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				timeToShowAd = true;
				Log.e(" RUN TIME TO SHOW AD?", "" + timeToShowAd);
			}
		}, 3 * 60 * 1000);
	}
}

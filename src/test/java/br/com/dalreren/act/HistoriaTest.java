/*
 * Drives the story through its real screens under Robolectric with a paused main looper. Every
 * MediaPlayer is faked to report a 1000 ms clip that is ready at once, and each one created is
 * recorded, so the newest can be checked for its source and state. Time moves only through idle,
 * so frame changes and clip ends are stepped to the exact millisecond. Frames are compared by the
 * centre pixel of the shown bitmap against that of the named drawable.
 */
package br.com.dalreren.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The story from the language menu: locale and extras, clips and scenes, pause, the clip bounds,
 * the animal sounds and the ad lifecycle.
 */
@RunWith(RobolectricTestRunner.class)
public class HistoriaTest {

	/**
	 * Every player the activity creates, in creation order; ultimo reads the newest.
	 */
	private final List<MediaPlayer> players = new ArrayList<>();
	private ActivityController<HistoriaActivity> ctl;
	private HistoriaActivity h;

	@Before
	public void setUp() {
		// Each data source reports a duration of 1000 ms and no preparation delay, so clip and
		// sound ends fall at exactly 1000 ms of idle time.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
	}

	@After
	public void tearDown() {
		// With is_premium true this also shows that pause, stop and destroy touch no ad view.
		if (ctl != null)
			ctl.pause().stop().destroy();
	}

	@Test
	public void languageButtonsSetLocaleAndOpenStory() {
		// Index k of botoes matches row k of esperado: the locale language code and the idioma
		// extra expected from that button.
		int[] botoes = { R.id.menu_portugues, R.id.menu_espanhol, R.id.menu_ingles };
		String[][] esperado = { { "pt", "portugues" }, { "es", "espanhol" }, { "en", "ingles" } };
		for (int k = 0; k < 3; k++) {
			MenuActivity m = menu(true);
			Intent it = escolhe(m, botoes[k]);
			assertEquals(esperado[k][0], m.getResources().getConfiguration().locale.getLanguage());
			assertEquals(HistoriaActivity.class.getName(), it.getComponent().getClassName());
			assertEquals(esperado[k][1], it.getStringExtra("idioma"));
			assertTrue(it.getBooleanExtra("is_premium", false));
		}
		MenuActivity m = menu(false);
		// The settings menu item must be handled and must finish the menu screen.
		assertTrue(shadowOf(m).clickMenuItem(R.id.action_settings));
		assertTrue(m.isFinishing());
	}

	@Test
	public void englishNextPlaysScene2FramesWithRawEnClipAndStopShowsStillScene() throws Exception {
		abre(R.id.menu_ingles, true);
		clica(R.id.btn_play_pause);
		clica(R.id.btn_proximo);
		MediaPlayer clip = ultimo();
		fonte("parte_2", clip);
		assertTrue(clip.isPlaying());
		try (InputStream in = h.getContentResolver().openInputStream(
				Uri.parse("android.resource://" + h.getPackageName() + "/raw/parte_2"))) {
			// Checks that the English clip resource can be read in full, at the exact length the
			// test expects.
			assertEquals(9644, in.readAllBytes().length);
		}
		// Each scene frame lasts 150 ms: at 149 ms the frame is still k, and one more millisecond
		// moves it to k+1, for the four frames of scene 2.
		for (int k = 0; k < 4; k++) {
			assertEquals(imagem("imagem_parte_2_" + k), quadro());
			idle(149);
			assertEquals(imagem("imagem_parte_2_" + k), quadro());
			idle(1);
		}
		// Stop must release the clip and put back the first still of scene 1, which stays
		// unchanged as time goes on.
		clica(R.id.btn_stop);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(clip).getState());
		for (int k = 0; k < 3; k++) {
			assertEquals(imagem("imagem_parte_1_0"), quadro());
			idle(1000);
		}
		// No player created during the test may still be playing.
		for (MediaPlayer p : players)
			assertFalse(shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED);
	}

	@Test
	public void playPausesAndResumesClipAndFramesWithAds() {
		abre(R.id.menu_portugues, false);
		clica(R.id.btn_play_pause);
		MediaPlayer clip = ultimo();
		fonte("parte_1", clip);
		// After 150 ms the second frame is showing; pausing then freezes both: 600 ms later the
		// frame is still 1 and the clip is still at 150 ms.
		idle(150);
		clica(R.id.btn_play_pause);
		assertFalse(clip.isPlaying());
		idle(600);
		assertEquals(imagem("imagem_parte_1_1"), quadro());
		assertEquals(150, clip.getCurrentPosition());
		// Resuming continues from there: another 150 ms gives frame 2 and a clip position of 150 +
		// 150 = 300 ms.
		clica(R.id.btn_play_pause);
		assertTrue(clip.isPlaying());
		idle(150);
		assertEquals(imagem("imagem_parte_1_2"), quadro());
		assertEquals(300, clip.getCurrentPosition());
		// Paused, then away and back: leaving rewinds the story, and play starts it anew.
		clica(R.id.btn_play_pause);
		ctl.pause().resume();
		clica(R.id.btn_play_pause);
		fonte("parte_1", ultimo());
		assertTrue(ultimo().isPlaying());
		h.onBackPressed();
		assertTrue(h.isFinishing());
	}

	@Test
	public void soundButtonsPlayTheirSoundHighlightedUntilItEnds() {
		abre(R.id.menu_portugues, true);
		int[] botoes = { R.id.btn_som_vaca, R.id.btn_som_burro, R.id.btn_som_musica_fazendeiro,
				R.id.btn_som_cao, R.id.btn_som_passarinho, R.id.btn_som_pato, R.id.btn_som_galo,
				R.id.btn_som_porco, R.id.btn_som_ovelha };
		String[] sons = { "som_vaca", "som_burro", "som_musica_fazendinha", "som_cao",
				"som_passarinho_cantando", "som_pato", "som_galo", "som_porco", "som_boa_noite_ovelha" };
		// Each button starts its own sound and becomes the only highlighted one, so pressing the
		// next clears the previous highlight.
		for (int k = 0; k < 9; k++) {
			clica(botoes[k]);
			fonte(sons[k], ultimo());
			assertTrue(ultimo().isPlaying());
			for (int j = 0; j < 9; j++)
				assertEquals(j == k, destacado(botoes[j]));
		}
		// The last sound started at time 0 of this step and lasts 1000 ms: at 999 ms the sheep
		// button is still highlighted, and at 1000 ms no button is.
		idle(999);
		assertTrue(destacado(botoes[8]));
		idle(1);
		for (int j = 0; j < 9; j++)
			assertFalse(destacado(botoes[j]));
	}

	@Test
	public void clipsStayWithin1To10AndClip10EndsAtStillScene() {
		abre(R.id.menu_portugues, true);
		// Previous after next goes back to clip 1, whose frames run again from the start.
		clica(R.id.btn_proximo);
		clica(R.id.btn_anterior);
		fonte("parte_1", ultimo());
		idle(150);
		assertEquals(imagem("imagem_parte_1_1"), quadro());
		// Twelve presses from clip 1 stop at clip 10; going past the last clip does not change it.
		for (int k = 0; k < 12; k++)
			clica(R.id.btn_proximo);
		fonte("parte_10", ultimo());
		clica(R.id.btn_anterior);
		fonte("parte_9", ultimo());
		// When clip 9 ends after 1000 ms, clip 10 starts by itself; when clip 10 ends, nothing
		// plays and the first still of scene 1 stays on screen.
		idle(1000);
		fonte("parte_10", ultimo());
		assertTrue(ultimo().isPlaying());
		assertEquals(imagem("imagem_parte_10_0"), quadro());
		idle(1000);
		assertFalse(ultimo().isPlaying());
		for (int k = 0; k < 3; k++) {
			assertEquals(imagem("imagem_parte_1_0"), quadro());
			idle(150);
		}
	}

	private MenuActivity menu(boolean premium) {
		Intent it = new Intent().putExtra("is_premium", premium);
		return Robolectric.buildActivity(MenuActivity.class, it).setup().get();
	}

	/**
	 * The click posts the start of the next activity, so the looper is run before reading the
	 * started intent.
	 */
	private Intent escolhe(MenuActivity m, int botao) {
		m.findViewById(botao).performClick();
		idle(0);
		return shadowOf(m).getNextStartedActivity();
	}

	private void abre(int botao, boolean premium) {
		// The story is opened with the exact intent the menu built, so locale and extras come from
		// the menu path.
		ctl = Robolectric.buildActivity(HistoriaActivity.class, escolhe(menu(premium), botao)).setup();
		h = ctl.get();
		idle(0);
	}

	private void clica(int id) {
		h.findViewById(id).performClick();
		idle(0);
	}

	/**
	 * Advances the paused main looper by the given time, running every task that falls due in it.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private MediaPlayer ultimo() {
		return players.get(players.size() - 1);
	}

	private void fonte(String som, MediaPlayer p) {
		String uri = "android.resource://" + h.getPackageName() + "/raw/" + som;
		// The source must be the raw resource URI with the given name; the name is the assert
		// message.
		assertTrue(som, DataSource.toDataSource(uri).equals(shadowOf(p).getDataSource()));
	}

	private int quadro() {
		return centro(((BitmapDrawable) ((ImageView) h.findViewById(R.id.img_historinha)).getDrawable()).getBitmap());
	}

	private int imagem(String nome) {
		int id = h.getResources().getIdentifier(nome, "drawable", h.getPackageName());
		return centro(BitmapFactory.decodeResource(h.getResources(), id));
	}

	private static int centro(Bitmap b) {
		return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
	}

	/** Highlighted is the green shape; otherwise the transparent colour. */
	private boolean destacado(int id) {
		Drawable d = h.findViewById(id).getBackground();
		if (d instanceof ColorDrawable) {
			// An unhighlighted button must have exactly the colour 0x00FFFFFF; any other colour
			// fails the assert.
			assertEquals(0x00FFFFFF, ((ColorDrawable) d).getColor());
			return false;
		}
		assertEquals(imagem("shaperedondoverde"), centro(((BitmapDrawable) d).getBitmap()));
		return true;
	}
}

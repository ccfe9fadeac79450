/*
 * Robolectric tests drive the drawing screen the way a user would: they open it from the splash,
 * draw strokes with touch events and tap palette items, then check the saved PNGs, the image rows
 * and the started activities. MainActivity's static KEY fields carry the screen mode between tests
 * and screens. Work started through AsyncTask queues on a paused executor, so every helper that
 * acts on the screen ends with rodar, which drains that work before any assertion reads a result.
 */
package br.lantetix.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import br.lantetix.bo.ImagemBO;
import br.lantetix.view.DesenhoView;
import br.lantetix.view.HorizontialListView;
import br.lantetix.vo.ImagemVO;

import com.lantetix.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

/** The drawing screen: draw, palette, brush, eraser, preview, save, share, edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Opaque ARGB colours the tests expect in pixels: palette item 1 draws VERMELHO, item 3 draws
	 * AZUL, and a stroke drawn before any palette tap comes out PRETO.
	 */
	static final int PRETO = 0xFF000000, VERMELHO = 0xFFE53935, AZUL = 0xFF1E88E5;
	PausedExecutorService executor;
	MainActivity act;

	@Before
	public void setUp() {
		executor = new PausedExecutorService();
		// AsyncTask work waits on this executor instead of running at once, so a save or load is
		// only visible after rodar.
		ShadowPausedAsyncTask.overrideExecutor(executor);
		// The statics keep their values from one test to the next, so every test resets them here;
		// editar and the page tests set them again when they need another mode.
		MainActivity.KEYEHEDITAR = false;
		MainActivity.KEYEHPintura = false;
		MainActivity.KEYEHPinturaImagem = false;
		MainActivity.KEYIMAGEMCODIGO = -1;
		MainActivity.KEYIMAGEMNOME = "null";
		MainActivity.KEYIMAGEMPATH = "null";
	}

	/** New drawing from the splash, as the user starts it. */
	void abrir() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		splash.findViewById(R.id.novo_splash).performClick();
		// MainActivity receives the exact intent the splash button started, extras included.
		act = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		rodar();
	}

	/**
	 * A task can post main-looper work that queues more tasks, and the reverse can happen too, so
	 * both are drained until no task is left queued.
	 */
	void rodar() {
		do {
			executor.runAll();
			shadowOf(Looper.getMainLooper()).idle();
		} while (executor.hasQueuedTasks());
	}

	void clicar(int id) {
		act.findViewById(id).performClick();
		rodar();
	}

	void toque(View v, int acao, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and event times are equal and metaState is 0; x and y are in the view's own pixels.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, acao, x, y, 0));
	}

	/**
	 * The stroke runs from x 20 to x 180 at row y, so pixel (100, y) lies on it.
	 */
	void traco(int y) {
		View v = act.findViewById(R.id.desenhar_imagem);
		toque(v, MotionEvent.ACTION_DOWN, 20, y);
		toque(v, MotionEvent.ACTION_MOVE, 100, y);
		toque(v, MotionEvent.ACTION_UP, 180, y);
		rodar();
	}

	/** Taps palette item i: the list picks the colour and the item calls paintClicked. */
	void cor(int i) {
		View lista = act.findViewById(R.id.lv_palhetadecores);
		// Taps x = i * 48 + 24, the middle of item i if items are 48 pixels wide; for example i =
		// 3 gives x 168.
		toque(lista, MotionEvent.ACTION_DOWN, i * 48 + 24, 32);
		toque(lista, MotionEvent.ACTION_UP, i * 48 + 24, 32);
		rodar();
	}

	int pixel(int x, int y) {
		View v = act.findViewById(R.id.desenhar_imagem);
		// Draws the view into a fresh bitmap of its own size, so this reads what is on screen and
		// not the saved file.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	Bitmap png(String nome) {
		return png("Imagem0", nome);
	}

	Bitmap png(String imagem, String nome) {
		// Each image has its own private directory named after it; decodeFile gives null when the
		// file does not exist, which the tests use to show nothing was written.
		return BitmapFactory.decodeFile(new File(act.getDir(imagem, Context.MODE_PRIVATE), nome).getPath());
	}

	Intent proxima() {
		// The shadow hands each started intent out once, so repeated calls return the next one, or
		// null.
		return shadowOf(act).getNextStartedActivity();
	}

	@Test
	public void desenhaEmDuasCoresESalva() {
		abrir();
		// A new drawing hides the delete button.
		assertEquals(View.GONE, act.findViewById(R.id.btn_deletar).getVisibility());
		// Saving a blank canvas starts no activity and writes no file.
		clicar(R.id.salvar_btn);
		assertNull(proxima());
		assertNull(png("Imagem0.png"));
		cor(1);
		traco(100);
		cor(3);
		traco(200);
		clicar(R.id.salvar_btn);
		Bitmap b = png("Imagem0.png");
		assertEquals(VERMELHO, b.getPixel(100, 100));
		assertEquals(AZUL, b.getPixel(100, 200));
		List<ImagemVO> rows = ImagemBO.obterImagem(act);
		assertEquals(1, rows.size());
		assertEquals("Imagem0", rows.get(0).getNomeImagem());
		assertEquals("não", rows.get(0).getComPintura());
		// A successful save moves on to the gallery.
		assertEquals(GaleriaImagensActivity.class.getName(), proxima().getComponent().getClassName());
	}

	@Test
	public void salvaPaginaPintada() {
		// Page mode uses a drawable resource id as the image code.
		MainActivity.KEYEHPintura = true;
		MainActivity.KEYIMAGEMCODIGO = R.drawable.pincel_erica_03;
		abrir();
		traco(100);
		clicar(R.id.salvar_btn);
		Bitmap pagina = BitmapFactory.decodeResource(act.getResources(), R.drawable.pincel_erica_03);
		Bitmap b = png("Imagem0pintura.png");
		// The centre of the page resource must reappear in the pintura file, while the black
		// stroke goes to Imagem0.png.
		assertEquals(pagina.getPixel(pagina.getWidth() / 2, pagina.getHeight() / 2), b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
		assertEquals(PRETO, png("Imagem0.png").getPixel(100, 100));
		assertEquals("sim", ImagemBO.obterImagem(act).get(0).getComPintura());
	}

	/**
	 * Registered under the "media" authority by compartilhaPorChooser, it answers any insert with
	 * one fixed URI and opens a read-write cache file for any URI, so the share flow has a place
	 * to write the PNG.
	 */
	public static class Media extends ContentProvider {
		public boolean onCreate() { return true; }
		public Uri insert(Uri u, ContentValues v) { return Uri.parse("content://media/external/images/media/1"); }
		public ParcelFileDescriptor openFile(Uri u, String m) throws FileNotFoundException {
			return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "m"), ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
		}
		public int update(Uri u, ContentValues v, String s, String[] a) { return 1; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public String getType(Uri u) { return null; }
	}

	@Test
	public void compartilhaPorChooser() {
		Robolectric.setupContentProvider(Media.class, "media");
		abrir();
		traco(100);
		clicar(R.id.btn_compartilhar);
		Intent chooser = proxima();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the send intent; its stream must be the URI that Media.insert
		// returned.
		Intent envio = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
		assertEquals(Intent.ACTION_SEND, envio.getAction());
		assertEquals("image/png", envio.getType());
		assertEquals(Uri.parse("content://media/external/images/media/1"), envio.getParcelableExtra(Intent.EXTRA_STREAM, Uri.class));
	}

	/**
	 * Sets the statics from a saved row, then builds MainActivity directly with an intent carrying
	 * is_premium false.
	 */
	void editar(ImagemVO img) {
		MainActivity.KEYEHEDITAR = true;
		MainActivity.KEYIMAGEMCODIGO = img.getId();
		MainActivity.KEYIMAGEMNOME = img.getNomeImagem();
		MainActivity.KEYIMAGEMPATH = img.getPath();
		act = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("is_premium", false)).setup().get();
		rodar();
	}

	@Test
	public void editaEDeletaDesenhoSalvo() {
		abrir();
		traco(100);
		clicar(R.id.salvar_btn);
		editar(ImagemBO.obterImagem(act).get(0));
		// The saved stroke is loaded back onto the canvas.
		assertEquals(PRETO, pixel(100, 100));
		cor(1);
		traco(200);
		clicar(R.id.salvar_btn);
		// Editing rewrites Imagem0.png in place and keeps a single row.
		Bitmap b = png("Imagem0.png");
		assertEquals(PRETO, b.getPixel(100, 100));
		assertEquals(VERMELHO, b.getPixel(100, 200));
		List<ImagemVO> rows = ImagemBO.obterImagem(act);
		assertEquals(1, rows.size());
		editar(rows.get(0));
		assertEquals(View.VISIBLE, act.findViewById(R.id.btn_deletar).getVisibility());
		// Deleting removes the file and the row, restarts MainActivity and clears edit mode.
		clicar(R.id.btn_deletar);
		assertNull(png("Imagem0.png"));
		assertEquals(0, ImagemBO.obterImagem(act).size());
		assertEquals(MainActivity.class.getName(), proxima().getComponent().getClassName());
		assertFalse(MainActivity.KEYEHEDITAR);
	}

	@Test
	public void salvarAposApagarNaoSobrescreve() {
		abrir();
		traco(100);
		clicar(R.id.salvar_btn);
		// A second abrir replaces act with a fresh screen; png still reads the same app
		// directories.
		abrir();
		cor(3);
		traco(200);
		clicar(R.id.salvar_btn);
		editar(ImagemBO.obterImagemDAO("Imagem0", act));
		clicar(R.id.btn_deletar);
		MainActivity.KEYEHPintura = true;
		MainActivity.KEYIMAGEMCODIGO = R.drawable.pincel_erica_03;
		abrir();
		traco(150);
		clicar(R.id.salvar_btn);
		List<ImagemVO> rows = ImagemBO.obterImagem(act);
		assertEquals(2, rows.size());
		// One row is left after the delete, yet the new drawing must be named Imagem2, so it does
		// not land on Imagem1.
		assertEquals("Imagem1", rows.get(0).getNomeImagem());
		assertEquals("Imagem2", rows.get(1).getNomeImagem());
		Bitmap b = png("Imagem1", "Imagem1.png");
		assertEquals(AZUL, b.getPixel(100, 200));
		// Imagem1 keeps its blue stroke, the black stroke at row 150 is not on it, and it gains no
		// pintura file.
		assertNotEquals(PRETO, b.getPixel(100, 150));
		assertFalse(new File(rows.get(0).getPath(), "Imagem1pintura.png").exists());
		assertTrue(new File(rows.get(1).getPath(), "Imagem2pintura.png").exists());
		assertEquals(PRETO, png("Imagem2", "Imagem2.png").getPixel(100, 150));
	}

	@Test
	public void previaMostraODesenho() {
		abrir();
		clicar(R.id.full_pintar_btn);
		// With nothing drawn, the preview button opens no dialog.
		assertNull(ShadowDialog.getLatestDialog());
		cor(3);
		traco(100);
		clicar(R.id.full_pintar_btn);
		ImageView full = ShadowDialog.getLatestDialog().findViewById(R.id.imagem_full);
		// The preview shows the current canvas bitmap.
		assertEquals(AZUL, ((BitmapDrawable) full.getDrawable()).getBitmap().getPixel(100, 100));
	}

	/**
	 * Opens the brush dialog, taps a size, requires the dialog to close, and returns the size the
	 * view last applied.
	 */
	float pincel(int id) {
		clicar(R.id.btn_cor_atual);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		rodar();
		assertFalse(d.isShowing());
		return ((DesenhoView) act.findViewById(R.id.desenhar_imagem)).getLastBrushSize();
	}

	@Test
	public void tamanhosDoPincel() {
		abrir();
		// Small, large, then medium, so each value must come from its own tap and not from the one
		// before.
		assertEquals(10f, pincel(R.id.small_brush), 0);
		assertEquals(30f, pincel(R.id.large_brush), 0);
		assertEquals(20f, pincel(R.id.medium_brush), 0);
	}

	@Test
	public void borrachaPintaDeBrancoEPaletaVoltaAoPincel() {
		abrir();
		pincel(R.id.small_brush);
		traco(100);
		clicar(R.id.apagar_btn);
		traco(100);
		// The eraser paints white over the earlier stroke.
		assertEquals(0xFFFFFFFF, pixel(100, 100));
		cor(1);
		traco(200);
		assertEquals(VERMELHO, pixel(100, 200));
		// Row 208 is 8 pixels from the stroke centre, outside a stroke of size 10, so the palette
		// tap leaves eraser mode but keeps the small size.
		assertNotEquals(VERMELHO, pixel(100, 208));
	}

	@Test
	public void setasRolamAPaleta() {
		abrir();
		HorizontialListView lista = act.findViewById(R.id.lv_palhetadecores);
		View esq = act.findViewById(R.id.btn_seta_esquerda), dir = act.findViewById(R.id.btn_seta_direita);
		int w = lista.getChildAt(0).getWidth();
		assertEquals(View.INVISIBLE, esq.getVisibility());
		clicar(R.id.btn_seta_direita);
		// One arrow tap scrolls by one item width.
		assertEquals(w, lista.mNextX);
		assertEquals(View.VISIBLE, esq.getVisibility());
		// The cap of 24 taps stops the loop even if the right arrow never hides.
		for (int i = 0; i < 24 && dir.getVisibility() == View.VISIBLE; i++) {
			clicar(R.id.btn_seta_direita);
		}
		assertEquals(View.INVISIBLE, dir.getVisibility());
		int fim = lista.mNextX;
		clicar(R.id.btn_seta_esquerda);
		assertEquals(fim - w, lista.mNextX);
		for (int i = 0; i < 24 && esq.getVisibility() == View.VISIBLE; i++) {
			clicar(R.id.btn_seta_esquerda);
		}
		assertEquals(0, lista.mNextX);
		assertEquals(View.INVISIBLE, esq.getVisibility());
	}
}

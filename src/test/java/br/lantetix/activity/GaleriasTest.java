/*
 * Exercises the drawing app's screens under Robolectric: the splash menu, the gallery of saved
 * drawings, the gallery of pages to colour, the viewer and the drawing screen. Drawings are saved
 * as the drawing screen would, as small single-colour PNG files plus a database row, so what each
 * screen shows can be checked by a pixel colour. LoadTasks run on a paused executor, and run()
 * alternates it with the main looper until both have nothing left, so every screen is checked
 * after its loading has finished.
 */
package br.lantetix.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import br.lantetix.bo.ImagemBO;
import br.lantetix.gen.CustonArrayAdapter;
import br.lantetix.view.HorizontialListView;
import br.lantetix.vo.ImagemVO;

import com.lantetix.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * The splash, my drawings, pages to colour and the viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class GaleriasTest {

	private final Context ctx = RuntimeEnvironment.getApplication();
	private PausedExecutorService ex;

	@Before
	public void setUp() {
		ex = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(ex);
		// MainActivity and the grid adapter keep static state that the screens set, so each test
		// starts from the same values.
		MainActivity.KEYIMAGEMCODIGO = -1;
		MainActivity.KEYIMAGEMNOME = MainActivity.KEYIMAGEMPATH = "null";
		MainActivity.KEYEHEDITAR = MainActivity.KEYEHPintura = MainActivity.KEYEHPinturaImagem = false;
		CustonArrayAdapter.listaPosicoesSelecionadas = new ArrayList<Integer>();
	}

	/** Runs the LoadTasks and the main looper until both are quiet. */
	private void run() {
		// A finished task can post work to the looper that starts another task, so the loop goes
		// on until a pass runs no task.
		do {
			shadowOf(getMainLooper()).idle();
		} while (ex.runAll() > 0);
	}

	/** Saves ImagemN the way MainActivity's save does; returns its row. */
	private ImagemVO salva(int n, int cor) throws Exception {
		String nome = "Imagem" + n;
		// Each drawing gets its own private directory named after it, and the PNG inside carries
		// the same name.
		File dir = ctx.getDir(nome, Context.MODE_PRIVATE);
		// An 8 x 8 bitmap in one colour makes any pixel of the shown image equal that colour.
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		b.eraseColor(cor);
		try (FileOutputStream out = new FileOutputStream(new File(dir, nome + ".png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImagemVO vo = new ImagemVO();
		vo.setNomeImagem(nome);
		vo.setPath(dir.getAbsolutePath());
		vo.setComPintura("não");
		ImagemBO.insercao(ctx, vo);
		// Read back by name so the returned row carries the id the database gave it.
		return ImagemBO.obterImagemDAO(nome, ctx);
	}

	private <T extends Activity> T abre(Class<T> tela, Intent in) {
		T a = Robolectric.buildActivity(tela, in).setup().get();
		run();
		return a;
	}

	private GaleriaImagensActivity galeria(String vem) {
		return abre(GaleriaImagensActivity.class,
				new Intent(ctx, GaleriaImagensActivity.class).putExtra("vemDoSplash", vem));
	}

	/** The viewer's intent for a saved drawing, with the extras it reads. */
	private Intent verDesenho(ImagemVO a) {
		return new Intent(ctx, VisualizarImagemActivity.class).putExtra("codigodaimagem", a.getId())
				.putExtra("nomedaimagem", a.getNomeImagem()).putExtra("pathdaimagem", a.getPath());
	}

	/**
	 * Fails unless the next activity started by the given one is the expected screen.
	 */
	private static Intent proxima(Activity a, Class<?> tela) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(tela.getName(), i.getComponent().getClassName());
		return i;
	}

	private static int pixel(View v, int x, int y) {
		// Renders the view into a bitmap its own size so a pixel of what it shows can be read.
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(x, y);
	}

	@Test
	public void splashAbreCadaTelaEFecha() {
		// Index k of botoes opens telas[k]; only the two gallery screens are told that they were
		// opened from the splash.
		int[] botoes = { R.id.novo_splash, R.id.splash_meus_desenhos_btn, R.id.splash_desenhos_pintar_btn };
		Class<?>[] telas = { MainActivity.class, GaleriaImagensActivity.class, GaleriaPintarActivity.class };
		for (int k = 0; k < 3; k++) {
			SplashActivity s = abre(SplashActivity.class,
					new Intent(ctx, SplashActivity.class).putExtra("is_premium", true));
			s.findViewById(botoes[k]).performClick();
			Intent i = proxima(s, telas[k]);
			assertTrue(i.getBooleanExtra("is_premium", false));
			if (k > 0) {
				assertEquals("sim", i.getStringExtra("vemDoSplash"));
			}
			assertTrue(s.isFinishing());
		}
	}

	@Test
	public void meusDesenhosSelecionaTudoEApaga() throws Exception {
		ImagemVO a = salva(0, Color.RED), b = salva(1, Color.BLUE);
		GaleriaImagensActivity g = galeria("sim");
		GridView grid = g.findViewById(R.id.grid_imagens_teste);
		// Both saved drawings have a cell, and cell 1 shows the blue one.
		assertEquals(2, grid.getChildCount());
		View im = grid.getChildAt(1).findViewById(R.id.img_grid_imagem);
		assertEquals(Color.BLUE, pixel(im, im.getWidth() / 2, im.getHeight() / 2));
		g.findViewById(R.id.btn_galeria_selecionar_tudo_deletar).performClick();
		run();
		// Select all ticks the checkbox of every cell.
		for (int i = 0; i < 2; i++) {
			assertTrue(((CheckBox) grid.getChildAt(i).findViewById(R.id.c_selecionarc)).isChecked());
		}
		g.findViewById(R.id.btn_galeria_deletar).performClick();
		run();
		// Deleting removes both the PNG files and the database rows.
		assertFalse(new File(a.getPath(), "Imagem0.png").exists());
		assertFalse(new File(b.getPath(), "Imagem1.png").exists());
		assertEquals(0, ImagemBO.qtdImagem(ctx));
	}

	private static CheckBox tique(GridView grid, int i) {
		return (CheckBox) grid.getChildAt(i).findViewById(R.id.c_selecionarc);
	}

	/**
	 * Cell i is counted from the first visible position, so this gives the drawing a cell shows
	 * after scrolling.
	 */
	private static String nome(GridView grid, int i) {
		return ((ImagemVO) grid.getItemAtPosition(grid.getFirstVisiblePosition() + i)).getNomeImagem();
	}

	@Test
	public void maisDesenhosQueATelaApagaSoOsMarcados() throws Exception {
		for (int n = 0; n < 12; n++) {
			salva(n, Color.RED);
		}
		GaleriaImagensActivity g = galeria("sim");
		GridView grid = g.findViewById(R.id.grid_imagens_teste);
		// Twelve drawings do not all fit, so the grid recycles cells as it scrolls.
		assertTrue(grid.getChildCount() < 12);
		tique(grid, 0).setChecked(true);
		// Scrolling to the end brings drawing 11 into view; cells reused for other drawings must
		// show no tick, even the one ticked before scrolling.
		grid.scrollListBy(2000);
		run();
		assertEquals(11, grid.getLastVisiblePosition());
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertFalse(tique(grid, i).isChecked());
		}
		String primeiro = nome(grid, 0);
		tique(grid, 0).setChecked(true);
		g.findViewById(R.id.btn_galeria_deletar).performClick();
		run();
		// Only the drawing ticked on screen is deleted: 12 - 1 = 11 rows remain, and Imagem0,
		// ticked before the scroll, is kept.
		assertEquals(11, ImagemBO.qtdImagem(ctx));
		assertNull(ImagemBO.obterImagemDAO(primeiro, ctx).getNomeImagem());
		assertFalse(new File(ctx.getDir(primeiro, Context.MODE_PRIVATE), primeiro + ".png").exists());
		assertNotNull(ImagemBO.obterImagemDAO("Imagem0", ctx).getNomeImagem());
		// Select all ticks only the cells on screen, so deleting removes exactly those: the count
		// drops from 11 by the number of visible cells.
		g.findViewById(R.id.btn_galeria_selecionar_tudo_deletar).performClick();
		run();
		ArrayList<String> naTela = new ArrayList<String>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			assertTrue(tique(grid, i).isChecked());
			naTela.add(nome(grid, i));
		}
		g.findViewById(R.id.btn_galeria_deletar).performClick();
		run();
		assertEquals(11 - naTela.size(), ImagemBO.qtdImagem(ctx));
		for (String n : naTela) {
			assertNull(ImagemBO.obterImagemDAO(n, ctx).getNomeImagem());
			assertFalse(new File(ctx.getDir(n, Context.MODE_PRIVATE), n + ".png").exists());
		}
	}

	/** Each button lies inside the screen and shows its whole word. */
	private static void cabe(Activity a, int... botoes) {
		// The decor view width stands for the screen width.
		int largura = a.getWindow().getDecorView().getWidth();
		for (int id : botoes) {
			ImageView b = a.findViewById(id);
			int[] xy = new int[2];
			b.getLocationOnScreen(xy);
			assertTrue(xy[0] >= 0 && b.getWidth() > 0 && xy[0] + b.getWidth() <= largura);
			// The drawable's bounds are mapped through the image matrix, giving where the art
			// lands inside the button; it must fit within the content width.
			RectF arte = new RectF(b.getDrawable().getBounds());
			b.getImageMatrix().mapRect(arte);
			assertTrue(arte.left >= 0 && arte.right <= b.getWidth() - b.getPaddingLeft() - b.getPaddingRight());
		}
	}

	@Test
	public void telasDoPincelCabemNaLarguraETemSeuTitulo() throws Exception {
		ImagemVO a = salva(0, Color.RED);
		// Each check is repeated for two screen sizes, the narrower one first.
		for (String tela : new String[] { "w320dp-h470dp", "w360dp-h640dp" }) {
			RuntimeEnvironment.setQualifiers(tela);
			VisualizarImagemActivity v = abre(VisualizarImagemActivity.class, verDesenho(a));
			cabe(v, R.id.btn_visualizar_voltar, R.id.btn_visualizar_continuar_desenhando,
					R.id.btn_visualizar_compartilhar, R.id.btn_visualizar_deletar);
			GaleriaImagensActivity g = galeria("sim");
			cabe(g, R.id.btn_galeria_voltar, R.id.btn_galeria_selecionar_tudo_deletar, R.id.btn_galeria_deletar);
			MainActivity m = abre(MainActivity.class, new Intent(ctx, MainActivity.class));
			HorizontialListView lista = m.findViewById(R.id.lv_palhetadecores);
			// At least four palette items are laid out, and the fourth ends inside the row's
			// width.
			assertTrue(lista.getChildCount() >= 4 && lista.getChildAt(3).getRight() <= lista.getWidth());
			GaleriaPintarActivity p = abre(GaleriaPintarActivity.class, new Intent(ctx, GaleriaPintarActivity.class));
			for (Activity t : new Activity[] { v, g, m, p }) {
				assertEquals("Pincel", t.getTitle().toString());
			}
		}
	}

	@Test
	public void tocarDesenhoAbreParaEditar() throws Exception {
		salva(0, Color.RED);
		ImagemVO b = salva(1, Color.BLUE);
		GaleriaImagensActivity g = galeria("sim");
		GridView grid = g.findViewById(R.id.grid_imagens_teste);
		// Tapping the second cell must fill MainActivity's static keys with that drawing's row and
		// open the drawing screen for editing.
		grid.performItemClick(grid.getChildAt(1), 1, grid.getItemIdAtPosition(1));
		Intent i = proxima(g, MainActivity.class);
		assertTrue(MainActivity.KEYEHEDITAR);
		assertEquals(b.getId(), MainActivity.KEYIMAGEMCODIGO);
		assertEquals("Imagem1", MainActivity.KEYIMAGEMNOME);
		assertEquals(b.getPath(), MainActivity.KEYIMAGEMPATH);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
		run();
		assertEquals(View.VISIBLE, c.get().findViewById(R.id.btn_deletar).getVisibility());
		// The drawing opened for editing shows its saved blue, and the delete button is visible.
		assertEquals(Color.BLUE, pixel(c.get().findViewById(R.id.desenhar_imagem), 4, 4));
		c.pause().stop().destroy();
	}

	@Test
	public void paginaParaPintarFicaSobOCanvas() {
		GaleriaPintarActivity p = abre(GaleriaPintarActivity.class, new Intent(ctx, GaleriaPintarActivity.class));
		GridView grid = p.findViewById(R.id.pintura_grid_imagens_teste);
		assertEquals(10, grid.getAdapter().getCount());
		for (int k = 0; k < 10; k++) {
			// %02d pads the page number to two digits: k = 0 gives pincel_erica_01, k = 9 gives
			// pincel_erica_10.
			assertEquals(ctx.getResources().getIdentifier(String.format("pincel_erica_%02d", k + 1), "drawable",
					ctx.getPackageName()), ((ImagemVO) grid.getAdapter().getItem(k)).getId());
		}
		// Pages to colour show no selection checkbox.
		assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.c_selecionarc).getVisibility());
		grid.performItemClick(grid.getChildAt(2), 2, grid.getItemIdAtPosition(2));
		Intent i = proxima(p, MainActivity.class);
		assertTrue(MainActivity.KEYEHPintura);
		// The third page's drawable id is passed through KEYIMAGEMCODIGO.
		assertEquals(R.drawable.pincel_erica_03, MainActivity.KEYIMAGEMCODIGO);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
		Bitmap fundo = ((BitmapDrawable) c.get().findViewById(R.id.desenhar_imagem_background).getBackground())
				.getBitmap();
		Bitmap pagina = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.pincel_erica_03);
		int x = pagina.getWidth() / 2, y = pagina.getHeight() / 2;
		// The page is set as the background under the canvas; its centre pixel must match that of
		// the page drawable.
		assertEquals(pagina.getPixel(x, y), fundo.getPixel(x, y));
		c.pause().stop().destroy();
	}

	@Test
	public void visualizadorMostraApagaEContinua() throws Exception {
		ImagemVO a = salva(0, Color.RED);
		Intent in = verDesenho(a);
		VisualizarImagemActivity v = abre(VisualizarImagemActivity.class, in);
		ImageView iv = v.findViewById(R.id.visualizar_desenhar);
		assertEquals(Color.RED, ((BitmapDrawable) iv.getDrawable()).getBitmap().getPixel(4, 4));
		// A second viewer on the same drawing checks continue-drawing, which finishes the viewer.
		VisualizarImagemActivity c = abre(VisualizarImagemActivity.class, in);
		c.findViewById(R.id.btn_visualizar_continuar_desenhando).performClick();
		assertTrue(c.isFinishing());
		// Delete in the viewer removes the only row, opens the gallery and finishes the viewer.
		v.findViewById(R.id.btn_visualizar_deletar).performClick();
		assertEquals(0, ImagemBO.qtdImagem(ctx));
		proxima(v, GaleriaImagensActivity.class);
		assertTrue(v.isFinishing());
	}

	@Test
	public void voltarDaGaleriaVaiAoSplashOuAoDesenho() {
		String[] vem = { "sim", "não", null };
		for (String de : vem) {
			GaleriaImagensActivity g = galeria(de);
			g.onBackPressed();
			// Back goes to the splash only when vemDoSplash is "sim"; for "não" and for a missing
			// extra it goes to the drawing screen.
			proxima(g, "sim".equals(de) ? SplashActivity.class : MainActivity.class);
			assertTrue(g.isFinishing());
		}
	}
}

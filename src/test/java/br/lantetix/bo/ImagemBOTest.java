/*
 * Robolectric tests for ImagemBO's image records: they insert, list, count, look up by name and
 * delete, starting each test from an empty table.
 */
package br.lantetix.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import br.lantetix.vo.ImagemVO;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImagemBOTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * The id is left unset; rows get their ids when they are stored.
	 */
	private void inserir(String nome, String path, String comPintura) {
		ImagemVO vo = new ImagemVO();
		vo.setNomeImagem(nome);
		vo.setPath(path);
		vo.setComPintura(comPintura);
		ImagemBO.insercao(ctx, vo);
	}

	// Each BO call opens a new DataBase, so the reads below also show that rows survive across instances.
	@Test
	public void freshInstallCreatesTableThenReturnsInsertedRows() {
		// With no rows yet, listing returns an empty list and the count is 0.
		assertEquals(0, ImagemBO.obterImagem(ctx).size());
		assertEquals(0, ImagemBO.qtdImagem(ctx));

		inserir("Imagem1", "/d/Imagem1", "false");
		inserir("Imagem2", "/d/Imagem2", "true");

		List<ImagemVO> lista = ImagemBO.obterImagem(ctx);
		assertEquals(2, lista.size());
		assertEquals(2, ImagemBO.qtdImagem(ctx));
		// The list keeps insertion order here.
		assertEquals("Imagem1", lista.get(0).getNomeImagem());
		assertEquals("/d/Imagem1", lista.get(0).getPath());
		assertEquals("false", lista.get(0).getComPintura());
		assertEquals("Imagem2", lista.get(1).getNomeImagem());

		ImagemVO vo = ImagemBO.obterImagemDAO("Imagem2", ctx);
		// A lookup by name returns the same id the list shows.
		assertEquals(lista.get(1).getId(), vo.getId());
		assertEquals("/d/Imagem2", vo.getPath());
		assertEquals("true", vo.getComPintura());
	}

	@Test
	public void deletarRemovesOnlyThatRowAndUnknownNameGivesEmptyVO() {
		// An unknown name yields an empty VO with id 0 and a null name, not null.
		ImagemVO nada = ImagemBO.obterImagemDAO("Imagem9", ctx);
		assertEquals(0, nada.getId());
		assertNull(nada.getNomeImagem());

		inserir("Imagem1", "/d/Imagem1", "false");
		inserir("Imagem2", "/d/Imagem2", "false");
		// Deletion takes a VO fetched by name, and the other row must survive.
		ImagemBO.deletar(ImagemBO.obterImagemDAO("Imagem1", ctx), ctx);

		List<ImagemVO> lista = ImagemBO.obterImagem(ctx);
		assertEquals(1, lista.size());
		assertEquals("Imagem2", lista.get(0).getNomeImagem());
		assertEquals(0, ImagemBO.obterImagemDAO("Imagem1", ctx).getId());
	}
}

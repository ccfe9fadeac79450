/*
 * Service layer that wraps each ImagemDAO call in its own DataBase connection, opened and closed
 * inside the method, so callers pass only a Context. insercao, obterImagem, qtdImagem and
 * obterImagemDAO first check whether the table exists and create it if not. On that first call
 * obterImagem and qtdImagem return an empty list or zero rather than querying.
 */
package br.lantetix.bo;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import br.lantetix.dao.ImagemDAO;
import br.lantetix.sql.DataBase;
import br.lantetix.vo.ImagemVO;

import java.util.ArrayList;
import java.util.List;

public class ImagemBO {
	public static boolean primeiroAcesso = false;

	/**
	 * Passes a null id to atualizarImg, so this always inserts a new row.
	 */
	public static void insercao(Context ctx, ImagemVO imagemVO) {
		DataBase db = new DataBase(ctx);
		SQLiteDatabase minhaConexao = db.openDB(ctx);
		if (!db.existeTabela(minhaConexao, ImagemDAO.NOME_TABELA)) {
			ImagemDAO imagemDAO = new ImagemDAO();
			imagemDAO.criarTabela(ctx);
		}
		atualizarImg(imagemVO, null, ctx);
		minhaConexao.close();
		db.close();
	}

	public static List<ImagemVO> obterImagem(Context ctx) {
		List<ImagemVO> listImgVO = new ArrayList<ImagemVO>();
		DataBase db = new DataBase(ctx);
		SQLiteDatabase minhaConexao = db.openDB(ctx);
		if (!db.existeTabela(minhaConexao, ImagemDAO.NOME_TABELA)) {

			ImagemDAO imagemDAO = new ImagemDAO();
			imagemDAO.criarTabela(ctx);
			minhaConexao.close();
			db.close();
		} else {
			ImagemDAO imagemDAO = new ImagemDAO();
			listImgVO = imagemDAO.selecionar(minhaConexao);
			minhaConexao.close();
			db.close();
		}
		return listImgVO;
	}

	/**
	 * Counts by loading every row into a list; the result is 0 when the table was just created.
	 */
	public static int qtdImagem(Context ctx) {
		int qtd = 0;
		DataBase db = new DataBase(ctx);
		SQLiteDatabase minhaConexao = db.openDB(ctx);
		if (!db.existeTabela(minhaConexao, ImagemDAO.NOME_TABELA)) {

			ImagemDAO imagemDAO = new ImagemDAO();
			imagemDAO.criarTabela(ctx);
			minhaConexao.close();
			db.close();
		} else {
			ImagemDAO imagemDAO = new ImagemDAO();
			List<ImagemVO> listaImgs = imagemDAO.selecionar(minhaConexao);
			minhaConexao.close();
			db.close();
			if (listaImgs != null) {
				qtd = listaImgs.size();
			}
		}
		return qtd;
	}

	private static void atualizarImg(ImagemVO imagemVO, String id, Context ctx) {
		DataBase db = new DataBase(ctx);
		SQLiteDatabase minhaConexao = db.openDB(ctx);

		ImagemDAO imagemDAO = new ImagemDAO();
		imagemDAO.atualizar(minhaConexao, id, imagemVO);
		minhaConexao.close();
		db.close();

	}

	/**
	 * Returns the first row whose nomeImagem equals nome. With no match it returns a fresh
	 * ImagemVO, so callers get an object rather than null.
	 */
	public static ImagemVO obterImagemDAO(String nome, Context ctx) {
		ImagemVO imagemVO = new ImagemVO();
		DataBase db = new DataBase(ctx);
		SQLiteDatabase minhaConexao = db.openDB(ctx);
		if (!db.existeTabela(minhaConexao, ImagemDAO.NOME_TABELA)) {

			ImagemDAO imagemDAO = new ImagemDAO();
			imagemDAO.criarTabela(ctx);

		}
		ImagemDAO imagemDAO = new ImagemDAO();
		List<ImagemVO> listaImagemVOs = imagemDAO.selecionar(minhaConexao, nome);
		if (listaImagemVOs.size() != 0) {
			imagemVO = listaImagemVOs.get(0);

		}
		minhaConexao.close();
		return imagemVO;
	}

	/**
	 * Removes the row whose _id matches imagem's id; the other fields of imagem are not used.
	 */
	public static void deletar(ImagemVO imagem, Context ctx) {
		DataBase db = new DataBase(ctx);
		SQLiteDatabase minhaConexao = db.openDB(ctx);
		ImagemDAO imagemDAO = new ImagemDAO();
		imagemDAO.deletar(minhaConexao, imagem);
		minhaConexao.close();
		db.close();
	}

}

/*
 * Builds and runs the SQL for the drawing gallery table on a SQLiteDatabase supplied by the
 * caller; only criarTabela opens and closes its own connection. Rows map to ImagemVO through five
 * columns: the autoincrement _id, the image name, its folder path, and the comPintar and
 * codigoPintar values. Reads go through the getCursor overloads. The selecionar methods turn a
 * cursor into a list of ImagemVO and close the cursor when done.
 */
package br.lantetix.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import br.lantetix.sql.DataBase;
import br.lantetix.vo.ImagemVO;

import java.util.ArrayList;
import java.util.List;

public class ImagemDAO {
	public static final String NOME_TABELA = "tb_galeria_desenhos";
	/**
	 * There is no unique constraint on nomeImagem, so several rows may share a name, and
	 * selecionar(db, nome) then returns all of them.
	 */
	private static final String SCRIPT_DATABASE_CREATE = "create table "
			+ NOME_TABELA + " (_id integer primary key autoincrement, "
			+ "nomeImagem varchar,"+ 
			"path varchar," +
			"comPintar varchar," +
			"codigoPintar integer);";

	/**
	 * Projection used by every query; selecionar reads columns by name, so the order here does not
	 * matter.
	 */
	private String[] colunas = { "_id", "nomeImagem","path","comPintar","codigoPintar"};

	public void criarTabela(Context ctx) {
		SQLiteDatabase db = new DataBase(ctx).openDB(ctx);
		db.execSQL(SCRIPT_DATABASE_CREATE);
		db.close();

	}

	/**
	 * Inserts or updates depending on id. With a non-empty id it updates that _id and returns the
	 * number of rows changed, which is 0 if the _id is absent. Otherwise it inserts and returns
	 * the new row id, or -1 on failure.
	 */
	public long atualizar(SQLiteDatabase db, String id, ImagemVO imagem) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("nomeImagem", imagem.getNomeImagem());
		contentValues.put("path", imagem.getPath());
		contentValues.put("comPintar", imagem.getComPintura());
		contentValues.put("codigoPintar", imagem.getCodigoPintura());
		if (id != null && !id.equals("")) {
			return db.update(NOME_TABELA, contentValues, "_id=?",
					new String[] { id });
		} else {
			return db.insert(NOME_TABELA, "", contentValues);
		}
		
	}

	/**
	 * Same column mapping as atualizar without the id branch, so it always inserts.
	 */
	public long inserir(SQLiteDatabase db, ImagemVO imagem) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("nomeImagem", imagem.getNomeImagem());
		contentValues.put("path", imagem.getPath());
		contentValues.put("comPintar", imagem.getComPintura());
		contentValues.put("codigoPintar", imagem.getCodigoPintura());
		return db.insert(NOME_TABELA, "", contentValues);
	}

	/**
	 * Returns the number of rows deleted, 0 when no row has that id; the int id is turned into
	 * text for the ? placeholder.
	 */
	public long deletar(SQLiteDatabase db, ImagemVO imagem) {
		return db.delete(NOME_TABELA, "_id=?",
				new String[] { "" + imagem.getId() });
	}

	public boolean existeImagem(SQLiteDatabase db, ImagemVO imagem) {
		Cursor cursor = db.query(NOME_TABELA, colunas, "_id=?",
				new String[] { "" + imagem.getId() }, null, null, null);
		return cursor.getCount() > 0;
	}

	/**
	 * A failing query is caught and null is returned instead of a cursor.
	 */
	public Cursor getCursor(SQLiteDatabase db) {
		Cursor cursor = null;

		try {
			cursor = db.query(NOME_TABELA, colunas, null, null, null, null,
					null);
		} catch (SQLException sqle) {
		}

		return cursor;
	}

	public Cursor getCursor(SQLiteDatabase db, String nome) {
		Cursor cursor = null;

		try {
			cursor = db.query(NOME_TABELA, colunas, "nomeImagem=?", new String[] { nome }, null, null, null);
		} catch (SQLException sqle) {
		}

		return cursor;
	}
	
	public Cursor getCursor(SQLiteDatabase db,int id) {
		Cursor cursor = null;

		try {
			cursor = db.query(NOME_TABELA, colunas, "_id=?",
					new String[] { ""+id }, null, null, null);
		} catch (SQLException sqle) {
		}

		return cursor;
	}

	/**
	 * Column indexes are resolved once, before walking the rows; an empty result gives an empty
	 * list, not null.
	 */
	public List<ImagemVO> selecionar(SQLiteDatabase db,String nome) {
		Cursor c = getCursor(db,nome);
		List<ImagemVO> imagens = new ArrayList<ImagemVO>();
		ImagemVO imagemVO;
		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				int idxId = c.getColumnIndex("_id");
				int idxNomeImagem = c.getColumnIndex("nomeImagem");
				int idxPath = c.getColumnIndex("path");
				int idxComPintura = c.getColumnIndex("comPintar");
				int idxCodigoPintura = c.getColumnIndex("codigoPintar");

				do {
					imagemVO = new ImagemVO();
					imagemVO.setId(c.getInt(idxId));
					imagemVO.setNomeImagem(c.getString(idxNomeImagem));
					imagemVO.setPath(c.getString(idxPath));
					imagemVO.setComPintura(c.getString(idxComPintura));
					imagemVO.setCodigoPintura(c.getInt(idxCodigoPintura));
					imagens.add(imagemVO);

				} while (c.moveToNext());
			}

		}

		c.close();

		return imagens;
	}
	
	

	/**
	 * Same row mapping as the name-filtered selecionar, applied to every row in the table.
	 */
	public List<ImagemVO> selecionar(SQLiteDatabase db) {
		Cursor c = getCursor(db);
		List<ImagemVO> imagens = new ArrayList<ImagemVO>();
		ImagemVO imagemVO;
		if (c.getCount() > 0) {

			if (c.moveToFirst()) {

				int idxId = c.getColumnIndex("_id");
				int idxNomeImagem = c.getColumnIndex("nomeImagem");
				int idxPath = c.getColumnIndex("path");
				int idxComPintura = c.getColumnIndex("comPintar");
				int idxCodigoPintura = c.getColumnIndex("codigoPintar");

				do {
					imagemVO = new ImagemVO();
					imagemVO.setId(c.getInt(idxId));
					imagemVO.setNomeImagem(c.getString(idxNomeImagem));
					imagemVO.setPath(c.getString(idxPath));
					imagemVO.setComPintura(c.getString(idxComPintura));
					imagemVO.setCodigoPintura(c.getInt(idxCodigoPintura));
					imagens.add(imagemVO);

				} while (c.moveToNext());
			}

		}

		c.close();

		return imagens;
	}

}

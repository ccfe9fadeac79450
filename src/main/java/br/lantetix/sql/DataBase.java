/*
 * Opens the private drawings database and answers whether a table exists, so the DAOs can decide
 * to create it.
 */
package br.lantetix.sql;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens the app's one drawings database file; the tables are created by the DAOs.
 */
public class DataBase {
	private static final String NOME_BANCO = "pincel.db";

	private SQLiteDatabase db;

	public DataBase(Context ctx) {
	}

	public SQLiteDatabase openDB(Context ctx) {
		// Keeps the handle so that close can later shut it.
		db = ctx.openOrCreateDatabase(NOME_BANCO, Context.MODE_PRIVATE, null);
		return db;
	}

	public boolean existeTabela(SQLiteDatabase db, String tabela) {
		// Looks the name up in sqlite_master; one or more matching rows means the table exists.
		Cursor c = db.rawQuery(
				"select name from sqlite_master where type = 'table' and name = ?",
				new String[] { tabela });
		// The cursor is closed in every case, including when counting throws.
		try {
			return c.getCount() > 0;
		} finally {
			c.close();
		}
	}

	public void close() {
		if (db != null && db.isOpen()) {
			db.close();
		}
	}
}

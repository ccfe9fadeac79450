/*
 * Callbacks LoadTask calls with its action id around background work.
 */
package br.lantetix.task;

public interface Transaction {
	void preExecute(int id);
	void inBackground(int id);
	void progressUpdate(int id);
	void progressUpdateMessage(String mensagemUsuario);
	void postExecute(int id);
}

/*
 * Steps a background job calls before, during and after its work.
 */
package br.com.dalreren.act;

public interface Transaction {

	void preExecute(int id);

	void inBackground(int id);

	void postExecute(int id);

	void progressUpdate(int progress);

	void progressUpdateMessage(String mensagem);

}

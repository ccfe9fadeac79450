package br.lantetix.vo;

/**
 * One saved drawing (a row of tb_galeria_desenhos), or a page to colour when only id is set.
 */
public class ImagemVO {
	/**
	 * For a page to colour this is the drawable id; for a saved drawing it is the row's code.
	 */
	private int id;
	private String nomeImagem;
	/**
	 * Directory holding the PNG; the file name is nomeImagem plus ".png".
	 */
	private String path;
	private String comPintura;
	private int codigoPintura;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNomeImagem() {
		return nomeImagem;
	}

	public void setNomeImagem(String nomeImagem) {
		this.nomeImagem = nomeImagem;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getComPintura() {
		return comPintura;
	}

	public void setComPintura(String comPintura) {
		this.comPintura = comPintura;
	}

	public int getCodigoPintura() {
		return codigoPintura;
	}

	public void setCodigoPintura(int codigoPintura) {
		this.codigoPintura = codigoPintura;
	}
}

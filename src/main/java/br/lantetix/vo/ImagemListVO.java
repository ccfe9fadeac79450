package br.lantetix.vo;

/**
 * One palette entry: the drawable shown and the string resource holding its colour.
 */
public class ImagemListVO {
	private int res;
	private int cor;

	/**
	 * Both are resource ids; the colour text is read through cor.
	 */
	public ImagemListVO(int res, int cor) {
		this.res = res;
		this.cor = cor;
	}

	public int getRes() {
		return res;
	}

	public int getCor() {
		return cor;
	}
}

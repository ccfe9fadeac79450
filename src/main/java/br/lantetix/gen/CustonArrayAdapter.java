package br.lantetix.gen;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import br.lantetix.vo.ImagemVO;

import com.lantetix.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the image grids. With pintar the items are built-in drawables to paint (no
 * checkbox); otherwise they are saved drawings read from their PNG files, with a checkbox to
 * select them.
 */
public class CustonArrayAdapter<T> extends ArrayAdapter<T> {

	/**
	 * Grid positions selected for deletion; filled and cleared by the gallery screen.
	 */
	public static List<Integer> listaPosicoesSelecionadas = new ArrayList<Integer>();

	private final boolean pintar;

	public CustonArrayAdapter(Context context, int resource, List<T> objects,
			boolean pintar) {
		super(context, resource, objects);
		this.pintar = pintar;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			// Inflated without attaching; the grid adds the view itself.
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.pincel_item_grid, parent, false);
		}

		ImageView imagem = (ImageView) view.findViewById(R.id.img_grid_imagem);
		CheckBox selecionar = (CheckBox) view.findViewById(R.id.c_selecionarc);
		// Items are cast to ImagemVO whatever T is; with pintar only the id is read, otherwise
		// path and name.
		ImagemVO item = (ImagemVO) getItem(position);

		if (pintar) {
			imagem.setImageResource(item.getId());
			selecionar.setVisibility(View.GONE);
		} else {
			// The PNG sits in the drawing's own directory, named after it; e.g. Imagem1 gives
			// Imagem1.png.
			File arquivo = new File(item.getPath(), item.getNomeImagem() + ".png");
			imagem.setImageBitmap(BitmapFactory.decodeFile(arquivo.getAbsolutePath()));
			selecionar.setVisibility(View.VISIBLE);
			// A view reused for another drawing drops the tick of the one it showed before.
			if (view.getTag() != item) {
				selecionar.setChecked(false);
				view.setTag(item);
			}
		}

		return view;
	}

}

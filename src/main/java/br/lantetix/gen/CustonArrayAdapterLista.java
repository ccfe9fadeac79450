/*
 * Feeds the colour palette row: each adapter item becomes an inflated list cell whose button shows
 * the drawable id returned by its ImagemListVO's getRes.
 */
package br.lantetix.gen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;

import br.lantetix.vo.ImagemListVO;

import com.lantetix.app.R;

import java.util.List;

/**
 * Adapter for the colour palette: each item is an ImageButton showing the pencil drawable of an
 * ImagemListVO.
 */
public class CustonArrayAdapterLista<T> extends ArrayAdapter<T> {

	public CustonArrayAdapterLista(Context context, int resource, List<T> objects) {
		super(context, resource, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// A recycled cell is reused as is; only its button image is replaced below, so no state
		// from the item it showed before survives except what the layout itself keeps.
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.pincel_item_lista, parent, false);
		}

		ImageButton imagem = (ImageButton) view.findViewById(R.id.img_lv_imagem);
		// The cast needs every item to be an ImagemListVO, whatever T is declared as.
		imagem.setImageResource(((ImagemListVO) getItem(position)).getRes());

		return view;
	}

}

/*
 * Shows one saved drawing and offers delete, share, return-to-gallery and continue-drawing
 * actions. onCreate builds an ImagemVO from the intent extras. obterImagem then replaces it with
 * the stored row found by name and decodes that row's PNG into bitImagem, which the share handler
 * reuses. Delete and back both start GaleriaImagensActivity and finish this screen;
 * continue-drawing only finishes it.
 */
package br.lantetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import br.lantetix.bo.ImagemBO;
import br.lantetix.vo.ImagemVO;

import com.lantetix.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VisualizarImagemActivity extends Activity {

	/**
	 * Intent extra keys a caller sets; only the name drives the lookup in obterImagem, which
	 * overwrites the id and path read from the other two.
	 */
	public final static String KEYIMAGEMCODIGO = "codigodaimagem";
	public final static String KEYIMAGEMNOME = "nomedaimagem";
	public final static String KEYIMAGEMPATH = "pathdaimagem";
	private ImageButton imgCompartilhar;
	private ImageButton imgDeletar;
	private ImageButton imgContinuarDesenhando;
	private ImageButton imgVoltar;

	private ImageView imagemVisualizar;
	/**
	 * Decoded image kept for the share button; it stays null when loading failed, and the share
	 * handler then does nothing.
	 */
	private Bitmap bitImagem;

	private ImagemVO imagem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pincel_activity_visualizar_imagem);

		imagemVisualizar = (ImageView) findViewById(R.id.visualizar_desenhar);

		imagem = new ImagemVO();
		imagem.setId(getIntent().getIntExtra(KEYIMAGEMCODIGO, 0));
		imagem.setNomeImagem(getIntent().getStringExtra(KEYIMAGEMNOME));
		imagem.setPath(getIntent().getStringExtra(KEYIMAGEMPATH));	
		
		obterImagem(imagem);

		imgDeletar = (ImageButton) findViewById(R.id.btn_visualizar_deletar);
		imgDeletar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Deletes the table row by the _id that obterImagem loaded, before the gallery is
				// opened.
				ImagemBO.deletar(imagem, VisualizarImagemActivity.this);
				Intent intent = new Intent(VisualizarImagemActivity.this,
						GaleriaImagensActivity.class);
				startActivity(intent);
				finish();
			}
		});
		imgCompartilhar = (ImageButton) findViewById(R.id.btn_visualizar_compartilhar);
		imgCompartilhar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(bitImagem != null){
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				sharingIntent.setType("image/png");
				// Writes the bitmap into the shared media store and returns the new entry's URI as
				// a string, so the receiving app reads it through a content URI.
				String path = MediaStore.Images.Media.insertImage(
						VisualizarImagemActivity.this.getContentResolver(),
						bitImagem, "Nur", null);
				Uri uri = Uri.parse(path);
				sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
				startActivityForResult(Intent.createChooser(sharingIntent,
						"Deseja compartilhar:"), 10);
				}
			}
		});
		imgContinuarDesenhando = (ImageButton) findViewById(R.id.btn_visualizar_continuar_desenhando);
		imgContinuarDesenhando.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only finishes, so the activity that opened this screen comes back to the front.
				finish();
			}
		});
		imgVoltar = (ImageButton) findViewById(R.id.btn_visualizar_voltar);
		imgVoltar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(VisualizarImagemActivity.this, GaleriaImagensActivity.class);
				startActivity(intent);
				finish();				
			}
		});
	}

	/**
	 * Loads the stored row by name, then decodes path/name.png; for name "casa" and path "/x" it
	 * reads /x/casa.png. A missing or unreadable file is caught, leaving b null, so the view shows
	 * nothing and bitImagem stays null.
	 */
	private void obterImagem(ImagemVO imagemVo) {
		imagem = ImagemBO.obterImagemDAO(imagemVo.getNomeImagem(), this);
		Bitmap b = null;
		try {
			File f = new File(imagem.getPath(),imagem.getNomeImagem() + ".png");
			try (FileInputStream in = new FileInputStream(f)) {
				b = BitmapFactory.decodeStream(in);
			}
			bitImagem = b;

		} catch (IOException e) {
			e.printStackTrace();
		}
		imagemVisualizar.setImageBitmap(b);
	}
	
	
}

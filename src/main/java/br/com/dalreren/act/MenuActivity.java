/*
 * Language menu: three buttons share one listener, which sets this activity's resource locale to
 * pt, es or en and then opens HistoriaActivity. The matching idioma name and the premium flag this
 * menu received are passed along as extras.
 */
package br.com.dalreren.act;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;

import java.util.Locale;

public class MenuActivity extends BaseActivity {

	Button portugues, ingles, espanhol;
	boolean isPremium;

	ImageView imagemTelaInicial;
	Locale local;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		isPremium = getIntent().getBooleanExtra("is_premium", false);

		portugues = (Button) findViewById(R.id.menu_portugues);
		ingles = (Button) findViewById(R.id.menu_ingles);
		espanhol = (Button) findViewById(R.id.menu_espanhol);
		imagemTelaInicial = (ImageView) findViewById(R.id.imagemTelaInicial);

		portugues.setOnClickListener(oclAbreHistoriaActivity);
		ingles.setOnClickListener(oclAbreHistoriaActivity);
		espanhol.setOnClickListener(oclAbreHistoriaActivity);

		local = Locale.getDefault();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item closes the menu instead of opening settings.
		if (id == R.id.action_settings) {
			finish();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	View.OnClickListener oclAbreHistoriaActivity = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent intent = new Intent(MenuActivity.this,
					HistoriaActivity.class);
			intent.putExtra("is_premium", isPremium);

			// Settando Idioma.

			Resources res = getResources();

			DisplayMetrics dm = res.getDisplayMetrics();

			Configuration conf = res.getConfiguration();

			// The buttons are told apart by object identity with the fields bound in onCreate.
			if (v == portugues) {
				conf.locale = new Locale("pt");
				intent.putExtra("idioma", "portugues");

			} else if (v == espanhol) {

				conf.locale = new Locale("es");
				intent.putExtra("idioma", "espanhol");

			} else if (v == ingles) {
				conf.locale = new Locale("en");
				intent.putExtra("idioma", "ingles");

			}

			// Applied before startActivity, so the story screen is started after the chosen locale
			// is set.
			res.updateConfiguration(conf, dm);
			startActivity(intent);

		}
	};
}

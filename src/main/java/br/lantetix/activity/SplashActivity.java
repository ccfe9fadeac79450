/*
 * Start screen with three buttons: one opens MainActivity, the other two open the saved-drawings
 * gallery and the paint gallery. Each button forwards the is_premium flag this screen received,
 * sets FLAG_ACTIVITY_CLEAR_TOP and finishes this screen, so back from the target does not land
 * here by default.
 */
package br.lantetix.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;

import com.lantetix.app.R;

public class SplashActivity extends Activity {

	private ImageButton novo;
	private ImageButton galeriaPintura;
	private ImageButton galeriaMeusDesenhos;

	private boolean isPremium;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pincel_activity_splash);
		
		// Read once here and forwarded by every button.
		isPremium = getIntent().getBooleanExtra("is_premium", false);
		novo = (ImageButton) findViewById(R.id.novo_splash);

		galeriaPintura = (ImageButton) findViewById(R.id.splash_desenhos_pintar_btn);

		galeriaMeusDesenhos = (ImageButton) findViewById(R.id.splash_meus_desenhos_btn);

		novo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashActivity.this,
						MainActivity.class);
				intent.putExtra("is_premium", isPremium);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		});

		galeriaMeusDesenhos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashActivity.this,
						GaleriaImagensActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("is_premium", isPremium);
				// The "sim" value makes GaleriaImagensActivity's back button return to
				// SplashActivity instead of MainActivity.
				intent.putExtra("vemDoSplash", "sim");
				startActivity(intent);
				finish();
			}
		});

		galeriaPintura.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SplashActivity.this,
						GaleriaPintarActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("is_premium", isPremium);
				intent.putExtra("vemDoSplash", "sim");
				startActivity(intent);
				finish();
			}
		});
	}

}

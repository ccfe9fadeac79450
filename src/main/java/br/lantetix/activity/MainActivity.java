/*
 * Runs the drawing screen: the user paints on a DesenhoView laid over an optional background
 * ImageView, picks colors from a horizontal palette and brush sizes from a dialog, and can save,
 * delete, share or preview the result. Static KEY flags and image fields are read in onCreate to
 * choose between a blank canvas, a coloring page and editing a saved image, and the navigations
 * this class starts reset the flags to false first. Save, delete, share and full view go through
 * loadData with an operation key: preExecute shows a spinner, inBackground relays the key to
 * progressUpdateMessage, which calls the matching method, and the spinner is then dismissed. For
 * non-premium users an interstitial ad is loaded, and a three-minute timer arms a flag that lets
 * onBackPressed show it.
 */
package br.lantetix.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import br.lantetix.bo.ImagemBO;
import br.lantetix.gen.CustonArrayAdapterLista;
import br.lantetix.task.BaseFragmentActivity;
import br.lantetix.task.LoadTask;
import br.lantetix.task.Transaction;
import br.lantetix.view.DesenhoView;
import br.lantetix.view.HorizontialListView;
import br.lantetix.vo.ImagemListVO;
import br.lantetix.vo.ImagemVO;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.lantetix.app.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements Transaction, OnClickListener, AnimationListener {

    /**
     * Set to true only by the runnable that activateTimer posts; onBackPressed tries the ad only
     * while this is true, then clears it and rearms the timer.
     */
    private boolean timeToShowAd;
    /**
     * Read from the "is_premium" extra, defaulting to false; when true, no ad object is created
     * and no timer runs, so admobInterstitialAd stays null.
     */
    private boolean isPremium;
    /**
     * Operation keys passed to loadData; inBackground sends each one on as its decimal string and
     * progressUpdateMessage parses it back, so the four values must stay distinct.
     */
    private static final int KEYDELETAR = 2;
    private static final int KEYFULLIMAGEM = 3;
    private static final int KEYCOMPARTILHAR = 4;
    private static final int KEYSALVAR = 1;
    /**
     * Static, so it outlives this instance: in coloring mode it is used as a drawable resource id
     * for the background, and in edit mode as the record id of the saved image.
     */
    public static int KEYIMAGEMCODIGO = -1;
    /**
     * Name and directory of the saved image to edit; obterImagem reads name + ".png", and in layer
     * mode also name + "pintura.png", from that directory.
     */
    public static String KEYIMAGEMNOME = "null";
    public static String KEYIMAGEMPATH = "null";
    /**
     * Mode flags: KEYEHEDITAR edits a saved image, KEYEHPintura puts a coloring page behind the
     * canvas, and KEYEHPinturaImagem marks an edited image that has a separate background layer
     * file.
     */
    public static boolean KEYEHEDITAR = false;
    public static boolean KEYEHPintura = false;
    public static boolean KEYEHPinturaImagem = false;
    // -------------------
    private Context context = this;
    /**
     * Found in onCreate only while still null; every drawing, save and share path goes through it.
     */
    private DesenhoView drawView = null;
    private ImageButton currPaint, drawBtn, eraseBtn, newBtn,
            saveBtn, imgFullImagem, imgDeletar, imgCompartilhar, galeria,
            imgProximo, imgAnterior, corAtual, pintura;
    private HorizontialListView listView;
    private float smallBrush, mediumBrush, largeBrush;
    /**
     * Palette entries in adapter order, so a tapped position indexes straight into this list;
     * listaCores replaces it with a fresh list.
     */
    private List<ImagemListVO> lista;
    public int indexRowEnd = 0;
    /**
     * img holds the record built by the last salvarImagem; imgEdicao is built only in edit mode
     * and is what obterImagem, salvarImagemEditada and deletar work on.
     */
    private ImagemVO img, imgEdicao = null;
    private ImageView fundo;
    /**
     * Scroll target for the palette arrows; -1 until the next arrow is first tapped, and the
     * previous arrow hides itself while it is zero or less.
     */
    private int x = -1;
    public int indexRowStart = 0;
    public int qtdDadosInicial = -1;

    /**
     * Static and replaced on each loadData call; inBackground reaches the running task through
     * this field.
     */
    public static LoadTask loadTask;

    /**
     * Spinner dialog created in preExecute and dismissed in inBackground's finally block, both
     * skipped for the full image preview.
     */
    public android.app.AlertDialog alertDialog;

    public AlertDialog.Builder builder1;

    private InterstitialAd admobInterstitialAd;

    /**
     * Shared by activateTimer, which posts the ad timer, and onDestroy, which removes every
     * pending callback.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pincel_activity_main);

        /******************************/
        isPremium = getIntent().getBooleanExtra("is_premium", false);

        timeToShowAd = false;

        // #########ADMOB##########
        if (!isPremium) {
            // The ad is requested before the listener is attached; the listener only logs load
            // success or the failure code.
            admobInterstitialAd = new InterstitialAd(this);
            admobInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            requestNewAdMobInterstitial();
            admobInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Log.i("FAILED TO LOAD", "" + errorCode);
                    System.err.println("FAILED TO LOAD" + errorCode);
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void onAdLoaded() {
                    Log.i("RECEBIDO", "RECEBIDO");
                    super.onAdLoaded();
                }
            });
            // Starts the first three-minute wait; until it fires, back presses show no ad.
            activateTimer();
        }


        /******************************/
        galeria = (ImageButton) findViewById(R.id.galeria_btn);
        imgFullImagem = (ImageButton) findViewById(R.id.full_pintar_btn);

        listView = (HorizontialListView) findViewById(R.id.lv_palhetadecores);
        fundo = (ImageView) findViewById(R.id.desenhar_imagem_background);
        pintura = (ImageButton) findViewById(R.id.galeria_pintura_btn);

        pintura.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // Opens the coloring gallery with CLEAR_TOP and finishes this screen; clearing the
                // static flags means the next MainActivity opens with a blank canvas.
                Intent intent = new Intent(MainActivity.this, GaleriaPintarActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_premium", isPremium);
                intent.putExtra("vemDoSplash", "não");
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();

                KEYEHPinturaImagem = false;
                KEYEHPintura = false;
                KEYEHEDITAR = false;
            }
        });
        /******************************/
        listView.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int posicao, long arg3) {
                // The color string resource is resolved and handed to setColor, and the palette
                // icon is mirrored in corAtual; if the list is empty it is rebuilt instead, errors
                // are swallowed, and the tap applies no color.
                if (lista != null && lista.size() != 0) {

                    drawView.setColor(getResources().getString(lista.get(posicao).getCor()));

                    corAtual.setImageResource(lista.get(posicao).getRes());
                } else {
                    try {
                        listaCores();
                    } catch (Exception e) {
                    }
                }
            }
        });
        /******************************/
        galeria.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {


                Intent intent = new Intent(MainActivity.this, GaleriaImagensActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("is_premium", isPremium);
                intent.putExtra("vemDoSplash", "não");
                MainActivity.this.startActivity(intent);
                MainActivity.this.finish();

                KEYEHPinturaImagem = false;
                KEYEHPintura = false;
                KEYEHEDITAR = false;

            }
        });
        /******************************/
        imgFullImagem.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                try {
                    // The preview opens only when there is something to show: strokes on the
                    // canvas, a coloring page, or an image being edited.
                    if (drawView.isJaDesenhou() || KEYEHPinturaImagem || KEYEHEDITAR) {
                        loadTask = loadData(MainActivity.this, KEYFULLIMAGEM, context);
                    }
                } catch (Exception e) {
                }

            }
        });

        /******************************/
        // barra na parte superior(esquerda) que exibe a COR a ser usada
        corAtual = (ImageButton) findViewById(R.id.btn_cor_atual);

        //pega o o nivel padrao (cadastrado no res/values/integers.xml) para os possiveis tamanhos de pincel
        smallBrush = getResources().getInteger(R.integer.small_size);
        mediumBrush = getResources().getInteger(R.integer.medium_size);
        largeBrush = getResources().getInteger(R.integer.large_size);

        // Same view as corAtual, so tapping the current color goes to onClick and opens the brush
        // size dialog.
        drawBtn = (ImageButton) findViewById(R.id.btn_cor_atual);
        drawBtn.setOnClickListener(this);

        eraseBtn = (ImageButton) findViewById(R.id.apagar_btn);
        eraseBtn.setOnClickListener(this);

        newBtn = (ImageButton) findViewById(R.id.novo_btn);
        newBtn.setOnClickListener(this);

        saveBtn = (ImageButton) findViewById(R.id.salvar_btn);
        saveBtn.setOnClickListener(this);

        imgDeletar = (ImageButton) findViewById(R.id.btn_deletar);
        imgDeletar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Delete runs through the task like save and share; this button is visible only in
                // edit mode, where imgEdicao is set.
                loadTask = loadData(MainActivity.this, KEYDELETAR, context);
            }
        });

        imgCompartilhar = (ImageButton) findViewById(R.id.btn_compartilhar);
        imgCompartilhar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                loadTask = loadData(MainActivity.this, KEYCOMPARTILHAR, context);
            }
        });

        imgProximo = (ImageButton) findViewById(R.id.btn_seta_direita);

        imgAnterior = (ImageButton) findViewById(R.id.btn_seta_esquerda);

        imgProximo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Uses the first visible palette item's button width as the step, so it needs at
                // least one child; e.g. mNextX 120 and width 60 give x = 180.
                LinearLayout itemLayout = (LinearLayout) listView.getChildAt(0);
                ImageButton img = (ImageButton) itemLayout.findViewById(R.id.img_lv_imagem);
                x = listView.mNextX + img.getWidth();
                listView.setPosicao(x);

            }
        });
        listView.setSelection(0);

        imgAnterior.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                LinearLayout itemLayout = (LinearLayout) listView.getChildAt(0);
                ImageButton img = (ImageButton) itemLayout.findViewById(R.id.img_lv_imagem);

                // At the start the arrow hides itself; otherwise it steps back one item width from
                // mNextX, e.g. mNextX 180 and width 60 give x = 120.
                if (x <= 0) {
                    imgAnterior.setVisibility(View.INVISIBLE);
                } else {
                    x = x - img.getWidth();

                    x = listView.mNextX - img.getWidth();
                    listView.setPosicao(x);
                }

            }
        });

        // Starts hidden because the palette starts at offset zero.
        imgAnterior.setVisibility(View.INVISIBLE);

        /******************************/
        try {

            // listaCores also sets lista, so the adapter and the click handler start on the same
            // list.
            ListAdapter adapter = new CustonArrayAdapterLista<ImagemListVO>(this,
                    android.R.layout.simple_selectable_list_item, listaCores());

            listView.setAdapter(adapter);

            // Hands the arrow button ids to the list view.
            listView.insertPrevNext(MainActivity.this, R.id.btn_seta_esquerda, R.id.btn_seta_direita);

            if (drawView == null) {
                drawView = (DesenhoView) findViewById(R.id.desenhar_imagem);
            }

        /*
         *  - Se o drawView receber uma imagem para pintura feita na galeria
         *  entra nesse IF.
         */
            if (KEYEHPintura) {

                // Coloring mode: medium brush, the canvas is cleared unless a saved image is being
                // edited, and the background shows the drawable named by KEYIMAGEMCODIGO.
                drawView.setBrushSize(mediumBrush);

                if (!KEYEHEDITAR) {
                    try {
                        drawView.startNew();

                    } catch (Exception e) {
                    }
                }

                fundo.setBackgroundResource(KEYIMAGEMCODIGO);

            }

        /*
         * - Se o drawView receber uma imagem para edicao feita na galeria
         * entra nesse IF.
         */
            if (KEYEHEDITAR) {

                // Edit mode rebuilds imgEdicao from the static fields and loads its bitmaps before
                // the delete button is shown; any other mode hides the button.
                drawView.setBrushSize(mediumBrush);

                imgEdicao = new ImagemVO();
                imgEdicao.setId(KEYIMAGEMCODIGO);
                imgEdicao.setNomeImagem(KEYIMAGEMNOME);
                imgEdicao.setPath(KEYIMAGEMPATH);

                obterImagem(imgEdicao);

                imgDeletar.setVisibility(View.VISIBLE);

            } else {

                imgDeletar.setVisibility(View.GONE);

            }
        /******************************/
        } catch (Exception e) {
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Leaves eraser mode and restores the brush size recorded by the size dialog.
     */
    public void paintClicked(View view) {
        //usar isso quando escolher cores
        drawView.setErase(false);
        drawView.setBrushSize(drawView.getLastBrushSize());

        if (view != currPaint) {
        }
    }

    @Override
    public void onClick(View view) {

        // One listener serves the current color, eraser, new and save buttons, dispatching on view
        // id.
        if (view.getId() == R.id.btn_cor_atual) {

            // Each size button turns off erase, sets both the current and the remembered brush
            // size so paintClicked can restore it, and closes the dialog.
            final Dialog brushDialog = new Dialog(this);
            brushDialog.setTitle("Tamanho do lápis:");
            brushDialog.setContentView(R.layout.pincel_escolher_pincel);
            ImageButton smallBtn = (ImageButton) brushDialog.findViewById(R.id.small_brush);
            smallBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    drawView.setErase(false);
                    drawView.setBrushSize(smallBrush);
                    drawView.setLastBrushSize(smallBrush);

                    brushDialog.dismiss();

                }
            });
            ImageButton mediumBtn = (ImageButton) brushDialog.findViewById(R.id.medium_brush);
            mediumBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {

                    drawView.setErase(false);
                    drawView.setBrushSize(mediumBrush);
                    drawView.setLastBrushSize(mediumBrush);

                    brushDialog.dismiss();

                }
            });
            ImageButton largeBtn = (ImageButton) brushDialog.findViewById(R.id.large_brush);
            largeBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    drawView.setErase(false);
                    drawView.setBrushSize(largeBrush);
                    drawView.setLastBrushSize(largeBrush);

                    brushDialog.dismiss();
                }
            });

            brushDialog.show();

        } else if (view.getId() == R.id.apagar_btn) {

            // The eraser paints white at medium size rather than calling setErase, and corAtual
            // shows the eraser icon until a palette color is tapped.
            drawView.setColor("#FFFFFF");
            drawView.setBrushSize(mediumBrush);

            corAtual.setImageResource(R.drawable.pincel_ic_borracha_sem);

        } else if (view.getId() == R.id.novo_btn) {

            // Clears every mode flag, then restarts this activity with CLEAR_TOP and finishes the
            // current one, giving a blank canvas.
            KEYEHPinturaImagem = false;
            KEYEHPintura = false;
            KEYEHEDITAR = false;

            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_premium", isPremium);
            intent.putExtra("vemDoSplash", "não");
            startActivity(intent);
            finish();

        } else if (view.getId() == R.id.salvar_btn) {
            try {
                // Save runs only when the canvas reports strokes; any exception is swallowed and
                // nothing is written.
                if (drawView.isJaDesenhou()) {
                    loadTask = loadData(MainActivity.this, KEYSALVAR, context);
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Saves a new drawing as ImagemN.png in a private app directory also named ImagemN, where N is
     * the first number from the current image count up whose name is not saved yet, e.g. 3 images
     * gives Imagem3, or the next free number if Imagem3 is saved. Returns N so the background
     * layer can share the name. If writing fails, no record is inserted and the error is thrown
     * on, so salvar stops and the drawing stays on the screen.
     */
    public int salvarImagem(Bitmap bmap) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        int qtd = ImagemBO.qtdImagem(this);
        while (ImagemBO.obterImagemDAO("Imagem" + qtd, this).getNomeImagem() != null) {
            qtd++;
        }
        String nomeImagem = "Imagem" + (qtd);

        // Context.getDir creates the directory if needed and prefixes its name with "app_"; the
        // returned absolute path is what gets stored in the record.
        File directory = cw.getDir(nomeImagem, Context.MODE_PRIVATE);
        File mypath = new File(directory, nomeImagem + ".png");

        try (FileOutputStream fos = new FileOutputStream(mypath)) {

            bmap.compress(CompressFormat.PNG, 100, fos);

            img = new ImagemVO();

            img.setNomeImagem(nomeImagem);
            img.setPath(directory.getAbsolutePath());
            // The record's comPintura field is "sim" when a coloring page sat behind the canvas
            // and "não" otherwise.
            if (KEYEHPintura) {
                img.setComPintura("sim");
            } else {
                img.setComPintura("não");
            }

            img.setId(0);

            ImagemBO.insercao(this, img);

        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }

        return qtd;

    }

    /**
     * Writes the background layer as ImagemNpintura.png in the same ImagemN directory, N being the
     * number returned by salvarImagem; a failed write is only logged, so the main image and its
     * record stay saved.
     */
    public void salvarImagemPintura(Bitmap bmap, int qtd) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        String nomeImagem = "Imagem" + qtd;

        File directory = cw.getDir(nomeImagem, Context.MODE_PRIVATE);
        File mypath = new File(directory, nomeImagem + "pintura" + ".png");

        try (FileOutputStream fos = new FileOutputStream(mypath)) {

            bmap.compress(CompressFormat.PNG, 100, fos);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Overwrites the edited image's own PNG in place; the stored record is left unchanged. Does
     * nothing unless both imgEdicao and KEYEHEDITAR are set. A failed write is thrown on, so salvar
     * stops and the drawing stays on the screen.
     */
    public void salvarImagemEditada(Bitmap bmap) {

        ContextWrapper cw = new ContextWrapper(getApplicationContext());

        if (imgEdicao != null) {

            if (KEYEHEDITAR) {

                File directory = cw.getDir(imgEdicao.getNomeImagem(), Context.MODE_PRIVATE);
                File mypath = new File(directory, imgEdicao.getNomeImagem() + ".png");

                try (FileOutputStream fos = new FileOutputStream(mypath)) {

                    bmap.compress(CompressFormat.PNG, 100, fos);

                } catch (Exception e) {
                    e.printStackTrace();
                    throw new RuntimeException(e);
                }

            }

        }

    }


    /**
     * Reads from the imgEdicao field, not from its parameter; decoded bitmaps are copied as
     * mutable ARGB_8888 so DesenhoView can draw on the loaded image.
     */
    private void obterImagem(ImagemVO imagemVo) {

        Bitmap b = null, b2 = null;

        if (!KEYEHPinturaImagem) {
            try {
                File f = new File(imgEdicao.getPath(), imgEdicao.getNomeImagem() + ".png");
                try (FileInputStream in = new FileInputStream(f)) {
                    b = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            drawView.ehAlteracao(b.copy(Bitmap.Config.ARGB_8888, true)); // A cópia da imagem é salva em DesenhoView
        } else {
            try {
                File f = new File(imgEdicao.getPath(), imgEdicao.getNomeImagem() + ".png");
                try (FileInputStream in = new FileInputStream(f)) {
                    b = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            //--------------------------------------
            try {
                File f = new File(imgEdicao.getPath(), imgEdicao.getNomeImagem() + "pintura" + ".png");
                try (FileInputStream in = new FileInputStream(f)) {
                    b2 = BitmapFactory.decodeStream(in);
                }
            } catch (IOException e) {

                e.printStackTrace();
            }
            fundo.setImageBitmap(b2.copy(Bitmap.Config.ARGB_8888, true));
            drawView.ehAlteracao(b.copy(Bitmap.Config.ARGB_8888, true)); // A cópia da imagem é salva em DesenhoView
        }

    }

    /**
     * Builds the 24 palette entries, each pairing a pencil icon drawable with a color string
     * resource; it replaces lista on every call.
     */
    private List<ImagemListVO> listaCores() {

        lista = new ArrayList<ImagemListVO>();

        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_1, R.string.cor_1));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_2, R.string.cor_2));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_3, R.string.cor_3));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_4, R.string.cor_4));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_5, R.string.cor_5));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_6, R.string.cor_6));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_7, R.string.cor_7));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_8, R.string.cor_8));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_9, R.string.cor_9));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_10, R.string.cor_10));

        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_11, R.string.cor_11));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_12, R.string.cor_12));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_13, R.string.cor_13));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_14, R.string.cor_14));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_15, R.string.cor_15));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_16, R.string.cor_16));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_17, R.string.cor_17));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_18, R.string.cor_18));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_19, R.string.cor_19));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_20, R.string.cor_20));

        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_21, R.string.cor_21));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_22, R.string.cor_22));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_23, R.string.cor_23));
        lista.add(new ImagemListVO(R.drawable.pincel_ic_lapis_24, R.string.cor_24));

        return lista;
    }

    /**
     * Output size is the larger width and larger height of the two images, e.g. 480x800 and
     * 600x700 give 600x800. bm1 is drawn opaque, then bm2 on top at alpha 128, about half
     * opacity. The config falls back to ARGB_8888 when bm1 reports none.
     */
    public static Bitmap juntaFundoImagem(Bitmap bm1, Bitmap bm2) {

        int w, h;

        if (bm1.getWidth() >= bm2.getWidth()) {
            w = bm1.getWidth();
        } else {
            w = bm2.getWidth();
        }

        if (bm1.getHeight() >= bm2.getHeight()) {
            h = bm1.getHeight();
        } else {
            h = bm2.getHeight();
        }

        Bitmap.Config config = bm1.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        Bitmap newBitmap = Bitmap.createBitmap(w, h, config);
        Canvas newCanvas = new Canvas(newBitmap);

        // Both images are drawn at the origin, so they align top-left and any part of the larger
        // size not covered stays as createBitmap left it, transparent.
        newCanvas.drawBitmap(bm1, 0, 0, null);

        Paint paint = new Paint();
        paint.setAlpha(128);

        newCanvas.drawBitmap(bm2, 0, 0, paint);

        return newBitmap;
    }

    @Override
    public void preExecute(int id) {
        if (id != KEYFULLIMAGEM) {

            builder1 = new AlertDialog.Builder(this, R.style.CustomDialog);
            LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

            View alertView = inflater.inflate(R.layout.pincel_progress_imagem, null);

            ImageView imagem = (ImageView) alertView.findViewById(R.id.imagem_progress);

            Animation animaRotacao = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pincel_rotate);

            imagem.setImageResource(R.drawable.pincel_ic_desenho_3);

            animaRotacao.setAnimationListener(this);

            animaRotacao.setRepeatMode(Animation.INFINITE);

            imagem.setAnimation(animaRotacao);

            builder1.setView(alertView);
            builder1.setCancelable(false);

            alertDialog = builder1.create();
            alertDialog.show();


        }
    }

    @Override
    public void inBackground(int id) {
        try {
            switch (id) {

                case KEYSALVAR:
                    loadTask.progressUpdateMessage("" + KEYSALVAR);
                    break;

                case KEYDELETAR:

                    loadTask.progressUpdateMessage("" + KEYDELETAR);

                    break;

                case KEYFULLIMAGEM:

                    loadTask.progressUpdateMessage("" + KEYFULLIMAGEM);

                    break;

                case KEYCOMPARTILHAR:

                    loadTask.progressUpdateMessage("" + KEYCOMPARTILHAR);

                    break;

                default:
                    break;
            }
        } catch (Exception e) {
        } finally {
            if (id != KEYFULLIMAGEM) {
                alertDialog.dismiss();
            }
        }

    }

    @Override
    public void progressUpdate(int id) {

    }

    @Override
    public void postExecute(int codigo) {

    }

    @Override
    public void progressUpdateMessage(String mensagemUsuario) {
        try {
            if (Integer.parseInt(mensagemUsuario) == KEYCOMPARTILHAR) {

                compartilhar();

            } else if (Integer.parseInt(mensagemUsuario) == KEYDELETAR) {

                deletar();

            } else if (Integer.parseInt(mensagemUsuario) == KEYFULLIMAGEM) {

                fullImagem();

            } else if (Integer.parseInt(mensagemUsuario) == KEYSALVAR) {

                salvar();

            }
        } catch (Exception e) {
        }

    }

    /**
     * Snapshots the canvas through its drawing cache; in coloring modes it composites canvas and
     * background with juntaFundoImagem, which draws fundo on top at half alpha.
     */
    public void fullImagem() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());

        View alertView = inflater.inflate(R.layout.pincel_alerta_imagem_full, null);

        ImageView imagem = (ImageView) alertView.findViewById(R.id.imagem_full);

        drawView.setDrawingCacheEnabled(true);

        Bitmap bitmap;

        if (!KEYEHPinturaImagem && !KEYEHPintura) {
            bitmap = drawView.getDrawingCache();

        } else {

            fundo.setDrawingCacheEnabled(true);

            bitmap = juntaFundoImagem(drawView.getDrawingCache(), fundo.getDrawingCache());
        }

        // A copy is taken before the caches are destroyed, so the preview does not depend on the
        // cache bitmap that destroyDrawingCache releases.
        imagem.setImageBitmap(bitmap.copy(Bitmap.Config.ARGB_8888, true));

        try {
            drawView.destroyDrawingCache();
            if (KEYEHPinturaImagem || KEYEHPintura) {
                fundo.destroyDrawingCache();
            }
        } catch (Exception e) {
        }

        builder.setView(alertView);
        // The button has no work of its own; the standard dialog button closes the preview.
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();

    }

    /**
     * Builds the same snapshot as fullImagem, inserts it into the MediaStore image collection, and
     * attaches the returned content URI as EXTRA_STREAM to an ACTION_SEND chooser started with
     * request code 10.
     */
    public void compartilhar() {

        if (drawView != null) {

            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);

            // Grant temporary read permission to the content URI
            sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            sharingIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            sharingIntent.setType("image/png");

            drawView.setDrawingCacheEnabled(true);

            Bitmap bitmap;

            if (!KEYEHPintura && !KEYEHPinturaImagem) {

                bitmap = drawView.getDrawingCache();

            } else {

                fundo.setDrawingCacheEnabled(true);
                bitmap = juntaFundoImagem(drawView.getDrawingCache(), fundo.getDrawingCache());
            }

            String path = MediaStore.Images.Media.insertImage(getContentResolver(),
                    bitmap, "Nur", null);
            Uri uri = Uri.parse(path);
            sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivityForResult(Intent.createChooser(sharingIntent,
                    "Deseja compartilhar:"), 10);

            if (KEYEHPintura || KEYEHPinturaImagem) {
                fundo.destroyDrawingCache();
            }
        }
        // The canvas cache is released after the share intent is built, since the bitmap has
        // already been inserted.
        drawView.destroyDrawingCache();
    }

    /**
     * Deletes the layer file first when one exists, then the main PNG and the record; errors are
     * logged and the screen still resets, clearing the flags and opening a fresh MainActivity.
     */
    public void deletar() {

        try {
            if (KEYEHPinturaImagem) {
                File f = new File(imgEdicao.getPath(), imgEdicao.getNomeImagem() + "pintura" + ".png");
                f.delete();
            }

            File f = new File(imgEdicao.getPath(), imgEdicao.getNomeImagem() + ".png");
            f.delete();
            ImagemBO.deletar(imgEdicao, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        KEYEHPinturaImagem = false;
        KEYEHPintura = false;
        KEYEHEDITAR = false;

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("vemDoSplash", "não");
        startActivity(intent);
        finish();

    }

    /**
     * A new image gets a fresh ImagemN name, plus a background layer file when a coloring page is
     * shown; an edited image is only overwritten, leaving any layer file as it was.
     */
    public void salvar() {

        drawView.setDrawingCacheEnabled(true);

        if (!KEYEHEDITAR) {

            int qtd = salvarImagem(drawView.getDrawingCache());

            if (KEYEHPintura) {

                fundo.setDrawingCacheEnabled(true);

                salvarImagemPintura(fundo.getDrawingCache(), qtd);
            }

        } else {
            salvarImagemEditada(drawView.getDrawingCache());
        }

        // Both caches are released and every flag is cleared before opening the image gallery, so
        // the next MainActivity starts blank.
        drawView.destroyDrawingCache();
        fundo.destroyDrawingCache();

        KEYEHPinturaImagem = false;
        KEYEHPintura = false;
        KEYEHEDITAR = false;

        Intent intent = new Intent(this, GaleriaImagensActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("vemDoSplash", "não");
        startActivity(intent);
        finish();
    }

    @Override
    public void onAnimationEnd(Animation arg0) {

    }

    @Override
    public void onAnimationRepeat(Animation arg0) {

    }

    @Override
    public void onAnimationStart(Animation arg0) {

    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // <<<<<<<<< MÉTODOS PARA ADMOB >>>>>>>>>>>>>

    @Override
    public void onBackPressed() {

        // The default back handling finishes this screen first; the ad is tried afterwards, and
        // the flag is cleared and the timer rearmed even when no ad was loaded to show.
        super.onBackPressed();

        if (!isPremium) {
            if (timeToShowAd) {
                showAdMobAd();
                timeToShowAd = false;
                activateTimer();
            }
        }
    }

    private void showAdMobAd() {

        // Does nothing if the ad has not finished loading.
        if (admobInterstitialAd.isLoaded()) {

            admobInterstitialAd.show();
        }
    }

    /**
     * Sends a default ad request; in this class it is called only from onCreate, before the
     * listener is attached.
     */
    private void requestNewAdMobInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();

        admobInterstitialAd.loadAd(adRequest);
    }

    /**
     * Each call posts another one-shot runnable, and onBackPressed calls it after every ad
     * attempt, so back presses can try an ad at most once per wait.
     */
    public void activateTimer() {

        // Bound to the main thread looper, so the flag is set on the UI thread; onDestroy removes
        // the callback, so it does not keep a closed screen referenced.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                timeToShowAd = true;

                Log.e(" RUN TIME TO SHOW AD?", "" + timeToShowAd);

            }
        }, 180000);

        //180000 = 3 min;

    }

}

/*
 * Shows one scene of a story as a frame-by-frame animation inside an ImageView. The fragment's
 * arguments hold a scene index under QUALGIF, and that index picks one of eleven drawable
 * sequences. onActivityCreated loads the chosen frames into a FasterAnimationsContainer bound to
 * the image and starts it. For every index except 0 it also calls HistoriaActivity.playMusic().
 * The host can pause and resume the animation with stop and start. fechar and onDestroy tear the
 * container down, and they must run only after onActivityCreated has assigned
 * mFasterAnimationsContainer.
 */
package br.com.dalreren.gen;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.dalreren.act.HistoriaActivity;
import br.com.dalreren.act.R;

public class FragmentCena extends Fragment {
	
	/**
	 * Bundle key for the scene index. It is public and static so callers can use the same key when
	 * they build the arguments; if the key is absent, onActivityCreated falls back to 1.
	 */
	public static String QUALGIF = "1";
	/**
	 * The same duration is given to every frame of every sequence. For example, IMAGEMPARTE3 has
	 * 52 frames, so one pass through it spans 52 × 150 = 7800 of the container's time units.
	 */
	private final int INTERVALO = 150;
	
	/**
	 * The animation target, looked up from view in onActivityCreated.
	 */
	private ImageView imgHistorinha;
	/**
	 * Scene index read from the arguments. Values 0 to 10 pick a sequence; any other value loads
	 * no frames here.
	 */
	private int numeroGif;
	/**
	 * Root view inflated in onCreateView and kept here because onActivityCreated needs it to find
	 * the ImageView.
	 */
	public View view;
	
    /**
     * Scene 3 frames, indices 0 to 51 (52 frames). The declaration order of the arrays does not
     * matter; only the switch cases tie each array to its index.
     */
    private final int [] IMAGEMPARTE3 = 
    {  
		R.drawable.imagem_parte_3_0, R.drawable.imagem_parte_3_1, R.drawable.imagem_parte_3_2, R.drawable.imagem_parte_3_3,
		R.drawable.imagem_parte_3_4, R.drawable.imagem_parte_3_5, R.drawable.imagem_parte_3_6, R.drawable.imagem_parte_3_7, 
		R.drawable.imagem_parte_3_8, R.drawable.imagem_parte_3_9, R.drawable.imagem_parte_3_10, R.drawable.imagem_parte_3_11, 
		R.drawable.imagem_parte_3_12, R.drawable.imagem_parte_3_13, R.drawable.imagem_parte_3_14, R.drawable.imagem_parte_3_15, 
		R.drawable.imagem_parte_3_16, R.drawable.imagem_parte_3_17, R.drawable.imagem_parte_3_18, R.drawable.imagem_parte_3_19, 
		R.drawable.imagem_parte_3_20, R.drawable.imagem_parte_3_21, R.drawable.imagem_parte_3_22, R.drawable.imagem_parte_3_23, 
		R.drawable.imagem_parte_3_24, R.drawable.imagem_parte_3_25, R.drawable.imagem_parte_3_26, R.drawable.imagem_parte_3_27, 
		R.drawable.imagem_parte_3_28, R.drawable.imagem_parte_3_29, R.drawable.imagem_parte_3_30, R.drawable.imagem_parte_3_31, 
		R.drawable.imagem_parte_3_32, R.drawable.imagem_parte_3_33, R.drawable.imagem_parte_3_34, R.drawable.imagem_parte_3_35, 
		R.drawable.imagem_parte_3_36, R.drawable.imagem_parte_3_37, R.drawable.imagem_parte_3_38, R.drawable.imagem_parte_3_39, 
		R.drawable.imagem_parte_3_40, R.drawable.imagem_parte_3_41, R.drawable.imagem_parte_3_42, R.drawable.imagem_parte_3_43, 
		R.drawable.imagem_parte_3_44, R.drawable.imagem_parte_3_45, R.drawable.imagem_parte_3_46, R.drawable.imagem_parte_3_47, 
        R.drawable.imagem_parte_3_48, R.drawable.imagem_parte_3_49, R.drawable.imagem_parte_3_50, R.drawable.imagem_parte_3_51
    };	
	
	
    /**
     * Scene 0 reuses the first frame of scene 1 as its only frame, so the image stays still. Index
     * 0 is also the one case that skips playMusic.
     */
    private final int [] IMAGEMPARTE0 = 
    {  
		R.drawable.imagem_parte_1_0
    };
	
	
    /**
     * Scene 1 frames, 23 in total (0 to 22). This is also the sequence used when the arguments
     * lack QUALGIF.
     */
    private final int [] IMAGEMPARTE1 = 
    {  
		R.drawable.imagem_parte_1_0, R.drawable.imagem_parte_1_1, R.drawable.imagem_parte_1_2, R.drawable.imagem_parte_1_3,
		R.drawable.imagem_parte_1_4, R.drawable.imagem_parte_1_5, R.drawable.imagem_parte_1_6, R.drawable.imagem_parte_1_7, 
		R.drawable.imagem_parte_1_8, R.drawable.imagem_parte_1_9, R.drawable.imagem_parte_1_10, R.drawable.imagem_parte_1_11, 
		R.drawable.imagem_parte_1_12, R.drawable.imagem_parte_1_13, R.drawable.imagem_parte_1_14, R.drawable.imagem_parte_1_15, 
		R.drawable.imagem_parte_1_16, R.drawable.imagem_parte_1_17, R.drawable.imagem_parte_1_18, R.drawable.imagem_parte_1_19, 
		R.drawable.imagem_parte_1_20, R.drawable.imagem_parte_1_21, R.drawable.imagem_parte_1_22
    };
	
	
    /**
     * Scene 2 frames, 34 in total (0 to 33).
     */
    private final int [] IMAGEMPARTE2 = 
    {  
		R.drawable.imagem_parte_2_0, R.drawable.imagem_parte_2_1, R.drawable.imagem_parte_2_2, R.drawable.imagem_parte_2_3,
		R.drawable.imagem_parte_2_4, R.drawable.imagem_parte_2_5, R.drawable.imagem_parte_2_6, R.drawable.imagem_parte_2_7, 
		R.drawable.imagem_parte_2_8, R.drawable.imagem_parte_2_9, R.drawable.imagem_parte_2_10, R.drawable.imagem_parte_2_11, 
		R.drawable.imagem_parte_2_12, R.drawable.imagem_parte_2_13, R.drawable.imagem_parte_2_14, R.drawable.imagem_parte_2_15, 
		R.drawable.imagem_parte_2_16, R.drawable.imagem_parte_2_17, R.drawable.imagem_parte_2_18, R.drawable.imagem_parte_2_19, 
		R.drawable.imagem_parte_2_20, R.drawable.imagem_parte_2_21, R.drawable.imagem_parte_2_22, R.drawable.imagem_parte_2_23, 
		R.drawable.imagem_parte_2_24, R.drawable.imagem_parte_2_25, R.drawable.imagem_parte_2_26, R.drawable.imagem_parte_2_27, 
		R.drawable.imagem_parte_2_28, R.drawable.imagem_parte_2_29, R.drawable.imagem_parte_2_30, R.drawable.imagem_parte_2_31, 
		R.drawable.imagem_parte_2_32, R.drawable.imagem_parte_2_33
    };
	
	
    /**
     * Scene 4 frames, 17 in total (0 to 16).
     */
    private final int [] IMAGEMPARTE4 = 
    {  
		R.drawable.imagem_parte_4_0, R.drawable.imagem_parte_4_1, R.drawable.imagem_parte_4_2, R.drawable.imagem_parte_4_3,
		R.drawable.imagem_parte_4_4, R.drawable.imagem_parte_4_5, R.drawable.imagem_parte_4_6, R.drawable.imagem_parte_4_7, 
		R.drawable.imagem_parte_4_8, R.drawable.imagem_parte_4_9, R.drawable.imagem_parte_4_10, R.drawable.imagem_parte_4_11, 
		R.drawable.imagem_parte_4_12, R.drawable.imagem_parte_4_13, R.drawable.imagem_parte_4_14, R.drawable.imagem_parte_4_15, 
		R.drawable.imagem_parte_4_16
    };
	

    /**
     * Scene 5 frames, 29 in total (0 to 28).
     */
    private final int [] IMAGEMPARTE5 = 
    {  
		R.drawable.imagem_parte_5_0, R.drawable.imagem_parte_5_1, R.drawable.imagem_parte_5_2, R.drawable.imagem_parte_5_3,
		R.drawable.imagem_parte_5_4, R.drawable.imagem_parte_5_5, R.drawable.imagem_parte_5_6, R.drawable.imagem_parte_5_7, 
		R.drawable.imagem_parte_5_8, R.drawable.imagem_parte_5_9, R.drawable.imagem_parte_5_10, R.drawable.imagem_parte_5_11, 
		R.drawable.imagem_parte_5_12, R.drawable.imagem_parte_5_13, R.drawable.imagem_parte_5_14, R.drawable.imagem_parte_5_15, 
		R.drawable.imagem_parte_5_16, R.drawable.imagem_parte_5_17, R.drawable.imagem_parte_5_18, R.drawable.imagem_parte_5_19, 
		R.drawable.imagem_parte_5_20, R.drawable.imagem_parte_5_21, R.drawable.imagem_parte_5_22, R.drawable.imagem_parte_5_23, 
		R.drawable.imagem_parte_5_24, R.drawable.imagem_parte_5_25, R.drawable.imagem_parte_5_26, R.drawable.imagem_parte_5_27, 
		R.drawable.imagem_parte_5_28
    };
	
	
    /**
     * Scene 6 frames, 26 in total (0 to 25).
     */
    private final int [] IMAGEMPARTE6 = 
    {  
		R.drawable.imagem_parte_6_0, R.drawable.imagem_parte_6_1, R.drawable.imagem_parte_6_2, R.drawable.imagem_parte_6_3,
		R.drawable.imagem_parte_6_4, R.drawable.imagem_parte_6_5, R.drawable.imagem_parte_6_6, R.drawable.imagem_parte_6_7, 
		R.drawable.imagem_parte_6_8, R.drawable.imagem_parte_6_9, R.drawable.imagem_parte_6_10, R.drawable.imagem_parte_6_11, 
		R.drawable.imagem_parte_6_12, R.drawable.imagem_parte_6_13, R.drawable.imagem_parte_6_14, R.drawable.imagem_parte_6_15, 
		R.drawable.imagem_parte_6_16, R.drawable.imagem_parte_6_17, R.drawable.imagem_parte_6_18, R.drawable.imagem_parte_6_19, 
		R.drawable.imagem_parte_6_20, R.drawable.imagem_parte_6_21, R.drawable.imagem_parte_6_22, R.drawable.imagem_parte_6_23, 
		R.drawable.imagem_parte_6_24, R.drawable.imagem_parte_6_25
    };
	
	
    /**
     * Scene 7 frames, 9 in total (0 to 8).
     */
    private final int [] IMAGEMPARTE7 = 
    {  
		R.drawable.imagem_parte_7_0, R.drawable.imagem_parte_7_1, R.drawable.imagem_parte_7_2, R.drawable.imagem_parte_7_3,
		R.drawable.imagem_parte_7_4, R.drawable.imagem_parte_7_5, R.drawable.imagem_parte_7_6, R.drawable.imagem_parte_7_7, 
		R.drawable.imagem_parte_7_8
    };
	
	
    /**
     * Scene 8 frames, 54 in total (0 to 53), the longest sequence here.
     */
    private final int [] IMAGEMPARTE8 = 
    {  
		R.drawable.imagem_parte_8_0, R.drawable.imagem_parte_8_1, R.drawable.imagem_parte_8_2, R.drawable.imagem_parte_8_3,
		R.drawable.imagem_parte_8_4, R.drawable.imagem_parte_8_5, R.drawable.imagem_parte_8_6, R.drawable.imagem_parte_8_7, 
		R.drawable.imagem_parte_8_8, R.drawable.imagem_parte_8_9, R.drawable.imagem_parte_8_10, R.drawable.imagem_parte_8_11, 
		R.drawable.imagem_parte_8_12, R.drawable.imagem_parte_8_13, R.drawable.imagem_parte_8_14, R.drawable.imagem_parte_8_15, 
		R.drawable.imagem_parte_8_16, R.drawable.imagem_parte_8_17, R.drawable.imagem_parte_8_18, R.drawable.imagem_parte_8_19, 
		R.drawable.imagem_parte_8_20, R.drawable.imagem_parte_8_21, R.drawable.imagem_parte_8_22, R.drawable.imagem_parte_8_23, 
		R.drawable.imagem_parte_8_24, R.drawable.imagem_parte_8_25, R.drawable.imagem_parte_8_26, R.drawable.imagem_parte_8_27, 
		R.drawable.imagem_parte_8_28, R.drawable.imagem_parte_8_29, R.drawable.imagem_parte_8_30, R.drawable.imagem_parte_8_31, 
		R.drawable.imagem_parte_8_32, R.drawable.imagem_parte_8_33, R.drawable.imagem_parte_8_34, R.drawable.imagem_parte_8_35, 
		R.drawable.imagem_parte_8_36, R.drawable.imagem_parte_8_37, R.drawable.imagem_parte_8_38, R.drawable.imagem_parte_8_39, 
		R.drawable.imagem_parte_8_40, R.drawable.imagem_parte_8_41, R.drawable.imagem_parte_8_42, R.drawable.imagem_parte_8_43, 
		R.drawable.imagem_parte_8_44, R.drawable.imagem_parte_8_45, R.drawable.imagem_parte_8_46, R.drawable.imagem_parte_8_47, 
		R.drawable.imagem_parte_8_48, R.drawable.imagem_parte_8_49, R.drawable.imagem_parte_8_50, R.drawable.imagem_parte_8_51, 
		R.drawable.imagem_parte_8_52, R.drawable.imagem_parte_8_53
    };
	
	
    /**
     * Scene 9 frames, 19 in total (0 to 18).
     */
    private final int [] IMAGEMPARTE9 = 
    {  
		R.drawable.imagem_parte_9_0, R.drawable.imagem_parte_9_1, R.drawable.imagem_parte_9_2, R.drawable.imagem_parte_9_3,
		R.drawable.imagem_parte_9_4, R.drawable.imagem_parte_9_5, R.drawable.imagem_parte_9_6, R.drawable.imagem_parte_9_7, 
		R.drawable.imagem_parte_9_8, R.drawable.imagem_parte_9_9, R.drawable.imagem_parte_9_10, R.drawable.imagem_parte_9_11, 
		R.drawable.imagem_parte_9_12, R.drawable.imagem_parte_9_13, R.drawable.imagem_parte_9_14, R.drawable.imagem_parte_9_15, 
		R.drawable.imagem_parte_9_16, R.drawable.imagem_parte_9_17, R.drawable.imagem_parte_9_18
    };
	

    /**
     * Scene 10 frames, 16 in total (0 to 15).
     */
    private final int [] IMAGEMPARTE10 = 
    {  
		R.drawable.imagem_parte_10_0, R.drawable.imagem_parte_10_1, R.drawable.imagem_parte_10_2, R.drawable.imagem_parte_10_3,
		R.drawable.imagem_parte_10_4, R.drawable.imagem_parte_10_5, R.drawable.imagem_parte_10_6, R.drawable.imagem_parte_10_7, 
		R.drawable.imagem_parte_10_8, R.drawable.imagem_parte_10_9, R.drawable.imagem_parte_10_10, R.drawable.imagem_parte_10_11, 
		R.drawable.imagem_parte_10_12, R.drawable.imagem_parte_10_13, R.drawable.imagem_parte_10_14, R.drawable.imagem_parte_10_15
    };


	
	/**
	 * Shared by onActivityCreated, start, stop, fechar and onDestroy. It is assigned only in
	 * onActivityCreated and stays null before that.
	 */
	private FasterAnimationsContainer mFasterAnimationsContainer;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null root, the layout's root layout_ attributes are not applied against
		// container, and the view is not attached here; the fragment machinery attaches the
		// returned view.
		view = inflater.inflate(R.layout.fragment_cena, null);
		
		return view;
	}

	
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);  	
        
        // getArguments() must return a Bundle, or this line throws. A Bundle without QUALGIF
        // yields 1, which selects scene 1.
        numeroGif = getArguments().getInt(QUALGIF, 1);

        // Relies on onCreateView having already run and set view, which the fragment lifecycle
        // does before onActivityCreated.
        imgHistorinha = (ImageView) view.findViewById(R.id.img_historinha);
    	mFasterAnimationsContainer = FasterAnimationsContainer.getInstance(imgHistorinha);
    	
        // Each index 0 to 10 selects the array with the same suffix. The default case adds no
        // frames, so for an index such as 11 the container is started with only whatever frames it
        // already held.
        switch (numeroGif) {
		case 0:
	        mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE0, INTERVALO);
			break;
		case 1:
	        mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE1, INTERVALO);
			break;
		case 2:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE2, INTERVALO);
			break;
		case 3:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE3, INTERVALO);
			break;
		case 4:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE4, INTERVALO);
			break;
		case 5:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE5, INTERVALO);
			break;
		case 6:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE6, INTERVALO);
			break;
		case 7:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE7, INTERVALO);
			break;
		case 8:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE8, INTERVALO);
			break;
		case 9:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE9, INTERVALO);
			break;
		case 10:
			mFasterAnimationsContainer.addAllFrames(IMAGEMPARTE10, INTERVALO);
			break;
		default:
			break;
		}
        
        // Frames are added before start so playback begins with the chosen sequence. Music starts
        // for every index other than 0, including out-of-range ones that loaded no frames.
        mFasterAnimationsContainer.start();
        if(numeroGif != 0)
        	HistoriaActivity.playMusic();
        
    }
   
    /**
     * Stops playback and clears the frames, then calls onDestroy directly. onDestroy repeats stop
     * and removeAllFrames and then closes the container.
     */
    public void fechar(){
    	Log.i("Esta destruindo", "***************** 2 ****************");
    	mFasterAnimationsContainer.stop();
        mFasterAnimationsContainer.removeAllFrames();
        onDestroy();
    }
    
    /**
     * Pauses playback for the host. Any exception is logged and swallowed; for example, the
     * NullPointerException thrown before onActivityCreated has set the container.
     */
    public void stop(){
    	try {
    		mFasterAnimationsContainer.stop();
    	} catch (Exception e) {
			Log.i("Esta destruindo", "***************** errro stop ****************");
		}
    }
    /**
     * Resumes playback for the host, with the same exception handling as stop. Calling it before
     * onActivityCreated only logs.
     */
    public void start(){
    	try {
    		mFasterAnimationsContainer.start();
    	} catch (Exception e) {
			Log.i("Esta destruindo", "***************** errro start ****************");
		}
    }
    
    /**
     * Calls super first, then stops, clears and closes the container in that order. Frames are
     * removed before close so the container is emptied before it is shut.
     */
    @Override  
    public void onDestroy() {  
        super.onDestroy();  
        
        mFasterAnimationsContainer.stop();  
        mFasterAnimationsContainer.removeAllFrames();
        mFasterAnimationsContainer.close();
        
        Log.i("Esta destruindo", "***************** esta destruindo ****************");
    }	
	
	
	
}

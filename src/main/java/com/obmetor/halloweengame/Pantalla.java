/*
 * Runs one level of a match-three game on an 8x8 board inside an Android activity. onCreate reads
 * the level number from the launching intent and loads the cell layout, jelly layers, move limit
 * and goals from a JSON asset. It then fills the board with random candies that hold no ready-made
 * triple, draws it, and installs a touch listener that turns swipes into swaps. A valid swap is
 * animated, matches are removed, candies fall, empty cells refill and the board is checked again,
 * each step scheduled after the previous animation on timers that post back to the UI thread. The
 * arrays mascara, caramelos and gelatina hold the shared board state, and tiempoBloqueado makes
 * touches ignored until the latest animation ends. When moves run out or every goal is met,
 * leftover moves become bonus points and a win or lose activity starts.
 */
package com.obmetor.halloweengame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class Pantalla extends Activity {
	FrameLayout zonaJuego;
	FrameLayout zona_animaciones;
	FrameLayout zona_animaciones_permanentes;
	/**
	 * Each destroying hit on a cell above 1 lowers it by one in eliminarCaramelo, so a cell at 3
	 * needs two hits before it reaches 1. Only cells equal to 1 can be swapped or take part in
	 * falling.
	 */
	int[][] mascara; //0 = no juego, 1 = juego, >1 = reja
	/**
	 * Cell values: 0 to 5 are plain colours, 10 to 15 clear a whole row or column when matched, 20
	 * to 25 clear their eight neighbours when destroyed, 9 is the colour ball and -1 is an empty
	 * cell or one outside play. Tests compare value % 10, so 3, 13 and 23 all match one another,
	 * while 9 never matches a colour.
	 */
	int[][] caramelos;
	/**
	 * Cleared by resetMascaraPuntos at the start of every swap, so a cell earns points at most
	 * once until the next swap, even if a cascade clears it again.
	 */
	boolean[][] mascaraPuntos; //Para que no de puntos varias veces.
	/**
	 * Built from mascara after loading: 0 and 1 are copied, and any higher value is lowered by
	 * one, so a grille cell at 3 becomes 2.
	 */
	int[][] rejas; //Rejas generadas por mascara.
	/**
	 * Jelly layers per cell, from the level's "jelly" entry. Each time a cell in play (mascara 1)
	 * with a layer is cleared, one layer goes and the jellies goal drops by one.
	 */
	int[][] gelatina;
	/**
	 * Lowered once per accepted swap in reducirMovimientos; at 0 the end sequence starts. Each
	 * move still left when the level ends is turned into 500 points by lanzarAnimacionFin.
	 */
	int moves; //Movimientos actuales.
	
	/**
	 * Target score from the level file. The star bar shows puntos/score, and a win needs at least
	 * 0.3448 of it.
	 */
	int score;
	/**
	 * Chooses the goal set: 1 uses cookie1 to cookie3 (colours 0 to 2), and any other value uses
	 * cookie4 to cookie6 (colours 3 to 5).
	 */
	int type;
	int lvl;
	
	int cookie1; // Caramelos objetivo por color (cookie1-3 para tipo 1, cookie4-6 para el resto).
	int cookie2;
	int cookie3;
	int cookie4;
	int cookie5;
	int cookie6;
	/**
	 * When it is 0 after loading, the jelly goal icon and its counter are made invisible.
	 */
	int jellies; //Numero de gelatinas objetivo.
	
	ImageView personaje; //Alien.
	
	ImageView requisitos0; //Objetivos.
	ImageView requisitos1;
	ImageView requisitos2;
	ImageView requisitos3;
	ScaledTextView tv_requisitos0;
	ScaledTextView tv_requisitos1;
	ScaledTextView tv_requisitos2;
	ScaledTextView tv_requisitos3;
	
	ImageView martillo; //Martillo.
	
	ImageView animOrigen; //Caramelos que se intercambian en la animación.
	ImageView animDestino;
	Animation animationOrigen;
	Animation animationDestino;
	/**
	 * Kept in a field because the reverse-swap listener runs after animarIntercambio has returned
	 * and needs to know which way to move the copies back.
	 */
	int direccionIntercambio;
	
	ImageView barraPuntos; //Barra de estrellas.
	ScaledTextView tv_movimientos; //Movimientos.
	ScaledTextView tv_puntos;
	
	/**
	 * Refreshed after every layout pass and 0 until the first one. One cell is zonaJuego_w / 8
	 * pixels wide in integer division, so 800 px gives 100 px cells.
	 */
	int zonaJuego_w; //Utilizado para controlar los gesture.
	int zonaJuego_h;
	/**
	 * Set on ACTION_DOWN and cleared once a swipe passes the threshold, so one drag produces at
	 * most one move.
	 */
	boolean tracking = false;
	
	/**
	 * Tutorial page being shown, from 1 to 4; it wraps back to 1 after the last page.
	 */
	int pagTuto = 1;
	
	/**
	 * Single-thread scheduler for the periodic hint. A new one replaces it on every swipe, it is
	 * shut down in onDestroy, and the hint task stops as soon as it finds it shut down.
	 */
	ScheduledExecutorService currante;
	Runnable tarea;
	
	GoogleApiClient gac;
	
	/**
	 * Row and column of a cell that takes part in a valid swap, as returned by
	 * buscarCombinacionPosible; {-1, -1} when none was found.
	 */
	int[] ayuda; //Posible combinación de movimientos.
	
	View botonInfo;
	View boton_home;
	LinearLayout vistaAyuda;
	/**
	 * Touch start in zonaJuego coordinates, x in [0] and y in [1]. The swipe distance, the cell of
	 * the move and the cell of its animation are all computed from it.
	 */
	float[] puntoInicio;
	int puntos = 0; //Puntos actuales.
	
	/**
	 * Each scored cell adds its points here, capped at 1000. At 1000 the hammer can be armed, and
	 * using it on a cell sets this back to 0.
	 */
	int puntosMartillo = 0; //Puntos actuales para cargar el martillo.
	/**
	 * Armed state, toggled by tapping the hammer. While it is true, the next touch on the board
	 * calls usarMartillo at the touched cell.
	 */
	boolean martilloCargado = false;
	SharedPreferences sp;
	
	/**
	 * Value of the swiped candy, saved before the swap. When eliminarCaramelo destroys a colour
	 * ball (9), every candy whose value % 10 equals this is cleared.
	 */
	int colorOrigen = -1;
	/**
	 * Reset to 1 on each swap and raised after each scored cell, so successive cells in one move
	 * give 22, 34, 46 points and so on.
	 */
	int multiplicador = 1;
	
	/**
	 * Wall-clock time in ms before which touches are ignored. Every animation extends it with
	 * Math.max, so a short animation never cuts short the lock set by a longer one.
	 */
	long tiempoBloqueado = 0;
	
	private static final int NUM_FILAS = 8;
	private static final int NUM_COLUMNAS = 8;
	/**
	 * Duration in ms of a swap animation, and of the pause before a refilled board is checked.
	 */
	private static final int TIEMPO_ANIMACIONES = 150;
	/**
	 * Duration in ms of a fall of one cell; a fall of n cells takes n times this.
	 */
	private static final int TIEMPO_DESPLAZAMIENTOS = 75;
	
	//Para evitar saltos de animacion por desfases de thread
	private static final long MARGEN_TIEMPO_SEGURIDAD = 75;
	
	/**
	 * Set by the first call of mostrarNivelCompletado, so the bonus sequence and result screen
	 * start only once, even though both the move count and the goal checks call it.
	 */
	boolean mostrandoFinal = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, hence this order.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.pantalla);
		

		Common.analytics(this);
		Common c = new Common();
		gac = c.inicializarApiGoogle(this);
		
		c.cargarBannerOp(this);
		
		// Order matters: inicializarVariables reads lvl from the intent before the level is
		// loaded, cargarElementosInterfaz needs type and jellies from the level, generarCaramelos
		// needs mascara, and pintarCaramelos needs both caramelos and gelatina.
		inicializarVariables();
		inicializarDatosPantalla(lvl);
		cargarElementosInterfaz();
		generarCaramelos();
		actualizarInterfaz();
		pintarBordes();
		pintarFondo();
		pintarCaramelos();
		manejoGestures();
		cargarAyuda();
		Animaciones_alien.giro(personaje, this);
		
		Sonidos.playMusic(this);
		
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		startAppAd = new StartAppAd(this);
	}
	
	private StartAppAd startAppAd;

	
	public void cargarAyuda(){  //Mostrar ayuda.
		vistaAyuda = ((LinearLayout)findViewById(R.id.tuto));
		// The panel opens by itself only on level 0; on other levels it appears only through the
		// info button.
		if(lvl==0){
			vistaAyuda.setVisibility(View.VISIBLE);
		}
		View cerrarAyuda = findViewById(R.id.salir);
		cerrarAyuda.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				vistaAyuda.setVisibility(View.GONE);				
			}
		});
		View siguiente = findViewById(R.id.siguiente);
		siguiente.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Advances pagTuto through four background images. On the fourth press the panel
				// closes and its background returns to tuto1, so the next opening starts at the
				// first page.
				if(pagTuto==1){
					vistaAyuda.setBackgroundResource(R.drawable.tuto2);
				}
				if(pagTuto==2){
					vistaAyuda.setBackgroundResource(R.drawable.tuto3);
				}
				if(pagTuto==3){
					vistaAyuda.setBackgroundResource(R.drawable.tuto4);
					
				}
				if(pagTuto==4){
					vistaAyuda.setVisibility(View.GONE);
					vistaAyuda.setBackgroundResource(R.drawable.tuto1);
				}
				if(pagTuto<4){
					pagTuto++;
				}else{
					pagTuto = 1;
				}
			}
		});
		
		View info = findViewById(R.id.info);
		info.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				vistaAyuda.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public void inicializarVariables(){
		
		puntoInicio =  new float[2];
		ayuda = new int[2];
		ayuda[0] = -1;
		ayuda[1] = -1;
		
		sp = getSharedPreferences(this.getPackageName(), MODE_PRIVATE);
		// The intent that starts this activity must carry extras holding "lvl", since getExtras()
		// gives null when there are none.
		lvl = getIntent().getExtras().getInt("lvl");

		currante = Executors.newSingleThreadScheduledExecutor();
		
		resetMascaraPuntos();
		
		// Records the board size after each layout pass. The touch listener and usarMartillo use
		// these values to map a touch to a cell.
		getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                zonaJuego_w = zonaJuego.getWidth();
                zonaJuego_h = zonaJuego.getHeight();
            }
        });
	}
	
	public void resetMascaraPuntos(){ //Evitar varios pintados en las mismas casillas.
		mascaraPuntos = new boolean[NUM_FILAS][NUM_COLUMNAS];
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				mascaraPuntos[i][j] = false;
			}
		}
	}
 
	/**
	 * Called from every pintarCaramelos, so each repaint also updates the labels, the hammer and
	 * the bar, and runs comprobarFinal, which may end the level or replace a board with no move
	 * left.
	 */
	public void actualizarInterfaz(){ //Consultar valores y actualizar datos.
		
		// The three goal counters shown follow type, matching the icons set in
		// cargarElementosInterfaz.
		if(type==1){
			tv_requisitos0.setText(""+cookie1);
			tv_requisitos1.setText(""+cookie2);
			tv_requisitos2.setText(""+cookie3);
		}else{
			tv_requisitos0.setText(""+cookie4);
			tv_requisitos1.setText(""+cookie5);
			tv_requisitos2.setText(""+cookie6);
		}
		
		tv_requisitos3.setText(""+jellies);
		tv_puntos.setText(""+puntos);
		tv_movimientos.setText(""+moves);
		actualizarIconoMartillo();
		actualizarBarraEstrellas();
		comprobarFinal();
	}
	
	public void actualizarIconoMartillo(){ //Actualizar estado del martillo.
		// At full charge the last frame is shown. The scaling pulse starts only when no animation
		// is attached, so repeated repaints do not restart it.
		if(puntosMartillo>=1000){
			martillo.setImageResource(R.drawable.martillo31);
			
			//Animación si está listo para usar.
			if(martillo.getAnimation()==null){
				Animation a = AnimationUtils.loadAnimation(this, R.anim.escalado);
				martillo.startAnimation(a);
			}
			
		}else{
			// Below full charge any pulse is removed and one of 30 frames is picked in steps of
			// about 1/30. For example, 500 points gives 0.5, which first passes the test against
			// 0.533, so martillo16 is shown.
			martillo.setAnimation(null);
			float porcentaje = puntosMartillo / 1000.0f;
			
			if(porcentaje < 0.033f){
				martillo.setImageResource(R.drawable.martillo1);
			}else if(porcentaje< 0.066f){
				martillo.setImageResource(R.drawable.martillo2);
			}else if(porcentaje< 0.099f){
				martillo.setImageResource(R.drawable.martillo3);
			}else if(porcentaje< 0.133f){
				martillo.setImageResource(R.drawable.martillo4);
			}else if(porcentaje< 0.166f){
				martillo.setImageResource(R.drawable.martillo5);
			}else if(porcentaje< 0.199f){
				martillo.setImageResource(R.drawable.martillo6);
			}else if(porcentaje< 0.233f){
				martillo.setImageResource(R.drawable.martillo7);
			}else if(porcentaje< 0.266f){
				martillo.setImageResource(R.drawable.martillo8);
			}else if(porcentaje< 0.299f){
				martillo.setImageResource(R.drawable.martillo9);
			}else if(porcentaje< 0.333f){
				martillo.setImageResource(R.drawable.martillo10);
			}else if(porcentaje< 0.366f){
				martillo.setImageResource(R.drawable.martillo11);
			}else if(porcentaje< 0.399f){
				martillo.setImageResource(R.drawable.martillo12);
			}else if(porcentaje< 0.433f){
				martillo.setImageResource(R.drawable.martillo13);
			}else if(porcentaje< 0.466f){
				martillo.setImageResource(R.drawable.martillo14);
			}else if(porcentaje< 0.499f){
				martillo.setImageResource(R.drawable.martillo15);
			}else if(porcentaje< 0.533f){
				martillo.setImageResource(R.drawable.martillo16);
			}else if(porcentaje< 0.566f){
				martillo.setImageResource(R.drawable.martillo17);
			}else if(porcentaje< 0.599f){
				martillo.setImageResource(R.drawable.martillo18);
			}else if(porcentaje< 0.633f){
				martillo.setImageResource(R.drawable.martillo19);
			}else if(porcentaje< 0.666f){
				martillo.setImageResource(R.drawable.martillo20);
			}else if(porcentaje< 0.699f){
				martillo.setImageResource(R.drawable.martillo21);
			}else if(porcentaje< 0.733f){
				martillo.setImageResource(R.drawable.martillo22);
			}else if(porcentaje< 0.766f){
				martillo.setImageResource(R.drawable.martillo23);
			}else if(porcentaje< 0.799f){
				martillo.setImageResource(R.drawable.martillo24);
			}else if(porcentaje< 0.833f){
				martillo.setImageResource(R.drawable.martillo25);
			}else if(porcentaje< 0.866f){
				martillo.setImageResource(R.drawable.martillo26);
			}else if(porcentaje< 0.899f){
				martillo.setImageResource(R.drawable.martillo27);
			}else if(porcentaje< 0.933f){
				martillo.setImageResource(R.drawable.martillo28);
			}else if(porcentaje< 0.966f){
				martillo.setImageResource(R.drawable.martillo29);
			}else if(porcentaje< 1.0f){
				martillo.setImageResource(R.drawable.martillo30);
			}else{
				martillo.setImageResource(R.drawable.martillo31);
			}
		}
	}
	
	/**
	 * Steps of 1/29 ≈ 0.03448. Example: 1500 of 3000 gives 0.5, shown as barra_15. Past the target
	 * shows barra_30. A target of 0 with 0 points gives NaN, which fails every test and shows
	 * barra_29.
	 */
	public void actualizarBarraEstrellas(){
		// Points equal to the target go to the else branch and give a ratio of 1.0, which shows
		// barra_29; only a strictly higher total shows barra_30.
		if(puntos>score){ 
			barraPuntos.setImageResource(R.drawable.barra_30);
		}else{
			float porcentaje = (float)puntos/(float)score;
			if(porcentaje<0.03448f){ 
				barraPuntos.setImageResource(R.drawable.barra_1);
			}else if(porcentaje<0.0689f){ 
				barraPuntos.setImageResource(R.drawable.barra_2);
			}else if(porcentaje<0.1034f){ 
				barraPuntos.setImageResource(R.drawable.barra_3);
			}else if(porcentaje<0.1379f){ 
				barraPuntos.setImageResource(R.drawable.barra_4);
			}else if(porcentaje<0.1724f){ 
				barraPuntos.setImageResource(R.drawable.barra_5);
			}else if(porcentaje<0.2068f){ 
				barraPuntos.setImageResource(R.drawable.barra_6);
			}else if(porcentaje<0.2413f){ 
				barraPuntos.setImageResource(R.drawable.barra_7);
			}else if(porcentaje<0.2758f){ 
				barraPuntos.setImageResource(R.drawable.barra_8);
			}else if(porcentaje<0.3103f){ 
				barraPuntos.setImageResource(R.drawable.barra_9);
			}else if(porcentaje<0.3448f){ 
				barraPuntos.setImageResource(R.drawable.barra_10);
			}else if(porcentaje<0.3793f){ 
				barraPuntos.setImageResource(R.drawable.barra_11);
			}else if(porcentaje<0.4137f){ 
				barraPuntos.setImageResource(R.drawable.barra_12);
			}else if(porcentaje<0.4482f){ 
				barraPuntos.setImageResource(R.drawable.barra_13);
			}else if(porcentaje<0.4827f){ 
				barraPuntos.setImageResource(R.drawable.barra_14);
			}else if(porcentaje<0.5172f){ 
				barraPuntos.setImageResource(R.drawable.barra_15);
			}else if(porcentaje<0.5517f){ 
				barraPuntos.setImageResource(R.drawable.barra_16);
			}else if(porcentaje<0.5862f){ 
				barraPuntos.setImageResource(R.drawable.barra_17);
			}else if(porcentaje<0.6206f){ 
				barraPuntos.setImageResource(R.drawable.barra_18);
			}else if(porcentaje<0.6551f){ 
				barraPuntos.setImageResource(R.drawable.barra_19);
			}else if(porcentaje<0.6896f){ 
				barraPuntos.setImageResource(R.drawable.barra_20);
			}else if(porcentaje<0.7241f){ 
				barraPuntos.setImageResource(R.drawable.barra_21);
			}else if(porcentaje<0.7586f){ 
				barraPuntos.setImageResource(R.drawable.barra_22);
			}else if(porcentaje<0.7931f){ 
				barraPuntos.setImageResource(R.drawable.barra_23);
			}else if(porcentaje<0.8275f){ 
				barraPuntos.setImageResource(R.drawable.barra_24);
			}else if(porcentaje<0.8620f){ 
				barraPuntos.setImageResource(R.drawable.barra_25);
			}else if(porcentaje<0.8965f){ 
				barraPuntos.setImageResource(R.drawable.barra_26);
			}else if(porcentaje<0.9310f){ 
				barraPuntos.setImageResource(R.drawable.barra_27);
			}else if(porcentaje<0.9655f){ 
				barraPuntos.setImageResource(R.drawable.barra_28);
			}else{
				barraPuntos.setImageResource(R.drawable.barra_29);
			}
		}
	}
	
	/**
	 * Fills a fresh board for every cell with mascara above 0, grille cells included; cells
	 * outside play get -1.
	 */
	public void generarCaramelos(){
		caramelos = new int[NUM_FILAS][NUM_COLUMNAS];
		
		do{
			for(int i=0;i<NUM_FILAS;i++){
				for(int j=0;j<NUM_COLUMNAS;j++){
					if(mascara[i][j]>0){
						//Estado inicial de los caramelos, los 6 colores (+10=caramelo especial) 
						caramelos[i][j] = (int)(Math.random()*6);
						// Each new colour is rerolled while it would make a vertical triple with
						// the two cells above, then while it would make a horizontal triple with
						// the two cells to the left. The second reroll can bring back a vertical
						// triple, so the outer loop repeats the whole fill until
						// comprobarMovimientoCorrecto finds no triple anywhere.
						while(i>1 && caramelos[i][j]%10==caramelos[i-1][j]%10 && caramelos[i][j]%10==caramelos[i-2][j]%10){
							caramelos[i][j] = (int)(Math.random()*6);
						}
						while(j>1 && caramelos[i][j]%10==caramelos[i][j-1]%10 && caramelos[i][j]%10==caramelos[i][j-2]%10){
							caramelos[i][j] = (int)(Math.random()*6);
						}
					}else{ //Si no hay juego en está casilla.
						caramelos[i][j] = -1;
					}
				}
			}
			//Repetir mientras el tablero tenga tres iguales seguidos.
		}while(comprobarMovimientoCorrecto(caramelos));
	}
	
	/**
	 * Hides the frame pieces next to edge cells that are outside play. As the mascara indices
	 * show, corner ids are esq plus a column digit (0 left, 1 right) and a row digit (0 top, 1
	 * bottom).
	 */
	public void pintarBordes(){
		if(mascara[0][0]==0){ //Esquinas
			findViewById(R.id.esq00).setBackgroundColor(Color.TRANSPARENT);
		}
		if(mascara[0][7]==0){
			findViewById(R.id.esq10).setBackgroundColor(Color.TRANSPARENT);
		}
		if(mascara[7][0]==0){
			findViewById(R.id.esq01).setBackgroundColor(Color.TRANSPARENT);	
		}
		if(mascara[7][7]==0){
			findViewById(R.id.esq11).setBackgroundColor(Color.TRANSPARENT);
		}
		
		for(int i=0;i<NUM_COLUMNAS;i++){ // Horizontales superiores
			if(mascara[0][i]==0){
				// Frame pieces are found by building their id names: sup0 to sup7 along the top,
				// inf along the bottom, and izq and der down the sides.
				View vistaTemp = findViewById(getResources().getIdentifier("sup"+i, "id", getPackageName())); 
				vistaTemp.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		for(int i=0;i<NUM_COLUMNAS;i++){ // Horizontales inferiores
			if(mascara[7][i]==0){
				View vistaTemp = findViewById(getResources().getIdentifier("inf"+i, "id", getPackageName())); 
				vistaTemp.setBackgroundColor(Color.TRANSPARENT);
			}
		}
		for(int i=0;i<NUM_FILAS;i++){ // Verticales izquierdas
			if(mascara[i][0]==0){
				View vistaTemp = findViewById(getResources().getIdentifier("izq"+i, "id", getPackageName())); 
				vistaTemp.setBackgroundColor(Color.TRANSPARENT);
			}
		}	
		for(int i=0;i<NUM_FILAS;i++){ // Verticales derechas
			if(mascara[i][7]==0){
				View vistaTemp = findViewById(getResources().getIdentifier("der"+i, "id", getPackageName())); 
				vistaTemp.setBackgroundColor(Color.TRANSPARENT);
			}
		}
	} 
	
	/**
	 * Tile name is "tile" + up + right + down + left. Each digit is 1 when the neighbour in that
	 * direction is playable, and 0 at the edge or next to another hole. Example: holes above
	 * and to the left only give tile0110.
	 */
	public void pintarFondo(){ //Adaptación de bordes por tiles: (arriba, derecha, abajo, izquierda)
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				// Cell views are named t plus row plus column, so t35 is row 3, column 5.
				FrameLayout tile = (FrameLayout) findViewById(getResources().getIdentifier("t"+i+j, "id", getPackageName()));
				if(mascara[i][j]==0){
					int arriba = 1;
					int derecha = 1;
					int abajo = 1;
					int izquierda = 1;
					if(j==0){izquierda = 0;
					}else{if(mascara[i][j-1]==0){izquierda = 0;}
					}
					if(j==7){derecha = 0;
					}else{if(mascara[i][j+1]==0){derecha = 0;}
					}
					if(i==0){arriba = 0;
					}else{if(mascara[i-1][j]==0){arriba = 0;}
					}
					if(i==7){abajo = 0;
					}else{if(mascara[i+1][j]==0){abajo = 0;}
					}
					String strIdTile = "tile"+arriba+derecha+abajo+izquierda;
					tile.setBackgroundResource(getResources().getIdentifier(strIdTile, "drawable", getPackageName()));
	
					// A hole whose four digits are all 0 gets a curved corner, eg1 to eg4, when a
					// diagonal neighbour is in play. When more than one test passes, the last one
					// wins.
					if(izquierda==0&&abajo==0&&derecha==0&&arriba==0){ //esquinas tipo 'curva'
						if(i>0&&j>0&&mascara[i-1][j-1]>0&&mascara[i-1][j]==0&&mascara[i][j-1]==0){
							tile.setBackgroundResource(R.drawable.eg1);
						}
						if(i<7&&j<7&&mascara[i+1][j+1]>0&&mascara[i+1][j]==0&&mascara[i][j+1]==0){
							tile.setBackgroundResource(R.drawable.eg3);
						}
						if(i>0&&j<7&&mascara[i-1][j+1]>0&&mascara[i-1][j]==0&&mascara[i][j+1]==0){
							tile.setBackgroundResource(R.drawable.eg2);
						}
						if(i<7&&j>0&&mascara[i+1][j-1]>0&&mascara[i+1][j]==0&&mascara[i][j-1]==0){
							tile.setBackgroundResource(R.drawable.eg4);
						}
					}
				}else{
					// Cells in play get a white background at alpha 166 of 255, about 65 percent
					// opaque.
					tile.setBackgroundColor(Color.parseColor("#ffffff"));
					tile.getBackground().setAlpha(166); //0-255
				} 
			}
		}
	}
	
	/**
	 * Shows the jelly image on every cell with at least one layer left and the transparent image
	 * elsewhere; views are named g plus row plus column.
	 */
	public void pintarGelatina(){
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				ImageView tile = (ImageView)findViewById(getResources().getIdentifier("g"+i+j, "id", getPackageName())); 
				if(gelatina[i][j]>0){
					tile.setImageResource(R.drawable.gelatina);
				}else{
					tile.setImageResource(R.drawable.transparente);
				}
			}
		}
	}
	
	/**
	 * Draws the grille overlay from the current mascara: 2, 3 and 4 show r1, r2 and r3, 0 and 1
	 * are clear, and any other value leaves the image as it was.
	 */
	public void pintarRejas(){
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				ImageView tile = (ImageView)findViewById(getResources().getIdentifier("r"+i+j, "id", getPackageName())); 
				switch(mascara[i][j]){
				case 0:
					tile.setImageResource(R.drawable.transparente); break;
				case 1:
					tile.setImageResource(R.drawable.transparente); break;
				case 2:
					tile.setImageResource(R.drawable.r1); break;
				case 3:
					tile.setImageResource(R.drawable.r2); break;
				case 4:
					tile.setImageResource(R.drawable.r3); break;
				}
			}
		}
	}
	
	/**
	 * Wobbles the hint cell by 10 degrees for 150 ms and makes the character blink. Nothing
	 * happens unless both stored coordinates are above 0.
	 */
	public void marcarAyuda(){  //Animación de alien para ayudar al jugador.
		if(ayuda[0]>0&&ayuda[1]>0){
			ImageView tile = (ImageView)findViewById(getResources().getIdentifier("c"+ayuda[0]+ayuda[1], "id", getPackageName()));
			RotateAnimation ra = new RotateAnimation(
		            0, 10,
		            Animation.RELATIVE_TO_SELF, 0.5f,
		            Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(TIEMPO_ANIMACIONES);
			tile.startAnimation(ra);
			Animaciones_alien.parpadeo(personaje, this);
		}
	}
	
	/**
	 * Repaint order: labels and end checks first, then jelly, then a fresh hint, then candy
	 * images, and grilles last. Values without an image, such as -1 or 6 to 8, show the
	 * transparent image.
	 */
	public void pintarCaramelos(){
		actualizarInterfaz();
		pintarGelatina();
		ayuda = buscarCombinacionPosible();
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				ImageView tile = (ImageView)findViewById(getResources().getIdentifier("c"+i+j, "id", getPackageName()));
				if(caramelos[i][j]>=0){
					switch(caramelos[i][j]){
					case 0: tile.setImageResource(R.drawable.c0); break;
					case 1: tile.setImageResource(R.drawable.c1); break;
					case 2: tile.setImageResource(R.drawable.c2); break;
					case 3: tile.setImageResource(R.drawable.c3); break;
					case 4: tile.setImageResource(R.drawable.c4); break;
					case 5: tile.setImageResource(R.drawable.c5); break;
					
					case 9: tile.setImageResource(R.drawable.c9); break;
					
					case 10: tile.setImageResource(R.drawable.c10); break;
					case 11: tile.setImageResource(R.drawable.c11); break;
					case 12: tile.setImageResource(R.drawable.c12); break;
					case 13: tile.setImageResource(R.drawable.c13); break;
					case 14: tile.setImageResource(R.drawable.c14); break;
					case 15: tile.setImageResource(R.drawable.c15); break;
					
					case 20: tile.setImageResource(R.drawable.c20); break;
					case 21: tile.setImageResource(R.drawable.c21); break;
					case 22: tile.setImageResource(R.drawable.c22); break;
					case 23: tile.setImageResource(R.drawable.c23); break;
					case 24: tile.setImageResource(R.drawable.c24); break;
					case 25: tile.setImageResource(R.drawable.c25); break;
					
					default: tile.setImageResource(R.drawable.transparente); break;
					}
				}else{
					tile.setImageResource(R.drawable.transparente);
				}	
			}
		}
		pintarRejas();
	}
	
	/**
	 * Reads "tiles" and "jelly" as the text of an 8 by 8 nested list. Whitespace is dropped, the
	 * text is split on "],[" into eight rows, the remaining brackets are stripped and each row is
	 * split on commas. For example, "[[1,0,...],[1,1,...],...]" gives a row 0 that starts 1, 0.
	 * The other entries are read as strings and parsed as integers.
	 */
	public void inicializarDatosPantalla(int lvl){
		
		JSONObject datos_pantalla;
		try {
			String str = Model.loadJSONFromAsset(this, lvl);
			datos_pantalla = new JSONObject(str);
			
			String tiles = datos_pantalla.getString("tiles");
			tiles = tiles.replaceAll("\\s+","");
			String[] partes = tiles.split("\\],\\[");
			mascara = new int[NUM_FILAS][NUM_COLUMNAS];
					
			for(int i=0;i<NUM_FILAS;i++){
				partes[i] = partes[i].replaceAll("\\[", "");
				partes[i] = partes[i].replaceAll("\\]", "");
				String[] elementos = partes[i].split(",");
				for(int j=0;j<NUM_COLUMNAS;j++){
					mascara[i][j] = Integer.parseInt(elementos[j]);
				}
			}
			
			String jelly = datos_pantalla.getString("jelly");
			jelly = jelly.replaceAll("\\s+","");
			partes = jelly.split("\\],\\[");
			gelatina = new int[NUM_FILAS][NUM_COLUMNAS];
					
			for(int i=0;i<NUM_FILAS;i++){
				partes[i] = partes[i].replaceAll("\\[", "");
				partes[i] = partes[i].replaceAll("\\]", "");
				String[] elementos = partes[i].split(",");
				for(int j=0;j<NUM_COLUMNAS;j++){
					gelatina[i][j] = Integer.parseInt(elementos[j]);
				}
			}
			
			score = Integer.parseInt(datos_pantalla.getString("targetScore"));
			moves = Integer.parseInt(datos_pantalla.getString("moves"));
			type = Integer.parseInt(datos_pantalla.getString("type"));
			cookie1 = Integer.parseInt(datos_pantalla.getString("cookie1"));
			cookie2 = Integer.parseInt(datos_pantalla.getString("cookie2"));
			cookie3 = Integer.parseInt(datos_pantalla.getString("cookie3"));
			cookie4 = Integer.parseInt(datos_pantalla.getString("cookie4"));
			cookie5 = Integer.parseInt(datos_pantalla.getString("cookie5"));
			cookie6 = Integer.parseInt(datos_pantalla.getString("cookie6"));
			jellies = Integer.parseInt(datos_pantalla.getString("jellies"));
			
		} catch (JSONException e) {
			// Any failure is only printed. Fields after the failing one keep their previous
			// values, which are 0 on a new activity.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// For example, a mascara of 4 gives rejas 3, while 0 and 1 are copied unchanged.
		rejas = new int[NUM_FILAS][NUM_COLUMNAS];
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				if(mascara[i][j]==1){
					rejas[i][j] = 1;
				}else if(mascara[i][j]==0){
					rejas[i][j] = 0;
				}else{
					rejas[i][j] = mascara[i][j]-1;
				}
			}
		}
	}
	
	public void cargarElementosInterfaz(){
		
		requisitos0 = (ImageView)findViewById(R.id.requisitos0);
		requisitos1 = (ImageView)findViewById(R.id.requisitos1);
		requisitos2 = (ImageView)findViewById(R.id.requisitos2);
		requisitos3 = (ImageView)findViewById(R.id.requisitos3); //Objetivo gelatina.

		tv_requisitos0 = (ScaledTextView)findViewById(R.id.tv_requisitos0);
		tv_requisitos1 = (ScaledTextView)findViewById(R.id.tv_requisitos1);
		tv_requisitos2 = (ScaledTextView)findViewById(R.id.tv_requisitos2);
		tv_requisitos3 = (ScaledTextView)findViewById(R.id.tv_requisitos3); //Objetivo gelatina.
		
		martillo = (ImageView)findViewById(R.id.martillo);
		personaje = (ImageView)findViewById(R.id.personaje);
		
		barraPuntos = (ImageView)findViewById(R.id.barra_puntos);
		tv_movimientos = (ScaledTextView)findViewById(R.id.movimientos);
		tv_puntos = (ScaledTextView)findViewById(R.id.puntos);
		

		botonInfo = findViewById(R.id.info);
		boton_home = findViewById(R.id.home);
		zonaJuego = (FrameLayout)findViewById(R.id.zona_juego);
		zona_animaciones = (FrameLayout)findViewById(R.id.zona_animaciones);
		zona_animaciones_permanentes = (FrameLayout)findViewById(R.id.zona_animaciones_permanentes);

		ScaledTextView tmp = (ScaledTextView)findViewById(R.id.titulo_movimientos);
		tmp.setTextPerc(5.0f);
		
		//Objetivos de caramelos.
		if(type==1){
			// Type 1 shows colours 0 to 2 as goals and any other type shows colours 3 to 5,
			// matching the counters that descontarObjetivo lowers for those colours.
			requisitos0.setImageResource(R.drawable.c0);
			requisitos1.setImageResource(R.drawable.c1);
			requisitos2.setImageResource(R.drawable.c2);	
		}else{
			requisitos0.setImageResource(R.drawable.c3);
			requisitos1.setImageResource(R.drawable.c4);
			requisitos2.setImageResource(R.drawable.c5);	
		}
		
		// Alpha 0 hides the jelly goal while keeping its views in the layout.
		if(jellies>0){ //Objetivo de gelatina.
			requisitos3.setImageResource(R.drawable.gelatina);	
		}else{
			requisitos3.setAlpha(0.0f);
			tv_requisitos3.setAlpha(0.0f);
		}
		
		martillo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap while armed disarms without spending the charge, and an unarmed tap arms
				// only at full charge. The points are reset only when usarMartillo actually hits a
				// cell.
				if(martilloCargado){
					martilloCargado = false;
					martillo.startAnimation(AnimationUtils.loadAnimation(Pantalla.this, R.anim.escalado));
				}else{
					if(puntosMartillo>=1000){
						martilloCargado = true;
						martillo.startAnimation(AnimationUtils.loadAnimation(Pantalla.this, R.anim.rotacion));
						
					}
				}
			}
		});
				
		boton_home.setOnClickListener(new View.OnClickListener() {           
		    public void onClick(View v) { 
		    	// Returns to the level menu and closes this screen.
		    	Intent i = new Intent(Pantalla.this, Menu_pantallas.class);
		        startActivity(i);
		        finish();
		    }
		});
	}
	
	public void usarMartillo(float X, float Y){

		// Cell size comes from integer division: width 800 gives 100 px, so x = 250 maps to column
		// 2.
		int columna = (int)(X / (zonaJuego_w/NUM_COLUMNAS));
		int fila = (int)(Y / (zonaJuego_h/NUM_FILAS));
		
		// Works on cells in play and on grille cells; holes (0) are left alone.
		if(mascara[fila][columna]>=1){
			// A line clearer (10 to 19) takes out its whole row or column, chosen at random. That
			// sweep also empties the struck cell, so the later tests for 20 and up and for 9 see
			// -1 and do not fire for it.
			if(caramelos[fila][columna]>9&&caramelos[fila][columna]<20){ //Martillo+especial: explota una fila o una columna.
				if(Math.random()>0.5){ //LINEA HORIZONTAL
					eliminarCaramelo(fila, 0);
					eliminarCaramelo(fila, 1);
					eliminarCaramelo(fila, 2);
					eliminarCaramelo(fila, 3);
					eliminarCaramelo(fila, 4);
					eliminarCaramelo(fila, 5);
					eliminarCaramelo(fila, 6);
					eliminarCaramelo(fila, 7);
				}else{
					eliminarCaramelo(0, columna);
					eliminarCaramelo(1, columna);
					eliminarCaramelo(2, columna);
					eliminarCaramelo(3, columna);
					eliminarCaramelo(4, columna);
					eliminarCaramelo(5, columna);
					eliminarCaramelo(6, columna);
					eliminarCaramelo(7, columna);
				}
			}
			// An area candy (20 and up) clears its in-board neighbours here, and the struck cell
			// itself is cleared below.
			if(caramelos[fila][columna]>19){ //Martillo+carambola: explotan las casillas vecinas dentro del tablero.
				if(fila>0&&columna>0) eliminarCaramelo(fila-1, columna-1);
				if(columna>0) eliminarCaramelo(fila, columna-1);
				if(fila<7&&columna>0) eliminarCaramelo(fila+1, columna-1);
				if(fila>0) eliminarCaramelo(fila-1, columna);
				if(fila<7) eliminarCaramelo(fila+1, columna);
				if(fila>0&&columna<7) eliminarCaramelo(fila-1, columna+1);
				if(columna<7) eliminarCaramelo(fila, columna+1);
				if(fila<7&&columna<7) eliminarCaramelo(fila+1, columna+1);
			}
			
			// A colour ball clears every candy of a random colour from 0 to 5.
			if(caramelos[fila][columna]==9){ //Martillo + bola: color aleatorio.
				int colorTemp =(int)(Math.random()*6);
				eliminarTodosCaramelos(colorTemp, fila, columna);
			}
			
			// The struck cell is cleared and the charge reset; the repaint and fall that follow
			// fill the gaps.
			eliminarCaramelo(fila, columna);
			puntosMartillo = 0;
			martilloCargado = false;
			pintarCaramelos();
			bajarElementos();
		}
	}
	
	public void manejoGestures(){
		zonaJuego.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				// While locked, every event is refused without touching tracking or puntoInicio.
				if(System.currentTimeMillis()<tiempoBloqueado){ // Ningún evento mientras dura una animación
					Log.d("","aaa: "+System.currentTimeMillis()+": 1-bloqueado quedan "+(tiempoBloqueado-System.currentTimeMillis())+"ms");
					return false;
				}else{

						if(event.getAction() == MotionEvent.ACTION_DOWN){
			                // If the hammer is armed, it strikes the touched cell at once.
			                // Tracking still starts, so the same drag can also swipe if its later
			                // events arrive after the lock ends.
			                if(martilloCargado){
			                	usarMartillo(event.getX(), event.getY());
			                }
			                tracking = true;
			                puntoInicio[0] = event.getX();
			                puntoInicio[1] = event.getY();
			                return true;
					    } else if(event.getAction() == MotionEvent.ACTION_MOVE){
					    	if(tracking){
						    	// A swipe needs a drag beyond a tenth of the board along one axis,
						    	// such as 80 px on an 800 px board. Horizontal tests come first,
						    	// so a diagonal drag past both limits counts as horizontal.
						    	// Direction codes are 0 up, 1 right, 2 down and 3 left, and the
						    	// cell comes from the start point, passed as column then row.
						    	if(puntoInicio[0] - event.getX()> zonaJuego_w/10){
						    		hacerMovimiento(3, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)));
						    		tracking = false;
						        }else if(puntoInicio[0] - event.getX() < -zonaJuego_w/10){
						        	hacerMovimiento(1, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)));
						        	tracking = false;
						        }else if(puntoInicio[1] - event.getY() > zonaJuego_h/10){
						        	hacerMovimiento(0, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)));
						        	tracking = false;
						        }else if(puntoInicio[1] - event.getY() < -zonaJuego_h/10){
						        	hacerMovimiento(2, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)));
						        	tracking = false;
						        }else{
						        	// Below the threshold the event is consumed, so further moves
						        	// of this drag keep arriving.
						        	return true;
						        }
					    	}
						} else if(event.getAction() == MotionEvent.ACTION_UP){
					    	tracking = false;
					    }else{
					    	tracking = false;
					    }
					}
		return false;
			}
		});
		
	}
	
	public void hacerMovimiento(int direccion, int coordX, int coordY){ //Realiza el movimiento y programa la ayuda periódica al jugador.		
		// The hint timer restarts on every swipe, valid or not. The old scheduler is stopped, and
		// a new one shows the hint after 1500 ms and then reschedules itself every 1500 ms on the
		// UI thread until that scheduler is shut down.
		currante.shutdownNow();
		currante = Executors.newSingleThreadScheduledExecutor();
		tarea = new Runnable(){
	         public void run(){
		        runOnUiThread(new Runnable() {
		     		@Override
		     		public void run() {
		     			if(currante.isShutdown()) return; //La pantalla ya se ha cerrado.
		     			marcarAyuda();
		     			currante.schedule(tarea, 1500, TimeUnit.MILLISECONDS);
		     		}
		     	});
	        }
	    };
	    currante.schedule(tarea, 1500, TimeUnit.MILLISECONDS);
		multiplicador = 1;
		resetMascaraPuntos();
		
		// Callers pass column then row, so from here on x is the row and y the column.
		int x = coordY;
		int y = coordX;
			
		// Rejects a swipe whose start cell is not plain play (1), that leaves the board, or whose
		// target is not 1, so grille cells can neither move nor be moved into. A rejected swipe
		// costs no move and shows nothing.
		if(mascara[x][y]!=1||(x==0&&direccion==0)||(x==7&&direccion==2)||(y==0&&direccion==3)||(y==7&&direccion==1)
			||(x>0&&direccion==0&&mascara[x-1][y]!=1)||(x<7&&direccion==2&&mascara[x+1][y]!=1) //Evitar movimientos inválidos si hay reja.
			||(y>0&&direccion==3&&mascara[x][y-1]!=1)||(y<7&&direccion==1&&mascara[x][y+1]!=1)){
			return;
		}
		
		// The swap is tried on a copy, so an invalid swap leaves caramelos unchanged.
		int[][] matrizTemporal = new int[NUM_FILAS][NUM_COLUMNAS];
		
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				matrizTemporal[i][j] = caramelos[i][j];
			}
		}
		
		colorOrigen = caramelos[x][y];
		boolean especial = false; //La bola especial no necesita formar combinación.
		if(caramelos[x][y]==9){ //Caramelo especial.
			especial = true;
		}
			
		// posDestino records the target cell so that comenzarReaccion can look there for L and T
		// shapes once the swap animation ends.
		switch(direccion){
		case 0: //Arriba.
			posDestino = new int[]{x-1, y};
			matrizTemporal[x][y] = caramelos[x-1][y];
			matrizTemporal[x-1][y] = caramelos[x][y];
			break;
		case 1: //Derecha
			posDestino = new int[]{x, y+1};
			matrizTemporal[x][y] = caramelos[x][y+1];
			matrizTemporal[x][y+1] = caramelos[x][y];
			break;
		case 2: //Abajo
			posDestino = new int[]{x+1, y};
			matrizTemporal[x][y] = caramelos[x+1][y];
			matrizTemporal[x+1][y] = caramelos[x][y];
			break;
		case 3: //Izquierda
			posDestino = new int[]{x, y-1};
			matrizTemporal[x][y] = caramelos[x][y-1];
			matrizTemporal[x][y-1] = caramelos[x][y];
			break;
		}
			
		// A colour ball at the start cell is always accepted; otherwise the swap must create a
		// triple somewhere. A refused swap plays the there-and-back animation without spending a
		// move, while an accepted one replaces the board, spends a move and starts the reaction
		// when its animation ends.
		if(!especial&&!comprobarMovimientoCorrecto(matrizTemporal)){ //Animación de movimiento incorrecto.
			Sonidos.reproducir(R.raw.error, this);
			Animaciones_alien.sorpresa(personaje, this);
			switch(direccion){
			case 0: //Arriba.
				animarIntercambio(0, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), true, false);
				break;
			case 1: //Derecha
				animarIntercambio(1, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), true, false);
				break;
			case 2: //Abajo
				animarIntercambio(2, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), true, false);
				break;
			case 3: //Izquierda
				animarIntercambio(3, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), true, false);
				break;
			}
		}else{ //Movimiento lícito.
			Sonidos.reproducir(R.raw.desaparecen_bolas, this);
			Animaciones_alien.risa(personaje, this);
			caramelos = matrizTemporal; //Substituir tablero.
			reducirMovimientos();
			switch(direccion){
			case 0: //Arriba.
				animarIntercambio(0, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), false, especial);
				break;
			case 1: //Derecha
				animarIntercambio(1, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), false, especial);
				break;
			case 2: //Abajo
				animarIntercambio(2, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), false, especial);
				break;
			case 3: //Izquierda
				animarIntercambio(3, (int) (puntoInicio[0] / (zonaJuego_w/NUM_COLUMNAS)), (int) (puntoInicio[1] / (zonaJuego_h/NUM_FILAS)), false, especial);
				break;
			}
		}
	}
	
	public void reducirMovimientos(){
		moves--;
		// With fewer than 7 moves left, the character looks sad on every move.
		if(moves<7){
			Animaciones_alien.triste(personaje, this);
		}
		if(moves<=0){
			// At 0, input is locked for 10 minutes and the end sequence runs after 750 ms on the
			// UI thread; mostrandoFinal keeps it from starting twice.
			tiempoBloqueado = System.currentTimeMillis()+10*60*1000; //Bloqueado por 10 minutos.
			ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
			Runnable task = new Runnable()
			{
			   public void run()
			   {
				   runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mostrarNivelCompletado();
						
					}
				});
			   }
			};
			worker.schedule(task, 750, TimeUnit.MILLISECONDS); //Pequeña espera para que se vea el frame que mueve las casillas.
			worker.shutdown();
		}
	}
	
	/**
	 * Reports whether any three cells in a line share value % 10, so 2, 12 and 22 in a row count.
	 * Run starts stop at index 5 so that index + 2 stays on the board, and only the first cell of
	 * each run is checked against mascara.
	 */
	public boolean comprobarMovimientoCorrecto(int[][] mTemp){ //Mirar si existen tres repetidos pegados.
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<6;j++){
				if(mascara[i][j]>0&&mTemp[i][j]%10==mTemp[i][j+1]%10&&mTemp[i][j]%10==mTemp[i][j+2]%10){
					return true;
				}
			}
		}
		
		for(int i=0;i<6;i++){ 
			for(int j=0;j<NUM_COLUMNAS;j++){
				if(mascara[i][j]>0&&mTemp[i][j]%10==mTemp[i+1][j]%10&&mTemp[i][j]%10==mTemp[i+2][j]%10){
					return true;
				}
			}
		}
		
		return false;
	}
	

    int[] posDestino = {-1, -1}; //Coordenadas a comprobar al desaparecer los elementos.
    
	public void animarIntercambio(int direccion, int columna, int fila, boolean reverse, boolean especial){
		
		direccionIntercambio = direccion;
		
		// A swap off the board animates nothing and starts no reaction.
		if((fila==0&&direccion==0)||(fila==7&&direccion==2)||(columna==0&&direccion==3)||(columna==7&&direccion==1)){
			return;
		}
		
		ImageView tile = (ImageView)findViewById(getResources().getIdentifier("c"+fila+columna, "id", getPackageName()));
		ImageView tile2 = null;
		
		switch(direccion){
		case 0: //Arriba.
			tile2 = (ImageView)findViewById(getResources().getIdentifier("c"+(fila-1)+columna, "id", getPackageName()));
			break;
		case 1: //Derecha
			tile2 = (ImageView)findViewById(getResources().getIdentifier("c"+fila+(columna+1), "id", getPackageName()));
			break;
		case 2: //Abajo
			tile2 = (ImageView)findViewById(getResources().getIdentifier("c"+(fila+1)+columna, "id", getPackageName()));
			break;
		case 3: //Izquierda
			tile2 = (ImageView)findViewById(getResources().getIdentifier("c"+fila+(columna-1), "id", getPackageName()));
			break;
		}
		// For a colour-ball swap the board is already swapped, so the start cell now holds the
		// partner candy. Every candy of that colour is cleared, and then the ball, now at the
		// target cell, is emptied.
		if(especial){
			switch(direccion){
			case 0: //Arriba.
				eliminarTodosCaramelos(caramelos[fila][columna]%10, fila, columna);
				caramelos[fila-1][columna] = -1;
				break;
			case 1: //Derecha
				eliminarTodosCaramelos(caramelos[fila][columna]%10, fila, columna);
				caramelos[fila][columna+1] = -1;
				break;
			case 2: //Abajo
				eliminarTodosCaramelos(caramelos[fila][columna]%10, fila, columna);
				caramelos[fila+1][columna] = -1;
				break;
			case 3: //Izquierda
				eliminarTodosCaramelos(caramelos[fila][columna]%10, fila, columna);
				caramelos[fila][columna-1] = -1;
				break;
			}
		}
		
		// The two images move as copies laid over the board in zona_animaciones, placed at the
		// cells' screen positions, while the real cells are blanked.
		int[] locationOrigen = new int[2];
		int[] locationDestino = new int[2];
		tile.getLocationOnScreen(locationOrigen);
		tile2.getLocationOnScreen(locationDestino);
		
		Drawable drawableOrigen = tile.getDrawable();
		Drawable drawableDestino = tile2.getDrawable();
		
		tile.setImageResource(R.drawable.transparente);
		tile2.setImageResource(R.drawable.transparente);

		animOrigen = new ImageView(this);
		animDestino = new ImageView(this);

		animOrigen.setImageDrawable(drawableOrigen);
		animDestino.setImageDrawable(drawableDestino);
		
		animOrigen.setX(locationOrigen[0]);
		animOrigen.setY(locationOrigen[1]);
		animDestino.setX(locationDestino[0]);
		animDestino.setY(locationDestino[1]);
		
		FrameLayout.LayoutParams parametrosLayoutOrigen = new FrameLayout.LayoutParams(tile.getWidth(), tile.getHeight());
		FrameLayout.LayoutParams parametrosLayoutDestino = new FrameLayout.LayoutParams(tile2.getWidth(), tile2.getHeight());
		animOrigen.setLayoutParams(parametrosLayoutOrigen);
		animDestino.setLayoutParams(parametrosLayoutDestino);
		
		zona_animaciones.addView(animOrigen);
		zona_animaciones.addView(animDestino);
		
		animationOrigen = null;
		animationDestino = null;
		
		// With Animation.RELATIVE_TO_SELF, values are fractions of the copy's own size, so 1 moves
		// exactly one cell.
		switch(direccion){
		case 0: //Arriba.
            animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
            animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
			break;
		case 1: //Derecha
	        animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
	        animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			break;
		case 2: //Abajo
	        animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
	        animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
			break;
		case 3: //Izquierda
	        animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
	        animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
			break;
		}

        animationOrigen.setDuration(TIEMPO_ANIMACIONES);
        animationOrigen.setFillAfter(true);
        
        animationDestino.setDuration(TIEMPO_ANIMACIONES);
        animationDestino.setFillAfter(true);
		
        // Locks input for 150 + 75 = 225 ms from now, or longer if a lock is already running.
        long ahora = System.currentTimeMillis();
        long nuevoTiempo = ahora + TIEMPO_ANIMACIONES + MARGEN_TIEMPO_SEGURIDAD;
        tiempoBloqueado = Math.max(nuevoTiempo, tiempoBloqueado); //Para correcta ejecución de varias animaciones seguidas.
        Log.d("","aaa: 3- ahora: "+ahora+" nuevo: "+nuevoTiempo+" total: "+(tiempoBloqueado-ahora)+"ms");
        
        // Forward swap: when it ends, the copies are removed in a later posted message, outside
        // the animation callback, and the match reaction starts.
        if(!reverse){ //Ida.
        	animationOrigen.setAnimationListener(new Animation.AnimationListener() {
        	
        		public void onAnimationStart(Animation animation) {
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
        			// The Handler is bound to the thread running this callback, which for view
        			// animations is the UI thread.
        			Handler mainHandler = new Handler();
        			mainHandler.post(new Runnable() {
        				public void run() {
        					FrameLayout TempParent = (FrameLayout) animOrigen.getParent();
        					TempParent.removeView(animOrigen);
        					TempParent = (FrameLayout) animDestino.getParent();
        					TempParent.removeView(animDestino);
        				}
        			});
        			comenzarReaccion();
                }
            });
        }else{
        	// Refused swap: when the first leg ends, a second animation moves both copies from one
        	// cell away back to their start. When that ends, the copies are removed and a repaint
        	// shows the unchanged board.
        	animationOrigen.setAnimationListener(new Animation.AnimationListener() {
            	
        		public void onAnimationStart(Animation animation) {
                }
                public void onAnimationRepeat(Animation animation) {
                }
                public void onAnimationEnd(Animation animation) {
        			
        			switch(direccionIntercambio){
        			case 0: //Arriba.
        	            animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        	            animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        				break;
        			case 1: //Derecha
        		        animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        		        animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        				break;
        			case 2: //Abajo
        		        animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        		        animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        				break;
        			case 3: //Izquierda
        		        animationOrigen = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        		        animationDestino = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        				break;
        			}

        			animationOrigen.setDuration(TIEMPO_ANIMACIONES);
        	        animationOrigen.setFillAfter(true);
        	        
        	        animationDestino.setDuration(TIEMPO_ANIMACIONES);
        	        animationDestino.setFillAfter(true);
        			
        	        tiempoBloqueado = Math.max(System.currentTimeMillis()+TIEMPO_ANIMACIONES+MARGEN_TIEMPO_SEGURIDAD, tiempoBloqueado);
        	        
        	        Log.d("","aaa: 4- bloqueado "+(tiempoBloqueado-System.currentTimeMillis())+"ms");
        			
        	        animOrigen.startAnimation(animationOrigen);
        	        animDestino.startAnimation(animationDestino);

            		// The listener is attached right after the start, well before the 150 ms run
            		// can end.
            		animationOrigen.setAnimationListener(new Animation.AnimationListener() {

            			public void onAnimationStart(Animation animation) {}
                        public void onAnimationRepeat(Animation animation) {}
                        public void onAnimationEnd(Animation animation) {
                			Handler mainHandler = new Handler();
                			mainHandler.post(new Runnable() {
                				public void run() {
                					FrameLayout TempParent = (FrameLayout) animOrigen.getParent();
                					TempParent.removeView(animOrigen);
                					TempParent = (FrameLayout) animDestino.getParent();
                					TempParent.removeView(animDestino);
                				}
                			});
                			pintarCaramelos();
                        }
                    });
        			
                }
            });
        	
        }
        animOrigen.startAnimation(animationOrigen);
        animDestino.startAnimation(animationDestino);
	}
	
	/**
	 * Every empty cell with mascara above 0 gets a new random colour from 0 to 5 at once. After
	 * 150 ms, comprobarNuevoTablero looks for matches made by the new candies, and input stays
	 * locked for 225 ms.
	 */
	public void rellenarCaramelos(){
		
		for(int i=0;i<NUM_FILAS;i++){ //Crear nuevo caramelo en los huecos
			for(int j=0;j<NUM_COLUMNAS;j++){
				if(caramelos[i][j]<0&&mascara[i][j]>0){
					caramelos[i][j] = (int)(Math.random()*6);
				}
			}
		}
		
		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		Runnable task = new Runnable()
		{
		   public void run()
		   {
		    runOnUiThread(new Runnable() {
           @Override
	       public void run() {
	    	   comprobarNuevoTablero();
		       }
			});
		 }
		};
		worker.schedule(task, TIEMPO_ANIMACIONES, TimeUnit.MILLISECONDS); // Comprobar el nuevo tablero tras la animación.
		worker.shutdown();
		tiempoBloqueado = Math.max(System.currentTimeMillis()+TIEMPO_ANIMACIONES+MARGEN_TIEMPO_SEGURIDAD, tiempoBloqueado); // Hasta que termine de caer
	}
	
	/**
	 * Drives the cascade: if any cell was cleared, the board is repainted and bajarElementos drops
	 * and refills it again, which schedules another check. The chain ends when a check clears
	 * nothing.
	 */
	public void comprobarNuevoTablero(){
		int iter = desaparecerElementos();
        if(iter>0){
        	pintarCaramelos();
        	bajarElementos();
        }
	}
	
	public void sumarPuntos(int i, int j){
		// Coordinates outside the board are ignored.
		if(i>7||j>8||i<0||j<0){
			return;
		}
		// For example, the first three cells of a move give 1 × 12 + 10 = 22, then 34, then 46.
		// Each adds the same amount to the hammer charge, up to 1000.
		if(!mascaraPuntos[i][j]){
			mascaraPuntos[i][j]=true;  //Casilla ya contada para este frame.
			int p;
			p = multiplicador * 12 + 10;
			multiplicador++;
			puntos = puntos + p;
			
			if(puntosMartillo<1000){ //Cargar martillo.
				puntosMartillo = Math.min(1000, puntosMartillo + p);
			}
			
			// A floating label with the points fades over 1200 ms at the cell's position and is
			// removed after 1200 ms.
			ScaledTextView tv = new ScaledTextView(this);
			tv.setText("" + p);
			tv.setTextColor(Color.WHITE);
			
			View tile = findViewById(getResources().getIdentifier("c"+i+j, "id", getPackageName()));
			
			int[] location = new int[2];
			tile.getLocationOnScreen(location);
			
			tv.setX(location[0]);
			tv.setY(location[1]);
			tv.setGravity(Gravity.CENTER);
			tv.setLayoutParams(new FrameLayout.LayoutParams(tile.getWidth(),tile.getHeight()));
		  	AlphaAnimation aa = new AlphaAnimation(1, 0);
		  	aa.setDuration(1200);
	  
		  	zona_animaciones_permanentes.addView(tv);
		  	new EliminadorAnimaciones(tv,1200);
		  	tv.startAnimation(aa);
		}
	}
	
	/**
	 * Lowers the goal counter for the cell's colour (value % 10), never below 0; values such as 9
	 * or -1 change nothing. The counters of the other goal set are lowered too, but they are
	 * neither shown nor checked.
	 */
	public void descontarObjetivo(int i, int j) {
		switch(caramelos[i][j]%10){
		case 0: cookie1 = Math.max(0, cookie1-1); break;
		case 1: cookie2 = Math.max(0, cookie2-1); break;
		case 2: cookie3 = Math.max(0, cookie3-1); break;
		case 3: cookie4 = Math.max(0, cookie4-1); break;
		case 4: cookie5 = Math.max(0, cookie5-1); break;
		case 5: cookie6 = Math.max(0, cookie6-1); break;
		}
	}
	
	public void descontarGelatina() {
		jellies = Math.max(0, jellies-1); 
	}
	
	/**
	 * Runs after a forward swap. It checks the target cell for L and T shapes, clears all matches,
	 * puts an area candy at the target when a shape was found, and then drops the board.
	 */
	public void comenzarReaccion(){
		int carameloEspecial = -1;
		
		// posDestino is cleared right away, so the shape check happens once per swap and not on
		// cascades.
		if(posDestino[0]>=0){
			int i = posDestino[0];
			int j = posDestino[1];
			posDestino[0] = -1;
			posDestino[1] = -1;
			
			if(carameloEspecial<0){ //Solo sacar uno especial como máximo, para evitar problemas con varios patrones.
				//Comprobar especiales
				if(i>1&&j>1&&caramelos[i][j]%10==caramelos[i-1][j]%10&&caramelos[i][j]%10==caramelos[i-2][j]%10&&caramelos[i][j]%10==caramelos[i][j-1]%10&&caramelos[i][j]%10==caramelos[i][j-2]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
				if(i<6&&j>1&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i+2][j]%10&&caramelos[i][j]%10==caramelos[i][j-1]%10&&caramelos[i][j]%10==caramelos[i][j-2]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
				if(j<6&&i>1&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i][j+2]%10&&caramelos[i][j]%10==caramelos[i-1][j]%10&&caramelos[i][j]%10==caramelos[i-2][j]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
				if(j<6&&i<6&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i][j+2]%10&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i+2][j]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
			
				if(j>0&&j<7&&i>1&&caramelos[i][j]%10==caramelos[i][j-1]%10&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i-1][j]%10&&caramelos[i][j]%10==caramelos[i-2][j]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
				if(j>0&&j<7&&i<6&&caramelos[i][j]%10==caramelos[i][j-1]%10&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i+2][j]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
				
				if(j<6&&i>0&&i<7&&caramelos[i][j]%10==caramelos[i-1][j]%10&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i][j+2]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
				if(j>1&&i>0&&i<7&&caramelos[i][j]%10==caramelos[i-1][j]%10&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i][j-1]%10&&caramelos[i][j]%10==caramelos[i][j-2]%10){
					carameloEspecial = caramelos[i][j]%10+20;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
			}
			
			desaparecerElementos();
			
			// The area candy is set after desaparecerElementos has emptied the cell, so the
			// clearing does not remove it.
			if(carameloEspecial>=0){
				caramelos[i][j] = carameloEspecial;
			}
		}
		bajarElementos();
	}
	
	/**
	 * Falls in three steps: work out how far each candy drops, start a slide animation for each,
	 * then move the values in caramelos at once. The refill waits for the longest slide.
	 */
	public void bajarElementos(){
		pintarCaramelos();
		int maximoDesplazamiento = 0;
		int[][] mTemp = new int[NUM_FILAS][NUM_COLUMNAS]; //Desplazamiento de cada caramelo.
       	 
		// For each candy on a cell in play, counts the empty cells in play below it in the same
		// column; the bottom row never moves.
		for(int i=0;i<7;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				mTemp[i][j] = 0;
				if(caramelos[i][j]>=0&&mascara[i][j]==1){
					for(int k=i+1;k<NUM_FILAS;k++){
						if(caramelos[k][j]<0&&mascara[k][j]==1){
							mTemp[i][j]++; //Marcar en la matriz temporal para usar después.
							maximoDesplazamiento = Math.max(maximoDesplazamiento, mTemp[i][j]);
						}
					}
				}
			}
		}
		
		// Each non-play cell met within a candy's drop lengthens the drop by one, since the candy
		// passes over it. The loop bound grows with the count, so cells further down are checked
		// too.
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				if(mTemp[i][j]>0){
					for(int k=1;k<=mTemp[i][j];k++){ //Comprobar si hay rejas bloqueando al caramelo.
						if(mascara[i+k][j]!=1){ //Está bloqueado por una reja y hay que modificar el desplazamiento en la matriz de desplazamientos.
							mTemp[i][j]++;
							maximoDesplazamiento = Math.max(maximoDesplazamiento, mTemp[i][j]);
						}
					}
				}
			}
		}
		
		for(int i=0;i<NUM_FILAS;i++){ 
			for(int j=0;j<NUM_COLUMNAS;j++){
				if(mTemp[i][j]>0){
					animBajarElemento(i, j, mTemp[i][j]);
				}	
			}
		}
		
		// Working bottom-up, each empty cell in play takes the nearest candy above it from a cell
		// in play, passing over grilles and holes; setting k to -1 ends the search. For example,
		// with empties at rows 6 and 7 below candies at rows 4 and 5, row 7 gets the candy from
		// row 5 and row 6 the one from row 4.
		for(int i=7;i>=0;i--){//Desplazar elementos al nuevo hueco creado.
			for(int j=7;j>=0;j--){
				if(caramelos[i][j]<0&&mascara[i][j]==1){
					for(int k=i-1;k>=0;k--){
						if(caramelos[k][j]>=0&&mascara[k][j]==1){
							caramelos[i][j] = caramelos[k][j];
							caramelos[k][j] = -1;
							k = -1;
						}
					}
				}
			}
		}

		// After the longest slide (3 cells × 75 = 225 ms, for instance), the slide copies are
		// cleared, new candies fill the gaps and the board is repainted. Input stays locked for 75
		// ms beyond that.
		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		Runnable task = new Runnable()
		{
		   public void run()
		   {
		    runOnUiThread(new Runnable() {
           @Override
	       public void run() {
	    	  
	    	   	zona_animaciones.removeAllViews();
	    	   	rellenarCaramelos();
	    	   	pintarCaramelos();
		       }
			});
		 }
		};
		worker.schedule(task, maximoDesplazamiento*TIEMPO_DESPLAZAMIENTOS, TimeUnit.MILLISECONDS); // Rellenar cuando todos los caramelos hayan caido.
		worker.shutdown();
		tiempoBloqueado = Math.max(System.currentTimeMillis()+maximoDesplazamiento*TIEMPO_DESPLAZAMIENTOS+MARGEN_TIEMPO_SEGURIDAD, tiempoBloqueado); // Hasta que termine de caer
		Log.d("","aaa: 5- bloqueado "+(tiempoBloqueado-System.currentTimeMillis())+"ms");
	}
	
	/**
	 * Slides a copy of the cell's image down by huecos cells over huecos × 75 ms. fillAfter keeps
	 * it at the end until bajarElementos clears zona_animaciones.
	 */
	public void animBajarElemento(int f, int c, int huecos){
		
		ImageView tile = (ImageView)findViewById(getResources().getIdentifier("c"+f+c, "id", getPackageName()));

		int[] locationOrigen = new int[2];		
		tile.getLocationOnScreen(locationOrigen);
		
		Drawable drawableOrigen = tile.getDrawable();
		tile.setImageResource(R.drawable.transparente);
		ImageView ivAnim = new ImageView(this);
		
		ivAnim.setImageDrawable(drawableOrigen);
		ivAnim.setX(locationOrigen[0]);
		ivAnim.setY(locationOrigen[1]);
		FrameLayout.LayoutParams parametrosLayoutOrigen = new FrameLayout.LayoutParams(tile.getWidth(), tile.getHeight());
		ivAnim.setLayoutParams(parametrosLayoutOrigen);
		
		zona_animaciones.addView(ivAnim);
		
		Animation animation;
        animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, huecos*1);
        animation.setDuration(huecos*TIEMPO_DESPLAZAMIENTOS);
        
        tiempoBloqueado = Math.max(System.currentTimeMillis()+TIEMPO_DESPLAZAMIENTOS+MARGEN_TIEMPO_SEGURIDAD, tiempoBloqueado);
        Log.d("","aaa: 6- bloqueado "+(tiempoBloqueado-System.currentTimeMillis())+"ms");
        
        animation.setFillAfter(true);
        // setAnimation leaves the start to the next drawing of the view.
        ivAnim.setAnimation(animation);
        
	}
	
	/**
	 * Marks the cells to clear and the specials to create, then clears them. It returns how many
	 * cells were cleared, so callers know whether another fall is needed.
	 */
	public int desaparecerElementos(){
        
        int desaparecidos = 0; //Para bajar elementos si hay alguno.
        
		boolean[][] mTemp = new boolean[NUM_FILAS][NUM_COLUMNAS]; //Marcar caramelos para eliminar.
		
		int[][] mTemp2 = new int[NUM_FILAS][NUM_COLUMNAS];
       	 
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				mTemp[i][j] = false;
				mTemp2[i][j] = 0;
			}
		}
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<6;j++){
				// When any cell of a horizontal triple is a line clearer (10 to 19), the whole row
				// is marked, with a small blast on each cell; otherwise only the three are marked.
				if(mascara[i][j]>0&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i][j+2]%10){
					if(((caramelos[i][j]>=10&&caramelos[i][j]<20)||(caramelos[i][j+1]>=10&&caramelos[i][j+1]<20)||(caramelos[i][j+2]>=10&&caramelos[i][j+2]<20))){
						for(int i2=0;i2<NUM_FILAS;i2++){
							mTemp[i][i2] = true;
							animacionMiniExplosion(i, i2);
						}
					}else{
						mTemp[i][j] = true;
						mTemp[i][j+1] = true;
						mTemp[i][j+2] = true;
					}
					
				}
				// Five of a colour in a row, all on cells above 0, put a colour ball (9) in the
				// middle cell, and advancing j once more skips the start that would see the last
				// four as a separate four. Four of a colour put a line clearer of that colour at
				// the second or third cell at random, so colour 3 across columns 1 to 4 gives 13
				// at column 2 or 3.
				if(j<4&&mascara[i][j]>0&&mascara[i][j+1]>0&&mascara[i][j+2]>0&&mascara[i][j+3]>0&&mascara[i][j+4]>0&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i][j+2]%10&&caramelos[i][j]%10==caramelos[i][j+3]%10&&caramelos[i][j]%10==caramelos[i][j+4]%10){ //5 en horizontal.
					mTemp2[i][j+2] = 9;
					j += 1;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}else if(j<5&&mascara[i][j]>0&&caramelos[i][j]%10==caramelos[i][j+1]%10&&caramelos[i][j]%10==caramelos[i][j+2]%10&&caramelos[i][j]%10==caramelos[i][j+3]%10){ //4 en horizontal.
					if(Math.random()>0.5){
						mTemp2[i][j+1] = caramelos[i][j]%10+10;
					}else{
						mTemp2[i][j+2] = caramelos[i][j]%10+10;
					}
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
			}
		}
				
		for(int i=0;i<6;i++){ 
			for(int j=0;j<NUM_COLUMNAS;j++){
				// The same checks run down each column, and a line clearer in a vertical triple
				// marks the whole column.
				if(mascara[i][j]>0&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i+2][j]%10){
					if(((caramelos[i][j]>=10&&caramelos[i][j]<20)||(caramelos[i+1][j]>=10&&caramelos[i+1][j]<20)||(caramelos[i+2][j]>=10&&caramelos[i+2][j]<20))){
						for(int i2=0;i2<NUM_FILAS;i2++){
							mTemp[i2][j] = true;
							animacionMiniExplosion(i2, j);
						}
					}else{
						mTemp[i][j] = true;
						mTemp[i+1][j] = true;
						mTemp[i+2][j] = true;
					}
				}
				if(i<4&&mascara[i][j]>0&&mascara[i+1][j]>0&&mascara[i+2][j]>0&&mascara[i+3][j]>0&&mascara[i+4][j]>0&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i+2][j]%10&&caramelos[i][j]%10==caramelos[i+3][j]%10&&caramelos[i][j]%10==caramelos[i+4][j]%10){ //5 en vertical.
					mTemp2[i+2][j] = 9;
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}else if(i<5&&mTemp2[i+1][j]!=9&&mascara[i][j]>0&&caramelos[i][j]%10==caramelos[i+1][j]%10&&caramelos[i][j]%10==caramelos[i+2][j]%10&&caramelos[i][j]%10==caramelos[i+3][j]%10){ //4 en vertical, salvo los cuatro últimos de un 5.
					if(Math.random()>0.5){
						mTemp2[i+1][j] = caramelos[i][j]%10+10;
					}else{
						mTemp2[i+2][j] = caramelos[i][j]%10+10;
					}
					Sonidos.reproducir(R.raw.aparece_bola_especial, this);
				}
			}
		}
		
		// A planned special is placed only on a cell that was cleared.
		for(int i=0;i<NUM_FILAS;i++){ 
			for(int j=0;j<NUM_COLUMNAS;j++){
				if(mTemp[i][j]==true){
					eliminarCaramelo(i,j);
					if(mTemp2[i][j]>0){ //Sacar un caramelo especial, si procede.
						caramelos[i][j] = mTemp2[i][j];
					}
					desaparecidos++;
				}	
			}
		}
		return desaparecidos;
	}
	
	/**
	 * Clears one cell and applies its special effect.
	 */
	public void eliminarCaramelo(int i, int j){
		
		// Area candy: it is counted and cleared first, then each of its eight in-board neighbours
		// goes through this method too, so nearby area candies chain. Because the cell is already
		// -1, the shared code below adds no second goal or score for it, though on a cell in play
		// it still removes a jelly layer.
		if(caramelos[i][j]>=20){
			descontarObjetivo(i, j);
			caramelos[i][j] = -1; //Super caramelo;
			sumarPuntos(i, j);
			animacionExplosion(i, j);
			if(i>0&&j>0){
				eliminarCaramelo(i-1, j-1); //Elimina también las casillas vecinas.
			}
			if(j>0){
				eliminarCaramelo(i, j-1);
			}
			if(i>0){
				eliminarCaramelo(i-1, j);
			}
			if(i<7&&j<7){
				eliminarCaramelo(i+1, j+1);
			}
			if(i<7){
				eliminarCaramelo(i+1, j);
			}
			if(j<7){
				eliminarCaramelo(i, j+1);
			}
			if(i<7&&j>0){
				eliminarCaramelo(i+1, j-1);
			}
			if(j<7&&i>0){
				eliminarCaramelo(i-1, j+1);
			}
		}else if(caramelos[i][j]==9){
			// After the ball is emptied, every candy whose value % 10 equals colorOrigen goes
			// through this method.
			caramelos[i][j] = -1; //La bola no se vuelve a encontrar a sí misma.
			eliminarTodosCaramelos(colorOrigen, i, j);
		}
		
		// Plain cell in play: the goal, the cell, the points and one jelly layer are all updated.
		// Any other cell loses one grille level instead and keeps its candy, so 2 becomes 1 and
		// the cell is back in play.
		if(mascara[i][j]==1){				
			descontarObjetivo(i, j);
			caramelos[i][j] = -1;
			sumarPuntos(i, j);
			if(gelatina[i][j]>0){
				descontarGelatina();
				gelatina[i][j] = gelatina[i][j]-1;
			}
		}else{
			mascara[i][j] = mascara[i][j] - 1;
			animacionExplosion(i, j);
		}
	}
	
	/**
	 * Plays the blast frames on a view three cells wide and high, shifted one cell up and left so
	 * it centres on the cell, and removes it after 500 ms.
	 */
	public void animacionExplosion(int i, int j){
		if(i<0||j<0||i>7||i>7){
			return;
		}
		ImageView tile = (ImageView)findViewById(getResources().getIdentifier("c"+i+j, "id", getPackageName()));
		ImageView t = new ImageView(this);
	
		int[] location = new int[2];
		tile.getLocationOnScreen(location);
		
		t.setX(location[0]-1*tile.getWidth());
		t.setY(location[1]-1*tile.getHeight());
		t.setBackgroundColor(Color.TRANSPARENT); //Para zonas transparentes de la animación.
		
		t.setLayoutParams(new FrameLayout.LayoutParams(tile.getWidth()*3,tile.getHeight()*3));
		t.setBackgroundResource(R.anim.rexp);
	  			  
	  	AnimationDrawable frame = (AnimationDrawable) t.getBackground();	
	  	
	  	zona_animaciones_permanentes.addView(t);
	  	frame.start();
	  	new EliminadorAnimaciones(t,500);
	}
	
	/**
	 * Removes the view from zona_animaciones_permanentes on the UI thread after ms milliseconds.
	 * Each instance uses its own executor, shut down at once: the scheduled removal still runs and
	 * then its thread ends.
	 */
	class EliminadorAnimaciones implements Runnable{
	    View view;
	    public EliminadorAnimaciones(View v, int ms){
	        view = v;
	        ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	        worker.schedule(this, ms, TimeUnit.MILLISECONDS);
	        worker.shutdown();
	     }
	    public void run(){
	        runOnUiThread(new Runnable() {
	     		@Override
	     		public void run() {
	     			 zona_animaciones_permanentes.removeView(view);
	     		}
	     	});
	    }
	}
	
	/**
	 * Works like animacionExplosion but with the smaller blast frames; it is used for row and
	 * column clears.
	 */
	public void animacionMiniExplosion(int i, int j){
		
		ImageView tile = (ImageView)findViewById(getResources().getIdentifier("c"+i+j, "id", getPackageName()));
		ImageView t = new ImageView(this);
	
		int[] location = new int[2];
		tile.getLocationOnScreen(location);
		
		t.setX(location[0]-1*tile.getWidth());
		t.setY(location[1]-1*tile.getHeight());
		t.setBackgroundColor(Color.TRANSPARENT); //Para zonas transparentes;
		
		t.setLayoutParams(new FrameLayout.LayoutParams(tile.getWidth()*3,tile.getHeight()*3));
		t.setBackgroundResource(R.anim.miniexp);
	  			  
	  	AnimationDrawable frame = (AnimationDrawable) t.getBackground();	
	  	
	  	zona_animaciones_permanentes.addView(t);
	  	frame.start();
	  	new EliminadorAnimaciones(t,500);
	}
	
	/**
	 * Shows a blast at (i, j), then sends every cell whose value % 10 equals color through
	 * eliminarCaramelo, so specials of that colour set off their own effects.
	 */
	public void eliminarTodosCaramelos(int color, int i, int j){
		animacionExplosion(i, j);
		for(int x=0;x<NUM_FILAS;x++){
			for(int y=0;y<NUM_COLUMNAS;y++){
				if(caramelos[x][y]%10==color){
					eliminarCaramelo(x,y);
				}
			}
		}
	}
	
	public void logCaramelos(){
		String strTemp = "";
		for(int i=0;i<NUM_FILAS;i++){
			strTemp = strTemp + "*";
			for(int j=0;j<NUM_COLUMNAS;j++){ 
				strTemp = strTemp + caramelos[i][j] + ",";
			}
		}
	}
	
	/**
	 * Puts a TextView with strs[i][j] over each cell in zona_animaciones, which bajarElementos
	 * clears after each fall.
	 */
	public void textViewSobreCasilla(String[][] strs){
		for(int i=0;i<NUM_FILAS;i++){ 
			for(int j=0;j<NUM_COLUMNAS;j++){
				View tile = findViewById(getResources().getIdentifier("c"+i+j, "id", getPackageName())); 
				int[] location = new int[2];
				tile.getLocationOnScreen(location);
				
				TextView tv = new TextView(this);
				tv.setText(""+strs[i][j]);
				tv.setX(location[0]);
				tv.setY(location[1]);
				zona_animaciones.addView(tv);
			}
		}
	}
	
	/**
	 * Runs only once every jelly is gone. It ends the level when the current type's goals are all
	 * 0, and, whether or not the level ended, replaces the board when buscarCombinacionPosible
	 * finds no swap.
	 */
	public void comprobarFinal(){
		if(jellies<=0){
			if(type==1){
				if(cookie1==0&&cookie2==0&&cookie3==0){
					mostrarNivelCompletado();
				}
			}
			if(type!=1){
				if(cookie4==0&&cookie5==0&&cookie6==0){
					mostrarNivelCompletado();
				}
			}
			ayuda = buscarCombinacionPosible();
			if (ayuda[0]<0){ //No quedan combinaciones disponibles, recolocar caramelos existentes.
				recolocarCaramelos();
			}
		}
	}
	
	
	/**
	 * Builds a new random board rather than moving the current candies, repaints it and tells the
	 * player.
	 */
	public void recolocarCaramelos(){
		generarCaramelos();
		pintarCaramelos();
		Toast.makeText(this, "No more combinations", Toast.LENGTH_LONG).show();
	}
	
	/**
	 * The first call locks input for 150 s and schedules one bonus per remaining move, 150 ms
	 * apart, then the result one step later. With 4 moves, the bonuses run at 600, 450, 300 and
	 * 150 ms and the result at 750 ms.
	 */
	public void mostrarNivelCompletado(){
		if(!mostrandoFinal){
			mostrandoFinal = true;
			tiempoBloqueado = System.currentTimeMillis()+150*1000;
			int tiempo = (moves+1)*150;
			for(int i = moves; i>0;i--){
				lanzarAnimacionFin(i*150);
			}
			ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
			Runnable task = new Runnable(){
				public void run(){
					// A win needs points of at least 0.3448 of the target, no jelly left and the
					// current type's goals at 0. This test runs on the scheduler's thread, one
					// step after the last bonus was scheduled.
					if(puntos >= (0.3448f*score) && jellies <=0 && ((type==1&&cookie1==0&&cookie2==0&&cookie3==0)||
					(type!=1&&cookie4==0&&cookie5==0&&cookie6==0))){
						lanzarPantallaWin();
					}else{
						lanzarPantallaLose();
					}
				}
			};
			worker.schedule(task, tiempo, TimeUnit.MILLISECONDS);
			worker.shutdown();
			try{
				// Reports the end to analytics with a name such as "v" + versionName + " lvl-07
				// win", with the level padded to two digits, and a value of points plus 500 per
				// remaining move. The win test here uses the points before the bonus.
				PackageManager manager = this.getPackageManager();
				PackageInfo info = manager.getPackageInfo(this.getPackageName(),0);
				String version = info.versionName;	
				String str_lvl = ""+lvl;
				if(lvl<10){
					str_lvl = "0"+lvl;
				}
				String nombreEvento = "v"+version+" lvl-"+str_lvl;
				
				if(puntos >= (0.3448f*score) && jellies <=0 && ((type==1&&cookie1==0&&cookie2==0&&cookie3==0)||
				(type!=1&&cookie4==0&&cookie5==0&&cookie6==0))){
					nombreEvento+=" win";
				}else{
					nombreEvento+=" lose";
				}
				
				Common.eventoAnalytics(nombreEvento, "Fin_pantalla", puntos+moves*500);
			}catch(Exception e){
					Toast.makeText(this, "aaa:"+e.toString(), Toast.LENGTH_LONG).show();
				}
			}
			
	}
	
	/**
	 * After ms, on the UI thread, flies a star from near the top right of the board, spends one
	 * move for 500 points and refreshes the labels and the bar. The star view is removed after 225
	 * ms.
	 */
	public void lanzarAnimacionFin(int ms){
		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		Runnable task = new Runnable()
		{
		   public void run()
		   {
		    runOnUiThread(new Runnable() {
           @Override
	       public void run() {
        	   ImageView iv_luz = new ImageView(Pantalla.this);
        	   iv_luz.setX(zonaJuego_w*0.88f);
        	   iv_luz.setY(zonaJuego_h*0.10f);
  
        	   iv_luz.setLayoutParams(new FrameLayout.LayoutParams(zonaJuego_w/20,zonaJuego_h/30));
        	   iv_luz.setImageResource(R.drawable.estrellafin);
        	   zona_animaciones_permanentes.addView(iv_luz);
        	   Animation traslacion = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -6, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 10);
	           traslacion.setDuration(150);
	           iv_luz.startAnimation(traslacion);
	           moves--;
		       puntos = puntos+500;
		       tv_puntos.setText(""+puntos);
		       tv_movimientos.setText(""+moves);
		       actualizarBarraEstrellas();
		       new EliminadorAnimaciones(iv_luz, 225);
		       }
			});
		 }
		};
		worker.schedule(task, ms, TimeUnit.MILLISECONDS);
		worker.shutdown();
	}
	
	/**
	 * Unlocks the level's achievement now, and after 5 s opens the win screen with points, target
	 * and level.
	 */
	public void lanzarPantallaWin(){
		ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
		Runnable task = new Runnable(){
			public void run(){
				runOnUiThread(new Runnable() {
					public void run(){
						Intent i = new Intent(Pantalla.this, MenuWin.class);
						i.putExtra("puntos", puntos);
						i.putExtra("score", score);
						i.putExtra("lvl", lvl);
						finish();
						startActivity(i);
					}
				});
			}
		};
		worker.schedule(task, 5, TimeUnit.SECONDS);
		worker.shutdown();
		Common.desbloquearLogro(lvl, gac);

	}
	
	/**
	 * Opens the lose screen right away with the same extras.
	 */
	public void lanzarPantallaLose(){
		Intent i = new Intent(Pantalla.this, MenuLose.class);
		i.putExtra("puntos", puntos);
		i.putExtra("score", score);
		i.putExtra("lvl", lvl);
		finish();
		startActivity(i);
	}
	
	/**
	 * Tries every swap between two vertically adjacent cells in play on a copy, undoing each one,
	 * and then tries horizontal swaps if none worked. The result is the row and column of the
	 * lower or right cell of a swap that makes a triple.
	 */
	public int[] buscarCombinacionPosible(){ //Buscar posible combinación
		
		int[] pos = {-1,-1};
		int[][] copia  = new int[NUM_FILAS][NUM_COLUMNAS];
		int temp;
		
		for(int i=0;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				copia[i][j] = caramelos[i][j];
			}
		}
		
		for(int i=1;i<NUM_FILAS;i++){
			for(int j=0;j<NUM_COLUMNAS;j++){
				if(mascara[i][j]==1&&mascara[i-1][j]==1){
					temp = copia[i-1][j]; //Modifica la copia, prueba movimientos invalidandolos despues.
					copia[i-1][j] = copia[i][j];
					copia[i][j] = temp;
					if(comprobarMovimientoCorrecto(copia)){
						pos[0] = i;
						pos[1] = j;
					}

					temp = copia[i-1][j]; //Deshace el intercambio.
					copia[i-1][j] = copia[i][j];
					copia[i][j] = temp;
					
					// Setting i and j to the board size ends both loops. A hit in row 0 does not stop
					// the horizontal scan, so a later hit replaces it.
					if(pos[0]>0){
						i = NUM_FILAS;
						j = NUM_COLUMNAS;
					}
				}
			}
		}
		
		if(pos[0]<0){
			for(int i=0;i<NUM_FILAS;i++){
				for(int j=1;j<NUM_COLUMNAS;j++){
					if(mascara[i][j]==1&&mascara[i][j-1]==1){
						temp = copia[i][j-1]; //Modifica la copia, prueba movimientos invalidandolos despues.
						copia[i][j-1] = copia[i][j];
						copia[i][j] = temp;
						
						if(comprobarMovimientoCorrecto(copia)){
							pos[0] = i;
							pos[1] = j;
						}
						
						temp = copia[i][j-1]; //Deshace el intercambio.
						copia[i][j-1] = copia[i][j];
						copia[i][j] = temp;
						
						if(pos[0]>0){
							i = NUM_FILAS;
							j = NUM_COLUMNAS;
						}
					}
				}
			}
			// When no swap works, the board is regenerated but {-1, -1} is still returned, so
			// comprobarFinal replaces it once more.
			if(pos[0]<0){
				generarCaramelos();
			}
		}
		return pos;
	}
	
	/**
	 * Back goes to the level menu, like the home button.
	 */
	@Override
	public void onBackPressed() {
		Intent i = new Intent(Pantalla.this, Menu_pantallas.class);
		startActivity(i);
		finish();
	}
		
	@Override
	public void onPause() {
		super.onPause();
		// Music stops while the screen is paused and starts again in onResume.
		Sonidos.stopMusic();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Sonidos.playMusic(this);
	}

	@Override
	public void onStart() {
		super.onStart();
		// The Google API client stays connected only between onStart and onStop.
		gac.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		gac.disconnect();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// La ayuda periódica se para con la pantalla.
		currante.shutdownNow();
	}
	
}

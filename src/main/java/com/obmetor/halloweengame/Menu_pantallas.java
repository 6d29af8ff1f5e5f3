package com.obmetor.halloweengame;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * Level map shown as a vertical pager of four pages. Page 0 holds the last levels and page 3 the
 * first ones, so the player scrolls upward to progress. Each page positions its buttons as
 * fractions of the container size.
 */
public class Menu_pantallas extends FragmentActivity implements ViewPager.OnPageChangeListener {

    /**
     * Must match the cases handled in Fragmento.onCreateView (0 to 3). A higher count would create
     * pages with an empty map.
     */
    private static final int NUM_PAGES = 4;

    //los dos elementos del menu, el pager y el adaptador
    Adaptador adaptador;
    VerticalViewPager mPager;

    //preferencias de la aplicación
    SharedPreferences sp;
    /**
     * Highest unlocked level as a zero-based index. Level k is playable when lvl >= k, and it is
     * labelled k + 1 on screen.
     */
    int lvl;

    //indica si ya se ha hecho la inicialización de las vistas
    boolean started = false;

    //contenedor para todo el menu
    FrameLayout contenedor;

    //ancho y alto del contenedor, que luego será el ancho y alto de los menús.
    int contenedorH, contenedorW;

    //anuncio
    private StartAppAd startAppAd;

    /**
     * The container size is not known here. The buttons depend on it, so the pager's starting page
     * is chosen later, in the global layout listener. When the activity is recreated, the saved
     * pages are not restored: they would be built before that size is known. The map is built
     * again from the preferences, as on a first start.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(null);

        //inicializamos las vistas y el layout
        setContentView(R.layout.menu_pantallas);

        //inicializamos startApp
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        startAppAd = new StartAppAd(this);

        //que lleve la cuenta de Analytics
        Common.analytics(this);

        //preparamos la vista
        mPager = new VerticalViewPager(this);

        //le metemos un adaptador y las bases de integración
        adaptador = new Adaptador(getSupportFragmentManager());
        // The pager needs a view id because FragmentStatePagerAdapter adds its fragments to the
        // container with that id. The value only has to be unique within this layout.
        mPager.setId(453543); //un id cualquiera para el pager
        mPager.setSaveEnabled(false); //sin páginas guardadas, el pager tampoco guarda su estado
        mPager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        contenedor = (FrameLayout) findViewById(R.id.contenedor); //el contenedor del menu, que viene en el xml
        contenedor.addView(mPager); //lo añadimos al contenedor

        //obtenemos el nivel...
        sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        // With no saved value, lvl is 0, so only the first level is unlocked on a fresh install.
        lvl = sp.getInt("lvl", 0);

        //leemos el ancho y alto del contenedor, según los vamos a usar para la distribución de los botones.
        //esto lo hacemos al acabar de dibujar.
        getWindow().getDecorView().findViewById(android.R.id.content).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //cuando cargamos el layout. Hay que tener en cuenta que esto se dispara varias veces,
                //así que solo lo hacemos la primera vez.
                if (!started) {
                    //sacamos el ancho y alto del contenedor
                    contenedorW = contenedor.getWidth();
                    // Both sizes are stored before the adapter is set and setCurrentItem runs, so
                    // every page sees real sizes. A page built before this point would read 0 and
                    // get zero-sized buttons at position 0.
                    contenedorH = contenedor.getHeight();
                    mPager.setAdapter(adaptador);

                    //cargamos esa parte del fragmento...
                    if (lvl <= 18) {
                        // Chooses the page for the player's current level. Up to 18 goes to page 3
                        // (first map), 19-39 to page 2, 40-51 to page 1, and from 52 on to page 0.
                        mPager.setCurrentItem(3);
                    }
                    if (lvl > 18 && lvl < 40) {
                        mPager.setCurrentItem(2);
                    }
                    if (lvl >= 40 && lvl < 52) {
                        mPager.setCurrentItem(1);
                    }
                    if (lvl >= 52) {
                        mPager.setCurrentItem(0);
                    }
                    // The listener stays registered and fires on every later layout pass. This
                    // flag keeps the pager from jumping back to the progress page each time.
                    started = true;
                }
            }
        });

    }

    /**
     * Builds the first map (page 3) with levels 0 to 18. It reads contenedorW and contenedorH, so
     * it must run after they have been set in onGlobalLayout.
     */
    public void cargarMenu0(FrameLayout porcionMapa) {
        //Primero le metemos el mapa
        porcionMapa.setBackgroundResource(R.drawable.mapa_0);

        //Ahora metemos los botones de cada nivel.
        final FrameLayout niveles[] = new FrameLayout[19];

        //y a clavar botones homérico!
        for (int k = 0; k < 19; k++) {

            // One FrameLayout per level. It acts as the button: its background shows the state,
            // and an unlocked level also gets a number label.
            niveles[k] = new FrameLayout(Menu_pantallas.this);

            //Si el nivel está desbloqueado...
            if (lvl >= k) {
                //añadimos al niv el fondo (según estrellas) y su número correspondiente
                switch (sp.getInt("estrellas" + k, 0)) {
                    // Stars are read per level, defaulting to 0. A stored value outside 0-3
                    // matches no case and leaves an unlocked button with no background.
                    case 0:
                        niveles[k].setBackgroundResource(R.drawable.nivel_on);
                        break;
                    case 1:
                        niveles[k].setBackgroundResource(R.drawable.nivel_on1);
                        break;
                    case 2:
                        niveles[k].setBackgroundResource(R.drawable.nivel_on2);
                        break;
                    case 3:
                        niveles[k].setBackgroundResource(R.drawable.nivel_on3);
                        break;
                }

                //creamos los textview
                ScaledTextView tv;

                //el texto, que lo pondremos encima del nivel como indicador
                tv = new ScaledTextView(Menu_pantallas.this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                // The top margin pushes the number down by 2% of the container height, e.g. 32 px
                // for a 1600 px container.
                lp.setMargins(0, (int) (contenedorH * 0.02f), 0, 0);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                // Labels are one-based: k = 0 shows "1".
                tv.setText((k + 1) + " ");

                //añadimos los textView al nivel
                niveles[k].addView(tv);

                //le ponemos el listener para que al clickar en el botón lance el nivel
                niveles[k].setOnClickListener(new LanzarNivel(k));
            } else {
                // A locked level gets no label and no click listener, so tapping it does nothing.
                niveles[k].setBackgroundResource(R.drawable.candado);
            }

            //le ponemos un layout param con lo espeficicado
            niveles[k].setLayoutParams(new FrameLayout.LayoutParams((int) (contenedorW * 0.15f), (int) (contenedorH * 0.08f)));

            //calculamos la distribución de los niveles
            //esto son tablas, clavar que son tablas para chafar un poco los botones jeje
            //atención que resto una corrección a la posición para que se me pongan cada uno de los botones dichosamente en su casilla
            float correccionX = contenedorW * 0.06f, correccionY = contenedorH * 0.06f;
            // Each case is the spot on the map image as a fraction of width and height, minus a 6%
            // correction to place the button over it. Example with a 1000x1600 container: level 0
            // goes to x = 459 - 60 = 399, y = 1563.2 - 96 = 1467.2, and is 150x128 px (15% by 8%).
            switch (k) {
                case 0:
                    niveles[k].setX(contenedorW * 0.459f - correccionX);
                    niveles[k].setY(contenedorH * 0.977f - correccionY);
                    break;
                case 1:
                    niveles[k].setX(contenedorW * 0.245f - correccionX);
                    niveles[k].setY(contenedorH * 0.911f - correccionY);
                    break;
                case 2:
                    niveles[k].setX(contenedorW * 0.129f - correccionX);
                    niveles[k].setY(contenedorH * 0.803f - correccionY);
                    break;
                case 3:
                    niveles[k].setX(contenedorW * 0.239f - correccionX);
                    niveles[k].setY(contenedorH * 0.703f - correccionY);
                    break;
                case 4:
                    niveles[k].setX(contenedorW * 0.423f - correccionX);
                    niveles[k].setY(contenedorH * 0.707f - correccionY);
                    break;
                case 5:
                    niveles[k].setX(contenedorW * 0.569f - correccionX);
                    niveles[k].setY(contenedorH * 0.733f - correccionY);
                    break;
                case 6:
                    niveles[k].setX(contenedorW * 0.731f - correccionX);
                    niveles[k].setY(contenedorH * 0.751f - correccionY);
                    break;
                case 7:
                    niveles[k].setX(contenedorW * 0.861f - correccionX);
                    niveles[k].setY(contenedorH * 0.695f - correccionY);
                    break;
                case 8:
                    niveles[k].setX(contenedorW * 0.953f - correccionX);
                    niveles[k].setY(contenedorH * 0.595f - correccionY);
                    break;
                case 9:
                    niveles[k].setX(contenedorW * 0.895f - correccionX);
                    niveles[k].setY(contenedorH * 0.503f - correccionY);
                    break;
                case 10:
                    niveles[k].setX(contenedorW * 0.755f - correccionX);
                    niveles[k].setY(contenedorH * 0.455f - correccionY);
                    break;
                case 11:
                    niveles[k].setX(contenedorW * 0.6f - correccionX);
                    niveles[k].setY(contenedorH * 0.437f - correccionY);
                    break;
                case 12:
                    niveles[k].setX(contenedorW * 0.469f - correccionX);
                    niveles[k].setY(contenedorH * 0.445f - correccionY);
                    break;
                case 13:
                    niveles[k].setX(contenedorW * 0.311f - correccionX);
                    niveles[k].setY(contenedorH * 0.457f - correccionY);
                    break;
                case 14:
                    niveles[k].setX(contenedorW * 0.165f - correccionX);
                    niveles[k].setY(contenedorH * 0.411f - correccionY);
                    break;
                case 15:
                    niveles[k].setX(contenedorW * 0.06f - correccionX);
                    niveles[k].setY(contenedorH * 0.311f - correccionY);
                    break;
                case 16:
                    niveles[k].setX(contenedorW * 0.121f - correccionX);
                    niveles[k].setY(contenedorH * 0.199f - correccionY);
                    break;
                case 17:
                    niveles[k].setX(contenedorW * 0.281f - correccionX);
                    niveles[k].setY(contenedorH * 0.117f - correccionY);
                    break;
                case 18:
                    niveles[k].setX(contenedorW * 0.433f - correccionX);
                    niveles[k].setY(contenedorH * 0.067f - correccionY);
                    break;
                case 19:
                    niveles[k].setX(contenedorW * 0.569f - correccionX);
                    niveles[k].setY(contenedorH * 0.047f - correccionY);
                    break;
            }

            //Añadimos el nivel a nuestra imagen de fondo
            porcionMapa.addView(niveles[k]);
        }
    }

    /**
     * Second map (page 2), levels 19 to 39. Star keys, labels and the launched level all use the
     * global index k.
     */
    public void cargarMenu1(FrameLayout porcionMapa) {
        //primero le metemos la foto de fondo
        porcionMapa.setBackgroundResource(R.drawable.mapa_1);

        //creamos los botones de los niveles de este mapa
        final FrameLayout niveles[] = new FrameLayout[21];
        //y a clavar botones homérico!
        for (int k = 19; k < 40; k++) {

            // j is the slot in the local array and the position case. For example, level 19 is j =
            // 0.
            int j = k - 19;

            niveles[j] = new FrameLayout(Menu_pantallas.this);

            //Si el nivel está desbloqueado...
            if (lvl >= k) {
                //añadimos al niv el fondo (según estrellas) y su número correspondiente
                switch (sp.getInt("estrellas" + k, 0)) {
                    case 0:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on);
                        break;
                    case 1:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on1);
                        break;
                    case 2:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on2);
                        break;
                    case 3:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on3);
                        break;
                }

                //creamos los textview
                ScaledTextView tv;

                //el texto, que lo pondremos encima del nivel como indicador
                tv = new ScaledTextView(Menu_pantallas.this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, (int) (contenedorH * 0.02f), 0, 0);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setText((k + 1) + " ");

                //añadimos los textView al nivel
                niveles[j].addView(tv);

                //le ponemos el listener para que al clickar en el botón lance el nivel
                niveles[j].setOnClickListener(new LanzarNivel(k));
            } else {
                niveles[j].setBackgroundResource(R.drawable.candado);
            }

            //le ponemos un layout param con lo espeficicado
            niveles[j].setLayoutParams(new FrameLayout.LayoutParams((int) (contenedorW * 0.15f), (int) (contenedorH * 0.08f)));

            //calculamos la distribución de los niveles
            //esto son tablas, clavar que son tablas para chafar un poco los botones jeje
            //atención que resto una corrección a la posición para que se me pongan cada uno de los botones dichosamente en su casilla
            float correccionX = contenedorW * 0.06f, correccionY = contenedorH * 0.06f;
            switch (j) {
                case 0:
                    niveles[j].setX(contenedorW * 0.825f - correccionX);
                    niveles[j].setY(contenedorH * 0.977f - correccionY);
                    break;
                case 1:
                    niveles[j].setX(contenedorW * 0.897f - correccionX);
                    niveles[j].setY(contenedorH * 0.899f - correccionY);
                    break;
                case 2:
                    niveles[j].setX(contenedorW * 0.837f - correccionX);
                    niveles[j].setY(contenedorH * 0.809f - correccionY);
                    break;
                case 3:
                    niveles[j].setX(contenedorW * 0.705f - correccionX);
                    niveles[j].setY(contenedorH * 0.779f - correccionY);
                    break;
                case 4:
                    niveles[j].setX(contenedorW * 0.575f - correccionX);
                    niveles[j].setY(contenedorH * 0.811f - correccionY);
                    break;
                case 5:
                    niveles[j].setX(contenedorW * 0.443f - correccionX);
                    niveles[j].setY(contenedorH * 0.843f - correccionY);
                    break;
                case 6:
                    niveles[j].setX(contenedorW * 0.281f - correccionX);
                    niveles[j].setY(contenedorH * 0.841f - correccionY);
                    break;
                case 7:
                    niveles[j].setX(contenedorW * 0.129f - correccionX);
                    niveles[j].setY(contenedorH * 0.789f - correccionY);
                    break;
                case 8:
                    niveles[j].setX(contenedorW * 0.143f - correccionX);
                    niveles[j].setY(contenedorH * 0.669f - correccionY);
                    break;
                case 9:
                    niveles[j].setX(contenedorW * 0.339f - correccionX);
                    niveles[j].setY(contenedorH * 0.589f - correccionY);
                    break;
                case 10:
                    niveles[j].setX(contenedorW * 0.549f - correccionX);
                    niveles[j].setY(contenedorH * 0.555f - correccionY);
                    break;
                case 11:
                    niveles[j].setX(contenedorW * 0.767f - correccionX);
                    niveles[j].setY(contenedorH * 0.511f - correccionY);
                    break;
                case 12:
                    niveles[j].setX(contenedorW * 0.857f - correccionX);
                    niveles[j].setY(contenedorH * 0.371f - correccionY);
                    break;
                case 13:
                    niveles[j].setX(contenedorW * 0.749f - correccionX);
                    niveles[j].setY(contenedorH * 0.305f - correccionY);
                    break;
                case 14:
                    niveles[j].setX(contenedorW * 0.597f - correccionX);
                    niveles[j].setY(contenedorH * 0.269f - correccionY);
                    break;
                case 15:
                    niveles[j].setX(contenedorW * 0.481f - correccionX);
                    niveles[j].setY(contenedorH * 0.255f - correccionY);
                    break;
                case 16:
                    niveles[j].setX(contenedorW * 0.323f - correccionX);
                    niveles[j].setY(contenedorH * 0.227f - correccionY);
                    break;
                case 17:
                    niveles[j].setX(contenedorW * 0.171f - correccionX);
                    niveles[j].setY(contenedorH * 0.151f - correccionY);
                    break;
                case 18:
                    niveles[j].setX(contenedorW * 0.335f - correccionX);
                    niveles[j].setY(contenedorH * 0.093f - correccionY);
                    break;
                case 19:
                    niveles[j].setX(contenedorW * 0.533f - correccionX);
                    niveles[j].setY(contenedorH * 0.095f - correccionY);
                    break;
                case 20:
                    niveles[j].setX(contenedorW * 0.737f - correccionX);
                    niveles[j].setY(contenedorH * 0.049f - correccionY);
                    break;
            }

            //Añadimos el nivel a nuestra imagen de fondo
            porcionMapa.addView(niveles[j]);
        }
    }

    /**
     * Third map (page 1), global levels 40 to 51, mapped to slots 0 to 11.
     */
    public void cargarMenu2(FrameLayout porcionMapa) {
        //primero le metemos el mapa
        porcionMapa.setBackgroundResource(R.drawable.mapa_2);

        final FrameLayout niveles[] = new FrameLayout[17];

        //y a clavar botones homérico!
        for (int k = 40; k < 52; k++) {
            // Example: level 40 uses slot 0 and position case 0, and is labelled "41".
            int j = k - 40;

            niveles[j] = new FrameLayout(Menu_pantallas.this);

            //Si el nivel está desbloqueado...
            if (lvl >= k) {
                //añadimos al niv el fondo (según estrellas) y su número correspondiente
                switch (sp.getInt("estrellas" + k, 0)) {
                    case 0:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on);
                        break;
                    case 1:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on1);
                        break;
                    case 2:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on2);
                        break;
                    case 3:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on3);
                        break;
                }

                //creamos los textview
                ScaledTextView tv;

                //el texto, que lo pondremos encima del nivel como indicador
                tv = new ScaledTextView(Menu_pantallas.this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, (int) (contenedorH * 0.02f), 0, 0);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setText((k + 1) + "");

                //añadimos los textView al nivel
                niveles[j].addView(tv);

                //le ponemos el listener para que al clickar en el botón lance el nivel
                niveles[j].setOnClickListener(new LanzarNivel(k));
            } else {
                niveles[j].setBackgroundResource(R.drawable.candado);
            }

            //le ponemos un layout param con lo espeficicado
            niveles[j].setLayoutParams(new FrameLayout.LayoutParams((int) (contenedorW * 0.15f), (int) (contenedorH * 0.08f)));

            //calculamos la distribución de los niveles
            //esto son tablas, clavar que son tablas para chafar un poco los botones jeje
            //atención que resto una corrección a la posición para que se me pongan cada uno de los botones dichosamente en su casilla
            float correccionX = contenedorW * 0.06f, correccionY = contenedorH * 0.06f;
            switch (j) {
                case 0:
                    niveles[j].setX(contenedorW * 0.743f - correccionX);
                    niveles[j].setY(contenedorH * 0.965f - correccionY);
                    break;
                case 1:
                    niveles[j].setX(contenedorW * 0.619f - correccionX);
                    niveles[j].setY(contenedorH * 0.933f - correccionY);
                    break;
                case 2:
                    niveles[j].setX(contenedorW * 0.469f - correccionX);
                    niveles[j].setY(contenedorH * 0.939f - correccionY);
                    break;
                case 3:
                    niveles[j].setX(contenedorW * 0.315f - correccionX);
                    niveles[j].setY(contenedorH * 0.949f - correccionY);
                    break;
                case 4:
                    niveles[j].setX(contenedorW * 0.191f - correccionX);
                    niveles[j].setY(contenedorH * 0.925f - correccionY);
                    break;
                case 5:
                    niveles[j].setX(contenedorW * 0.109f - correccionX);
                    niveles[j].setY(contenedorH * 0.833f - correccionY);
                    break;
                case 6:
                    niveles[j].setX(contenedorW * 0.105f - correccionX);
                    niveles[j].setY(contenedorH * 0.715f - correccionY);
                    break;
                case 7:
                    niveles[j].setX(contenedorW * 0.211f - correccionX);
                    niveles[j].setY(contenedorH * 0.623f - correccionY);
                    break;
                case 8:
                    niveles[j].setX(contenedorW * 0.363f - correccionX);
                    niveles[j].setY(contenedorH * 0.595f - correccionY);
                    break;
                case 9:
                    niveles[j].setX(contenedorW * 0.523f - correccionX);
                    niveles[j].setY(contenedorH * 0.589f - correccionY);
                    break;
                case 10:
                    niveles[j].setX(contenedorW * 0.701f - correccionX);
                    niveles[j].setY(contenedorH * 0.559f - correccionY);
                    break;
                case 11:
                    niveles[j].setX(contenedorW * 0.827f - correccionX);
                    niveles[j].setY(contenedorH * 0.513f - correccionY);
                    break;
                case 12:
                    niveles[j].setX(contenedorW * 0.867f - correccionX);
                    niveles[j].setY(contenedorH * 0.403f - correccionY);
                    break;
                case 13:
                    niveles[j].setX(contenedorW * 0.711f - correccionX);
                    niveles[j].setY(contenedorH * 0.325f - correccionY);
                    break;
                case 14:
                    niveles[j].setX(contenedorW * 0.543f - correccionX);
                    niveles[j].setY(contenedorH * 0.259f - correccionY);
                    break;
                case 15:
                    niveles[j].setX(contenedorW * 0.395f - correccionX);
                    niveles[j].setY(contenedorH * 0.171f - correccionY);
                    break;
                case 16:
                    niveles[j].setX(contenedorW * 0.311f - correccionX);
                    niveles[j].setY(contenedorH * 0.063f - correccionY);
                    break;
            }

            //Añadimos el nivel a nuestra imagen de fondo
            porcionMapa.addView(niveles[j]);
        }
    }

    /**
     * Last map (page 0), global levels 52 to 54, mapped to slots 0 to 2.
     */
    public void cargarMenu3(FrameLayout porcionMapa) {
        //primero le metemos el mapa
        porcionMapa.setBackgroundResource(R.drawable.mapa_3);

        final FrameLayout niveles[] = new FrameLayout[3];

        //y a clavar botones homérico!
        for (int k = 52; k < 55; k++) {
            int j = k - 52;

            niveles[j] = new FrameLayout(Menu_pantallas.this);

            //Si el nivel está desbloqueado...
            if (lvl >= k) {
                //añadimos al niv el fondo (según estrellas) y su número correspondiente
                switch (sp.getInt("estrellas" + k, 0)) {
                    case 0:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on);
                        break;
                    case 1:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on1);
                        break;
                    case 2:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on2);
                        break;
                    case 3:
                        niveles[j].setBackgroundResource(R.drawable.nivel_on3);
                        break;
                }

                //creamos los textview
                ScaledTextView tv;

                //el texto, que lo pondremos encima del nivel como indicador
                tv = new ScaledTextView(Menu_pantallas.this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                lp.setMargins(0, (int) (contenedorH * 0.02f), 0, 0);
                tv.setLayoutParams(lp);
                tv.setGravity(Gravity.CENTER);
                tv.setTextColor(Color.WHITE);
                tv.setText((k + 1) + "");

                //añadimos los textView al nivel
                niveles[j].addView(tv);

                //le ponemos el listener para que al clickar en el botón lance el nivel
                niveles[j].setOnClickListener(new LanzarNivel(k));
            } else {
                niveles[j].setBackgroundResource(R.drawable.candado);
            }

            //le ponemos un layout param con lo espeficicado
            niveles[j].setLayoutParams(new FrameLayout.LayoutParams((int) (contenedorW * 0.15f), (int) (contenedorH * 0.08f)));

            //calculamos la distribución de los niveles
            //esto son tablas, clavar que son tablas para chafar un poco los botones jeje
            //atención que resto una corrección a la posición para que se me pongan cada uno de los botones dichosamente en su casilla
            float correccionX = contenedorW * 0.06f, correccionY = contenedorH * 0.06f;
            switch (j) {
                case 0:
                    niveles[j].setX(contenedorW * 0.293f - correccionX);
                    niveles[j].setY(contenedorH * 0.967f - correccionY);
                    break;
                case 1:
                    niveles[j].setX(contenedorW * 0.401f - correccionX);
                    niveles[j].setY(contenedorH * 0.809f - correccionY);
                    break;
                case 2:
                    niveles[j].setX(contenedorW * 0.515f - correccionX);
                    niveles[j].setY(contenedorH * 0.723f - correccionY);
                    break;
            }

            //Añadimos el nivel a nuestra imagen de fondo
            porcionMapa.addView(niveles[j]);
        }
    }


    /**
     * The activity declares the page-change callbacks, but these bodies do nothing, so page
     * changes have no side effects here.
     */
    @Override
    public void onPageScrolled(int i, float v, int i2) {

    }

    @Override
    public void onPageSelected(int i) {

    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Back goes to Splash rather than the previous screen, and this menu is finished so it does
     * not stay on the back stack.
     */
    @Override
    public void onBackPressed() {
        Intent aMainIntent = new Intent(Menu_pantallas.this, Splash.class);
        startActivity(aMainIntent);
        finish();
    }

    /**
     * Click handler that remembers which global level index its button opens.
     */
    class LanzarNivel implements View.OnClickListener {
        int nivel;

        public LanzarNivel(int nivel) {
            this.nivel = nivel;
        }

        @Override
        public void onClick(View view) {
            //y lanzamos a ese nivel elegido
            Intent i = new Intent(Menu_pantallas.this, Pantalla.class);
            // Pantalla receives the zero-based index under "lvl", not the one-based number shown
            // on the button.
            i.putExtra("lvl", nivel);
            startActivity(i);
            // The menu closes when a level starts. Coming back creates a new instance, which
            // re-reads lvl and the stars in onCreate.
            finish();
        }
    }

    /**
     * Supplies the four map pages. Being a state adapter, it can destroy off-screen pages and
     * recreate them through getItem, which rebuilds the buttons from the stored preferences.
     */
    public class Adaptador extends FragmentStatePagerAdapter {
        public Adaptador(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int i) {
            // A new fragment is created on every call. The page index travels in the arguments
            // bundle so the fragment can tell which map to draw.
            Fragment fragment = new Fragmento();
            Bundle args = new Bundle();
            // Our object is just an integer :-P
            args.putInt(Fragmento.ARG_OBJECT, i);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return NUM_PAGES;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Placeholder titles "OBJECT 1" to "OBJECT 4". The vertical pager shown here does not
            // display them.
            return "OBJECT " + (position + 1);
        }
    }

    /**
     * Page fragment that asks the activity to draw one map. It calls the activity's cargarMenuN
     * methods directly and depends on its lvl, sp and container sizes. It is static and public so
     * the fragment manager can create it again when the activity is recreated.
     */
    public static class Fragmento extends Fragment {
        public static final String ARG_OBJECT = "object";

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            Bundle args = getArguments();

            //según el objeto cargamos uno de los menús.
            int indice = args.getInt(ARG_OBJECT);

            //preparamos el mapa que vamos a dibujar
            Menu_pantallas menu = (Menu_pantallas) getActivity();
            FrameLayout porcionMapa = new FrameLayout(menu);

            // The page index is the reverse of the map number: page 0 is the last map and page 3
            // the first. This must stay in step with the page choice in onCreate.
            switch (indice) {
                case 0: {
                    menu.cargarMenu3(porcionMapa);
                    break;
                }
                case 1: {
                    menu.cargarMenu2(porcionMapa);
                    break;
                }
                case 2: {
                    menu.cargarMenu1(porcionMapa);
                    break;
                }
                case 3: {
                    menu.cargarMenu0(porcionMapa);
                    break;
                }
            }

            // An index outside 0-3 returns an empty FrameLayout with no background.
            return porcionMapa;
        }
    }

}

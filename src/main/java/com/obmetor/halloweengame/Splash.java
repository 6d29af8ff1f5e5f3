package com.obmetor.halloweengame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

public class Splash extends Activity {


    View play, moreapps, appday;
    SharedPreferences sp;
    SharedPreferences.Editor ed;
    ImageView sonido;
    /**
     * Anuncios de Startapp.
     */
    private StartAppAd startAppAd;
    /**
     * Cliente de la API de Google
     */
    GoogleApiClient gac;
    Common c;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Lanza el splash
        setContentView(R.layout.splash);

        //Crea la vista de los botones
        play = findViewById(R.id.play);
        moreapps = findViewById(R.id.moreapps);
        appday = findViewById(R.id.appday);

        //Envía analytics a google
        Common.analytics(this);
        c = new Common();
        c.inicializar(this);

        //Empieza a conectarse con la api de google.
        gac = c.inicializarApiGoogle(this);

        //Se inicia el SDK para extraer o conectar la librería con Startapp
        StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
        startAppAd = new StartAppAd(this);

        //Cogemos los datos de la memoria, iniciar el sonido
        sp = getSharedPreferences(getPackageName(), Activity.MODE_PRIVATE);
        // Kept so the sound toggle can write without opening a new editor.
        ed = sp.edit();

        //Para mostrar la imagen del sonido y con que sonido inicia
        sonido = (ImageView) findViewById(R.id.audio);
        // The icon shows the same preference Sonidos checks, on by default.
        if (sp.getBoolean("audio", true)) {
            sonido.setImageResource(R.drawable.audio_on);
        } else {
            sonido.setImageResource(R.drawable.audio_off);
        }

        //Para pulsar el botón del sonido a on y a off según apetezca
        sonido.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Flips the "audio" flag that Sonidos reads before each sound. commit writes
                // synchronously, so the next sound sees the new value.
                if (sp.getBoolean("audio", true)) {
                    ed.putBoolean("audio", false);
                    sonido.setImageResource(R.drawable.audio_off);
                    ed.commit();
                } else {
                    ed.putBoolean("audio", true);
                    sonido.setImageResource(R.drawable.audio_on);
                    ed.commit();
                }

            }
        });

        //Para ir a la siguiente ventana
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(Splash.this, Menu_pantallas.class);
                startActivity(i);
                // Finishing the splash means Back from the menu does not return here.
                finish();
            }
        });

        //Para proceder a poner masapps
        ImageView masapps = (ImageView) findViewById(R.id.moreapps);
        masapps.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                c.cargarMoreApps(Splash.this);
            }
        });

        //Para proceder a poner la app del día
        ImageView appday = (ImageView) findViewById(R.id.appday);
        appday.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                c.cargarAppDay(Splash.this);
            }
        });
    }


    @Override
    public void onPause() {
        super.onPause();
        // Pause and resume are passed on so the ad SDK follows the activity lifecycle.
        startAppAd.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAppAd.onResume();
    }

    @Override
    public void onBackPressed() {
        // The ad SDK is told first, before super closes the activity.
        startAppAd.onBackPressed();
        super.onBackPressed();

    }

    //Conexión con la API de Google

    public void onStart() {
        super.onStart();
        // Connecting here and disconnecting in onStop ties the Google API connection to the time
        // the screen is visible.
        gac.connect();
    }

    public void onStop() {
        super.onStop();
        gac.disconnect();
    }
}

package com.obmetor.halloweengame;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

/**
 * Pantalla de nivel superado: muestra el nivel, los puntos y las estrellas, y guarda el progreso.
 */
public class MenuWin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_win);

        //Envía analytics a google
        Common.analytics(this);

        int puntos = getIntent().getIntExtra("puntos", 0);
        int score = getIntent().getIntExtra("score", 0);
        int lvl = getIntent().getIntExtra("lvl", 0);

        //Las estrellas siguen los pasos de la barra: 10/29, 20/29 y el objetivo entero
        int estrellas = 0;
        if (puntos >= 0.3448f * score) {
            estrellas = 1;
        }
        if (puntos >= 0.6896f * score) {
            estrellas = 2;
        }
        if (puntos >= score) {
            estrellas = 3;
        }

        ((ScaledTextView) findViewById(R.id.nivel)).setText("Level " + (lvl + 1));
        ((ScaledTextView) findViewById(R.id.puntos)).setText("Points " + puntos);
        ((ScaledTextView) findViewById(R.id.estrellas)).setText("Stars " + estrellas + " / 3");

        //Se desbloquea el siguiente nivel y se guardan las mejores estrellas de este
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sp.edit()
                .putInt("lvl", Math.max(sp.getInt("lvl", 0), lvl + 1))
                .putInt("estrellas" + lvl, Math.max(sp.getInt("estrellas" + lvl, 0), estrellas))
                .commit();

        findViewById(R.id.continuar).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    //Vuelve al mapa de niveles
    @Override
    public void onBackPressed() {
        startActivity(new Intent(MenuWin.this, Menu_pantallas.class));
        finish();
    }
}

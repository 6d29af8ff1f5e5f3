package com.obmetor.halloweengame;

import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * Pantalla de nivel superado: la de MenuLose con las estrellas en lugar del objetivo, y guarda el
 * progreso.
 */
public class MenuWin extends MenuLose {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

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

        ((ScaledTextView) findViewById(R.id.nivel)).setText("Level " + (lvl + 1) + " complete");
        ((ScaledTextView) findViewById(R.id.detalle)).setText("Stars " + estrellas + " / 3");

        //Se desbloquea el siguiente nivel y se guardan las mejores estrellas de este
        SharedPreferences sp = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        sp.edit()
                .putInt("lvl", Math.max(sp.getInt("lvl", 0), lvl + 1))
                .putInt("estrellas" + lvl, Math.max(sp.getInt("estrellas" + lvl, 0), estrellas))
                .commit();
    }
}

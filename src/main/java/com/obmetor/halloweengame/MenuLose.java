package com.obmetor.halloweengame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * Pantalla de nivel perdido: muestra el nivel, los puntos y el objetivo. No guarda nada.
 * MenuWin parte de ella.
 */
public class MenuLose extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.menu_fin);

        //Envía analytics a google
        Common.analytics(this);

        Intent i = getIntent();
        ((ScaledTextView) findViewById(R.id.nivel)).setText("Level " + (i.getIntExtra("lvl", 0) + 1) + " failed");
        ((ScaledTextView) findViewById(R.id.puntos)).setText("Points " + i.getIntExtra("puntos", 0));
        ((ScaledTextView) findViewById(R.id.detalle)).setText("Target " + i.getIntExtra("score", 0));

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
        startActivity(new Intent(this, Menu_pantallas.class));
        finish();
    }
}

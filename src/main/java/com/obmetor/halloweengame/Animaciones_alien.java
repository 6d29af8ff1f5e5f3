package com.obmetor.halloweengame;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * Reacciones del alien: cada una pone su imagen y una animación corta.
 */
public class Animaciones_alien {

    private static final int DURACION = 300;

    //Vuelta entera al abrir el nivel
    public static void giro(ImageView personaje, Context c) {
        animar(personaje, R.drawable.alien_giro, new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    //Parpadeo con cada ayuda
    public static void parpadeo(ImageView personaje, Context c) {
        animar(personaje, R.drawable.alien_parpadeo, new AlphaAnimation(1, 0.2f));
    }

    //Sorpresa con un movimiento incorrecto
    public static void sorpresa(ImageView personaje, Context c) {
        animar(personaje, R.drawable.alien_sorpresa, new ScaleAnimation(1, 1.3f, 1, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
    }

    //Risa con un movimiento correcto: da un salto
    public static void risa(ImageView personaje, Context c) {
        animar(personaje, R.drawable.alien_risa, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -0.3f));
    }

    //Tristeza cuando quedan pocos movimientos: se hunde un poco
    public static void triste(ImageView personaje, Context c) {
        animar(personaje, R.drawable.alien_triste, new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0.2f));
    }

    private static void animar(ImageView personaje, int imagen, Animation a) {
        personaje.setImageResource(imagen);
        //Ida y vuelta
        a.setDuration(DURACION);
        a.setRepeatCount(1);
        a.setRepeatMode(Animation.REVERSE);
        personaje.startAnimation(a);
    }
}

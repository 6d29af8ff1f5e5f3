/*
 * Plays sound effects and background music through static MediaPlayer instances, only when the
 * "audio" flag in the app's private preferences is true (it defaults to true). Effects rotate
 * through a five-slot pool. Music uses one player that restarts itself when the track ends.
 */
package com.obmetor.halloweengame;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

public class Sonidos {


    //Efectos
    private static int indice = 0;
    private static MediaPlayer[] sonidos = new MediaPlayer[5];

    public static void reproducir(int id_audio, Context c) {
        SharedPreferences sp = c.getSharedPreferences(c.getPackageName(), Activity.MODE_PRIVATE);
        if (sp.getBoolean("audio", true)) {
            try {
                // The index advances before use, so the first effect lands in slot 1, and it wraps
                // from 4 to 0; up to five effects can play at once.
                indice++;
                if (indice > 4) {
                    indice = 0;
                }
                // The player already in the slot is released before it is replaced, which frees
                // its native resources.
                if (sonidos[indice] != null)
                    sonidos[indice].release();
                sonidos[indice] = MediaPlayer.create(c, id_audio);
                sonidos[indice].start();
            } catch (Exception ex) {
            }
        }
    }

    //Musica juego
    private static MediaPlayer musica = new MediaPlayer();
    private static Context contextoMusica;

    public static void playMusic(Context c) {
        Log.d("","aaa: Play");
        SharedPreferences sp = c.getSharedPreferences(c.getPackageName(), Activity.MODE_PRIVATE);
        if (sp.getBoolean("audio", true)) {
            try {
                contextoMusica = c;
                if (musica != null)
                    musica.release();
                musica = MediaPlayer.create(c, R.raw.musica);
                musica.start();
                musica.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // Looping goes back through playMusic, which rereads the preference, so
                        // turning audio off stops the loop at the end of the track.
                        Sonidos.playMusic(contextoMusica);
                    }
                });
            } catch (Exception ex) {
            }
        }

    }

    public static void stopMusic() {
        try {
            Log.d("","aaa: Stop");
            // The player is stopped but not released; the next playMusic call releases it.
            musica.stop();
        } catch (Exception ex) {
        }
    }
}

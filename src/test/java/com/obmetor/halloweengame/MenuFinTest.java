/*
 * Checks the end-of-level screens with Robolectric, from a finished Pantalla through MenuWin or
 * MenuLose and back to the map. Pantalla passes the level, points and target as intent extras.
 * MenuWin turns them into stars and writes "lvl" and "estrellasN" to the package-named
 * preferences, while MenuLose writes nothing. Menu_pantallas then reads those keys to draw its
 * buttons, so each screen shares state with the next only through the intent and the preferences.
 */
package com.obmetor.halloweengame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuFinTest {

    private static SharedPreferences preferencias(Context c) {
        return c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE);
    }

    private static String texto(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** El botón de la pantalla final abre el mapa y la cierra. */
    private static void continuarAlMapa(Activity a) {
        a.findViewById(R.id.continuar).performClick();
        // The continue button calls onBackPressed, so the map must be the next started activity
        // and this screen must be finishing.
        assertEquals(Menu_pantallas.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void ganarConElBonusDeMovimientosGuardaElProgresoQueMuestraElMapa() throws Exception {
        Pantalla p = PantallaTest.abrir(0);
        // Clears the cookie targets loaded for level 0 before the end is shown; the losing test
        // below leaves them as loaded.
        p.cookie1 = p.cookie2 = p.cookie3 = 0;
        // 200 puntos no llegan a 10/29 de 2000; con los 2 movimientos que quedan, 1200 sí
        p.puntos = 200;
        p.moves = 2;
        p.mostrarNivelCompletado();
        // esperar advances real time and the main looper together, because the end sequence runs
        // on the game's executors and posted callbacks.
        PantallaTest.esperar(5800);
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(MenuWin.class.getName(), i.getComponent().getClassName());
        // 1200 is the 200 earned plus 1000 for the two remaining moves.
        assertEquals(1200, i.getIntExtra("puntos", 0));

        MenuWin w = Robolectric.buildActivity(MenuWin.class, i).setup().get();
        assertEquals("Level 1 complete", texto(w, R.id.nivel));
        // "lvl" becomes max(0, 0 + 1) = 1. With a 2000 target the star steps fall at 689.6 and
        // 1379.2, so 1200 points give 1 star.
        assertEquals(1, preferencias(w).getInt("lvl", 0));
        assertEquals(1, preferencias(w).getInt("estrellas0", 0));
        continuarAlMapa(w);

        Menu_pantallas m = Robolectric.buildActivity(Menu_pantallas.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals(R.drawable.nivel_on1, shadowOf(MenuPantallasTest.boton(m, 0, 0, 0).getBackground()).getCreatedFromResId());
        assertTrue(MenuPantallasTest.boton(m, 0, 0, 1).performClick());
    }

    @Test
    public void perderNoGuardaNadaYVuelveAlMapa() throws Exception {
        Pantalla p = PantallaTest.abrir(0);
        preferencias(p).edit().putInt("lvl", 3).commit();
        p.puntos = 5000;
        // 5000 points exceed the 2000 target, yet with no moves left and the cookie targets as
        // loaded, the lose screen is expected.
        p.moves = 0;
        p.mostrarNivelCompletado();
        PantallaTest.esperar(400);
        Intent i = shadowOf(p).getNextStartedActivity();
        assertEquals(MenuLose.class.getName(), i.getComponent().getClassName());

        MenuLose l = Robolectric.buildActivity(MenuLose.class, i).setup().get();
        assertEquals("Level 1 failed", texto(l, R.id.nivel));
        assertEquals("Target 2000", texto(l, R.id.detalle));
        assertEquals(3, preferencias(l).getInt("lvl", 0));
        assertFalse(preferencias(l).contains("estrellas0"));
        continuarAlMapa(l);
    }

    @Test
    public void lasEstrellasSiguenLosPasosDeLaBarraYSeGuardaLaMejor() {
        // Target 2900 puts the steps at 999.92, 1999.84 and 2900, so each case sits just below or
        // on a step. The last case replays level 2, which already holds 2 stars.
        int[][] casos = {{1000, 1}, {1999, 1}, {2000, 2}, {2899, 2}, {2900, 3}, {1000, 2}};
        for (int k = 0; k < casos.length; k++) {
            // El último caso vuelve a jugar el nivel 2 con menos puntos
            int lvl = k < 5 ? k : 2;
            Intent i = new Intent().putExtra("puntos", casos[k][0]).putExtra("score", 2900).putExtra("lvl", lvl);
            MenuWin w = Robolectric.buildActivity(MenuWin.class, i).setup().get();
            assertEquals("caso " + k, casos[k][1], preferencias(w).getInt("estrellas" + lvl, 0));
            // "lvl" keeps the maximum of level + 1. Cases 0 to 4 raise it to k + 1, and the replay
            // of level 2 leaves it at 5.
            assertEquals("caso " + k, Math.min(k, 4) + 1, preferencias(w).getInt("lvl", 0));
            // The replay still shows its own 1 star while the stored best stays at 2, so the text
            // is checked only for the first five cases.
            if (k < 5) {
                assertEquals("Stars " + casos[k][1] + " / 3", texto(w, R.id.detalle));
            }
        }
    }
}

/*
 * Exercises the level map Menu_pantallas under Robolectric. abrir seeds the preferences with the
 * keys MenuWin writes, then builds the map. pagina finds a created pager page by its map
 * background, and boton picks a level button on that page. With these, the tests check button
 * drawables, labels and clicks, the starting page, vertical dragging, recreation, and button sizes
 * as fractions of contenedorW and contenedorH.
 */
package com.obmetor.halloweengame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MenuPantallasTest {

    /** Guarda el progreso con las claves que escribe MenuWin y abre el mapa. */
    static Menu_pantallas abrir(int lvl, int... estrellas) {
        Context c = RuntimeEnvironment.getApplication();
        // "lvl" is the progress value MenuWin stores as level + 1, so abrir(20) leaves levels up
        // to 20 open and 21 locked, as the first test checks.
        android.content.SharedPreferences.Editor ed = c.getSharedPreferences(c.getPackageName(), Context.MODE_PRIVATE).edit().putInt("lvl", lvl);
        for (int k = 0; k < estrellas.length; k++) {
            // Star counts go to levels 0, 1, 2 and so on in order, one "estrellasN" key each.
            ed.putInt("estrellas" + k, estrellas[k]);
        }
        ed.commit();
        Menu_pantallas m = Robolectric.buildActivity(Menu_pantallas.class).setup().get();
        // Idling runs the work the map posts to the main looper, so its pages and buttons exist
        // before a test reads them.
        ShadowLooper.idleMainLooper();
        return m;
    }

    /** Página del pager que muestra el mapa dado, o null si no está creada. */
    static ViewGroup pagina(Menu_pantallas m, int mapa) {
        int[] fondos = {R.drawable.mapa_0, R.drawable.mapa_1, R.drawable.mapa_2, R.drawable.mapa_3};
        // Only the pages the ViewPager currently keeps are its children, and their order need not
        // match the page order. The page is therefore found by its background, and a map out of
        // range gives null.
        for (int k = 0; k < m.mPager.getChildCount(); k++) {
            View v = m.mPager.getChildAt(k);
            if (shadowOf(v.getBackground()).getCreatedFromResId() == fondos[mapa]) {
                return (ViewGroup) v;
            }
        }
        return null;
    }

    /** Botón de un nivel: el primero de su mapa y su número global. */
    static FrameLayout boton(Menu_pantallas m, int mapa, int primero, int nivel) {
        // Buttons sit in level order starting from the page's first level: boton(m, 1, 19, 20)
        // takes child 1 of the map 1 page.
        return (FrameLayout) pagina(m, mapa).getChildAt(nivel - primero);
    }

    @Test
    public void abreEnLaPaginaDelProgresoConNivelesAbiertosYCerrados() {
        // Progress is 20, with 0 stars for level 0 and 3 for level 1; the pager is expected to
        // open on item 2.
        Menu_pantallas m = abrir(20, 0, 3);
        assertEquals(2, m.mPager.getCurrentItem());
        FrameLayout abierto = boton(m, 1, 19, 20);
        assertEquals("21", ((TextView) abierto.getChildAt(0)).getText().toString().trim());
        assertEquals(R.drawable.nivel_on, shadowOf(abierto.getBackground()).getCreatedFromResId());
        FrameLayout cerrado = boton(m, 1, 19, 21);
        assertEquals(R.drawable.candado, shadowOf(cerrado.getBackground()).getCreatedFromResId());
        // A locked button has no number label and no click listener, so performClick returns
        // false.
        assertEquals(0, cerrado.getChildCount());
        assertFalse(cerrado.performClick());
        // El nivel 1 tiene sus 3 estrellas en la página del primer mapa
        assertEquals(R.drawable.nivel_on3, shadowOf(boton(m, 0, 0, 1).getBackground()).getCreatedFromResId());
        // El tercer mapa sigue al segundo: niveles 40 a 51, sin repetir ninguno
        assertEquals(12, pagina(m, 2).getChildCount());
    }

    @Test
    public void tocarUnNivelAbreLaPantallaYAtrasVaAlSplash() {
        Menu_pantallas m = abrir(3);
        assertTrue(boton(m, 0, 0, 2).performClick());
        Intent i = shadowOf(m).getNextStartedActivity();
        assertEquals(Pantalla.class.getName(), i.getComponent().getClassName());
        // The level index reaches Pantalla as the "lvl" extra, and the map finishes itself.
        assertEquals(2, i.getIntExtra("lvl", -1));
        assertTrue(m.isFinishing());

        Menu_pantallas otro = abrir(3);
        otro.onBackPressed();
        assertEquals(Splash.class.getName(), shadowOf(otro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(otro.isFinishing());
    }

    private static void arrastrar(Menu_pantallas m, float desdeY, float hastaY) {
        // The drag runs down the horizontal middle in ten steps 30 ms apart. VerticalViewPager
        // swaps x and y, so the ViewPager sees it as a horizontal swipe.
        float x = m.mPager.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        m.mPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, desdeY, 0));
        for (int k = 1; k <= 10; k++) {
            m.mPager.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 30, MotionEvent.ACTION_MOVE, x, desdeY + (hastaY - desdeY) * k / 10, 0));
        }
        m.mPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x, hastaY, 0));
        // One second of main-looper time lets the pager settle on its new page.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    @Test
    public void arrastrarArribaYAbajoCambiaDePagina() {
        Menu_pantallas m = abrir(20);
        int alto = m.mPager.getHeight();
        // With pages stacked top to bottom, pulling down from 20% to 80% of the height goes back
        // to item 1, and pulling up returns to item 2.
        arrastrar(m, alto * 0.2f, alto * 0.8f);
        assertEquals(1, m.mPager.getCurrentItem());
        arrastrar(m, alto * 0.8f, alto * 0.2f);
        assertEquals(2, m.mPager.getCurrentItem());
    }

    @Test
    public void alRecrearseElMapaVuelveConSusBotones() {
        abrir(20);
        // This second map reads the progress abrir(20) saved, so it also opens on item 2 before
        // being recreated.
        ActivityController<Menu_pantallas> c = Robolectric.buildActivity(Menu_pantallas.class).setup();
        // Como al girar la pantalla: la actividad se vuelve a crear con su estado guardado
        c.recreate();
        ShadowLooper.idleMainLooper();
        Menu_pantallas m = c.get();
        assertEquals(2, m.mPager.getCurrentItem());
        FrameLayout abierto = boton(m, 1, 19, 20);
        assertEquals("21", ((TextView) abierto.getChildAt(0)).getText().toString().trim());
        // Buttons must keep their full width, 15% of contenedorW, after recreation too.
        assertEquals((int) (m.contenedorW * 0.15f), abierto.getWidth());
    }

    @Test
    public void todasLasPaginasTienenLosBotonesATamanoCompleto() {
        for (int lvl : new int[]{0, 25, 45, 55}) {
            Menu_pantallas m = abrir(lvl);
            // Walking from page 3 down to 0 and back makes the ViewPager drop pages that leave its
            // offscreen range and rebuild them, so rebuilt pages get their sizes checked as well.
            for (int pagina : new int[]{3, 2, 1, 0, 1, 2, 3}) {
                m.mPager.setCurrentItem(pagina, false);
                ShadowLooper.idleMainLooper();
                for (int mapa = 0; mapa < 4; mapa++) {
                    ViewGroup p = pagina(m, mapa);
                    // Pages that do not exist at the moment give null and are skipped.
                    for (int k = 0; p != null && k < p.getChildCount(); k++) {
                        String donde = "lvl " + lvl + " mapa " + mapa + " boton " + k;
                        assertEquals(donde, (int) (m.contenedorW * 0.15f), p.getChildAt(k).getWidth());
                        // Height is expected at 8% of contenedorH, truncated to int like the
                        // width.
                        assertEquals(donde, (int) (m.contenedorH * 0.08f), p.getChildAt(k).getHeight());
                    }
                }
            }
        }
    }
}

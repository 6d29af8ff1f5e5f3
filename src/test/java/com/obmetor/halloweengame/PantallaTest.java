/*
 * Drives the game screen Pantalla under Robolectric, both by touch and by calling its board
 * methods directly. poner writes a board from eight strings into caramelos without drawing it, and
 * deslizar clears the lock time, then sends a press and a move on zonaJuego. acabarIntercambio and
 * esperar advance the main looper, and esperar also advances real time for the game's executor
 * threads. The tests cover the tutorial and navigation, loading every level, swaps and lines,
 * striped, wrapped and ball candies, jelly and bars, the hammer, the hint, reshuffling and
 * scoring. Level 0 starts with 18 moves, so each accepted swap shows as 17.
 */
package com.obmetor.halloweengame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PantallaTest {

    /** Tablero sin líneas ni cambios posibles: (2 * fila + columna) % 6. */
    static final String[] SIN_CAMBIOS = {"01234501", "23450123", "45012345", "01234501", "23450123", "45012345", "01234501", "23450123"};
    /** Bajar (3,2) forma 000 en la fila 4; la ayuda es (4,1). */
    static final String[] LINEA = {"01234501", "23450123", "45012345", "01034501", "00450123", "45012345", "01234501", "23450123"};

    /** Una L de unos con la esquina en (6,2): columna 2 de la fila 4 a la 6 y fila 6 de la columna 2 a la 4. */
    static final String[] ELE = {"01234501", "23450123", "45012345", "01234501", "23150123", "45112345", "05111501", "23450123"};

    static Pantalla abrir(int lvl) {
        // Each call builds a new activity for the level passed as the "lvl" extra.
        return Robolectric.buildActivity(Pantalla.class, new Intent().putExtra("lvl", lvl)).setup().get();
    }

    /** Pone los caramelos sin pintarlos: 0-5 colores, 9 bola, a-f rayados (10-15), A-F envueltos (20-25), '.' vacío. */
    static void poner(Pantalla p, String... filas) {
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                char c = filas[i].charAt(j);
                // Lowercase is tested before uppercase because 'a' is above 'A', and both are
                // above the digits: 'b' gives 11, 'C' gives 22, '9' gives 9 and '.' gives -1.
                p.caramelos[i][j] = c == '.' ? -1 : c >= 'a' ? c - 'a' + 10 : c >= 'A' ? c - 'A' + 20 : c - '0';
            }
        }
    }

    static void tocar(Pantalla p, int accion, float fila, float columna) {
        // A cell is an eighth of the board width, and the event lands on the cell's centre, with x
        // taken from the column: row 3, column 2 is at (2.5, 3.5) cells.
        float celda = p.zonaJuego_w / 8f;
        long t = SystemClock.uptimeMillis();
        p.zonaJuego.dispatchTouchEvent(MotionEvent.obtain(t, t, accion, (columna + 0.5f) * celda, (fila + 0.5f) * celda, 0));
    }

    /** Desliza desde una casilla casi una casilla entera en la dirección dada. */
    static void deslizar(Pantalla p, int fila, int columna, int dFila, int dColumna) {
        // Zero puts the lock time in the past; the line test treats the board as unlocked once
        // currentTimeMillis passes tiempoBloqueado.
        p.tiempoBloqueado = 0;
        tocar(p, MotionEvent.ACTION_DOWN, fila, columna);
        // Starting from the centre, 0.9 of a cell reaches 1.4 cells along, which is inside the
        // neighbouring cell and short of the one after it.
        tocar(p, MotionEvent.ACTION_MOVE, fila + 0.9f * dFila, columna + 0.9f * dColumna);
    }

    /** Acaba la animación del intercambio aceptado: el tablero queda con los caramelos ya caídos, sin rellenar. */
    static void acabarIntercambio(Pantalla p) {
        // posDestino[0] stays at or above zero while the swap animates. The loop stops once it
        // drops below zero, or after 40 steps of 16 ms.
        for (int k = 0; k < 40 && p.posDestino[0] >= 0; k++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    /** Deja pasar tiempo real (los ejecutores del juego) y el del hilo principal. */
    static void esperar(int ms) throws InterruptedException {
        for (int t = 0; t < ms; t += 25) {
            // Sleeping lets the executor threads run, and idling then runs the main-looper
            // callbacks due in the same 25 ms.
            Thread.sleep(25);
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS);
        }
    }

    static int imagen(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    static int[][] copia(int[][] m) {
        int[][] c = new int[8][];
        for (int i = 0; i < 8; i++) {
            // Each row is cloned, so later changes to the board leave the snapshot intact for
            // assertArrayEquals.
            c[i] = m[i].clone();
        }
        return c;
    }

    // --- Pantalla de juego: tutorial y botones ---

    @Test
    public void elNivel0AbreElTutorialQuePasaPaginasYSeCierra() {
        Pantalla p = abrir(0);
        View tuto = p.findViewById(R.id.tuto);
        assertEquals(View.VISIBLE, tuto.getVisibility());
        int[] paginas = {R.drawable.tuto2, R.drawable.tuto3, R.drawable.tuto4};
        for (int pagina : paginas) {
            p.findViewById(R.id.siguiente).performClick();
            assertEquals(pagina, shadowOf(tuto.getBackground()).getCreatedFromResId());
        }
        // A fourth press hides the tutorial and puts tuto1 back, so opening it again from info
        // starts at page one.
        p.findViewById(R.id.siguiente).performClick();
        assertEquals(View.GONE, tuto.getVisibility());
        assertEquals(R.drawable.tuto1, shadowOf(tuto.getBackground()).getCreatedFromResId());

        p.findViewById(R.id.info).performClick();
        assertEquals(View.VISIBLE, tuto.getVisibility());
        p.findViewById(R.id.salir).performClick();
        assertEquals(View.GONE, tuto.getVisibility());
        // Level 1 opens with the tutorial hidden.
        assertEquals(View.GONE, abrir(1).findViewById(R.id.tuto).getVisibility());
    }

    @Test
    public void inicioYAtrasVuelvenAlMapa() {
        Pantalla p = abrir(0);
        p.findViewById(R.id.home).performClick();
        assertEquals(Menu_pantallas.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
        assertTrue(p.isFinishing());
        Pantalla otra = abrir(0);
        // Back also starts the map, like the home button.
        otra.onBackPressed();
        assertEquals(Menu_pantallas.class.getName(), shadowOf(otra).getNextStartedActivity().getComponent().getClassName());
    }

    // --- Niveles ---

    @Test
    public void losNivelesCarganConSuGelatinaYUnObjetivoPendiente() {
        Pantalla p = abrir(0);
        for (int lvl = 0; lvl < 55; lvl++) {
            // One activity is reused for all 55 levels. Nulling mascara first shows that
            // inicializarDatosPantalla rebuilt it for each level.
            p.mascara = null;
            p.inicializarDatosPantalla(lvl);
            assertEquals("nivel " + lvl, 8, p.mascara.length);
            int suma = 0;
            for (int i = 0; i < 8; i++) {
                assertEquals(8, p.mascara[i].length);
                for (int j = 0; j < 8; j++) {
                    suma += p.gelatina[i][j];
                }
            }
            // jellies must equal the sum of jelly layers over all 64 cells.
            assertEquals("nivel " + lvl, suma, p.jellies);
            // Type 1 levels count cookie1 to cookie3 as targets, and the others count cookie4 to
            // cookie6. Each level needs targets or jelly left to clear.
            int objetivos = p.type == 1 ? p.cookie1 + p.cookie2 + p.cookie3 : p.cookie4 + p.cookie5 + p.cookie6;
            assertTrue("nivel " + lvl, objetivos + p.jellies > 0);
            assertTrue("nivel " + lvl, p.moves > 0 && p.score > 0);
        }
    }

    @Test
    public void unNivelConHuecosYRejasPintaBordesCurvasYRejas() {
        // Nivel 8: huecos en L en las esquinas, rejas de 2 en la fila 4 y de 3 y 4 en la fila 2
        Pantalla p = abrir(8);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) p.findViewById(R.id.esq00).getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) p.findViewById(R.id.sup1).getBackground()).getColor());
        assertNotEquals(Color.TRANSPARENT, ((ColorDrawable) p.findViewById(R.id.sup3).getBackground()).getColor());
        assertEquals(R.drawable.eg3, shadowOf(p.findViewById(R.id.t00).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.tile0110, shadowOf(p.findViewById(R.id.t01).getBackground()).getCreatedFromResId());
        // A bar of strength 2 shows r1, strength 3 shows r2 and strength 4 shows r3. A cell such
        // as (3,3), which has no bar, shows the transparent image.
        assertEquals(R.drawable.r1, imagen(p.findViewById(R.id.r41)));
        assertEquals(R.drawable.r2, imagen(p.findViewById(R.id.r23)));
        assertEquals(R.drawable.r3, imagen(p.findViewById(R.id.r24)));
        assertEquals(R.drawable.transparente, imagen(p.findViewById(R.id.r33)));
    }

    // --- Jugadas ---

    @Test
    public void unaLineaAceptadaSeBorraPuntuaBajaYRellenaYElAlienRie() throws Exception {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        int objetivo = p.cookie1;
        int hilos = Thread.activeCount();
        deslizar(p, 3, 2, 1, 0);
        // The move is counted as soon as the swap is accepted, before any animation: 18 becomes
        // 17.
        assertEquals(17, p.moves);
        assertEquals(R.drawable.alien_risa, imagen(p.personaje));
        acabarIntercambio(p);
        // The three cleared cells score 22, 34 and 46, and the three colour 0 candies come off
        // cookie1.
        assertEquals(22 + 34 + 46, p.puntos);
        assertEquals(objetivo - 3, p.cookie1);
        // Lo de encima baja una fila y arriba quedan huecos por rellenar
        assertArrayEquals(new int[]{0, 1, 4, 5, 0, 1, 2, 3}, p.caramelos[4]);
        assertArrayEquals(new int[]{-1, -1, -1, 3, 4, 5, 0, 1}, p.caramelos[0]);
        // Relleno y cascadas, hasta que el tablero se desbloquea lleno
        boolean lleno = false;
        // Polls every 25 ms, for up to 5 s, until every cell holds a candy and the lock time has
        // passed.
        for (int t = 0; t < 5000 && !(lleno && System.currentTimeMillis() > p.tiempoBloqueado); t += 25) {
            esperar(25);
            lleno = true;
            for (int[] fila : p.caramelos) {
                for (int c : fila) {
                    lleno &= c >= 0;
                }
            }
        }
        assertTrue(lleno);
        // The refilled board must hold no ready line, and cascades cost no moves.
        assertFalse(p.comprobarMovimientoCorrecto(p.caramelos));
        assertEquals(17, p.moves);
        // Los hilos de las animaciones acaban; solo queda el de la ayuda
        esperar(1300);
        assertTrue(Thread.activeCount() <= hilos + 1);
    }

    @Test
    public void unCambioSinLineaVaYVuelveSinGastarMovimientoYElAlienSeSorprende() throws Exception {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        int[][] antes = copia(p.caramelos);
        // Moving (7,7) left swaps the 3 and the 2 in the bottom-right corner, which forms no line.
        deslizar(p, 7, 7, 0, -1);
        assertEquals(R.drawable.alien_sorpresa, imagen(p.personaje));
        // The two swapped candies are animated in zona_animaciones and removed within 500 ms.
        // After that, the board and the move count are as before.
        assertEquals(2, p.zona_animaciones.getChildCount());
        esperar(500);
        assertEquals(0, p.zona_animaciones.getChildCount());
        assertArrayEquals(antes, p.caramelos);
        assertEquals(18, p.moves);
    }

    @Test
    public void desdeOHaciaHuecoORejaOFueraDelTableroNoHaceNada() {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        // (2,2) becomes a hole and (4,2) a bar of strength 2.
        p.mascara[2][2] = 0;
        p.mascara[4][2] = 2;
        int[][] antes = copia(p.caramelos);
        // In order, these swaps start from the hole, go into the bar, go up off the top from
        // (0,5), and go right off the board from (5,7). None may start an animation or change the
        // board.
        deslizar(p, 2, 2, 1, 0);
        deslizar(p, 3, 2, 1, 0);
        deslizar(p, 0, 5, -1, 0);
        deslizar(p, 5, 7, 0, 1);
        assertEquals(0, p.zona_animaciones.getChildCount());
        assertArrayEquals(antes, p.caramelos);
        assertEquals(18, p.moves);
    }

    @Test
    public void cuatroEnLineaDejanUnRayadoQueBorraSuFila() {
        Pantalla p = abrir(0);
        // After the swap, row 4 starts with four 0s, which leaves a striped 0 (10) on one of the
        // two middle cells of that run.
        poner(p, "01234501", "23450123", "45012345", "01034501", "00405123", "45012345", "01234501", "23450123");
        deslizar(p, 3, 2, 1, 0);
        acabarIntercambio(p);
        assertTrue(p.caramelos[4][1] == 10 || p.caramelos[4][2] == 10);

        // Un rayado en una línea borra su fila entera
        poner(p, "01234501", "23450123", "45012345", "01234501", "23450123", "45012345", "01234501", "a0045123");
        p.posDestino = new int[]{7, 2};
        p.resetMascaraPuntos();
        p.desaparecerElementos();
        for (int j = 0; j < 8; j++) {
            assertEquals(-1, p.caramelos[7][j]);
        }
    }

    @Test
    public void cincoDejanBolaYUnaLOUnaTDejanEnvuelto() {
        Pantalla p = abrir(0);
        // Five 3s in row 7, from column 0 to 4, leave a ball (9) at (7,2), the middle cell.
        poner(p, "01234501", "23450123", "45012345", "01234501", "23450123", "45012345", "01234501", "33333123");
        p.desaparecerElementos();
        assertEquals(9, p.caramelos[7][2]);

        // La esquina de la L es la casilla de destino
        poner(p, ELE);
        // The L is colour 1, so the wrapped candy left at the corner is 21.
        p.posDestino = new int[]{6, 2};
        p.comenzarReaccion();
        assertEquals(21, p.caramelos[6][2]);
    }

    @Test
    public void envueltoBorraSuEntornoYBolaBorraElColorDeSuPareja() {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        // A wrapped 0 (20) at (3,3) clears exactly the 3 by 3 block around it.
        p.caramelos[3][3] = 20;
        p.resetMascaraPuntos();
        p.eliminarCaramelo(3, 3);
        for (int i = 0; i < 8; i++) {
            for (int j = 0; j < 8; j++) {
                assertEquals(Math.abs(i - 3) <= 1 && Math.abs(j - 3) <= 1, p.caramelos[i][j] == -1);
            }
        }

        poner(p, LINEA);
        p.caramelos[3][3] = 9;
        // The ball swapped with the 4 to its right clears every 4 on the board, leaves its partner
        // cell empty, and costs one move.
        deslizar(p, 3, 3, 0, 1);
        assertEquals(17, p.moves);
        for (int[] fila : p.caramelos) {
            for (int c : fila) {
                assertNotEquals(4, c);
            }
        }
        assertEquals(-1, p.caramelos[3][4]);
    }

    @Test
    public void unaBolaSobreOtraYElMartilloSobreUnaBolaTrasMoverOtraBorranLasBolas() {
        Pantalla p = abrir(0);
        poner(p, SIN_CAMBIOS);
        // Two balls swapped with each other clear both cells.
        p.caramelos[3][3] = 9;
        p.caramelos[3][4] = 9;
        deslizar(p, 3, 3, 0, 1);
        assertEquals(17, p.moves);
        assertEquals(-1, p.caramelos[3][3]);
        assertEquals(-1, p.caramelos[3][4]);

        // Tras mover una bola sobre un caramelo, el martillo sobre otra bola
        p = abrir(0);
        poner(p, SIN_CAMBIOS);
        p.caramelos[3][3] = 9;
        deslizar(p, 3, 3, 0, 1);
        acabarIntercambio(p);
        p.caramelos[7][7] = 9;
        // 1000 points charge the hammer; the click arms it, and the next press on a cell uses it.
        p.puntosMartillo = 1000;
        p.martillo.performClick();
        // Clearing the lock lets the press through right after the earlier swap.
        p.tiempoBloqueado = 0;
        tocar(p, MotionEvent.ACTION_DOWN, 7, 7);
        assertEquals(0, p.puntosMartillo);
        assertNotEquals(9, p.caramelos[7][7]);
    }

    @Test
    public void laGelatinaPierdeUnaCapaYLaRejaBajaUnNivelSinSoltarSuCaramelo() {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        // A bar of strength 2 at (4,0) and two jelly layers at (4,1), both inside the line the
        // swap forms in row 4.
        p.mascara[4][0] = 2;
        p.gelatina[4][1] = 2;
        p.jellies = 2;
        deslizar(p, 3, 2, 1, 0);
        acabarIntercambio(p);
        assertEquals(1, p.gelatina[4][1]);
        assertEquals(1, p.jellies);
        assertEquals(1, p.mascara[4][0]);
        // The bar drops one level but its 0 stays in place, and at strength 1 the cell shows the
        // transparent image.
        assertEquals(0, p.caramelos[4][0]);
        assertEquals(R.drawable.transparente, imagen(p.findViewById(R.id.r40)));
    }

    @Test
    public void elMartilloSeCargaSeArmaSeDesarmaYBorraUnaCasilla() {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        p.puntosMartillo = 950;
        // The line adds 102 points, yet the charge is expected to stop at 1000 rather than 1052,
        // with the hammer showing its charged image and animating.
        deslizar(p, 3, 2, 1, 0);
        acabarIntercambio(p);
        assertEquals(1000, p.puntosMartillo);
        assertEquals(R.drawable.martillo31, imagen(p.martillo));
        assertNotNull(p.martillo.getAnimation());

        p.martillo.performClick();
        assertTrue(p.martilloCargado);
        // A second click disarms the hammer without spending the charge.
        p.martillo.performClick();
        assertFalse(p.martilloCargado);
        assertEquals(1000, p.puntosMartillo);

        poner(p, LINEA);
        int[][] antes = copia(p.caramelos);
        p.martillo.performClick();
        p.tiempoBloqueado = 0;
        // The hammer spends all 1000 points on one press and disarms.
        tocar(p, MotionEvent.ACTION_DOWN, 5, 6);
        assertEquals(0, p.puntosMartillo);
        assertFalse(p.martilloCargado);
        // La casilla se borra y su columna baja una fila
        for (int i = 1; i <= 5; i++) {
            assertEquals(antes[i - 1][6], p.caramelos[i][6]);
        }
        assertEquals(R.drawable.martillo1, imagen(p.martillo));
    }

    @Test
    public void trasUnDeslizamientoLaAyudaMueveUnaCasillaYElAlienParpadeaHastaCerrarLaPantalla() throws Exception {
        // Built through the controller so that the test can later pause, stop and destroy the
        // activity.
        ActivityController<Pantalla> c = Robolectric.buildActivity(Pantalla.class, new Intent().putExtra("lvl", 0)).setup();
        Pantalla p = c.get();
        poner(p, LINEA);
        deslizar(p, 7, 7, 0, -1);
        // Right after the rejected swap, the hint cell (4,1) has no animation yet.
        assertTrue(shadowOf((View) p.findViewById(R.id.c41)).getAnimations().isEmpty());
        // After 1.7 s the alien is blinking, and the hint cell turns with a RotateAnimation.
        esperar(1700);
        assertEquals(R.drawable.alien_parpadeo, imagen(p.personaje));
        assertTrue(shadowOf((View) p.findViewById(R.id.c41)).getAnimations().get(0) instanceof RotateAnimation);
        // La siguiente vuelta queda pendiente en el hilo principal mientras la pantalla se cierra
        Thread.sleep(1600);
        c.pause().stop().destroy();
        ShadowLooper.idleMainLooper();
        // Destroying the screen must leave the currante executor shut down.
        assertTrue(p.currante.isShutdown());
    }

    @Test
    public void sinCambiosPosiblesSeReparteOtroTablero() {
        Pantalla p = abrir(0);
        poner(p, SIN_CAMBIOS);
        // SIN_CAMBIOS has no move, so drawing it shows the toast and deals a board on which the
        // hint finds a swap.
        p.pintarCaramelos();
        assertEquals("No more combinations", ShadowToast.getTextOfLatestToast());
        assertTrue(p.buscarCombinacionPosible()[0] >= 0);
    }

    // --- Reglas ---

    @Test
    public void lasLineasSeVenEnFilasYColumnasPorColorYUnaLBorraLasDos() {
        Pantalla p = abrir(0);
        poner(p, SIN_CAMBIOS);
        int[][] m = copia(p.caramelos);
        assertFalse(p.comprobarMovimientoCorrecto(m));
        // Setting (0,0) to 2 and (0,1) to a striped 2 (12) makes three of colour 2 together with
        // (0,2). Lines are matched by colour, not by candy kind.
        m[0][0] = 2;
        m[0][1] = 12;
        assertTrue(p.comprobarMovimientoCorrecto(m));
        m = copia(p.caramelos);
        // A wrapped 1 (21) at (1,7) and a 1 at (2,7), under the 1 at (0,7), make a vertical line.
        m[1][7] = 21;
        m[2][7] = 1;
        assertTrue(p.comprobarMovimientoCorrecto(m));

        poner(p, ELE);
        p.resetMascaraPuntos();
        // The L is 3 cells down column 2 and 3 cells along row 6, sharing the corner: 5 cells in
        // all.
        assertEquals(5, p.desaparecerElementos());
    }

    @Test
    public void losCaramelosCaenSaltandoRejasYHuecos() {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        // Column 2 gets a bar at (3,2), a hole at (5,2), and empty cells at rows 6 and 7.
        p.mascara[3][2] = 2;
        p.mascara[5][2] = 0;
        p.caramelos[5][2] = -1;
        p.caramelos[6][2] = -1;
        p.caramelos[7][2] = -1;
        int[][] antes = copia(p.caramelos);
        p.bajarElementos();
        // The candy at (4,2) falls past the hole to row 7, and the one at (2,2) passes the bar and
        // the hole to row 6. The bar keeps its own candy, and (1,2) lands under the bar at row 4.
        assertEquals(antes[4][2], p.caramelos[7][2]);
        assertEquals(antes[2][2], p.caramelos[6][2]);
        assertEquals(-1, p.caramelos[5][2]);
        assertEquals(antes[3][2], p.caramelos[3][2]);
        assertEquals(antes[1][2], p.caramelos[4][2]);
        assertEquals(-1, p.caramelos[0][2]);
        assertEquals(-1, p.caramelos[1][2]);
    }

    @Test
    public void cadaCasillaDeUnaJugadaPuntua12MasQueLaAnteriorYSoloUnaVez() {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        // The rejected swap starts a new play, so the run of scores begins at 22.
        deslizar(p, 7, 7, 0, -1);
        p.sumarPuntos(0, 0);
        p.sumarPuntos(0, 1);
        // The repeated (0,0) adds nothing, and (0,2) continues the run at 46.
        p.sumarPuntos(0, 0);
        p.sumarPuntos(0, 2);
        assertEquals(22 + 34 + 46, p.puntos);
        deslizar(p, 7, 7, 0, -1);
        // After another swap, the same cell scores 22 again.
        p.sumarPuntos(0, 0);
        assertEquals(22 + 34 + 46 + 22, p.puntos);
    }

    @Test
    public void laAyudaBuscaPrimeroLosCambiosVerticales() {
        Pantalla p = abrir(0);
        poner(p, LINEA);
        assertArrayEquals(new int[]{4, 1}, p.buscarCombinacionPosible());
        // Sólo un cambio horizontal: (7,0) con (7,1)
        poner(p, "01234501", "23450123", "45012345", "01234501", "23450123", "45012345", "01234501", "53550123");
        // Swapping the 5 and the 3 at the start of row 7 gives a 3 followed by three 5s; that
        // horizontal move is reported as (7,1).
        assertArrayEquals(new int[]{7, 1}, p.buscarCombinacionPosible());
    }

    // --- Martillo sobre un envuelto ---

    @Test
    public void elMartilloSobreUnEnvueltoBorraSuEntornoDentroDelTablero() {
        // A centre cell, two corners and an edge cell, so the 3 by 3 block is cut wherever it
        // would leave the board.
        int[][] casillas = {{3, 3}, {0, 7}, {7, 0}, {4, 0}};
        for (int[] c : casillas) {
            Pantalla p = abrir(0);
            poner(p, LINEA);
            // 22 is a wrapped candy of colour 2.
            p.caramelos[c[0]][c[1]] = 22;
            p.puntosMartillo = 1000;
            p.martillo.performClick();
            tocar(p, MotionEvent.ACTION_DOWN, c[0], c[1]);
            for (int i = 0; i < 8; i++) {
                for (int j = 0; j < 8; j++) {
                    boolean vecina = Math.abs(i - c[0]) <= 1 && Math.abs(j - c[1]) <= 1;
                    // mascaraPuntos must be true exactly on the block cells inside the board, and
                    // false everywhere else.
                    assertEquals("casilla " + c[0] + c[1] + " -> " + i + j, vecina, p.mascaraPuntos[i][j]);
                }
            }
        }
    }
}

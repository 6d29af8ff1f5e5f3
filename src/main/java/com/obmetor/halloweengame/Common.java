package com.obmetor.halloweengame;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.startapp.android.publish.StartAppAd;

/**
 * Servicios comunes de la aplicación: analytics, anuncios, Google Play Games y más apps.
 */
public class Common {

    //Identificadores de ejemplo, como los que se le pasan a Startapp
    private static final String ID_TRACKER = "YOUR_TRACKER_ID";
    private static final String ID_LOGRO = "YOUR_ACHIEVEMENT_ID_";
    private static final String NOMBRE_DESARROLLADOR = "YOUR_DEVELOPER_NAME";

    /**
     * Tracker de analytics, guardado para enviar los eventos.
     */
    static Tracker tracker;

    /**
     * Anuncio de Startapp para el botón de la app del día.
     */
    StartAppAd startAppAd;

    //Envía a analytics la pantalla que se abre
    public static void analytics(Activity a) {
        tracker = GoogleAnalytics.getInstance(a).newTracker(ID_TRACKER);
        tracker.setScreenName(a.getClass().getSimpleName());
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    //Envía un evento con el tracker de la última pantalla
    public static void eventoAnalytics(String accion, String categoria, int valor) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(categoria)
                .setAction(accion)
                .setValue(valor)
                .build());
    }

    public void inicializar(Activity a) {
        startAppAd = new StartAppAd(a);
    }

    //Cliente de la API de juegos de Google
    public GoogleApiClient inicializarApiGoogle(Activity a) {
        return new GoogleApiClient.Builder(a).addApi(Games.API).build();
    }

    //Abre en la tienda la página con las apps del desarrollador
    public void cargarMoreApps(Activity a) {
        a.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + NOMBRE_DESARROLLADOR)));
    }

    public void cargarAppDay(Activity a) {
        startAppAd.showAd();
    }

    public void cargarBannerOp(Activity a) {
        new StartAppAd(a).showAd();
    }

    //Desbloquea el logro del nivel si el cliente está conectado
    public static void desbloquearLogro(int lvl, GoogleApiClient gac) {
        if (gac.isConnected()) {
            Games.Achievements.unlock(gac, ID_LOGRO + lvl);
        }
    }
}

/*
 * Robolectric tests of the Splash activity. Each test builds and starts Splash, clicks one of its
 * views and checks the outcome through Robolectric shadows. The tests cover that the launcher
 * intent resolves to Splash and shows its four button views, and that play starts Menu_pantallas
 * and finishes Splash. They also cover that the audio view toggles its icon and the "audio"
 * boolean in the package-named shared preferences, and that the more-apps view sends a market:
 * VIEW intent.
 */
package com.obmetor.halloweengame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * setup() runs the whole lifecycle up to a visible window, so isShown() and performClick()
     * work on the views; each call gives a new instance.
     */
    private Splash abrir() {
        return Robolectric.buildActivity(Splash.class).setup().get();
    }

    @Test
    public void elLanzadorAbreSplashConSusBotones() {
        Intent lanzador = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.obmetor.halloweengame");
        // Resolving against the manifest makes this test fail if another activity holds the
        // MAIN/LAUNCHER filter.
        ResolveInfo info = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(lanzador, 0);
        assertEquals(Splash.class.getName(), info.activityInfo.name);
        // Making the intent explicit builds Splash with the same intent the launcher would
        // deliver.
        lanzador.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Splash s = Robolectric.buildActivity(Splash.class, lanzador).setup().get();
        for (int id : new int[]{R.id.play, R.id.moreapps, R.id.appday, R.id.audio}) {
            assertTrue(s.findViewById(id).isShown());
        }
    }

    @Test
    public void playAbreElMapaYCierraSplash() {
        Splash s = abrir();
        s.findViewById(R.id.play).performClick();
        assertEquals(Menu_pantallas.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
        assertTrue(s.isFinishing());
    }

    @Test
    public void sonidoCambiaIconoYPreferencia() {
        Splash s = abrir();
        ImageView audio = s.findViewById(R.id.audio);
        // With no stored preference, the icon starts as audio_on.
        assertEquals(R.drawable.audio_on, shadowOf(audio.getDrawable()).getCreatedFromResId());
        audio.performClick();
        assertEquals(R.drawable.audio_off, shadowOf(audio.getDrawable()).getCreatedFromResId());
        // The default of true means this passes only if the click really stored false.
        assertFalse(s.getSharedPreferences(s.getPackageName(), Context.MODE_PRIVATE).getBoolean("audio", true));
        // El icono de una apertura nueva sigue a la preferencia guardada
        assertEquals(R.drawable.audio_off, shadowOf(((ImageView) abrir().findViewById(R.id.audio)).getDrawable()).getCreatedFromResId());
        // The click goes to the first instance, not to the one just opened.
        audio.performClick();
        // The default of false here means only a stored true passes.
        assertTrue(s.getSharedPreferences(s.getPackageName(), Context.MODE_PRIVATE).getBoolean("audio", false));
    }

    @Test
    public void masAppsAbreLaTienda() {
        Splash s = abrir();
        s.findViewById(R.id.moreapps).performClick();
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        Uri uri = i.getData();
        // Only the scheme is checked, so any path or query in the URI is accepted.
        assertEquals("market", uri.getScheme());
    }
}

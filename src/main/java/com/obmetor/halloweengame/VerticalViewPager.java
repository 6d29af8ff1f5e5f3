package com.obmetor.halloweengame;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

/**
 * ViewPager con las páginas de arriba abajo: el transformador deshace el desplazamiento horizontal
 * de cada página y lo pasa a vertical, y los toques llegan al ViewPager con x e y intercambiadas.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context) {
        super(context);
        setPageTransformer(true, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View pagina, float posicion) {
                pagina.setTranslationX(pagina.getWidth() * -posicion);
                pagina.setTranslationY(pagina.getHeight() * posicion);
            }
        });
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    //Cambia x por y, escaladas al tamaño del pager
    private MotionEvent intercambiarXY(MotionEvent ev) {
        float ancho = getWidth();
        float alto = getHeight();
        ev.setLocation(ev.getY() / alto * ancho, ev.getX() / ancho * alto);
        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptado = super.onInterceptTouchEvent(intercambiarXY(ev));
        //Se devuelven las coordenadas originales a las vistas hijas
        intercambiarXY(ev);
        return interceptado;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(intercambiarXY(ev));
    }
}

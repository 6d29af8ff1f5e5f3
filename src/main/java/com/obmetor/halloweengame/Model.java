package com.obmetor.halloweengame;

import android.content.Context;

import java.io.IOException;
import java.util.Scanner;

/**
 * Datos de los niveles: un JSON por nivel en assets/niveles.
 */
public class Model {

    //Devuelve el texto entero del JSON del nivel, o null si no se puede leer
    public static String loadJSONFromAsset(Context c, int lvl) {
        try (Scanner s = new Scanner(c.getAssets().open("niveles/" + lvl + ".json"), "UTF-8")) {
            return s.useDelimiter("\\A").next();
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }
}

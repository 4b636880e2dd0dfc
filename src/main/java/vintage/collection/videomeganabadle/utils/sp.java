/*
 * Keeps two wallpaper settings, an audio flag and a file path, in the private preferences file
 * named by SETTINGS. Every getter and setter opens that file by the same name, so a value saved by
 * one method is read back by its matching getter.
 */
package vintage.collection.videomeganabadle.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class sp {

        static String SETTINGS = "MY_WALLPAPER_SETTINGS";

        static String WALLPAPER_AUDIO = "WALLPAPER_AUDIO";
        /**
         * isAudio returns true until saveAudio has stored a value.
         */
        static boolean DEFAULT_AUDIO = true;

        static String WALLPAPER_PATH = "WALLPAPER_PATH";
        /**
         * getPath returns null until savePath has been called.
         */
        static String DEFAULT_PATH = null;

        public static boolean isAudio(Context context){
            SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
            return settings.getBoolean(WALLPAPER_AUDIO, DEFAULT_AUDIO);
        }

        public static void saveAudio(Context context, boolean audio){
            SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean(WALLPAPER_AUDIO, audio);
            // apply writes to disk in the background, but the new value is visible to isAudio
            // right away.
            editor.apply();
        }

        public static String getPath(Context context){
            SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
            return settings.getString(WALLPAPER_PATH, DEFAULT_PATH);
        }

        public static void savePath(Context context, String path){
            SharedPreferences settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(WALLPAPER_PATH, path);
            editor.apply();
        }

    }

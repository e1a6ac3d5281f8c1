/*
 * Reads and writes VU meter settings through a ContentProvider under a fixed authority. Reads
 * insert empty values at a command path and take the answer from the second path segment of the
 * URI the provider returns. Writes send one integer through update at a set path. Each method goes
 * through the given Context's ContentResolver.
 */
package com.renmeren.rosequeue.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public class VuMeterProvider {
    public static final String AUTHORITY = "com.renmeren.rosevumeter.VuMeterProvider";
    public final static String VU_MODE_GET = "VU_MODE_GET";
    public final static String VU_MODE_SIZE = "VU_MODE_SIZE";
    public final static String VU_MODE_SET = "VU_MODE_SET";
    public final static String VU_MODE_DATA = "VU_MODE_DATA";
    public final static String VU_ON_OFF_GET = "VU_ON_OFF_GET";
    public final static String VU_ON_OFF_SET = "VU_ON_OFF_SET";
    public final static String VU_ON_OFF_DATA = "VU_ON_OFF_DATA";

    public static String getVuModeSize(Context pContext) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_MODE_SIZE);
        ContentValues values = new ContentValues();
        Uri retUri = pContext.getContentResolver().insert(uri, values);
        return retUri.getPathSegments().get(1);
    }

    public static String getVuMeter(Context pContext) {
        Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_MODE_GET);
        ContentValues values = new ContentValues();
        Uri retUri = pContext.getContentResolver().insert(uri, values);
        String retValue = retUri.getPathSegments().get(1);
        return retValue;
    }

    /**
     * The index is stored under the VU_MODE_DATA key, and the row count returned by update is
     * ignored.
     */
    public static void setVuMeter(Context pContext, int pIndex){
        ContentResolver resolver = pContext.getContentResolver();
        ContentValues values = new ContentValues() ;
        values.put(VU_MODE_DATA, pIndex);
        // ContentResolver를 통해서 ContentProvider에 update 요청한다
        Uri putUri = Uri.parse("content://" + AUTHORITY + "/" + VU_MODE_SET);
        resolver.update(putUri,values,null,null);
    }

    public static String getVuOnOff(Context pContext) {
        ContentResolver resolver = pContext.getContentResolver();
        // The "0" default is returned only when getContentResolver gives null; otherwise the
        // provider's answer replaces it.
        String retValue = "0";
        if ( resolver != null ) {
            Uri uri = Uri.parse("content://" + AUTHORITY + "/" + VU_ON_OFF_GET);
            ContentValues values = new ContentValues();
            Uri retUri = resolver.insert(uri, values);
            retValue = retUri.getPathSegments().get(1);
        }

        return retValue;
    }

    /**
     * Follows the pattern of setVuMeter, with the value under VU_ON_OFF_DATA sent to the
     * VU_ON_OFF_SET path.
     */
    public static void setVuOnOff(Context pContext, int pIndex){
        ContentResolver resolver = pContext.getContentResolver();
        ContentValues values = new ContentValues() ;
        values.put(VU_ON_OFF_DATA, pIndex);
        // ContentResolver를 통해서 ContentProvider에 update 요청한다
        Uri putUri = Uri.parse("content://" + AUTHORITY + "/" + VU_ON_OFF_SET);
        resolver.update(putUri,values,null,null);
    }


}

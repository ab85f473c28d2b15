/*
 * Plain holder pairing a grid cell's name and icon views with its image URL and bitmap.
 */
package com.norvodex.preshithacmi.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

public class GridHolder {

    public String ImageURL;
    public Bitmap imageBitmap;

    public TextView name;
    public ImageView iconImage;
}

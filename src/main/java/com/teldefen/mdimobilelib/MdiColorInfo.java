/*
 * Holds a fill described either as one solid color or as a two-color linear gradient, and turns it
 * into an Android Drawable. createFromXml reads the XML element, getDrawable builds a
 * ColorDrawable or asks MdiUtils for a gradient drawable, and drawableFromXml chains the two.
 * duplicate yields an independent copy, so a caller can change fields without touching the
 * original.
 */
package com.teldefen.mdimobilelib;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.androidquery.util.XmlDom;

public class MdiColorInfo {
    public boolean isGradient;
    /**
     * ARGB value from Color.parseColor, read only when isGradient is false.
     */
    public int solidColor;
    public int gradientStart;
    public int gradientStop;
    public boolean isVertical;

    public MdiColorInfo() {
        isGradient = false;
        solidColor = 0;
        gradientStart = 0;
        gradientStop = 0;
        isVertical = false;
    }

    /**
     * Returns null for a null element. A linearGradient child selects a gradient: direction
     * defaults to vertical, any value other than "vertical" (in any case) gives horizontal, and a
     * missing startColor or stopColor stays 0, which is fully transparent. Otherwise the element's
     * own text is the solid color. Color.parseColor throws IllegalArgumentException on text it
     * cannot parse, so one bad color stops the whole parse.
     */
    public static MdiColorInfo createFromXml(XmlDom dom) {
        if (dom == null)
            return null;

        MdiColorInfo info = new MdiColorInfo();
        String colorString;

        // Determine which type of fill color we will use: Solid or gradient...
        if (dom.child("linearGradient") != null) {
            XmlDom gradientDom = dom.child("linearGradient");
            info.isGradient = true;

            String direction = "vertical";
            if (gradientDom.child("direction") != null)
                direction = gradientDom.child("direction").text();

            if (direction.equalsIgnoreCase("vertical"))
                info.isVertical = true;
            else
                info.isVertical = false;

            if (gradientDom.child("startColor") != null)
                info.gradientStart = Color.parseColor(gradientDom.child("startColor").text());

            if (gradientDom.child("stopColor") != null)
                info.gradientStop = Color.parseColor(gradientDom.child("stopColor").text());

        } else {
            // No gradient keyword - we'll treat this as a simple solid color...
            colorString = dom.text();
            info.isGradient = false;
            info.solidColor = Color.parseColor(colorString);
        }
        return info;
    }


    static public Drawable drawableFromXml(XmlDom dom) {
        return MdiColorInfo.createFromXml(dom).getDrawable();
    }

    public Drawable getDrawable() {
        if (isGradient) {
            // 1 = vertical gradient, 0 = horizontal gradient
            int direction = 0;
            if (isVertical) direction = 1;
            return MdiUtils.createDrawableGradient(gradientStart, gradientStop, direction);
        } else {
            return new ColorDrawable(solidColor);
        }
    }

    /**
     * All fields are primitives, so the copy shares nothing with this instance.
     */
    public MdiColorInfo duplicate() {
        MdiColorInfo info = new MdiColorInfo();
        info.isGradient = isGradient;
        info.gradientStart = gradientStart;
        info.gradientStop = gradientStop;
        info.solidColor = solidColor;
        info.isVertical = isVertical;
        return info;
    }

}

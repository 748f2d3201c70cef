package com.teldefen.mdimobilelib;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.androidquery.util.XmlDom;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.w3c.dom.Element;

/**
 * Static helpers of the MDI mobile library: logging, resources by name, files and images of the
 * dynamic config, fonts and colours of the configured views.
 */
public class MdiUtils {
    private static final String TAG = "MdiMobileLib";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void log(Object sender, String message) {
        log(sender.getClass().getSimpleName(), message);
    }

    public static void log(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log(float value) {
        log(String.valueOf(value));
    }

    /**
     * The id of the resource in the R class of the package, or 0 when there is none.
     */
    public static int getResourceIdByName(String packageName, String type, String name) {
        try {
            return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
        } catch (ReflectiveOperationException e) {
            log("No resource " + type + "/" + name + " in " + packageName);
            return 0;
        }
    }

    /**
     * A field of the app's generated BuildConfig, or null when it has none.
     */
    public static Object getBuildConfigValue(Context context, String fieldName) {
        try {
            return Class.forName(context.getPackageName() + ".BuildConfig").getField(fieldName).get(null);
        } catch (ReflectiveOperationException e) {
            log("No BuildConfig." + fieldName);
            return null;
        }
    }

    /**
     * The file's text, or "" when it can't be read.
     */
    public static String readFileText(File file) {
        try (InputStream in = new FileInputStream(file)) {
            return readText(in);
        } catch (IOException e) {
            return "";
        }
    }

    public static String loadTextFileFromAssets(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            return readText(in);
        } catch (IOException e) {
            log("No asset " + fileName);
            return "";
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /**
     * The last segment of a path or URI, without its query; without its extension when asked.
     */
    public static String getFileNameFromPath(String path, boolean removeExtension) {
        String name = path.replaceAll("[?#].*$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        if (removeExtension && dot > 0) {
            name = name.substring(0, dot);
        }
        return name;
    }

    /**
     * Points an image URI at the folder for the screen's density: ".../android/logo.png" becomes
     * ".../android/xhdpi/logo.png" on an xhdpi screen.
     */
    public static String transformImageUri(String imageUri, Context context) {
        int slash = imageUri.lastIndexOf('/');
        return imageUri.substring(0, slash + 1) + densityName(context) + "/" + imageUri.substring(slash + 1);
    }

    private static String densityName(Context context) {
        int dpi = context.getResources().getDisplayMetrics().densityDpi;
        if (dpi <= DisplayMetrics.DENSITY_MEDIUM) return "mdpi";
        if (dpi <= DisplayMetrics.DENSITY_HIGH) return "hdpi";
        if (dpi <= DisplayMetrics.DENSITY_XHIGH) return "xhdpi";
        if (dpi <= DisplayMetrics.DENSITY_XXHIGH) return "xxhdpi";
        return "xxxhdpi";
    }

    /**
     * Where the dynamic config saved the image named in the config.
     */
    public static String getImageFullPath(String imagePath, File imageFolder, Context context) {
        return new File(imageFolder, getFileNameFromPath(transformImageUri(imagePath, context), false)).getAbsolutePath();
    }

    /**
     * The drawable bundled under the image's file name ("Menu-Icon.png" is drawable/menu_icon).
     */
    public static int getResIdFromImagePath(String imagePath, Context context, String packageName) {
        String name = getFileNameFromPath(imagePath, true).toLowerCase(Locale.US).replaceAll("[^a-z0-9_]", "_");
        return context.getResources().getIdentifier(name, "drawable", packageName);
    }

    public static void copyFileOrFolder(File source, File destination) throws IOException {
        if (source.isDirectory()) {
            if (!destination.exists() && !destination.mkdirs()) {
                throw new IOException("Can't create " + destination);
            }
            String[] names = source.list();
            for (String name : names == null ? new String[0] : names) {
                copyFileOrFolder(new File(source, name), new File(destination, name));
            }
            return;
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        }
    }

    public static void deleteFolder(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteFolder(file);
            }
        }
        folder.delete();
    }

    /**
     * The childTag node of the first parentTag node (the dom itself or below it), or else of that
     * node's own parent; null when there is no parentTag node or neither holds the child.
     */
    public static XmlDom xmlFindInSelfOrFirstParent(XmlDom dom, String parentTag, String childTag) {
        XmlDom parent = parentTag.equals(dom.getElement().getTagName()) ? dom : dom.tag(parentTag);
        if (parent == null) {
            return null;
        }
        XmlDom found = parent.child(childTag);
        if (found == null && parent.getElement().getParentNode() instanceof Element) {
            found = new XmlDom((Element) parent.getElement().getParentNode()).child(childTag);
        }
        return found;
    }

    public static int fontStyleNameToStyle(String styleName) {
        String style = styleName == null ? "" : styleName.toLowerCase(Locale.US).replaceAll("[^a-z]", "");
        switch (style) {
            case "bold":
                return Typeface.BOLD;
            case "italic":
                return Typeface.ITALIC;
            case "bolditalic":
                return Typeface.BOLD_ITALIC;
            default:
                return Typeface.NORMAL;
        }
    }

    public static Typeface fontNameToTypeFace(String fontName) {
        if (fontName == null || fontName.isEmpty()) {
            return Typeface.DEFAULT;
        }
        return Typeface.create(fontName, Typeface.NORMAL);
    }

    public static Point getScreenSize(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    /**
     * direction 1 runs the gradient top to bottom, 0 left to right.
     */
    public static Drawable createDrawableGradient(int startColor, int stopColor, int direction) {
        GradientDrawable.Orientation orientation = direction == 1
                ? GradientDrawable.Orientation.TOP_BOTTOM : GradientDrawable.Orientation.LEFT_RIGHT;
        return new GradientDrawable(orientation, new int[]{startColor, stopColor});
    }

    /**
     * The URL's host without a leading "www.".
     */
    public static String getDomainName(String url) throws URISyntaxException {
        String host = new URI(url).getHost();
        if (host == null) {
            return null;
        }
        return host.startsWith("www.") ? host.substring(4) : host;
    }
}

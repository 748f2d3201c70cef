/*
 * Checks static MdiUtils helpers against the app's real resources, files and assets under
 * Robolectric. The tests cover lookup by name, rewriting and locating downloaded images, recursive
 * copy and delete, style lookup in config XML, and the font, gradient and domain helpers. Each
 * test pins exact outputs for known inputs.
 */
package com.teldefen.mdimobilelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;

import com.androidquery.util.XmlDom;
import com.dravotec.palottery.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MdiUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void resourcesAndBuildConfigAreFoundByName() {
        assertEquals(R.raw.config, MdiUtils.getResourceIdByName("com.dravotec.palottery", "raw", "config"));
        // An unknown resource name gives 0, and a missing BuildConfig field gives null.
        assertEquals(0, MdiUtils.getResourceIdByName("com.dravotec.palottery", "raw", "missing"));
        assertEquals(Boolean.TRUE, MdiUtils.getBuildConfigValue(context, "DEBUG"));
        assertNull(MdiUtils.getBuildConfigValue(context, "MISSING"));
        // The folder and extension are dropped, letters lowered and the hyphen turned into an
        // underscore: images/IC-Launcher.png resolves to ic_launcher.
        assertEquals(R.drawable.ic_launcher, MdiUtils.getResIdFromImagePath("images/IC-Launcher.png", context, context.getPackageName()));
    }

    @Test
    public void anImageIsFoundWhereTheDynamicConfigSavedIt() throws Exception {
        // A density folder is inserted after android and the query is kept. Under Robolectric's
        // default density, .../android/menu.png?v=2 becomes .../android/mdpi/menu.png?v=2.
        String downloaded = MdiUtils.transformImageUri("http://host/images/android/menu.png?v=2", context);
        assertEquals("http://host/images/android/mdpi/menu.png?v=2", downloaded);
        File folder = context.getFilesDir();
        // With false the extension is kept for the saved name, and getImageFullPath finds that
        // file by its bare name. With true the extension goes, giving menu.
        File saved = new File(folder, MdiUtils.getFileNameFromPath(downloaded, false));
        assertEquals(saved.getAbsolutePath(), MdiUtils.getImageFullPath("menu.png", folder, context));
        assertEquals("menu", MdiUtils.getFileNameFromPath(downloaded, true));
    }

    @Test
    public void foldersAreCopiedAndDeletedWhole() throws Exception {
        File source = new File(context.getCacheDir(), "temp");
        new File(source, "images").mkdirs();
        Files.write(new File(source, "images/a.png").toPath(), new byte[]{1, 2});
        Files.write(new File(source, "config.xml").toPath(), "<config/>".getBytes());
        File destination = new File(context.getFilesDir(), "mdiDynamicConfig");

        MdiUtils.copyFileOrFolder(source, destination);
        // The source is deleted only after the copy, and both the subfolder and the top-level file
        // must arrive.
        MdiUtils.deleteFolder(source);

        assertFalse(source.exists());
        assertArrayEquals(new byte[]{1, 2}, Files.readAllBytes(new File(destination, "images/a.png").toPath()));
        assertEquals("<config/>", MdiUtils.readFileText(new File(destination, "config.xml")));
        // A missing file reads as an empty string.
        assertEquals("", MdiUtils.readFileText(new File(destination, "missing.xml")));
    }

    @Test
    public void aStyleIsFoundInItsNodeOrElseInThatNodesParent() throws Exception {
        XmlDom menu = new XmlDom("<menu><leftArea><bgColor>#111111</bgColor><menuItems><fontSize>12</fontSize></menuItems></leftArea></menu>");
        // fontSize sits in menuItems itself. bgColor does not, so it is taken from leftArea, the
        // parent.
        assertEquals("12", MdiUtils.xmlFindInSelfOrFirstParent(menu, "menuItems", "fontSize").text());
        assertEquals("#111111", MdiUtils.xmlFindInSelfOrFirstParent(menu, "menuItems", "bgColor").text());
        // An absent node gives null, and the search only goes up: leftArea does not find its
        // child's fontSize.
        assertNull(MdiUtils.xmlFindInSelfOrFirstParent(menu, "bottom", "bgColor"));
        assertNull(MdiUtils.xmlFindInSelfOrFirstParent(menu, "leftArea", "fontSize"));
    }

    @Test
    public void fontsColoursAndDomainsFollowTheConfigsNames() throws Exception {
        // Style names match regardless of case. An unknown name such as heavy falls back to
        // NORMAL, and an empty font name gives the default typeface.
        assertEquals(Typeface.BOLD_ITALIC, MdiUtils.fontStyleNameToStyle("Bold Italic"));
        assertEquals(Typeface.BOLD, MdiUtils.fontStyleNameToStyle("BOLD"));
        assertEquals(Typeface.NORMAL, MdiUtils.fontStyleNameToStyle("heavy"));
        assertEquals(Typeface.DEFAULT, MdiUtils.fontNameToTypeFace(""));
        // The third argument picks the orientation: 1 gives top to bottom, 0 left to right.
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, ((GradientDrawable) MdiUtils.createDrawableGradient(1, 2, 1)).getOrientation());
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, ((GradientDrawable) MdiUtils.createDrawableGradient(1, 2, 0)).getOrientation());
        // The www prefix is dropped, and a file URI gives null.
        assertEquals("example.org", MdiUtils.getDomainName("https://www.example.org/a?b=c"));
        assertNull(MdiUtils.getDomainName("file:///android_asset/geocheck.html"));
        assertTrue(MdiUtils.loadTextFileFromAssets(context, "geocheck.html").contains("<html"));
    }
}

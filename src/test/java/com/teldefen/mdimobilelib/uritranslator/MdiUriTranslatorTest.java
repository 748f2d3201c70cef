/*
 * Checks how MdiUriTranslator rewrites a URI from a redirects XML. An item's in pattern must match
 * the whole URI, and the first matching item wins. Its out text becomes the new URI, or the URI
 * stays as it was when out is empty. target _system marks the result for opening outside the app.
 */
package com.teldefen.mdimobilelib.uritranslator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.androidquery.util.XmlDom;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MdiUriTranslatorTest {
    /**
     * Order matters: the old.example.org wildcard comes before the exact news rule, so
     * old.example.org/news never reaches that rule.
     */
    private final MdiUriTranslator translator = new MdiUriTranslator(new XmlDom("<redirects>"
            + "<item><in>https://help\\.example\\.org/.*</in><out target=\"_system\"></out></item>"
            + "<item><in>https://old\\.example\\.org/.*</in><out>https://new.example.org/</out></item>"
            + "<item><in>https://old\\.example\\.org/news</in><out target=\"_system\">https://news.example.org/</out></item>"
            + "</redirects>"), null);

    /**
     * The field initialiser's XmlDom may throw a checked exception, so every constructor must
     * declare it.
     */
    public MdiUriTranslatorTest() throws Exception {
    }

    @Test
    public void theFirstWholeMatchDecidesTheUriAndWhereItOpens() {
        MdiUriTranslatorResult external = translator.translateUri("https://help.example.org/faq");
        assertEquals("https://help.example.org/faq", external.translatedUri);
        assertTrue(external.shouldOpenExternally);

        MdiUriTranslatorResult moved = translator.translateUri("https://old.example.org/news");
        assertEquals("https://new.example.org/", moved.translatedUri);
        assertFalse(moved.shouldOpenExternally);

        // The help pattern appears inside this URI but does not match all of it, so nothing
        // changes.
        MdiUriTranslatorResult partial = translator.translateUri("https://site.example.org/?u=https://help.example.org/faq");
        assertEquals("https://site.example.org/?u=https://help.example.org/faq", partial.translatedUri);
        assertFalse(partial.shouldOpenExternally);
    }

    @Test
    public void googleUrisTakeTheFirstRedirectAndUnconfiguredUrisPassUnchanged() {
        // A play.google.com URI matches none of the patterns, yet it still comes back to be opened
        // externally.
        assertTrue(translator.translateUri("https://play.google.com/store/apps").shouldOpenExternally);
        // With no redirects the URI passes unchanged and stays in the app.
        MdiUriTranslatorResult plain = new MdiUriTranslator().translateUri("https://help.example.org/faq");
        assertFalse(plain.shouldOpenExternally);
        assertEquals("https://help.example.org/faq", plain.translatedUri);
    }
}

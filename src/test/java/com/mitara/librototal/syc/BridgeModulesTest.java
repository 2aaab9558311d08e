/*
 * Checks the bridge's KeyChain, Device and Sharing modules. Each test posts JSON through Page.post
 * and reads the scripts that Page.Recorder captured in sent. Each reply is a call to the named
 * Callback with a JSON string in single quotes. start(false) launches offline, so no probe script
 * mixes in with the replies.
 */
package com.mitara.librototal.syc;

import static com.mitara.librototal.syc.Page.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;

import com.mitara.librototal.El_Libro_Total.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Jobs 4, 5 and 6: the bridge's KeyChain, Device and Sharing modules, as the page sees them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Page.Recorder.class, Page.Player.class, Page.Session.class, Page.Controls.class, Page.Audio.class})
public class BridgeModulesTest {
    // Clears sent first, so the result is this request's own reply, or null if none was sent.
    // Parameters go second to username, third to password and fourth to account.
    static String keyChain(MainActivity main, String action, String params) {
        sent.clear();
        post(main, "{\"Module\":\"KeyChain\",\"Action\":\"" + action + "\",\"Callback\":\"kc\",\"Parameters\":[" + params + "]}");
        return sent.isEmpty() ? null : sent.get(0);
    }

    @Test
    public void keyChainKeepsCredentialsPerAccount() {
        MainActivity main = start(false);
        // With no account name the default entry is used; "Lector" names a second entry kept apart
        // from it.
        keyChain(main, "Update", "\"\",\"ana\",\"s3cret\"");
        keyChain(main, "Update", "\"\",\"bob\",\"other\",\"Lector\"");
        assertEquals("kc('{\"Module\":\"KeyChain\",\"Action\":\"Retrieve\",\"UserName\":\"ana\",\"Password\":\"s3cret\"}')",
                keyChain(main, "Retrieve", ""));
        assertEquals("kc('{\"Module\":\"KeyChain\",\"Action\":\"Retrieve\",\"UserName\":\"bob\",\"Password\":\"other\"}')",
                keyChain(main, "Retrieve", "\"\",\"\",\"\",\"Lector\""));
        // Delete without an account removes only the default entry. The reply then has no UserName
        // or Password, and Lector's password survives.
        keyChain(main, "Delete", "");
        assertEquals("kc('{\"Module\":\"KeyChain\",\"Action\":\"Retrieve\"}')", keyChain(main, "Retrieve", ""));
        assertTrue(keyChain(main, "Retrieve", "\"\",\"\",\"\",\"Lector\"").contains("\"Password\":\"other\""));
        // A quote, a backslash and a line break reach the page's JSON as stored (escaped for the script).
        keyChain(main, "Update", "\"\",\"ana\",\"a\\\"b\\\\c\\nd\"");
        // The stored password is a"b\c, a line break, then d. The script's single-quoted string
        // undoes one level of backslashes, leaving the JSON text a\"b\\c\nd, which decodes back to
        // the stored value.
        assertEquals("kc('{\"Module\":\"KeyChain\",\"Action\":\"Retrieve\",\"UserName\":\"ana\",\"Password\":\"a\\\\\"b\\\\\\\\c\\\\nd\"}')",
                keyChain(main, "Retrieve", ""));
    }

    @Test
    public void deviceInfoDescribesTheDevice() {
        MainActivity main = start(false);
        post(main, "{\"Module\":\"Device\",\"Action\":\"Info\",\"Callback\":\"dev\"}");
        // The API level is written as 35 while the release is read at run time, so the test
        // expects to run on SDK 35.
        assertEquals("dev('{\"Module\":\"Device\",\"Action\":\"Info\",\"SystemName\":\"Android\",\"SystemVersion\":\""
                + Build.VERSION.RELEASE + " (API 35)\",\"Manufacturer\":\"" + Build.MANUFACTURER + "\",\"Model\":\""
                + Build.MODEL + "\",\"Kind\":\"Unknown\"}')", sent.get(0));
    }

    @Test
    public void sharingOffersTheTextToOtherApps() {
        MainActivity main = start(false);
        post(main, "{\"Module\":\"Sharing\",\"Action\":\"Share\",\"Callback\":\"shared\",\"Parameters\":[\"Lea esto\"]}");
        // Share starts a chooser wrapping ACTION_SEND with the given text. The reply names only
        // the module and action.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Lea esto", send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("shared('{\"Module\":\"Sharing\",\"Action\":\"Share\"}')", sent.get(0));
    }
}

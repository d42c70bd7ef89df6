/*
 * Drives the watch-charset keyboard under Robolectric. setUp builds the controller through
 * Qxgv1Host with a listener that logs open and close into events and each text change as
 * "changed:text" into changes, then takes the EditText from the keyboard view's parent. Tests tap
 * keys by view id, which runs their click handlers at once, and then read the field and the logs;
 * the assertions show every test starts from the text "TOKYO". waitFix advances the main looper's
 * clock so that work the keyboard posted with a delay runs. WatchStringUtil's encoding, decoding
 * and filtering are checked on their own in the last test.
 */
package com.dradania.casiokeyboard_droid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dradania.gshockplus2.ext.qxgv1.Qxgv1Host;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The watch-charset keyboard on an EditText, as the managed app opens it. */
@RunWith(RobolectricTestRunner.class)
public class CustomKeyboardControllerTest {

    private Activity activity;
    private EditText edit;
    private CustomKeyboardController keyboard;
    private final List<String> changes = new ArrayList<>();
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        keyboard = Qxgv1Host.keyboard(activity, new CustomKeyboardController.OnTextChangedListener() {
            public void onKeyboardOpen() { events.add("open"); }
            public void onKeyboardClose() { events.add("close"); }
            public void onTextChanged(boolean changed, String text) { changes.add(changed + ":" + text); }
        });
        // Relies on the field being the first child of the container that also holds the keyboard
        // view; a layout that reorders them breaks every test.
        edit = (EditText) ((ViewGroup) keyboard.getKeyboardView().getParent()).getChildAt(0);
    }

    private void tap(int id) {
        keyboard.getKeyboardView().findViewById(id).performClick();
    }

    private void waitFix() {
        // Runs every task the keyboard delayed by up to 1100 ms of looper time before the next
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    @Test
    public void typesWatchCharactersThroughTheKeys() {
        keyboard.open();
        assertTrue(keyboard.isVisible());
        assertEquals(View.VISIBLE, keyboard.getKeyboardView().findViewById(R.id.gvw_keyboard_kana).getVisibility());
        tap(R.id.gvw_keyboard_kana_a);
        tap(R.id.gvw_keyboard_kana_a);     // a second press cycles the row: ｱ -> ｲ
        waitFix();
        // The abc key switches from the kana keys to the lower-case English keys.
        tap(R.id.gvw_keyboard_kana_abc);
        tap(R.id.gvw_keyboard_english_low_c);
        // The comp key ends input: it closes the keyboard, which gives the last "true" change and
        // the "close" event asserted below.
        tap(R.id.gvw_keyboard_english_low_comp);
        assertEquals("TOKYOｲc", edit.getText().toString());
        // One code per char: the ASCII letters keep their ASCII values and half-width ｲ takes
        // 0xB2, its JIS X 0201 code.
        assertArrayEquals(new byte[]{0x54, 0x4F, 0x4B, 0x59, 0x4F, (byte) 0xB2, 0x63}, WatchStringUtil.getCodes(edit.getText().toString()));
        assertEquals("true:TOKYOｲc", changes.get(changes.size() - 1));
        assertFalse(keyboard.isVisible());
        assertEquals("[open, close]", events.toString());
    }

    @Test
    public void smallLetterKeyCyclesVoicingMarks() {
        keyboard.open();
        tap(R.id.gvw_keyboard_kana_h);     // ﾊ
        // Each komoji press cycles the last kana through plain, voiced and semi-voiced forms, ﾊ
        // then ﾊﾞ then ﾊﾟ then ﾊ, by adding or swapping the separate half-width mark char.
        tap(R.id.gvw_keyboard_kana_komoji);
        assertEquals("TOKYOﾊﾞ", edit.getText().toString());
        tap(R.id.gvw_keyboard_kana_komoji);
        assertEquals("TOKYOﾊﾟ", edit.getText().toString());
        tap(R.id.gvw_keyboard_kana_komoji);
        assertEquals("TOKYOﾊ", edit.getText().toString());
        // Each delete removes one char, so two presses take off ﾊ and then the O of TOKYO.
        tap(R.id.gvw_keyboard_kana_delete);
        tap(R.id.gvw_keyboard_kana_delete);
        assertEquals("TOKY", edit.getText().toString());
    }

    @Test
    public void textFromElsewhereIsFilteredToTheWatchCharset() {
        keyboard.open();
        // typed at the end by another input: the cursor sits past the end of the filtered text
        edit.append("é!€");
        // é and € are dropped and only ! is kept; the cursor is put at 6, the length of the
        // filtered text.
        assertEquals("TOKYO!", edit.getText().toString());
        assertEquals(6, edit.getSelectionStart());
        assertEquals("true:TOKYO!", changes.get(changes.size() - 1));
        // a change that the filter takes back leaves the text as it was given
        keyboard.setInitialize("TOKYO");
        edit.append("é");
        assertEquals("false:TOKYO", changes.get(changes.size() - 1));
    }

    @Test
    public void keysStopAtTheLengthLimit() {
        keyboard.open();
        // The 123 key switches to the number keys.
        tap(R.id.gvw_keyboard_kana_123);
        for (int i = 0; i < 20; i++) {
            tap(R.id.gvw_keyboard_number_1);
        }
        // The limit is 18 chars: the five of TOKYO plus 13 ones, so the other 7 presses add
        // nothing.
        assertEquals("TOKYO1111111111111", edit.getText().toString());
        // The space key is refused at the limit just like the digits.
        tap(R.id.gvw_keyboard_number_space);
        assertEquals("TOKYO1111111111111", edit.getText().toString());
    }

    @Test
    public void charsetEncodesAndDecodes() {
        // ASCII, half-width kana and the watch's signs; a sign's text may take two chars
        byte[] codes = {0x41, (byte) 0xB6, (byte) 0xDE, (byte) 0x8D, (byte) 0x92, 0x20};
        // Six codes decode to seven chars because the fifth becomes U+25C0 followed by the
        // text-presentation selector U+FE0E; encoding takes the pair back to one code, so the
        // round trip is exact.
        String text = WatchStringUtil.getTexts(codes);
        assertEquals("Aｶﾞ♪\u25c0\ufe0e ", text);
        assertArrayEquals(codes, WatchStringUtil.getCodes(text));
        // text two codes share takes the lower code; characters the watch lacks are left out
        assertArrayEquals(new byte[]{0x2d, 0x2c}, WatchStringUtil.getCodes(WatchStringUtil.getTexts(new byte[]{(byte) 0x84, (byte) 0x8a})));
        // Both é and a U+25C0 without its selector are left out, keeping A and Z.
        assertEquals("AZ", WatchStringUtil.getEnableText("AéZ\u25c0"));
        // A null array gives an empty string, not an exception.
        assertEquals("", WatchStringUtil.getTexts(null));
        assertTrue(WatchStringUtil.isSpace((byte) 0x20));
        // 0x20 counts as a space; 0xA0 does not.
        assertFalse(WatchStringUtil.isSpace((byte) 0xA0));
    }
}

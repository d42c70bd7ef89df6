/*
 * Runs an on-screen keyboard that replaces the system IME for one EditText. The constructor finds
 * the keyboard panels and keys under a parent view, tags each key with its byte code or codes, and
 * gives each key one of three click listeners. Multi-tap kana keys insert a character as a
 * selection and cycle it on repeated presses of the same key, and a Handler-posted task commits
 * that selection after AUTO_FIXED_TIME_MS unless another action commits it sooner through
 * setTextFixed. Every edit passes through afterTextChanged, which filters the text with
 * WatchStringUtil, enforces the length read in setInitialize and reports to the listener. The
 * pending key state and the posted task are shared by the listeners under TIMER_LOCK, and
 * setInitialize should run before editing so the baseline text and the maximum length are set.
 */
package com.dradania.gshockplus2.ext.qxgv1.util;

import android.graphics.Rect;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dradania.casiokeyboard_droid.WatchStringUtil;
import com.dradania.gshockplus2.ext.gravitymaster.R;

import java.util.Arrays;

/**
 * Registers itself as the EditText's TextWatcher. It detaches itself around its own setText calls
 * wherever a rewrite must not be filtered or reported again.
 */
public class CustomKeyboardController implements TextWatcher {

    /**
     * onKeyboardOpen and onKeyboardClose fire only when the outer keyboard view actually changes
     * visibility. onTextChanged receives the filtered text and whether it differs from the text
     * last passed to setInitialize.
     */
    public interface OnTextChangedListener {
        public void onKeyboardOpen();
        public void onKeyboardClose();
        public void onTextChanged(boolean isChanged, String text);
    }

    /**
     * These indices select entries of KEYBOARD_RESOURCE_IDS and mKeyboard, so their values must
     * follow the order of that array.
     */
    private static final int KEYBOARD_KANA = 0;
    private static final int KEYBOARD_NUMBER = 1;
    private static final int KEYBOARD_ENGLISH_LOW = 2;
    private static final int KEYBOARD_ENGLISH_UP = 3;
    private static final int KEYBOARD_SYMBOL1 = 4;
    private static final int KEYBOARD_SYMBOL2 = 5;
    /**
     * Every panel found in the layout starts INVISIBLE, and at most one is made visible at a time
     * by showFirstKeyboard or changeKeyboard.
     */
    private static final int[] KEYBOARD_RESOURCE_IDS = {
            R.id.gvw_keyboard_kana,
            R.id.gvw_keyboard_number,
            R.id.gvw_keyboard_english_low,
            R.id.gvw_keyboard_english_up,
            R.id.gvw_keyboard_symbol1,
            R.id.gvw_keyboard_symbol2};
    
    /**
     * Parallel to TOGGLE_KEY_CODES: the key at index i gets row i as its tag, and the first byte
     * of that row becomes its label.
     */
    private static final int[] TOGGLE_KEY_RESOURCE_IDS = {
            R.id.gvw_keyboard_kana_a,
            R.id.gvw_keyboard_kana_k,
            R.id.gvw_keyboard_kana_s,
            R.id.gvw_keyboard_kana_t,
            R.id.gvw_keyboard_kana_n,
            R.id.gvw_keyboard_kana_h,
            R.id.gvw_keyboard_kana_m,
            R.id.gvw_keyboard_kana_y,
            R.id.gvw_keyboard_kana_r,
            R.id.gvw_keyboard_kana_w};
    /**
     * Each row is the order in which repeated presses of one key cycle. The listener searches only
     * up to the second-to-last entry, so a press while the last entry is shown wraps to index 0;
     * for a five-entry row, six presses give indices 0, 1, 2, 3, 4 and then 0 again.
     */
    private static final byte[][] TOGGLE_KEY_CODES = {
            {(byte) 0xB1, (byte) 0xB2, (byte) 0xB3, (byte) 0xB4, (byte) 0xB5, (byte) 0xA7, (byte) 0xA8, (byte) 0xA9, (byte) 0xAA, (byte) 0xAB},
            {(byte) 0xB6, (byte) 0xB7, (byte) 0xB8, (byte) 0xB9, (byte) 0xBA},
            {(byte) 0xBB, (byte) 0xBC, (byte) 0xBD, (byte) 0xBE, (byte) 0xBF},
            {(byte) 0xC0, (byte) 0xC1, (byte) 0xC2, (byte) 0xC3, (byte) 0xC4, (byte) 0xAF},
            {(byte) 0xC5, (byte) 0xC6, (byte) 0xC7, (byte) 0xC8, (byte) 0xC9},
            {(byte) 0xCA, (byte) 0xCB, (byte) 0xCC, (byte) 0xCD, (byte) 0xCE},
            {(byte) 0xCF, (byte) 0xD0, (byte) 0xD1, (byte) 0xD2, (byte) 0xD3},
            {(byte) 0xD4, (byte) 0xD5, (byte) 0xD6, (byte) 0xAC, (byte) 0xAD, (byte) 0xAE},
            {(byte) 0xD7, (byte) 0xD8, (byte) 0xD9, (byte) 0xDA, (byte) 0xDB},
            {(byte) 0xDC, (byte) 0xA6, (byte) 0xDD, (byte) 0xB0}};
    
    /**
     * Each group is a cycle of code sequences for the komoji key. changeKomoji finds the first
     * group containing the current sequence by Arrays.equals and moves to the next member, or back
     * to the first after the last. Groups have two or three members, and two-byte members end in
     * DAKUTEN or HANDAKUTEN.
     */
    private static final byte[][][] TOGGLE_KEY_KOMOJI = {
            {{(byte) 0xB1}, {(byte) 0xA7}},
            {{(byte) 0xB2}, {(byte) 0xA8}},
            {{(byte) 0xB3}, {(byte) 0xA9}},
            {{(byte) 0xB4}, {(byte) 0xAA}},
            {{(byte) 0xB5}, {(byte) 0xAB}},
            {{(byte) 0xA7}, {(byte) 0xB1}},
            {{(byte) 0xA8}, {(byte) 0xB2}},
            {{(byte) 0xA9}, {(byte) 0xB3}},
            {{(byte) 0xAA}, {(byte) 0xB4}},
            {{(byte) 0xAB}, {(byte) 0xB5}},
            {{(byte) 0xB6}, {(byte) 0xB6, (byte) 0xDE/*DAKUTEN*/}},
            {{(byte) 0xB7}, {(byte) 0xB7, (byte) 0xDE}},
            {{(byte) 0xB8}, {(byte) 0xB8, (byte) 0xDE}},
            {{(byte) 0xB9}, {(byte) 0xB9, (byte) 0xDE}},
            {{(byte) 0xBA}, {(byte) 0xBA, (byte) 0xDE}},
            {{(byte) 0xBB}, {(byte) 0xBB, (byte) 0xDE}},
            {{(byte) 0xBC}, {(byte) 0xBC, (byte) 0xDE}},
            {{(byte) 0xBD}, {(byte) 0xBD, (byte) 0xDE}},
            {{(byte) 0xBE}, {(byte) 0xBE, (byte) 0xDE}},
            {{(byte) 0xBF}, {(byte) 0xBF, (byte) 0xDE}},
            {{(byte) 0xC0}, {(byte) 0xC0, (byte) 0xDE}},
            {{(byte) 0xC1}, {(byte) 0xC1, (byte) 0xDE}},
            {{(byte) 0xC2}, {(byte) 0xAF}, {(byte) 0xC2, (byte) 0xDE}},
            {{(byte) 0xC3}, {(byte) 0xC3, (byte) 0xDE}},
            {{(byte) 0xC4}, {(byte) 0xC4, (byte) 0xDE}},
            {{(byte) 0xCA}, {(byte) 0xCA, (byte) 0xDE}, {(byte) 0xCA, (byte) 0xDF}},
            {{(byte) 0xCB}, {(byte) 0xCB, (byte) 0xDE}, {(byte) 0xCB, (byte) 0xDF}},
            {{(byte) 0xCC}, {(byte) 0xCC, (byte) 0xDE}, {(byte) 0xCC, (byte) 0xDF}},
            {{(byte) 0xCD}, {(byte) 0xCD, (byte) 0xDE}, {(byte) 0xCD, (byte) 0xDF}},
            {{(byte) 0xCE}, {(byte) 0xCE, (byte) 0xDE}, {(byte) 0xCE, (byte) 0xDF}},
            {{(byte) 0xD4}, {(byte) 0xAC}},
            {{(byte) 0xD5}, {(byte) 0xAD}},
            {{(byte) 0xD6}, {(byte) 0xAE}}};
    
    /**
     * Parallel to DIRECT_KEY_CODES: both arrays must keep the same length and order, because the
     * key at index i is tagged with code i. The last six ids are the space keys of the six panels.
     */
    private static final int[] DIRECT_KEY_RESOURCE_IDS = {
            R.id.gvw_keyboard_number_0,
            R.id.gvw_keyboard_number_1,
            R.id.gvw_keyboard_number_2,
            R.id.gvw_keyboard_number_3,
            R.id.gvw_keyboard_number_4,
            R.id.gvw_keyboard_number_5,
            R.id.gvw_keyboard_number_6,
            R.id.gvw_keyboard_number_7,
            R.id.gvw_keyboard_number_8,
            R.id.gvw_keyboard_number_9,
            R.id.gvw_keyboard_english_low_a,
            R.id.gvw_keyboard_english_low_b,
            R.id.gvw_keyboard_english_low_c,
            R.id.gvw_keyboard_english_low_d,
            R.id.gvw_keyboard_english_low_e,
            R.id.gvw_keyboard_english_low_f,
            R.id.gvw_keyboard_english_low_g,
            R.id.gvw_keyboard_english_low_h,
            R.id.gvw_keyboard_english_low_i,
            R.id.gvw_keyboard_english_low_j,
            R.id.gvw_keyboard_english_low_k,
            R.id.gvw_keyboard_english_low_l,
            R.id.gvw_keyboard_english_low_m,
            R.id.gvw_keyboard_english_low_n,
            R.id.gvw_keyboard_english_low_o,
            R.id.gvw_keyboard_english_low_p,
            R.id.gvw_keyboard_english_low_q,
            R.id.gvw_keyboard_english_low_r,
            R.id.gvw_keyboard_english_low_s,
            R.id.gvw_keyboard_english_low_t,
            R.id.gvw_keyboard_english_low_u,
            R.id.gvw_keyboard_english_low_v,
            R.id.gvw_keyboard_english_low_w,
            R.id.gvw_keyboard_english_low_x,
            R.id.gvw_keyboard_english_low_y,
            R.id.gvw_keyboard_english_low_z,
            R.id.gvw_keyboard_english_up_a,
            R.id.gvw_keyboard_english_up_b,
            R.id.gvw_keyboard_english_up_c,
            R.id.gvw_keyboard_english_up_d,
            R.id.gvw_keyboard_english_up_e,
            R.id.gvw_keyboard_english_up_f,
            R.id.gvw_keyboard_english_up_g,
            R.id.gvw_keyboard_english_up_h,
            R.id.gvw_keyboard_english_up_i,
            R.id.gvw_keyboard_english_up_j,
            R.id.gvw_keyboard_english_up_k,
            R.id.gvw_keyboard_english_up_l,
            R.id.gvw_keyboard_english_up_m,
            R.id.gvw_keyboard_english_up_n,
            R.id.gvw_keyboard_english_up_o,
            R.id.gvw_keyboard_english_up_p,
            R.id.gvw_keyboard_english_up_q,
            R.id.gvw_keyboard_english_up_r,
            R.id.gvw_keyboard_english_up_s,
            R.id.gvw_keyboard_english_up_t,
            R.id.gvw_keyboard_english_up_u,
            R.id.gvw_keyboard_english_up_v,
            R.id.gvw_keyboard_english_up_w,
            R.id.gvw_keyboard_english_up_x,
            R.id.gvw_keyboard_english_up_y,
            R.id.gvw_keyboard_english_up_z,
            R.id.gvw_keyboard_symbol_21,
            R.id.gvw_keyboard_symbol_26,
            R.id.gvw_keyboard_symbol_23,
            R.id.gvw_keyboard_symbol_24,
            R.id.gvw_keyboard_symbol_25,
            R.id.gvw_keyboard_symbol_2a,
            R.id.gvw_keyboard_symbol_27,
            R.id.gvw_keyboard_symbol_22,
            R.id.gvw_keyboard_symbol_28,
            R.id.gvw_keyboard_symbol_29,
            R.id.gvw_keyboard_symbol_84,
            R.id.gvw_keyboard_symbol_2f,
            R.id.gvw_keyboard_symbol_3a,
            R.id.gvw_keyboard_symbol_40,
            R.id.gvw_keyboard_symbol_5e,
            R.id.gvw_keyboard_symbol_2b,
            R.id.gvw_keyboard_symbol_5b,
            R.id.gvw_keyboard_symbol_5d,
            R.id.gvw_keyboard_symbol_3d,
            R.id.gvw_keyboard_symbol_a5,
            R.id.gvw_keyboard_symbol_2e,
            R.id.gvw_keyboard_symbol_2c,
            R.id.gvw_keyboard_symbol_3f,
            R.id.gvw_keyboard_symbol_3c,
            R.id.gvw_keyboard_symbol_3e,
            R.id.gvw_keyboard_symbol_a2,
            R.id.gvw_keyboard_symbol_a3,
            R.id.gvw_keyboard_symbol_7b,
            R.id.gvw_keyboard_symbol_7d,
            R.id.gvw_keyboard_symbol_7e,
            R.id.gvw_keyboard_symbol_7c,
            R.id.gvw_keyboard_symbol_8d,
            R.id.gvw_keyboard_symbol_8c,
            R.id.gvw_keyboard_symbol_90,
            R.id.gvw_keyboard_symbol_91,
            R.id.gvw_keyboard_symbol_5f,
            R.id.gvw_keyboard_symbol_5c,
            R.id.gvw_keyboard_symbol_3b,
            R.id.gvw_keyboard_symbol_80,
            R.id.gvw_keyboard_symbol_60,
            R.id.gvw_keyboard_symbol_87,
            R.id.gvw_keyboard_symbol_82,
            R.id.gvw_keyboard_symbol_8b,
            R.id.gvw_keyboard_symbol_2d,
            R.id.gvw_keyboard_symbol_a1,
            R.id.gvw_keyboard_symbol_a4,
            R.id.gvw_keyboard_symbol_8af,
            R.id.gvw_keyboard_symbol_92,
            R.id.gvw_keyboard_symbol_93,
            R.id.gvw_keyboard_kana_space,
            R.id.gvw_keyboard_number_space,
            R.id.gvw_keyboard_english_low_space,
            R.id.gvw_keyboard_english_up_space,
            R.id.gvw_keyboard_symbol1_space,
            R.id.gvw_keyboard_symbol2_space};
    /**
     * Space keys keep the label from their layout, because the constructor skips setText for this
     * code.
     */
    private static final byte KEY_CODE_SPACE = 0x20;
    /**
     * Each entry is stored as the tag of one direct key and inserted as a single code when that
     * key is pressed.
     */
    private static final byte[] DIRECT_KEY_CODES = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
            'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'i', 'j', 'k', 'l', 'm', 'n', 'o', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y', 'z',
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
            '!', '&', '#', '$', '%', '*', '\'', '\"', '(', ')',
            (byte) 0x84, '/', ':', '@', '^', '+', '[', ']', '=',
            (byte) 0xA5, '.', ',', '?', '<', '>',
            (byte) 0xA2, (byte) 0xA3, '{', '}', '~', '|', (byte) 0x8D, (byte) 0x8C, (byte) 0x90, (byte) 0x91,
            '_', '\\', ';', (byte) 0x80, '`', (byte) 0x87,(byte) 0x82, (byte) 0x8B, '-',
            (byte) 0xA1, (byte) 0xA4, (byte) 0x8A, (byte) 0x92, (byte) 0x93,
            KEY_CODE_SPACE, KEY_CODE_SPACE, KEY_CODE_SPACE, KEY_CODE_SPACE, KEY_CODE_SPACE, KEY_CODE_SPACE};
    
    /**
     * All of these go to mSpecialKeyClickListener, which chooses the action by comparing the view
     * id with these same ids.
     */
    private static final int[] SPECIAL_KEY_RESOURCE_IDS = {
            R.id.gvw_keyboard_kana_next,
            R.id.gvw_keyboard_kana_komoji,
            R.id.gvw_keyboard_kana_delete,
            R.id.gvw_keyboard_number_delete,
            R.id.gvw_keyboard_english_low_delete,
            R.id.gvw_keyboard_english_up_delete,
            R.id.gvw_keyboard_symbol1_delete,
            R.id.gvw_keyboard_symbol2_delete,
            R.id.gvw_keyboard_kana_comp,
            R.id.gvw_keyboard_number_comp,
            R.id.gvw_keyboard_english_low_comp,
            R.id.gvw_keyboard_english_up_comp,
            R.id.gvw_keyboard_symbol1_comp,
            R.id.gvw_keyboard_symbol2_comp,
            R.id.gvw_keyboard_kana_abc,
            R.id.gvw_keyboard_number_abc,
            R.id.gvw_keyboard_english_up_low,
            R.id.gvw_keyboard_symbol1_alpha,
            R.id.gvw_keyboard_symbol2_alpha,
            R.id.gvw_keyboard_english_low_up,
            R.id.gvw_keyboard_kana_123,
            R.id.gvw_keyboard_english_low_num,
            R.id.gvw_keyboard_english_up_num,
            R.id.gvw_keyboard_symbol1_num,
            R.id.gvw_keyboard_symbol2_num,
            R.id.gvw_keyboard_number_kana,
            R.id.gvw_keyboard_english_low_kana,
            R.id.gvw_keyboard_english_up_kana,
            R.id.gvw_keyboard_symbol1_kana,
            R.id.gvw_keyboard_symbol2_kana,
            R.id.gvw_keyboard_kana_symbol,
            R.id.gvw_keyboard_number_symbol,
            R.id.gvw_keyboard_english_low_symbol,
            R.id.gvw_keyboard_english_up_symbol,
            R.id.gvw_keyboard_symbol2_symbol1,
            R.id.gvw_keyboard_symbol1_symbol2};
    
    /**
     * A pending toggle or komoji selection is committed this long after the last press if nothing
     * else commits it first.
     */
    private static final long AUTO_FIXED_TIME_MS = 1000;
    /**
     * changeKomoji uses these two codes to treat a mark and the character before it as one unit.
     */
    private static final byte DAKUTEN = (byte) 0xDE;
    private static final byte HANDAKUTEN = (byte) 0xDF;
    
    private final EditText mEditText;
    private final View mKeyboardView;
    /**
     * Entries stay null for panels missing from the layout, and most loops over this array skip
     * nulls.
     */
    private final View[] mKeyboard;
    /**
     * Posts mFixTimerTask. Each path calls removeCallbacks before posting again, so at most one
     * task is pending.
     */
    private final Handler mHandler;
    private final OnTextChangedListener mListener;
    /**
     * Baseline for the isChanged flag passed to the listener.
     */
    private String mInitializeText = "";
    /**
     * Id of the key that produced the pending selection, or 0 when nothing is pending. A press of
     * the same toggle key cycles the pending character, and a press of a different key commits it
     * first.
     */
    private int mBeforeKeyId = 0;
    /**
     * Code currently shown in the pending selection, used to find the next position in the pressed
     * key's row.
     */
    private byte mBeforeKeyCode = 0x00;
    /**
     * Guards the pending-key fields and the posted task across the listener, the posted task and
     * the editing methods.
     */
    private final Object TIMER_LOCK = new Object();
    /**
     * Runs on the Handler's thread once the delay passes without another press, turning the
     * selected character into ordinary committed text.
     */
    private Runnable mFixTimerTask = new Runnable() {
        
        public void run() {
            // 入力項目の確定
            setTextFixed();
        }
    };
    
    /**
     * Handles the multi-tap keys, whose tag is the byte row for that key.
     */
    private View.OnClickListener mChangeCharKeyClickListener = new View.OnClickListener() {
        
        public void onClick(View v) {

            synchronized (TIMER_LOCK) {
                // 最後に入力されたキーを選択状態にする
                mHandler.removeCallbacks(mFixTimerTask);
                byte[] codes = (byte[]) v.getTag();
                int index = 0;
                // Example: the first press of a key sets index 0; a second press finds codes[0] ==
                // mBeforeKeyCode at i = 0 and uses index 1. The new code replaces the selected
                // character, because the previous press left it selected.
                if (v.getId() == mBeforeKeyId) {
                    // 同じ組のキーが続けて押された場合、次のコードで入力する
                    for (int i = 0; i < codes.length - 1; i++) {
                        if (codes[i] == mBeforeKeyCode) {
                            index = i + 1;
                            break;
                        }
                    }
                } else {
                    // 違う組のキーが押された場合、テキストを確定する
                    setTextFixed();
                }
                mBeforeKeyCode = codes[index];
                mBeforeKeyId = v.getId();
                // The new character is left selected so the next press of the same key can
                // overwrite it.
                insertKeyCodeSelection(new byte[] {mBeforeKeyCode});
                // 次の文字が入力されない場合、and/or [次へ]ボタンが押された場合にテキストフィックス
                mHandler.postDelayed(mFixTimerTask, AUTO_FIXED_TIME_MS);
            }
        }
    };
    
    /**
     * Handles the single-character keys: it commits any pending selection, then inserts the key's
     * code at the cursor.
     */
    private View.OnClickListener mFixedCharKeyClickListener = new View.OnClickListener() {
        
        public void onClick(View v) {
            // テキストを確定する
            setTextFixed();
            // 文字を入力する
            byte code = (Byte) v.getTag();
            insertKeyCode(new byte[] {code});
        }
    };
    
    private View.OnClickListener mSpecialKeyClickListener = new View.OnClickListener() {
        
        // Dispatches by view id. A click on a panel itself matches none of these ids and is
        // consumed without effect.
        public void onClick(View v) {
            // キーに応じた処理をする
            int id = v.getId();
            if (id == R.id.gvw_keyboard_kana_next ) {
                setTextFixed();
            } else if (id == R.id.gvw_keyboard_kana_komoji) {
                changeKomoji();
            } else if (id == R.id.gvw_keyboard_kana_delete
                    || id == R.id.gvw_keyboard_number_delete
                    || id == R.id.gvw_keyboard_english_low_delete
                    || id == R.id.gvw_keyboard_english_up_delete
                    || id == R.id.gvw_keyboard_symbol1_delete
                    || id == R.id.gvw_keyboard_symbol2_delete) {
                deleteText();
            } else if (id == R.id.gvw_keyboard_kana_comp
                    || id == R.id.gvw_keyboard_number_comp
                    || id == R.id.gvw_keyboard_english_low_comp
                    || id == R.id.gvw_keyboard_english_up_comp
                    || id == R.id.gvw_keyboard_symbol1_comp
                    || id == R.id.gvw_keyboard_symbol2_comp) {
                    // The done key works in two steps: with a pending selection it only commits
                    // it, and with a plain cursor it closes the keyboard.
                    if (mEditText.getSelectionStart() != mEditText.getSelectionEnd()) {
                        // 文字選択状態である場合、通常状態に戻す
                        setTextFixed();
                    } else {
                        // 文字選択状態でない場合、キーボードを閉じる
                        close();
                    }
            } else if (id == R.id.gvw_keyboard_kana_abc
                    || id == R.id.gvw_keyboard_number_abc 
                    || id == R.id.gvw_keyboard_english_up_low
                    || id == R.id.gvw_keyboard_symbol1_alpha
                    || id == R.id.gvw_keyboard_symbol2_alpha) {
                changeKeyboard(KEYBOARD_ENGLISH_LOW);
            } else if (id == R.id.gvw_keyboard_english_low_up) {
                changeKeyboard(KEYBOARD_ENGLISH_UP);
            } else if (id == R.id.gvw_keyboard_kana_123 
                    || id == R.id.gvw_keyboard_english_low_num
                    || id == R.id.gvw_keyboard_english_up_num
                    || id == R.id.gvw_keyboard_symbol1_num
                    || id == R.id.gvw_keyboard_symbol2_num) {
                changeKeyboard(KEYBOARD_NUMBER);
            } else if (id == R.id.gvw_keyboard_number_kana
                    || id == R.id.gvw_keyboard_english_low_kana
                    || id == R.id.gvw_keyboard_english_up_kana
                    || id == R.id.gvw_keyboard_symbol1_kana
                    || id == R.id.gvw_keyboard_symbol2_kana) {
                changeKeyboard(KEYBOARD_KANA);
            } else if (id == R.id.gvw_keyboard_kana_symbol
                    || id == R.id.gvw_keyboard_number_symbol
                    || id == R.id.gvw_keyboard_english_low_symbol
                    || id == R.id.gvw_keyboard_english_up_symbol
                    || id == R.id.gvw_keyboard_symbol2_symbol1) {
                changeKeyboard(KEYBOARD_SYMBOL1);
            } else if (id == R.id.gvw_keyboard_symbol1_symbol2) {
                changeKeyboard(KEYBOARD_SYMBOL2);
            }
        }
    };
    
    /**
     * 0 means no limit. It is set only by setInitialize, from the first LengthFilter on the
     * EditText.
     */
    private int mMaxLength = 0;
    /**
     * Last text accepted by afterTextChanged, restored when an edit would go past mMaxLength.
     */
    private String mBeforeText = "";

    /**
     * コンストラクタ
     * @param editText 編集エリア
     * @param parent キーボードの親 View
     * @param resourceId キーボードの resourceId
     * @param handler Handler インスタンス
     * @param listener コールバック
     */
    public CustomKeyboardController(EditText editText, 
            View parent, int resourceId,
            Handler handler,
            OnTextChangedListener listener) {

        mEditText = editText;
        // Outer container shown and hidden by open and close; it also receives the outside-tap
        // touches handled below.
        mKeyboardView = parent.findViewById(resourceId);
        mHandler = handler;
        mListener = listener;

        // Layouts may omit any panel; missing ones stay null here.
        mKeyboard = new View[KEYBOARD_RESOURCE_IDS.length];
        for (int i = 0; i < KEYBOARD_RESOURCE_IDS.length; i++) {
            mKeyboard[i] = parent.findViewById(KEYBOARD_RESOURCE_IDS[i]);
            if (mKeyboard[i] != null) {
                mKeyboard[i].setVisibility(View.INVISIBLE);
                mKeyboard[i].setOnClickListener(mSpecialKeyClickListener);
            }
        }
        // A multi-tap key shows only the first character of its row, taken from
        // WatchStringUtil.getDisplayText.
        for (int i = 0; i < TOGGLE_KEY_RESOURCE_IDS.length; i++) {
            View key = parent.findViewById(TOGGLE_KEY_RESOURCE_IDS[i]);
            if (key != null) {
                if (key instanceof TextView) {
                    ((TextView) key).setText(WatchStringUtil.getDisplayText(TOGGLE_KEY_CODES[i][0]));
                }
                key.setTag(TOGGLE_KEY_CODES[i]);
                key.setOnClickListener(mChangeCharKeyClickListener);
            }
        }
        // Keys absent from the layout are skipped, so one table can serve layouts with fewer
        // panels.
        for (int i = 0; i < DIRECT_KEY_RESOURCE_IDS.length; i++) {
            View key = parent.findViewById(DIRECT_KEY_RESOURCE_IDS[i]);
            if (key != null) {
                if (key instanceof TextView && DIRECT_KEY_CODES[i] != KEY_CODE_SPACE) {
                    ((TextView) key).setText(WatchStringUtil.getDisplayText(DIRECT_KEY_CODES[i]));
                }
                key.setTag(DIRECT_KEY_CODES[i]);
                key.setOnClickListener(mFixedCharKeyClickListener);
            }
        }
        for (int key_id : SPECIAL_KEY_RESOURCE_IDS) {
            View key = parent.findViewById(key_id);
            if (key != null) {
                key.setOnClickListener(mSpecialKeyClickListener);
            }
        }

        // GONE rather than INVISIBLE, so the hidden keyboard takes no layout space until open.
        mKeyboardView.setVisibility(View.GONE);
        
        mEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setTextIsSelectable(true);
        // onCreateActionMode returns false, which stops the text-selection action mode from
        // starting, so no copy or paste bar appears while characters are selected.
        mEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
        
        // From here on, every change to the EditText text goes through afterTextChanged.
        mEditText.addTextChangedListener(this);
        
        // 編集エリア押下時の処理 (IME を起動させないように Touch イベントで実装する)
        mEditText.setOnTouchListener(new View.OnTouchListener() {
            
            // Every touch, not only ACTION_DOWN, calls open and returns true. This consumes the
            // event, so the EditText never places its own cursor; open moves the cursor to the end
            // instead.
            public boolean onTouch(View v, MotionEvent event) {
                // タッチの場合
                open();
                // イベント終了(IME を起動させない)
                return true;
            }
        });
        
        // キーボード以外の押下を検知し、キーボードを消す
        mKeyboardView.setOnTouchListener(new View.OnTouchListener() {
            
            // Only ACTION_DOWN is checked. The raw screen coordinates are compared with the
            // EditText's visible rectangle in screen coordinates, so both use the same frame.
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // 編集エリアの画面上での位置
                    Rect rect = new Rect();
                    mEditText.getGlobalVisibleRect(rect);
                    float rawX = event.getRawX();
                    float rawY = event.getRawY();
                    if (rawX < rect.left || rawX > rect.right || rawY < rect.top || rawY > rect.bottom) {
                        // 編集エリア外を押下された場合のみ、キーボードを消す
                        close();
                        return true;
                    }
                }
                // Returning false for touches inside the edit area or for later actions leaves
                // those events to normal handling.
                return false;
            }
        });
    }
    
    /**
     * 初期化
     */
    public void setInitialize(String text) {
        // The listener is detached during setText, so the initial text is neither filtered nor
        // reported, and the cursor ends up after it. Without a LengthFilter, mMaxLength keeps its
        // earlier value, 0 on a new instance.
        mInitializeText = text;
        mEditText.removeTextChangedListener(this);
        mEditText.setText(text);
        mEditText.setSelection(text.length());
        mEditText.addTextChangedListener(this);
        for (InputFilter f : mEditText.getFilters()) {
            if (f instanceof InputFilter.LengthFilter) {
                mMaxLength = ((InputFilter.LengthFilter) f).getMax();
                break;
            }
        }
    }
    
    /**
     * キーボードの表示状態を取得する
     * @return true:表示中, false:非表示
     */
    public boolean isVisible() {
        // Reflects only the outer view, not which panel is showing.
        return mKeyboardView.getVisibility() == View.VISIBLE;
    }
    
    /**
     * キーボードを開く
     */
    public void open() {
        // Commits any pending selection and moves the cursor to the end on every call. The panel
        // reset and the listener callback happen only when the keyboard was not already visible,
        // so repeated touches do not switch the panel back.
        mEditText.requestFocus();
        // 入力中の文字を確定し、カーソルを末尾に置く
        setTextFixed();
        mEditText.setSelection(mEditText.getText().length());

        if (mKeyboardView.getVisibility() != View.VISIBLE) {
            // キーボード表示
            mKeyboardView.setVisibility(View.VISIBLE);
            // 最初のキーボードを表示する
            showFirstKeyboard();
            if (mListener != null) {
                mListener.onKeyboardOpen();
            }
        }
    }

    /**
     * キーボードを閉じる
     */
    public void close() {
        // Hides every panel on each call so the next open starts again from showFirstKeyboard.
        // onKeyboardClose fires only if the outer view was visible.
        setTextFixed();
        // キーボードを消す
        for (int i = 0; i < mKeyboard.length; i++) {
            if (mKeyboard[i] != null) {
                mKeyboard[i].setVisibility(View.INVISIBLE);
            }
        }
        if (mKeyboardView.getVisibility() == View.VISIBLE) {
            mKeyboardView.setVisibility(View.GONE);
            if (mListener != null) {
                mListener.onKeyboardClose();
            }
        }
    }
    
    /**
     * 最初に表示するキーボード
     */
    private void showFirstKeyboard() {
        // 最初のキーボードをかな文字にする
        if (mKeyboard[KEYBOARD_KANA] != null) {
            // The kana panel is preferred. Without it the lowercase English panel is shown, so at
            // least one of the two must exist in the layout.
            mKeyboard[KEYBOARD_KANA].setVisibility(View.VISIBLE);
        } else {
            mKeyboard[KEYBOARD_ENGLISH_LOW].setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * キーボードの切り替え
     * @param index 表示したいキーボードのindex
     */
    private void changeKeyboard(int index) {
        // Commits first so a pending selection from one panel is not cycled by a key on another.
        // index must name a panel found in the layout, since the target is shown without a null
        // check.
        setTextFixed();
        mKeyboard[index].setVisibility(View.VISIBLE);
        for (int i = 0; i < mKeyboard.length; i++) {
            if (i != index && mKeyboard[i] != null) {
                mKeyboard[i].setVisibility(View.INVISIBLE);
            }
        }
    }
    
    /**
     * 選択状態の文字列を変える(1文字)
     * @param codes 文字コード（複数可）
     */
    private void insertKeyCodeSelection(byte[] codes) {
        // Replaces the current selection with the text of codes and selects the inserted text,
        // which lets the next press of the same key overwrite it.
        String text = "";
        for (byte code : codes) {
            text += WatchStringUtil.getText(code);
        }
        mEditText.removeTextChangedListener(this);
        String src = mEditText.getText().toString();
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        // The selection start can be after the end when text was selected backwards, so the bounds
        // are put in order before taking substrings.
        if (start > end) {
            int temp = end;
            end = start;
            start = temp;
        }
        String dist = src.substring(0, start) + text + src.substring(end);
        // The watcher is attached again before setText, so this edit is filtered and
        // length-checked by afterTextChanged.
        mEditText.addTextChangedListener(this);
        mEditText.setText(dist);
        end = start + text.length();
        // If afterTextChanged shortened or restored the text, the computed end lies past it.
        // Example: with a limit of 4 and "abcd" with the cursor at 4, inserting one character
        // gives "abcde", which is rolled back to "abcd"; end 5 > 4, so pending state is cleared
        // and the cursor stays at 4.
        if (end > mEditText.getText().length()) {
            synchronized (TIMER_LOCK) {
                // 文字数が多かった場合は、確定された状態にする
                mHandler.removeCallbacks(mFixTimerTask);
                mBeforeKeyCode = 0x00;
                mBeforeKeyId = 0;
                end = start;
            }
        }
        mEditText.setSelection(start, end);
    }
    
    /**
     * テキストフィックス(確定)
     */
    private void setTextFixed() {
        // Clears the pending key state and cancels the posted task, so the next toggle press
        // starts a new character.
        synchronized (TIMER_LOCK) {
            mHandler.removeCallbacks(mFixTimerTask);
            mBeforeKeyCode = 0x00;
            mBeforeKeyId = 0;
            // 選択を解除し、カーソルを選択範囲の末尾に置く
            mEditText.setSelection(mEditText.getSelectionEnd());
        }
    }
    
    /**
     * かな文字の小文字・濁点・半濁点の切り替え
     */
    private void changeKomoji() {
        // Cycles the character before the cursor, or the selected text, through its
        // TOGGLE_KEY_KOMOJI group, keeping the result selected so repeated presses keep cycling.
        mHandler.removeCallbacks(mFixTimerTask);
        // Using the komoji key's id means a following toggle-key press sees a different id and
        // commits this result before inserting.
        mBeforeKeyId = R.id.gvw_keyboard_kana_komoji;
        byte[] codes = null;
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        String text = mEditText.getText().toString();
        if (start == end) {
            // With the cursor at the start there is no character before it, so nothing changes.
            if (start == 0) {
                return;
            }
            // カーソル直前の文字を対象とする
            start--;
            codes = WatchStringUtil.getCodes(text.substring(start, end));
        } else {
            if (start > end) {
                int temp = end;
                end = start;
                start = temp;
            }
            // 選択状態の文字を対象とする
            codes = WatchStringUtil.getCodes(text.substring(start, end));
        }
        // 濁点、半濁点は前の文字と合わせて1文字として扱う
        if (codes.length == 1) {
            if (codes[0] == DAKUTEN || codes[0] == HANDAKUTEN) {
                // 濁点・半濁点の場合は前の文字と合わせて対象とする
                start--;
                codes = WatchStringUtil.getCodes(text.substring(start, end));
            } else if (end < text.length()) {
                // 濁点、半濁点の場合は2文字カウントする
                byte code = WatchStringUtil.getCodes(text.substring(end, end + 1))[0];
                if (code == DAKUTEN || code == HANDAKUTEN) {
                    end++;
                    codes = WatchStringUtil.getCodes(text.substring(start, end));
                }
            }
        }
        // 切り替え後のコードを求める
        byte[] code = null;
        // The first group holding an equal sequence decides the result, and the last member wraps
        // to the first.
        for (byte[][] komojies : TOGGLE_KEY_KOMOJI) {
            for (int i = 0; i < komojies.length; i++) {
                if (Arrays.equals(komojies[i], codes)) {
                    if (i < komojies.length - 1) {
                        code = komojies[i + 1];
                        break;
                    }
                    // last code
                    code = komojies[0];
                    break;
                }
            }
            if (code != null) {
                break;
            }
        }
        if (code != null) {
            // テキストの変更
            String selectedText = WatchStringUtil.getTexts(code);
            String dist = text.substring(0, start) + selectedText + text.substring(end);
            mEditText.setText(dist);
            // afterTextChanged may rewrite the text during setText. If the length no longer
            // matches the spliced text, the computed range may be wrong, so only the cursor is
            // moved to the end.
            if (mEditText.getText().length() != dist.length()) {
                mEditText.setSelection(mEditText.getText().length());
            } else {
                mEditText.setSelection(start, start + selectedText.length());
            }
            // 次の文字が入力されない場合、and/or [次へ]ボタンが押された場合にテキストフィックス
            mHandler.postDelayed(mFixTimerTask, AUTO_FIXED_TIME_MS);
        } else {
            // Text with no komoji group is committed unchanged.
            setTextFixed();
        }
    }
    
    /**
     * テキストを削除
     */
    private void deleteText() {
        // Cancels any pending selection first, so deletion never leaves a stale toggle state.
        synchronized (TIMER_LOCK) {
            mHandler.removeCallbacks(mFixTimerTask);
            mBeforeKeyCode = 0x00;
            mBeforeKeyId = 0;
            int start = mEditText.getSelectionStart();
            int end = mEditText.getSelectionEnd();
            // A selection is removed whole. Without one, the character before the cursor is
            // removed, and at position 0 nothing happens.
            if (start != end) {
                if (start > end) {
                    int temp = end;
                    end = start;
                    start = temp;
                }
                // 選択状態の文字を対象とする
                String text = mEditText.getText().toString();
                String dist = text.substring(0, start) + text.substring(end);
                mEditText.setText(dist);
                mEditText.setSelection(start);
            } else if (start > 0) {
                // BackSpace 処理の場合
                String text = mEditText.getText().toString();
                // Only one character is removed per press, so a character followed by a mark takes
                // two presses.
                String dist = text.substring(0, start - 1) + text.substring(start);
                mEditText.setText(dist);
                mEditText.setSelection(start - 1);
            }
        }
    }

    /**
     * 文字列を選択位置に挿入する
     * @param codes 文字コード（複数可）
     */
    private void insertKeyCode(byte[] codes) {
        // Same splice as insertKeyCodeSelection, but the cursor is placed after the inserted text
        // with nothing selected.
        String text = "";
        for (byte code : codes) {
            text += WatchStringUtil.getText(code);
        }
        mEditText.removeTextChangedListener(this);
        String src = mEditText.getText().toString();
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        if (start > end) {
            int temp = end;
            end = start;
            start = temp;
        }
        String dist = src.substring(0, start) + text + src.substring(end);
        mEditText.addTextChangedListener(this);
        mEditText.setText(dist);
        int set_start = start + text.length();
        // afterTextChanged may have rolled the text back to a shorter one, so the cursor position
        // is clamped. Example: limit 3 with "abc" and the cursor at 3; inserting gives "abcd",
        // which is restored to "abc", so set_start 4 becomes 3.
        set_start = (set_start <= mEditText.getText().length()) ? set_start : mEditText.getText().length();
        mEditText.setSelection(set_start);
    }

    /* (非 Javadoc)
     * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
     */
    public void afterTextChanged(Editable s) {
        // Every edit is filtered through WatchStringUtil.getEnableText before it is checked or
        // reported.
        String check_ang = s.toString();
        String enable_ang = WatchStringUtil.getEnableText(check_ang);
        // The limit is measured as the number of codes from WatchStringUtil.getCodes, not the
        // String length. An edit over the limit is replaced by the last accepted text, and the
        // listener is not called.
        if (mMaxLength > 0 && WatchStringUtil.getCodes(enable_ang).length > mMaxLength) {
            // 文字数を超えた場合、処理を無視する
            mEditText.removeTextChangedListener(this);
            // カーソルが移動するため、以前のカーソル位置を記憶
            int sel_start = mEditText.getSelectionStart();
            // The watcher is detached around this setText, so writing the previous text does not
            // run this check again.
            mEditText.setText(mBeforeText);
            mEditText.setSelection(Math.min(sel_start, mBeforeText.length()));
            mEditText.addTextChangedListener(this);
        } else {
            // When filtering removed or changed characters, the filtered text is written back,
            // with the watcher detached to avoid re-entry and the cursor clamped to the new
            // length.
            if (!check_ang.equals(enable_ang)) {
                // カーソルが移動するため、以前のカーソル位置を記憶
                mEditText.removeTextChangedListener(this);
                int sel_start = mEditText.getSelectionStart();
                mEditText.setText(enable_ang);
                mEditText.setSelection(Math.min(sel_start, enable_ang.length()));
                mEditText.addTextChangedListener(this);
            }
            // Only text under the limit becomes the new rollback point.
            mBeforeText = enable_ang;
            if (mListener != null) {
                // isChanged compares the filtered text with the text given to setInitialize.
                mListener.onTextChanged(!enable_ang.equals(mInitializeText), enable_ang);
            }
        }
    }

    /**
     * Required by TextWatcher. All handling happens in afterTextChanged.
     */
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do
    }

    /**
     * Required by TextWatcher. The edited text is checked in afterTextChanged instead.
     */
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to do
    }
}

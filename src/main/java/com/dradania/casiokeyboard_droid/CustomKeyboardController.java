/*
 * Drives an on-screen keyboard that edits a given EditText in place of the system input method.
 * Key views in an inflated layout are tagged with byte codes and wired to one of three click
 * listeners. Multi-tap keys cycle through a code array and leave the candidate selected until a
 * handler task or another key commits it. Fixed keys insert one code at the cursor, and special
 * keys delete, switch pages, cycle small or voiced forms, or close. As the EditText's TextWatcher,
 * the controller filters text through WatchStringUtil, enforces the length limit counted in codes,
 * and reports whether the text differs from the initial text; the pending-candidate fields are
 * shared by the listeners and the timer and are reset by setTextFixed.
 */
package com.dradania.casiokeyboard_droid;

import android.app.Activity;
import android.content.Context;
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

import java.util.Arrays;

/**
 * afterTextChanged runs for every setText made while this watcher is attached. That includes the
 * setText calls in insertKeyCode, insertKeyCodeSelection, changeKomoji and deleteText.
 * setInitialize and afterTextChanged detach the watcher around their own rewrites.
 */
public class CustomKeyboardController implements TextWatcher {
	/** 固定するまでの時間(msec) */
	private static final long AUTO_FIXED_TIME_MS = 1000;
	
	/** 空白キーコード */
	private static final byte KEY_CODE_SPACE = (byte)0x20;

	/** 濁点コード */
	private static final byte DAKUTEN = (byte)0xDE;
	
	/** 半濁点コード */
	private static final byte HANDAKUTEN = (byte)0xDF;

	/** 50音キーボード */
	private static final int KEYBOARD_KANA = 0;
	
	/** 数字キーボード */
	private static final int KEYBOARD_NUMBER = 1;
	
	/** 小文字英字キーボード */
	private static final int KEYBOARD_ENGLISH_LOW = 2;
	
	/** 大文字英字キーボード */
	private static final int KEYBOARD_ENGLISH_UP = 3;
	
	/** 記号1キーボード */
	private static final int KEYBOARD_SYMBOL1 = 4;
	
	/** 記号2キーボード */
	private static final int KEYBOARD_SYMBOL2 = 5;
	
	/** キーボードリソースID */
	private static final int[] KEYBOARD_RESOURCE_IDS = new int[] {
		R.id.gvw_keyboard_kana,            // 50音
		R.id.gvw_keyboard_number,          // 数字
		R.id.gvw_keyboard_english_low,     // 小文字英字
		R.id.gvw_keyboard_english_up,      // 大文字英字
		R.id.gvw_keyboard_symbol1,         // 記号1
		R.id.gvw_keyboard_symbol2,         // 記号2
	};

	/** 文字変更キーリソースID */
	private static final int[] TOGGLE_KEY_RESOURCE_IDS = new int[] {
		R.id.gvw_keyboard_kana_a,        // あ行
		R.id.gvw_keyboard_kana_k,        // か行
		R.id.gvw_keyboard_kana_s,        // さ行
		R.id.gvw_keyboard_kana_t,        // た行
		R.id.gvw_keyboard_kana_n,        // な行
		R.id.gvw_keyboard_kana_h,        // は行
		R.id.gvw_keyboard_kana_m,        // ま行
		R.id.gvw_keyboard_kana_y,        // や行
		R.id.gvw_keyboard_kana_r,        // ら行
		R.id.gvw_keyboard_kana_w,        // わ行
	};
	
	/** 文字変更キーコード */
	private static final byte[][] TOGGLE_KEY_CODES = new byte[][] {
		new byte[] { (byte)0xB1, (byte)0xB2, (byte)0xB3, (byte)0xB4, (byte)0xB5,    // アイウエオ
			(byte)0xA7, (byte)0xA8, (byte)0xA9, (byte)0xAA, (byte)0xAB },           // ァィゥェォ
		new byte[] { (byte)0xB6, (byte)0xB7, (byte)0xB8, (byte)0xB9, (byte)0xBA },  // カキクケコ
		new byte[] { (byte)0xBB, (byte)0xBC, (byte)0xBD, (byte)0xBE, (byte)0xBF },  // サシスセソ
		new byte[] { (byte)0xC0, (byte)0xC1, (byte)0xC2, (byte)0xC3, (byte)0xC4,    // タチツテトッ
		    (byte)0xAF },
		new byte[] { (byte)0xC5, (byte)0xC6, (byte)0xC7, (byte)0xC8, (byte)0xC9 },  // ナニヌネノ
		new byte[] { (byte)0xCA, (byte)0xCB, (byte)0xCC, (byte)0xCD, (byte)0xCE },  // ハヒフヘホ
		new byte[] { (byte)0xCF, (byte)0xD0, (byte)0xD1, (byte)0xD2, (byte)0xD3 },  // マミムメモ
		new byte[] { (byte)0xD4, (byte)0xD5, (byte)0xD6,                            // ヤユヨャュョ
			(byte)0xAC, (byte)0xAD, (byte)0xAE },
		new byte[] { (byte)0xD7, (byte)0xD8, (byte)0xD9, (byte)0xDA, (byte)0xDB },  // ラリルレロ
		new byte[] { (byte)0xDC, (byte)0xA6, (byte)0xDD, (byte)0xB0 }               // ワヲンー
	};

	/**
	 * 文字変更キーと、濁点、半濁点の対応表
	 * 濁点、半濁点キーは変更しないので、対応しません。
	 */
	private static final byte[][][] TOGGLE_KEY_KOMOJI = new byte[][][] {
		// あ行の大文字、小文字
		new byte[][] { new byte[] { (byte)0xB1 }, new byte[] { (byte)0xA7 } }, 
		new byte[][] { new byte[] { (byte)0xB2 }, new byte[] { (byte)0xA8 } },
		new byte[][] { new byte[] { (byte)0xB3 }, new byte[] { (byte)0xA9 } },
		new byte[][] { new byte[] { (byte)0xB4 }, new byte[] { (byte)0xAA } },
		new byte[][] { new byte[] { (byte)0xB5 }, new byte[] { (byte)0xAB } }, 
		new byte[][] { new byte[] { (byte)0xA7 }, new byte[] { (byte)0xB1 } },
		new byte[][] { new byte[] { (byte)0xA8 }, new byte[] { (byte)0xB2 } },
		new byte[][] { new byte[] { (byte)0xA9 }, new byte[] { (byte)0xB3 } },
		new byte[][] { new byte[] { (byte)0xAA }, new byte[] { (byte)0xB4 } },
		new byte[][] { new byte[] { (byte)0xAB }, new byte[] { (byte)0xB5 } },
		new byte[][] { new byte[] { (byte)0xB6 }, new byte[] { (byte)0xB6, DAKUTEN } }, 
		new byte[][] { new byte[] { (byte)0xB7 }, new byte[] { (byte)0xB7, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xB8 }, new byte[] { (byte)0xB8, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xB9 }, new byte[] { (byte)0xB9, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xBA }, new byte[] { (byte)0xBA, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xBB }, new byte[] { (byte)0xBB, DAKUTEN } }, 
		new byte[][] { new byte[] { (byte)0xBC }, new byte[] { (byte)0xBC, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xBD }, new byte[] { (byte)0xBD, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xBE }, new byte[] { (byte)0xBE, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xBF }, new byte[] { (byte)0xBF, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xC0 }, new byte[] { (byte)0xC0, DAKUTEN } }, 
		new byte[][] { new byte[] { (byte)0xC1 }, new byte[] { (byte)0xC1, DAKUTEN } },
		new byte[][] { new byte[] { (byte)0xC2 }, new byte[] { (byte)0xAF }, new byte[] { (byte)0xC2, DAKUTEN } }, 
		new byte[][] { new byte[] { (byte)0xC3 }, new byte[] { (byte)0xC3, DAKUTEN  } }, 
		new byte[][] { new byte[] { (byte)0xC4 }, new byte[] { (byte)0xC4, DAKUTEN  } },
		new byte[][] { new byte[] { (byte)0xCA }, new byte[] { (byte)0xCA, DAKUTEN }, new byte[] { (byte)0xCA, HANDAKUTEN } }, 		
		new byte[][] { new byte[] { (byte)0xCB }, new byte[] { (byte)0xCB, DAKUTEN }, new byte[] { (byte)0xCB, HANDAKUTEN } }, 
		new byte[][] { new byte[] { (byte)0xCC }, new byte[] { (byte)0xCC, DAKUTEN }, new byte[] { (byte)0xCC, HANDAKUTEN } }, 
		new byte[][] { new byte[] { (byte)0xCD }, new byte[] { (byte)0xCD, DAKUTEN }, new byte[] { (byte)0xCD, HANDAKUTEN } },
		new byte[][] { new byte[] { (byte)0xCE }, new byte[] { (byte)0xCE, DAKUTEN }, new byte[] { (byte)0xCE, HANDAKUTEN } }, 
		new byte[][] { new byte[] { (byte)0xD4 }, new byte[] { (byte)0xAC } },
		new byte[][] { new byte[] { (byte)0xD5 }, new byte[] { (byte)0xAD } },
		new byte[][] { new byte[] { (byte)0xD6 }, new byte[] { (byte)0xAE } },
	};

	/** 直接入力キーリソースID */
	private static final int[] DIRECT_KEY_RESOURCE_IDS = new int[] {
		// 数字キーボード
		R.id.gvw_keyboard_number_0,        // 0
		R.id.gvw_keyboard_number_1,        // 1
		R.id.gvw_keyboard_number_2,        // 2
		R.id.gvw_keyboard_number_3,        // 3
		R.id.gvw_keyboard_number_4,        // 4
		R.id.gvw_keyboard_number_5,        // 5
		R.id.gvw_keyboard_number_6,        // 6
		R.id.gvw_keyboard_number_7,        // 7
		R.id.gvw_keyboard_number_8,        // 8
		R.id.gvw_keyboard_number_9,        // 9

		// 小文字英字キーボード
		R.id.gvw_keyboard_english_low_a,   // a
		R.id.gvw_keyboard_english_low_b,   // b
		R.id.gvw_keyboard_english_low_c,   // c
		R.id.gvw_keyboard_english_low_d,   // d
		R.id.gvw_keyboard_english_low_e,   // e
		R.id.gvw_keyboard_english_low_f,   // f
		R.id.gvw_keyboard_english_low_g,   // g
		R.id.gvw_keyboard_english_low_h,   // h
		R.id.gvw_keyboard_english_low_i,   // i
		R.id.gvw_keyboard_english_low_j,   // j
		R.id.gvw_keyboard_english_low_k,   // k
		R.id.gvw_keyboard_english_low_l,   // l
		R.id.gvw_keyboard_english_low_m,   // m
		R.id.gvw_keyboard_english_low_n,   // n
		R.id.gvw_keyboard_english_low_o,   // o
		R.id.gvw_keyboard_english_low_p,   // p
		R.id.gvw_keyboard_english_low_q,   // q
		R.id.gvw_keyboard_english_low_r,   // r
		R.id.gvw_keyboard_english_low_s,   // s
		R.id.gvw_keyboard_english_low_t,   // t
		R.id.gvw_keyboard_english_low_u,   // u
		R.id.gvw_keyboard_english_low_v,   // v
		R.id.gvw_keyboard_english_low_w,   // w
		R.id.gvw_keyboard_english_low_x,   // x
		R.id.gvw_keyboard_english_low_y,   // y
		R.id.gvw_keyboard_english_low_z,   // z

		// 大文字英字キーボード
		R.id.gvw_keyboard_english_up_a,    // A
		R.id.gvw_keyboard_english_up_b,    // B
		R.id.gvw_keyboard_english_up_c,    // C
		R.id.gvw_keyboard_english_up_d,    // D
		R.id.gvw_keyboard_english_up_e,    // E
		R.id.gvw_keyboard_english_up_f,    // F
		R.id.gvw_keyboard_english_up_g,    // G
		R.id.gvw_keyboard_english_up_h,    // H
		R.id.gvw_keyboard_english_up_i,    // I
		R.id.gvw_keyboard_english_up_j,    // J
		R.id.gvw_keyboard_english_up_k,    // K
		R.id.gvw_keyboard_english_up_l,    // L
		R.id.gvw_keyboard_english_up_m,    // M
		R.id.gvw_keyboard_english_up_n,    // N
		R.id.gvw_keyboard_english_up_o,    // O
		R.id.gvw_keyboard_english_up_p,    // P
		R.id.gvw_keyboard_english_up_q,    // Q
		R.id.gvw_keyboard_english_up_r,    // R
		R.id.gvw_keyboard_english_up_s,    // S
		R.id.gvw_keyboard_english_up_t,    // T
		R.id.gvw_keyboard_english_up_u,    // U
		R.id.gvw_keyboard_english_up_v,    // V
		R.id.gvw_keyboard_english_up_w,    // W
		R.id.gvw_keyboard_english_up_x,    // X
		R.id.gvw_keyboard_english_up_y,    // Y
		R.id.gvw_keyboard_english_up_z,    // Z

		// 記号1キーボード
		R.id.gvw_keyboard_symbol_21,       // !
		R.id.gvw_keyboard_symbol_26,       // &
		R.id.gvw_keyboard_symbol_23,       // #
		R.id.gvw_keyboard_symbol_24,       // $
		R.id.gvw_keyboard_symbol_25,       // %
		R.id.gvw_keyboard_symbol_2a,       // *
		R.id.gvw_keyboard_symbol_27,       // '
		R.id.gvw_keyboard_symbol_22,       // "
		R.id.gvw_keyboard_symbol_28,       // (
		R.id.gvw_keyboard_symbol_29,       // )
		R.id.gvw_keyboard_symbol_84,
		R.id.gvw_keyboard_symbol_2f,       // /
		R.id.gvw_keyboard_symbol_3a,       // :
		R.id.gvw_keyboard_symbol_40,       // @
		R.id.gvw_keyboard_symbol_5e,       // ^
		R.id.gvw_keyboard_symbol_2b,       // +
		R.id.gvw_keyboard_symbol_5b,       // [
		R.id.gvw_keyboard_symbol_5d,       // ]
		R.id.gvw_keyboard_symbol_3d,       // =
		R.id.gvw_keyboard_symbol_a5,
		R.id.gvw_keyboard_symbol_2e,       // .
		R.id.gvw_keyboard_symbol_2c,       // ,
		R.id.gvw_keyboard_symbol_3f,       // ?
		R.id.gvw_keyboard_symbol_3c,       // <
		R.id.gvw_keyboard_symbol_3e,       // >
		R.id.gvw_keyboard_symbol_a2,       // ｢
		R.id.gvw_keyboard_symbol_a3,       // ｣

		// 記号2キーボード
		R.id.gvw_keyboard_symbol_7b,       // {
		R.id.gvw_keyboard_symbol_7d,       // }
		R.id.gvw_keyboard_symbol_7e,       // ~
		R.id.gvw_keyboard_symbol_7c,       // |
		R.id.gvw_keyboard_symbol_8d,
		R.id.gvw_keyboard_symbol_8c,
		R.id.gvw_keyboard_symbol_90,
		R.id.gvw_keyboard_symbol_91,
		R.id.gvw_keyboard_symbol_5f,       // _
		R.id.gvw_keyboard_symbol_5c,       // \
		R.id.gvw_keyboard_symbol_3b,       // ;
		R.id.gvw_keyboard_symbol_80,
		R.id.gvw_keyboard_symbol_60,       // `
		R.id.gvw_keyboard_symbol_87,
		R.id.gvw_keyboard_symbol_82,
		R.id.gvw_keyboard_symbol_8b,
		R.id.gvw_keyboard_symbol_2d,       // -
		R.id.gvw_keyboard_symbol_a1,       // ｡
		R.id.gvw_keyboard_symbol_a4,       // ､
		R.id.gvw_keyboard_symbol_8af,
		R.id.gvw_keyboard_symbol_92,
		R.id.gvw_keyboard_symbol_93,

		// 全文字共通
		R.id.gvw_keyboard_kana_space,      // 50音
		R.id.gvw_keyboard_number_space,    // 数字
		R.id.gvw_keyboard_english_low_space,     // 小文字英字
		R.id.gvw_keyboard_english_up_space,      // 大文字英字
		R.id.gvw_keyboard_symbol1_space,         // 記号1
		R.id.gvw_keyboard_symbol2_space,         // 記号2
	};

	/** 直接入力キーコード */
	private static final byte[] DIRECT_KEY_CODES = new byte[] {
		// 数字キーボード
		(byte)0x30, (byte)0x31, (byte)0x32, (byte)0x33, (byte)0x34,      // 01234
		(byte)0x35, (byte)0x36, (byte)0x37, (byte)0x38, (byte)0x39,      // 56789
		// 小文字英字キーボード
		(byte)0x61, (byte)0x62, (byte)0x63, (byte)0x64, (byte)0x65,      // abcde
		(byte)0x66, (byte)0x67, (byte)0x68, (byte)0x69, (byte)0x6a,      // fghij
		(byte)0x6b, (byte)0x6c, (byte)0x6d, (byte)0x6e, (byte)0x6f,      // klmno
		(byte)0x70, (byte)0x71, (byte)0x72, (byte)0x73, (byte)0x74,      // pqrst
		(byte)0x75, (byte)0x76, (byte)0x77, (byte)0x78, (byte)0x79,      // uvwxy
		(byte)0x7a,                                                      // z
		// 大文字英字キーボード
		(byte)0x41, (byte)0x42, (byte)0x43, (byte)0x44, (byte)0x45,      // ABCDE
		(byte)0x46, (byte)0x47, (byte)0x48, (byte)0x49, (byte)0x4a,      // FGHIJ
		(byte)0x4b, (byte)0x4c, (byte)0x4d, (byte)0x4e, (byte)0x4f,      // KLMNO
		(byte)0x50, (byte)0x51, (byte)0x52, (byte)0x53, (byte)0x54,      // PQRST
		(byte)0x55, (byte)0x56, (byte)0x57, (byte)0x58, (byte)0x59,      // UVWXY
		(byte)0x5a,                                                      // Z
		// 記号1キーボード
		(byte)0x21, (byte)0x26, (byte)0x23, (byte)0x24, (byte)0x25,      // !&#$%
		(byte)0x2a, (byte)0x27, (byte)0x22, (byte)0x28, (byte)0x29,      // *'"()
		(byte)0x84, (byte)0x2f, (byte)0x3a, (byte)0x40, (byte)0x5e,      // /:@^
		(byte)0x2b, (byte)0x5b, (byte)0x5d, (byte)0x3d, (byte)0xa5,      // +[]=
		(byte)0x2e, (byte)0x2c, (byte)0x3f, (byte)0x3c, (byte)0x3e,      // .,?<>
		(byte)0xa2, (byte)0xa3,                                          // ｢｣
		// 記号2キーボード
		(byte)0x7b, (byte)0x7d, (byte)0x7e, (byte)0x7c, (byte)0x8d,      // {}~|
		(byte)0x8c, (byte)0x90, (byte)0x91, (byte)0x5f, (byte)0x5c,      // _\
		(byte)0x3b, (byte)0x80, (byte)0x60, (byte)0x87, (byte)0x82,      // ;`
		(byte)0x8b, (byte)0x2d, (byte)0xa1, (byte)0xa4, (byte)0x8a,      // -｡､
		(byte)0x92, (byte)0x93,
		// 全文字共通
		KEY_CODE_SPACE, KEY_CODE_SPACE, KEY_CODE_SPACE,
		KEY_CODE_SPACE, KEY_CODE_SPACE, KEY_CODE_SPACE
	};

	/** 特殊キーリソースID */
	private static final int[] SPECIAL_KEY_RESOURCE_IDS = new int[] {
		// 共通
		R.id.gvw_keyboard_kana_next,         // 次の文字
		R.id.gvw_keyboard_kana_komoji,       // 小文字
		R.id.gvw_keyboard_kana_delete,       // 削除
		R.id.gvw_keyboard_number_delete,     // 削除
		R.id.gvw_keyboard_english_low_delete, // 削除
		R.id.gvw_keyboard_english_up_delete, // 削除
		R.id.gvw_keyboard_symbol1_delete,    // 削除 
		R.id.gvw_keyboard_symbol2_delete,    // 削除 
		R.id.gvw_keyboard_kana_comp,         // 入力完了
		R.id.gvw_keyboard_number_comp,       // 入力完了
		R.id.gvw_keyboard_english_low_comp,  // 入力完了
		R.id.gvw_keyboard_english_up_comp,   // 入力完了
		R.id.gvw_keyboard_symbol1_comp,      // 入力完了
		R.id.gvw_keyboard_symbol2_comp,      // 入力完了
		R.id.gvw_keyboard_kana_abc,          // 字種切替
		R.id.gvw_keyboard_number_abc,        // 字種切替
		R.id.gvw_keyboard_english_up_low,    // 字種切替
		R.id.gvw_keyboard_symbol1_alpha,     // 字種切替
		R.id.gvw_keyboard_symbol2_alpha,     // 字種切替
		R.id.gvw_keyboard_english_low_up,    // 字種切替(大文字キーボードへ)
		// 50音
		R.id.gvw_keyboard_kana_123,          // 字種切替
		// 英字、記号
		R.id.gvw_keyboard_english_low_num,   // 字種切替
		R.id.gvw_keyboard_english_up_num,    // 字種切替
		R.id.gvw_keyboard_symbol1_num,       // 字種切替
		R.id.gvw_keyboard_symbol2_num,       // 字種切替
		// 数字、英字、記号
		R.id.gvw_keyboard_number_kana,       // 字種切替
		R.id.gvw_keyboard_english_low_kana,  // 字種切替
		R.id.gvw_keyboard_english_up_kana,   // 字種切替
		R.id.gvw_keyboard_symbol1_kana,      // 字種切替
		R.id.gvw_keyboard_symbol2_kana,      // 字種切替
		// 50音、数字
		R.id.gvw_keyboard_kana_symbol,       // 記号切替
		R.id.gvw_keyboard_number_symbol,     // 記号切替
		// 英字
		R.id.gvw_keyboard_english_low_symbol, // 記号切替
		R.id.gvw_keyboard_english_up_symbol, // 記号切替
		// 記号1、2
		R.id.gvw_keyboard_symbol2_symbol1,   // 記号切替
		R.id.gvw_keyboard_symbol1_symbol2,   // 記号切替
	};
	
	/** 親画面のEditText */
	private final EditText mEditText;
	
	/** キーボードが表示されるView */
	private final View mKeyboardView;
	
	/** キーボードのView(字種) */
	private final View[] mKeyboard;
	
	/** Handler */
	private final Handler mHandler;
	
	/** キーボードに入力されたイベントを通知します */
	private final OnTextChangedListener mListener;
	
	/** 文字変更キーの前回入力キーID */
	private int mBeforeKeyId = 0;
	
	/** 文字変更キーの前回入力キーコード */
	private byte mBeforeKeyCode = 0;
	
	/** コントロール変更ロック */
	private final Object TIMER_LOCK = new Object();
	
	/** 入力確定タイマータスク */
	private Runnable mFixTimerTask = new Runnable() {
		// Posted with a delay of AUTO_FIXED_TIME_MS by the multi-tap listener and by changeKomoji,
		// and removed whenever another key acts first. When it runs, the selected candidate
		// becomes ordinary text.
		@Override
		public void run() {
			// Because this runs on the handler's thread, it goes through setTextFixed, which takes
			// TIMER_LOCK like the click listener does.
			setTextFixed();
		}
	};
	
	/** 文字変更キーのクリックリスナ */
	private View.OnClickListener mChangeCharKeyClickListener
	= new View.OnClickListener() {
		// Multi-tap handling. Tapping the same key again replaces the selected candidate with the
		// next code in the key's array. Tapping a different key first commits the old candidate
		// and then starts a new one with the first code.
		@Override
		public void onClick(View v) {
			// The candidate fields are read and written under TIMER_LOCK, the lock that
			// setTextFixed and the timer path also take.
			synchronized (TIMER_LOCK) {
				// Cancelling here and reposting at the end means each tap restarts the full commit
				// delay instead of letting an earlier timer commit mid-cycle.
				mHandler.removeCallbacks(mFixTimerTask);
				
				// Stays 0 for a new key. It also stays 0 when the previous code is the last in the
				// array, because the loop below stops at index length-2, which gives the wrap back
				// to the first code.
				int num = 0;
				// The tag is the code array attached to this key in the constructor from
				// TOGGLE_KEY_CODES.
				byte[] keyCodes = (byte[])v.getTag();
				// setTextFixed resets mBeforeKeyId to 0. So once the timer has fired, tapping the
				// same key again takes the else branch and starts a new character instead of
				// cycling.
				if (v.getId() == mBeforeKeyId) {
					
					// 前回と押したキーが同じなら次の文字へ(末尾の次は先頭)
					for (int i = 0; i < keyCodes.length - 1; i++) {
						// Example with codes {c0, c1, c2}: a previous c0 gives num 1 and a
						// previous c1 gives num 2. A previous c2 is never compared, so num stays 0
						// and the cycle wraps.
						if (keyCodes[i] == mBeforeKeyCode) {
							num = i + 1;
							break;
						}
					}
				} else {
					// Committing collapses the selection to its end. The new candidate is then
					// inserted after the previous character instead of overwriting it.
					setTextFixed();
				}
				
				// 現在の状態を保存
				mBeforeKeyCode = keyCodes[num];
				// Recorded after setTextFixed so the reset inside it cannot wipe the new state.
				mBeforeKeyId = v.getId();
				
				// 一時選択状態にする(反転表示)
				insertKeyCodeSelection(
					new byte[] { mBeforeKeyCode });
				
				// 確定タイマーの始動
				mHandler.postDelayed(mFixTimerTask, AUTO_FIXED_TIME_MS);
			}
		}
	};
	
	/** 固定文字キーのクリックリスナ */
	private View.OnClickListener mFixedCharKeyClickListener
	= new View.OnClickListener() {
		// Direct keys insert their single code immediately and leave the cursor after it, with no
		// candidate or timer.
		@Override
		public void onClick(View v) {
			// Commits any pending multi-tap candidate first. Otherwise insertKeyCode would replace
			// the still-selected candidate instead of appending after it.
			setTextFixed();
			// Direct keys carry a boxed Byte tag taken from DIRECT_KEY_CODES by index in the
			// constructor.
			byte keyCode = (Byte)v.getTag();
			insertKeyCode(new byte[] { keyCode });
		}
	};
	
	/** 特殊キーのクリックリスナ */
	private View.OnClickListener mSpecialKeyClickListener
	= new View.OnClickListener() {
		// Dispatches on view id. The constructor also attaches this listener to each keyboard page
		// container, and those ids match no branch, so a tap on a page background does nothing.
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.gvw_keyboard_kana_next) {
				// The next-character key only commits. A following tap on the same multi-tap key
				// then starts a fresh character instead of cycling the previous one.
				setTextFixed();
			} else if (id == R.id.gvw_keyboard_kana_komoji) {
				// Cycles the character before the cursor, or the selected candidate, through the
				// rows of TOGGLE_KEY_KOMOJI.
				changeKomoji();
			} else if (id == R.id.gvw_keyboard_kana_delete
					|| id == R.id.gvw_keyboard_number_delete
					|| id == R.id.gvw_keyboard_english_low_delete
					|| id == R.id.gvw_keyboard_english_up_delete
					|| id == R.id.gvw_keyboard_symbol1_delete
					|| id == R.id.gvw_keyboard_symbol2_delete) {
				// Clears any pending candidate state and deletes the selection or the character
				// before the cursor.
				deleteText();
			} else if (id == R.id.gvw_keyboard_kana_comp
					|| id == R.id.gvw_keyboard_number_comp
					|| id == R.id.gvw_keyboard_english_low_comp
					|| id == R.id.gvw_keyboard_english_up_comp
					|| id == R.id.gvw_keyboard_symbol1_comp
					|| id == R.id.gvw_keyboard_symbol2_comp) {
				// A non-empty selection, as left by multi-tap input or changeKomoji, is committed
				// on the first press of the completion key. Only a press with no selection closes
				// the keyboard.
				if (mEditText.getSelectionStart() != mEditText.getSelectionEnd()) {
					setTextFixed();
				} else {
					close();
				}
			} else if (id == R.id.gvw_keyboard_kana_abc
					|| id == R.id.gvw_keyboard_number_abc
					|| id == R.id.gvw_keyboard_english_up_low
					|| id == R.id.gvw_keyboard_symbol1_alpha
					|| id == R.id.gvw_keyboard_symbol2_alpha) {
				// Several keys lead to the lowercase page, including the lowercase key on the
				// uppercase page and the alphabet keys on both symbol pages.
				changeKeyboard(KEYBOARD_ENGLISH_LOW);
			} else if (id == R.id.gvw_keyboard_english_low_up) {
				// Only the lowercase page has a key leading to the uppercase page.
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
				// The symbol2_symbol1 key returns from symbol page 2 to page 1 through this same
				// branch.
				changeKeyboard(KEYBOARD_SYMBOL1);
			} else if (id == R.id.gvw_keyboard_symbol1_symbol2) {
				changeKeyboard(KEYBOARD_SYMBOL2);
			}
		}
	};
	
	/**
	 * コンストラクタ
	 * @param editText 親画面のEditText
	 * @param context コンテキスト
	 * @param handler アプリケーションのHandler
	 * @param listener 文字列入力イベントの通知
	 */
	public CustomKeyboardController(
		EditText editText, Context context, Handler handler, OnTextChangedListener listener) {
		
		mEditText = editText;
		// Inflated with a null parent, so the caller must place getKeyboardView() in its own
		// layout. The context must be an Activity, or the cast throws ClassCastException.
		mKeyboardView = ((Activity)context).getLayoutInflater()
				.inflate(R.layout.gvw_view_custom_keyboard, null);
		mHandler = handler;
		mListener = listener;

		// Indexed by the KEYBOARD_* constants. An entry stays null when the layout has no such
		// page, and the visibility loops skip null entries.
		mKeyboard = new View[KEYBOARD_RESOURCE_IDS.length];
		// キーボードViewを取得し、各キーボードに共通のクリックリスナを設定しておく
		for (int i = 0; i < KEYBOARD_RESOURCE_IDS.length; i++) {
			mKeyboard[i] = mKeyboardView.findViewById(KEYBOARD_RESOURCE_IDS[i]);
			if (mKeyboard[i] != null) {
				// Every page starts hidden; showFirstKeyboard reveals one when open makes the
				// keyboard visible.
				mKeyboard[i].setVisibility(View.INVISIBLE);
				mKeyboard[i].setOnClickListener(mSpecialKeyClickListener);
			}
		}
		
		for (int i = 0; i < TOGGLE_KEY_RESOURCE_IDS.length; i++) {
			View v = mKeyboardView.findViewById(TOGGLE_KEY_RESOURCE_IDS[i]);
			if (v != null) {
				// The label comes from the first code in the key's cycle, the code that a first
				// tap inserts.
				if (v instanceof TextView) {
					((TextView)v).setText(
						WatchStringUtil.getDisplayText(TOGGLE_KEY_CODES[i][0]));
				}
				// The whole array becomes the tag, which the multi-tap listener cycles through.
				v.setTag(TOGGLE_KEY_CODES[i]);
				v.setOnClickListener(mChangeCharKeyClickListener);
			}
		}
		
		// DIRECT_KEY_RESOURCE_IDS and DIRECT_KEY_CODES are paired by index. Both must keep the
		// same length and order, or keys get the wrong code or the loop reads past the codes
		// array.
		for (int i = 0; i < DIRECT_KEY_RESOURCE_IDS.length; i++) {
			View v = mKeyboardView.findViewById(DIRECT_KEY_RESOURCE_IDS[i]);
			if (v != null) {
				if (v instanceof TextView) {
					// Space keys keep whatever label the layout gives them; every other direct key
					// is labelled from its code.
					if (DIRECT_KEY_CODES[i] != KEY_CODE_SPACE) {
						((TextView)v).setText(
							WatchStringUtil.getDisplayText(DIRECT_KEY_CODES[i]));
					}
				}
				v.setTag(DIRECT_KEY_CODES[i]);
				v.setOnClickListener(mFixedCharKeyClickListener);
			}
		}
		
		// Special keys need no tag, because mSpecialKeyClickListener decides purely by view id.
		for (int id : SPECIAL_KEY_RESOURCE_IDS) {
			View v = mKeyboardView.findViewById(id);
			if (v != null) {
				v.setOnClickListener(mSpecialKeyClickListener);
			}
		}
		
		// The keyboard view starts GONE. open switches it to VISIBLE and close back to GONE, which
		// is the state isVisible reports.
		mKeyboardView.setVisibility(View.GONE);
		// Sets the input type directly without installing a matching key listener; the text itself
		// is edited only through this controller.
		mEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
		// Making the text selectable lets the pending candidate appear as a highlighted selection.
		mEditText.setTextIsSelectable(true);
		// Returning false from onCreateActionMode stops the selection action mode, so no copy or
		// paste bar appears over the candidate selection.
		mEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}
			
			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
			
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}
			
			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
		
		// Attached after the key wiring, so from here on every text change is filtered and
		// reported by afterTextChanged.
		mEditText.addTextChangedListener(this);
		// Any touch on the field opens the keyboard and is consumed. The EditText's own touch
		// handling, such as placing the cursor, therefore never runs, and open puts the cursor at
		// the end.
		mEditText.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				open();
				// NOTE: タッチイベントはここで処理する(EditTextには伝播させない)
				return true;
			}
		});
		
		mKeyboardView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only ACTION_DOWN acts. Other actions fall through to return false and are left
				// to normal view handling.
				final int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					Rect bounds = new Rect();
					mEditText.getGlobalVisibleRect(bounds);
					float x = event.getRawX();
					float y = event.getRawY();
					// EditTextの外側がタッチされたらキーボードを閉じる
					if (x < bounds.left || x > bounds.right || y < bounds.top || y > bounds.bottom) {
						close();
						return true;
					}
					break;
				}
				return false;
			}
		});
	}

	/** 初期テキスト */
	private String mInitializeText = "";

	/**
	 * Length limit counted in codes. 0 means no limit, which holds until setInitialize finds an
	 * InputFilter.LengthFilter on the EditText.
	 */
	private int mMaxLength = 0;

	/**
	 * 初期テキストをセット
	 * @param text
	 */
	public void setInitialize(String text) {
		// Kept for afterTextChanged, which reports whether the current filtered text differs from
		// this value.
		mInitializeText = text;

		// カーソルは末尾
		mEditText.removeTextChangedListener(this);
		// The watcher is detached, so the initial text is neither filtered nor reported nor stored
		// as mBeforeText. text must not be null, because its length is read on the next line.
		mEditText.setText(text);
		// The cursor goes to the end, so the first key pressed appends.
		mEditText.setSelection(text.length());
		mEditText.addTextChangedListener(this);

		// 入力文字数上限値セット
		for(InputFilter inp : mEditText.getFilters()){
			if(inp instanceof InputFilter.LengthFilter) {
				// Only the first LengthFilter found is used. Its maximum is compared with the
				// number of codes in afterTextChanged, not with the number of characters.
				mMaxLength = ((InputFilter.LengthFilter)inp).getMax();
				break;
			}
		}
	}
	
	/**
	 * キーボードが表示中かを確認します<br/>
	 * @return 表示中の場合(true)
	 */
	public boolean isVisible() {
		return mKeyboardView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * キーボードViewを表示します
	 */
	public void open() {
		// Runs on every touch of the field, even while the keyboard is already open.
		mEditText.requestFocus();
		// Commits any pending candidate before the cursor is moved, so a half-cycled character is
		// kept as typed.
		setTextFixed();
		// Always places the cursor at the end, because touches never reach the EditText to
		// position it.
		mEditText.setSelection(mEditText.getText().length());
		// The page reset and onKeyboardOpen happen only on the transition to visible, so repeated
		// touches while open notify nothing.
		if (mKeyboardView.getVisibility() != View.VISIBLE) {
			mKeyboardView.setVisibility(View.VISIBLE);
			showFirstKeyboard();
			if (mListener != null) {
				mListener.onKeyboardOpen();
			}
		}
	}
	
	/**
	 * キーボードViewを非表示にします
	 */
	public void close() {
		// Commits the pending candidate so no selection is left behind when the keyboard
		// disappears.
		setTextFixed();
		// Every page is hidden so that the next open shows only the first page chosen by
		// showFirstKeyboard.
		for (int i = 0; i < mKeyboard.length; i++) {
			if (mKeyboard[i] != null) {
				mKeyboard[i].setVisibility(View.INVISIBLE);
			}
		}
		// onKeyboardClose fires only when the keyboard was actually visible, so repeated close
		// calls notify nothing.
		if (mKeyboardView.getVisibility() == View.VISIBLE) {
			mKeyboardView.setVisibility(View.GONE);
			if (mListener != null) {
				mListener.onKeyboardClose();
			}
		}
	}
	
	/**
	 * キーボードのViewを取得します
	 * @return キーボードのView
	 */
	public View getKeyboardView() {
		return mKeyboardView;
	}
	
	/**
	 * キーボードを表示します<br/>
	 * キーボードViewが表示されたときに呼び出されます
	 * @see OnTextChangedListener#onKeyboardOpen()
	 */
	private void showFirstKeyboard() {
		// The kana page is preferred; when the layout has no kana page, the lowercase page is
		// shown instead.
		if (mKeyboard[KEYBOARD_KANA] != null) {
			mKeyboard[KEYBOARD_KANA].setVisibility(View.VISIBLE);
		} else {
			mKeyboard[KEYBOARD_ENGLISH_LOW].setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 指定したキーボードに切り替えます
	 * @param keyboard
	 */
	private void changeKeyboard(int keyboard) {
		// Commits first so a multi-tap candidate is not left selected while a different page is
		// shown.
		setTextFixed();
		mKeyboard[keyboard].setVisibility(View.VISIBLE);
		// Hides every other non-null page, leaving exactly the requested page visible.
		for (int i = 0; i < mKeyboard.length; i++) {
			if (i != keyboard) {
				if (mKeyboard[i] != null) {
					mKeyboard[i].setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	/**
	 * テキスト入力欄のカーソル位置に新たな文字が挿入されたように、テキストを追加します<br/>
	 * 
	 * EditText内の全コードは、キーボードに埋め込まれていることを前提とします<br/>
	 * 
	 * カーソル位置の範囲選択状態に、テキストが一時的に挿入されます<br/>
	 * (再度このメソッドを呼び出すかsetTextFixed()を呼び出すまで固定されません)<br/>
	 * 
	 * 挿入する文字を選択状態にします
	 * @param insertChars 挿入文字コード0x00-0xFFの配列
	 */
	private void insertKeyCodeSelection(byte[] insertChars) {
		// Builds the candidate text by concatenating WatchStringUtil.getText for each code.
		String text = "";
		for (byte k : insertChars) {
			text += WatchStringUtil.getText(k);
		}
		
		mEditText.removeTextChangedListener(this);
		// 選択範囲をテキストで置き換える
		String newText = mEditText.getText().toString();
		int start = mEditText.getSelectionStart();
		int end = mEditText.getSelectionEnd();
		// A backwards selection can report start greater than end. Swapping them keeps the
		// substring bounds in order.
		if (start > end) {
			int temp = start;
			start = end;
			end = temp;
		}
		// Replaces the current selection. After the multi-tap listener this is either empty for a
		// new character or the previous candidate when cycling. Example: text "ab" with "b"
		// selected as [1,2] and new text "c" gives "ac".
		newText = newText.substring(0, start)
				+ text + newText.substring(end);
		
		// The watcher is back before setText, so afterTextChanged may filter or revert the new
		// text before the cursor check below.
		mEditText.addTextChangedListener(this);
		int cursor = start + text.length();
	
		// テキストを設定
		mEditText.setText(newText);
		// A cursor past the end means afterTextChanged shortened the text, for example by
		// reverting it for exceeding mMaxLength. The candidate state is then cleared under the
		// lock, and an empty selection is placed at start.
		if (cursor > mEditText.getText().length()) {
			synchronized(TIMER_LOCK){
				mHandler.removeCallbacks(mFixTimerTask);
				mBeforeKeyCode = 0;
				mBeforeKeyId = 0;
				// 挿入できなかった場合は選択状態にしない
				cursor = start;
			}
		}
		// Selecting [start, cursor] highlights the candidate. The next tap on the same key, or the
		// completion key, works on that selection.
		mEditText.setSelection(start, cursor);
	}

	/**
	 * 選択されていた文字を確定します<br/>
	 * 選択されている文字は選択状態を解除し、カーソルを移動します<br/>
	 * その後、一時状態(暫定状態)を解除します
	 */
	private void setTextFixed() {
		// Also reached from mFixTimerTask, hence the lock around the shared candidate fields.
		synchronized(TIMER_LOCK){
			mHandler.removeCallbacks(mFixTimerTask);
			mBeforeKeyCode = 0;
			mBeforeKeyId = 0;

			// カーソル位置を設定(選択範囲の終端)
			mEditText.setSelection(mEditText.getSelectionEnd());
		}
	}
	
	/**
	 * カーソルがある部分の小文字、大文字、濁点、半濁点を切り替えます<br/>
	 * カーソル位置の文字が選択状態ではなく、前回の文字入力からタイマー状態の場合は、
	 * 最後の位置ではない場合は次の文字を含めて処理対象とします<br/>
	 * 未定義の文字は変更しません
	 */
	private void changeKomoji() {
		// The timer is cancelled so the old delay cannot commit halfway through this change; a new
		// one is posted if a replacement is made.
		mHandler.removeCallbacks(mFixTimerTask);
		// Setting mBeforeKeyId to this key's id ensures a later multi-tap key sees a different id
		// and commits this result before inserting.
		mBeforeKeyId = R.id.gvw_keyboard_kana_komoji;
		
		// カーソルがある部分の文字を変更
		int start = mEditText.getSelectionStart();
		int end = mEditText.getSelectionEnd();
		String text = mEditText.getText().toString();
		// With no selection, the character before the cursor is the target. At position 0 there is
		// nothing to change, and the method returns without touching the text.
		if (start == end) {
			if (start == 0) {
				// カーソルが先頭にあるときは何もしない
				return;
			} else {
				// 1つ前を変更対象にする
				start--;
			}
		} else if (start > end) {
			int temp = start;
			start = end;
			end = temp;
		}
		// The target is converted to codes, so it can be matched against the code arrays in
		// TOGGLE_KEY_KOMOJI.
		byte[] codes = WatchStringUtil.getCodes(text.substring(start, end));
		
		if (codes.length == 1) {
			// A lone voicing mark is widened to include the character before it. The pair can then
			// match a two-code entry such as {0xCA, DAKUTEN}.
			if (codes[0] == DAKUTEN || codes[0] == HANDAKUTEN) {
				// 濁点・半濁点の場合は1つ前の文字を含めて対象にする
				start--;
				codes = WatchStringUtil.getCodes(
					text.substring(start, end));
			} else {
				// カーソルが文字の最終位置の場合は何もしない
				if (end < text.length()) {
					// カーソル位置の次の文字列を取得
					byte nextKey = 
						WatchStringUtil.getCodes(
							text.substring(end, end + 1))[0];
					if (nextKey == DAKUTEN || nextKey == HANDAKUTEN) {
						// 一文字分選択状態を広げる
						end++;
						codes = WatchStringUtil.getCodes(
							text.substring(start, end));
					}
				}
			}
		}
		// 変換テーブルから次の文字を取得
		byte[] newCodes = null;
		// The first row containing codes wins, and its next entry is used, wrapping to entry 0. A
		// code listed in several rows therefore follows the earlier row: 0xB1 becomes {0xA7} from
		// row 0, and 0xA7 wraps back to {0xB1}.
		for (byte[][] komoji : TOGGLE_KEY_KOMOJI) {
			for (int i = 0; i < komoji.length; i++) {
				if (Arrays.equals(komoji[i], codes)) {
					if (i < komoji.length - 1) {
						newCodes = komoji[i + 1];
					} else {
						newCodes = komoji[0];
					}
					break;
				}
			}
			if (newCodes != null) {
				// ループ脱出
				break;
			}
		}
		// 文字列の変換
		if (newCodes != null) {
			// The replacement codes are turned back into text by WatchStringUtil.getTexts.
			String texts = WatchStringUtil.getTexts(newCodes);
			String to = text.substring(0, start) + texts + text.substring(end);
			
			mEditText.setText(to);
			// カーソルと選択の復元
			if (mEditText.getText().length() != to.length()) {
				// NOTE: 設定した文字数と異なる場合は末尾にカーソルを置く
				mEditText.setSelection(mEditText.getText().length());
			} else {
				// The result stays selected as a candidate. Pressing the key again cycles it, and
				// the completion key or the timer commits it.
				mEditText.setSelection(start, start + texts.length());
			}
			mHandler.postDelayed(mFixTimerTask, AUTO_FIXED_TIME_MS);
		} else {
			// Nothing in the table matched, so the target is committed unchanged and the candidate
			// state is cleared.
			setTextFixed();
		}
	}
	
	/**
	 * カーソルがある部分かその1つ前を削除します<br/>
	 * カーソルが範囲選択中の場合は範囲を削除します<br/>
	 * カーソルが範囲選択されていない場合は、カーソルの位置を1つ前に移動します
	 */
	private void deleteText() {
		// Any pending candidate is abandoned before deleting, so the timer cannot later act on a
		// selection that no longer exists.
		synchronized(TIMER_LOCK){
			mHandler.removeCallbacks(mFixTimerTask);
			mBeforeKeyCode = 0;
			mBeforeKeyId = 0;

			// カーソルがある部分か、1つ前の部分を削除
			int start = mEditText.getSelectionStart();
			int end = mEditText.getSelectionEnd();
			// A selection, such as an uncommitted candidate, is deleted as a whole and the cursor
			// lands where it began.
			if (start != end) {
				if (start > end) {
					int temp = start;
					start = end;
					end = temp;
				}
				String text = mEditText.getText().toString();
				text = text.substring(0, start) + text.substring(end);
				mEditText.setText(text);
				mEditText.setSelection(start);
			} else {
				// Otherwise one character before the cursor is removed. Example: "abc" with the
				// cursor at 2 becomes "ac" with the cursor at 1. At position 0 nothing happens.
				if (start > 0) {
					String text = mEditText.getText().toString();
					text = text.substring(0, start - 1) + text.substring(start);
					mEditText.setText(text);
					mEditText.setSelection(start - 1);
				} else {
					// カーソルが先頭にあるときは何もしない
				}
			}
		}
	}
	
	/**
	 * テキスト入力欄のカーソル位置に新たな文字が挿入されたように、テキストを追加します<br/>
	 * 
	 * EditText内の全コードは、キーボードに埋め込まれていることを前提とします<br/>
	 * 
	 * 挿入した文字の末尾にカーソルがある状態にします
	 * @param insertChars 挿入文字コード0x00-0xFFの配列
	 */
	private void insertKeyCode(byte[] insertChars) {
		int cursor = 0;
		String text = "";
		for (byte k : insertChars) {
			text += WatchStringUtil.getText(k);
		}
		
		mEditText.removeTextChangedListener(this);
		// 選択範囲をテキストで置き換える
		String newText = mEditText.getText().toString();
		int start = mEditText.getSelectionStart();
		int end = mEditText.getSelectionEnd();
		// The selection is normalised as in insertKeyCodeSelection; a direct key replaces any
		// selection, not only an empty cursor.
		if (start > end) {
			int temp = start;
			start = end;
			end = temp;
		}
		newText = newText.substring(0, start)
				+ text + newText.substring(end);
		
		mEditText.addTextChangedListener(this);
		cursor = start + text.length();
	
		// テキストを設定
		mEditText.setText(newText);
		// If afterTextChanged shortened the text, the cursor is clamped to its end so setSelection
		// stays in range.
		if (cursor > mEditText.getText().length()) {
			cursor = mEditText.getText().length();
		}
		mEditText.setSelection(cursor);
	}

	/** 直前に保存したString */
	private String mBeforeText = "";

	/*
	 * (非 Javadoc)
	 * @see android.text.TextWatcher#afterTextChanged(android.text.Editable)
	 */
	@Override
	public void afterTextChanged(Editable s) {
		// index is read before any reset and reused, up to its end, for the restored or filtered text.
		int index = mEditText.getSelectionStart();
		// The raw text of this change, compared below with its filtered form to decide whether a
		// rewrite is needed.
		String text = s.toString();
		// The text reduced to what the custom keyboard can handle; it is the form that is
		// length-checked, stored and reported.
		String newText = WatchStringUtil.getEnableText(text);
		// 入力上限文字数を超えた場合は以前の状態に戻す
		if (mMaxLength > 0 && WatchStringUtil.getCodes(newText).length > mMaxLength) {
			// The watcher is detached so restoring mBeforeText does not re-enter this method.
			mEditText.removeTextChangedListener(this);

			// 直前のテキストへ戻す
			mEditText.setText(mBeforeText);
			// On a revert, mBeforeText stays unchanged and the listener is not notified, because
			// the visible text is back to its last accepted state.
			mEditText.setSelection(Math.min(index, mBeforeText.length()));

			mEditText.addTextChangedListener(this);
		} else {
			// カスタムキーボードで扱えない文字をフィルタリングする
			if (!text.equals(newText)) {

				// The filtered text is written back only when it differs from the raw text; this
				// also avoids re-entry, since the watcher is detached here.
				mEditText.removeTextChangedListener(this);
				mEditText.setText(newText);
				mEditText.setSelection(Math.min(index, newText.length()));
				mEditText.addTextChangedListener(this);
			}

			// 直前のテキストとして保存
			mBeforeText = newText;

			// 初期テキストと異なっているかを通知
			if (mListener != null) {
				// changed is true only while the text differs from mInitializeText. Example: with
				// initial text "ab", typing "c" reports true, and deleting it again reports false.
				mListener.onTextChanged(!newText.equals(mInitializeText), newText);
			}
		}
	}

	/**
	 * Unused; all handling happens in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		// nop.
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// nop.
	}
	
	/**
	 * 文字が入力されたことを通知します.
	 * Activityなどで実装してください。
	 */
	public interface OnTextChangedListener {
		/**
		 * キーボードが開かれた時に呼び出されます
		 * @see CustomKeyboardController#open()
		 */
		public void onKeyboardOpen();
		
		/**
		 * キーボードが閉じられた時に呼び出されます
		 * @see CustomKeyboardController#close()
		 */
		public void onKeyboardClose();

		/**
		 * テキストが変更されたことを通知します.
		 * @param changed 初期テキストから変更されているか(true:変更されている)
		 * @param text 変更されたテキスト
		 */
		public void onTextChanged(boolean changed, String text);
	}
}

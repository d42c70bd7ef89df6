package com.dradania.gshockplus2.ext.common.util;

import java.util.Locale;

/**
 *	単位変換クラス
 */
public class UnitConverter {
	/**
	 * Constants are floats, so results carry float rounding before formatting to one decimal.
	 */
	private static final float KG_PER_LB = 0.45359236f;
	private static final float KG_PER_ST = 6.350293f;
	private static final float LB_PER_ST = 14.0f;
	private static final float CM_PER_IN = 2.54f;
	public static final float IN_PER_FT = 12.0f;
	private static final float CM_PER_KM = 100000.0f;
	private static final float FT_PER_YD  = 3.0f;
	private static final float YD_PER_MI  = 1760.0f;
	/**
	 * Float rounding of 1.609344 widened to double; it differs from 1.609344 only in the ninth
	 * decimal.
	 */
	private static final double KM_PER_MI = 1.6093440055847168;


	private static final String FORMAT = "%.1f";
	/**
	 * Whole feet, an apostrophe, inches rounded to no decimals and a double quote: 5 and 6.93f
	 * give 5'7".
	 */
	private static final String FORMAT_INCH_AND_FEET = "%d'%.0f\"";

	/**
	 * 体重変換：kg→lb
	 *
	 * @param kg	kg
	 * @return		lb
	 */
	public static String getLbFromKg(String kg) {
		// Throws NumberFormatException for non-numeric text. E.g. 70 kg gives 154.32 lb, returned
		// as 154.3.
		float lb = Float.parseFloat(kg) / KG_PER_LB;	// kgからlbを算出する

		// 以下が閾値外の値だった場合は閾値に補正する
		if(lb > 330.9f){	// 閾値より大きな値は、閾値に補正する
			lb = 330.9f;
		} else if(lb < 22.0f){	// 閾値より小さな値は、閾値に補正する
			lb = 22.0f;
		}

		// Locale.US keeps the decimal point a period on any device locale, so the result parses
		// back with Float.parseFloat.
		return String.format(Locale.US, FORMAT, lb);
	}

	/**
	 * 体重変換：lb→kg
	 *
	 * @param lb	lb
	 * @return		kg
	 */
	public static String getKgFromLb(String lb) {
		// E.g. 22 lb gives 9.98 kg, which the lower limit raises to 10.0.
		float kg = Float.parseFloat(lb) * KG_PER_LB;	// lbからkgを算出する

		// 以下が閾値外の値だった場合は閾値に補正する
		if(kg > 150.9f){	// 閾値より大きな値は、閾値に補正する
			kg = 150.9f;
		} else if(kg < 10.0f){	// 閾値より小さな値は、閾値に補正する
			kg = 10.0f;
		}

		return String.format(Locale.US, FORMAT, kg);
	}
	/**
	 * 体重変換：kg→Stone
	 *
	 * @param kg	kg
	 * @return		St
	 */
	public static String getStFromKg(String kg) {
		// Here lb holds stones: 70 kg gives 11.02, returned as 11.0.
		float lb = Float.parseFloat(kg) / KG_PER_ST;	// kgからStを算出する

		// 以下が閾値外の値だった場合は閾値に補正する
		if(lb > 23.9f){	// 閾値より大きな値は、閾値に補正する
			lb = 23.9f;
		} else if(lb < 1.0f){	// 閾値より小さな値は、閾値に補正する
			lb = 1.0f;
		}

		return String.format(Locale.US, FORMAT, lb);
	}

	/**
	 * 体重変換：Stone→kg
	 *
	 * @param st	St
	 * @return		kg
	 */
	public static String getKgFromSt(String st) {
		float kg = Float.parseFloat(st) * KG_PER_ST;	// Stからkgを算出する

		// 以下が閾値外の値だった場合は閾値に補正する
		if(kg > 150.9f){	// 閾値より大きな値は、閾値に補正する
			kg = 150.9f;
		} else if(kg < 10.0f){	// 閾値より小さな値は、閾値に補正する
			kg = 10.0f;
		}

		return String.format(Locale.US, FORMAT, kg);
	}

	/**
	 * 体重変換：lb→Stone
	 *
	 * @param lb	lb
	 * @return		St
	 */
	public static String getStFromLb(String lb) {
		// Uses 14 lb per stone, not the kg constants: 154 lb gives 11.0 st.
		float st = Float.parseFloat(lb) / LB_PER_ST;	// lbからStを算出する

		// 以下が閾値外の値だった場合は閾値に補正する
		if(st > 23.9f){	// 閾値より大きな値は、閾値に補正する
			st = 23.9f;
		} else if(st < 1.0f){	// 閾値より小さな値は、閾値に補正する
			st = 1.0f;
		}

		return String.format(Locale.US, FORMAT, st);
	}

	/**
	 * 体重変換：Stone→lb
	 *
	 * @param st	St
	 * @return		lb
	 */
	public static String getLbFromSt(String st) {
		float lb = Float.parseFloat(st) * LB_PER_ST;	// Stからlbを算出する

		// 以下が閾値外の値だった場合は閾値に補正する
		if(lb > 330.9f){	// 閾値より大きな値は、閾値に補正する
			lb = 330.9f;
		} else if(lb < 22.0f){	// 閾値より小さな値は、閾値に補正する
			lb = 22.0f;
		}

		return String.format(Locale.US, FORMAT, lb);
	}

	/**
	 * 身長変換：cm→feet.inch
	 *
	 * @param cm	cm
	 * @return		feet.inch ( e.g.) 5'2", ...)
	 */
	public static String getInchAndFeetFromCm(String cm) {
		return getInchAndFeetFromCm(Float.parseFloat(cm));
	}

	/**
	 * 身長変換：cm→feet.inch
	 *
	 * @param cm	cm
	 * @return		feet.inch ( e.g.) 5'2", ...)
	 */
	public static String getInchAndFeetFromCm(float cm) {
		// cmからftを算出する
		int ft = (int)(cm / (IN_PER_FT * CM_PER_IN));

		// 以下が閾値外の値だった場合は閾値に補正する
		if(ft > 8){	// 閾値より大きな値は、閾値に補正する
			// Feet are truncated and clamped to 3..8 before the remainder is taken, so
			// out-of-range heights leave inches outside 0..12: 300 cm gives 8 ft and 22.1 in, cut
			// to 8'3".
			ft = 8;
		} else if(ft < 3){	// 閾値より小さな値は、閾値に補正する
			ft = 3;
		}

		// 余り(inch)を算出する
		float inch = (cm - ft * IN_PER_FT * CM_PER_IN) / CM_PER_IN;
		// 閾値の補正、Ft8ならInchを3以下に、Ft3ならInchを3以上にする
		if(ft == 8 && inch > 3.0f){	// 閾値より大きな値は、閾値に補正する
			inch = 3.0f;
		} else if(ft == 3 && inch < 3.0f){	// 閾値より小さな値は、閾値に補正する
			// Under 3 ft the remainder is negative; 50 cm becomes 3'3".
			inch = 3.0f;
		}


		// E.g. 170 cm: 5 ft with 6.93 in left, formatted as 5'7".
		return getInchAndFeet(ft, inch);
	}

	/**
	 * 身長変換：feet.inch→cm
	 *
	 * @param inchAndFeet	feet.inch ( e.g.) 5'2", ...)
	 * @return				cm
	 */
	public static String getCmFromInchAndFeet(String inchAndFeet) {
		// 5'7" becomes 5 and 7. Without an apostrophe only one element exists and the index 1 read
		// throws; feet must be a whole number.
		String[] feetToInch = inchAndFeet.replace("\"", "").split("'");

		return getCmFromInchAndFeet(Integer.parseInt(feetToInch[0]),
				Float.parseFloat(feetToInch[1]));
	}

	/**
	 * 身長変換：feet.inch→cm
	 *
	 * @param feet	feet
	 * @param inch	inch
	 * @return		cm
	 */
	public static String getCmFromInchAndFeet(int feet, float inch) {
		// E.g. 5 ft 7 in: 152.4 + 17.78 = 170.18 cm, returned as 170.2.
		float cm = feet * (IN_PER_FT * CM_PER_IN) + inch * CM_PER_IN;	// feet.inchを元に、cmを算出する

		// 以下が閾値外の値だった場合は閾値に補正する
		if(cm > 250.9f){	// 閾値より大きな値は、閾値に補正する
			cm = 250.9f;
		} else if(cm < 100.0f){	// 閾値より小さな値は、閾値に補正する
			cm = 100.0f;
		}
		return String.format(Locale.US, FORMAT, cm);
	}

	/**
	 * ストライド変換：km→mi
	 *
	 * @param km	km
	 * @return	mile
	 */
	public static String getMiFromKm(double km) {
		// No limits and no fixed format: Float.toString decides the digit count.
		return String.valueOf((float)(km / KM_PER_MI));
	}

	/**
	 * feet.inch形式の文字列を作成する
	 *
	 * @param feet	feet
	 * @param inch	inch
	 * @return		feet.inch ( e.g.) 5'2", ...)
	 */
	public static String getInchAndFeet(int feet, float inch) {
		return String.format(Locale.US, FORMAT_INCH_AND_FEET, feet, inch);
	}
}

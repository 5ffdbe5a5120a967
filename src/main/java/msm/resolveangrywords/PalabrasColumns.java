/*
 * Column names of the Palabras table; _ID comes from BaseColumns.
 */
package msm.resolveangrywords;

import android.provider.BaseColumns;

public interface PalabrasColumns extends BaseColumns {
	public static final String Palabra = "palabra";
	public static final String NLetras = "nletras";
	public static final String nPuntos = "npuntos";
	}

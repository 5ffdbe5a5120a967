/*
 * Table name, create statement and projection for Palabras; COLS lists _id, palabra, nletras,
 * npuntos in that order, so cursor index 1 holds the word.
 */
package msm.resolveangrywords;

public class PalabrasTable implements PalabrasColumns {

			public static final String TABLE_NAME = "Palabras";
			public static final String SQL_CREATE = 
					"CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
							+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
							+ Palabra + " TEXT NOT NULL, "
							+ NLetras + " NUMERIC, "
							+ nPuntos + " NUMERIC " + ");";
			
			public static final String[] COLS = new String[] { _ID, Palabra, NLetras, nPuntos };
}

package msm.resolveangrywords;

import android.app.ListActivity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * ListActivity that also serves the Palabras queries. onCreate keeps a read-write handle from
 * getDataBase in db, and open() gives the helper its own read-only handle. A failure in open is
 * only printed.
 */
public class DBAdapter extends ListActivity {
    
    private DBHelper dbHelper;
    private SQLiteDatabase db;
     
        @Override
        public void onCreate(Bundle savedInstanceState) {
        	super.onCreate(savedInstanceState);
        	dbHelper = new DBHelper(this);
        	db = dbHelper.getDataBase();
        	try {
					dbHelper.open();
					
				} catch (Exception e) {
					e.printStackTrace();
				}	
        }
       
		@Override
		public void onDestroy() {
			//  Cierra los orígenes de datos antes de morir
		db.close();
		dbHelper.close();
		super.onDestroy();
		}
		
		public class LocalBinder extends Binder {
		public DBAdapter getService() {
		return DBAdapter.this;
		}
		}
		
		/**
		 * Returns the cursor already on the one row with that _id, or throws SQLException when
		 * nothing matches, so callers need not test for an empty result.
		 */
		public Cursor getCursorItem(long _rowIndex) throws SQLException { 
					//declaramos un cursor
					Cursor result = db.query(true, PalabrasTable.TABLE_NAME, PalabrasTable.COLS, "_id=" + _rowIndex, null, null, null, null, null); 
					//si no hay datos o no podemos movernos al primer item, error
					if ((result.getCount() == 0) || !result.moveToFirst()) { 
								result.close();
								throw new SQLException("No items found for row: " + _rowIndex); } 
								//devolvemos el cursor 
							return result; 
			}
		
		/**
		 * Replaces dbHelper and db with a fresh read-write handle on every call; rows come back in
		 * _id order.
		 */
		public Cursor getCursorPalabras() {
					dbHelper = new DBHelper(this);
					db = dbHelper.getDataBase();
					//declaramos un cursor
					Cursor result = db.query(PalabrasTable.TABLE_NAME, PalabrasTable.COLS, null, null, null, null, PalabrasTable._ID);
					//devolvemos los resultados
					return result;
	}
		
		/**
		 * Adds one condition per character of the uppercased text. The word may be no longer than
		 * the text, and each letter must appear in it. A letter used once in the text must appear
		 * fewer than 2 times; a repeated one must appear exactly as often. For "CASA", A gets =2
		 * while C and S get <2.
		 */
		public Cursor getCursorPalabras(String VPalabraSeleccionada) {

			String Query = "select * from Palabras";
			String PalabraBuscar = "";
			String vCoincidencias = "";
			PalabraBuscar = VPalabraSeleccionada.toUpperCase();
			// ?N in the query is letter N of the text, passed as a parameter
			String[] vLetras = new String[PalabraBuscar.length()];
			//TODO: Buscar forma de pasar comodines a SQL
			for (int i = 0; i < PalabraBuscar.length(); i++) {
				vLetras[i] = PalabraBuscar.substring(i, i + 1);
				// How often character i occurs in the search text, e.g. 2 for A in "CASA".
				int nCoincidencias = PalabraBuscar.length()
						- PalabraBuscar.replace(
								PalabraBuscar.substring(i, i + 1), "").length();
				if (nCoincidencias < 2)
					vCoincidencias = "<2";
				else
					vCoincidencias = "=" + nCoincidencias;

				if (i == 0) {// Inicio del bucle

					Query = Query
							+ (" where length(palabra)<="
									+ PalabraBuscar.length()
									+ " and (upper(palabra) like '%' || ?"
									+ (i + 1)
									+ " || '%' and (length(palabra) - length(replace(palabra, ?"
									+ (i + 1) + ", ''))) / length(?"
									+ (i + 1)
				             		+ ")" + vCoincidencias
									+ ")");
				} else {

					Query = Query
							+ (" and (upper(palabra) like '%' || ?"
									+ (i + 1)
									+ " || '%' and (length(palabra) - length(replace(palabra, ?"
									+ (i + 1) + ", ''))) / length(?"
									+ (i + 1)
									+ ")" + vCoincidencias 
									+ ")");
				}
			}

			Cursor result = db.rawQuery(Query, vLetras);
			return result;

		}
		
		/**
		 * Reads every row, in _id order, into Palabra objects; an empty table gives an empty list.
		 */
		public ArrayList<Palabra> getAllPalabras() {
			dbHelper = new DBHelper(this);
			db = dbHelper.getDataBase();
			ArrayList<Palabra> Palabras = new ArrayList<Palabra>();
			//declaramos un cursor
			Cursor result = db.query(PalabrasTable.TABLE_NAME, PalabrasTable.COLS, null, null, null, null, PalabrasTable._ID);
			//nos posicionamos en el primero y leemos todos
			if (result.moveToFirst()) {
			do {
			Palabra p = new Palabra(result.getInt(result.getColumnIndex(PalabrasTable._ID)),
					result.getString(result.getColumnIndex(PalabrasTable.Palabra)),
					result.getInt(result.getColumnIndex(PalabrasTable.NLetras)),
					result.getInt(result.getColumnIndex(PalabrasTable.nPuntos)));
			//añadir cada una de las palabras leídas
			Palabras.add(p); }
			while(result.moveToNext()); }
			result.close();
			//devolvemos la colección de palabras
			return Palabras;
		}
		
		/**
		 * The three values go to palabra, nletras and npuntos. Returns the new row id, or -1 if
		 * the insert fails.
		 */
		public long insertCliente(String pPalabra, String pNLetras, Integer pNPuntos) {
			//creamos el registro a insertar como objeto ContentValues
			ContentValues newValues = new ContentValues();
			newValues.put(PalabrasTable.Palabra, pPalabra);
			newValues.put(PalabrasTable.NLetras, pNLetras);
			newValues.put(PalabrasTable.nPuntos, pNPuntos);
			//insertamos el registro en la base de datos
			return db.insert(PalabrasTable.TABLE_NAME, null, newValues);
			}
		
		/**
		 * True only when at least one row was deleted.
		 */
		public boolean deleteCliente(int _rowIndex) {
			//eliminamos el registro seleccionado
			return db.delete(PalabrasTable.TABLE_NAME, PalabrasTable._ID + "=" + _rowIndex, null) > 0;
			}
		
		/**
		 * True only when at least one row was changed.
		 */
		public boolean updateCliente(Integer _rowIndex, String pPalabra, String pNLetras, Integer pNPuntos) {
			//creamos el objeto ContentValues con los valores nuevos
			ContentValues newValues = new ContentValues();
			newValues.put(PalabrasTable.Palabra, pPalabra);
			newValues.put(PalabrasTable.NLetras, pNLetras);
			newValues.put(PalabrasTable.nPuntos, pNPuntos);
			//actualizamos el registro en la base de datos
			return db.update(PalabrasTable.TABLE_NAME, newValues, PalabrasTable._ID + "=" + _rowIndex, null) > 0;
			}
		
		}

/*
 * Gives query access to a word database that ships as an app asset and is copied into the app's
 * database folder whenever the file there is missing. createDataBase checks for the file, has
 * SQLiteOpenHelper create an empty database at that path, then overwrites it byte for byte with
 * the asset; open and getDataBase both run that step before opening the file. The two query
 * methods build SQL from the searched letters and run it on myDataBase, which open sets read-only
 * or which they set themselves from getDataBase as read-write. The static DB_PATH is set by the
 * constructor, so an instance must exist before any of this runs.
 */
package msm.resolveangrywords;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DBHelper extends SQLiteOpenHelper{
					
					public static String DB_PATH;
					
					public static String DB_NAME = "palabras.db";
					
					/**
					 * Name of the asset whose bytes become the database file; it is read through
					 * the AssetManager, not opened by SQLite.
					 */
					public static String DB_NAME_Origen = "palabras.mp3";
					
					public static final String KEY_ID = "_id";
					public static final String KEY_COL1 = "Palabra";
					public static final String KEY_COL2 = "NLetras";
					public static final String KEY_COL3 = "NPuntos";
					
					private final static String[] cols = new String[] { KEY_ID, KEY_COL1,KEY_COL2,KEY_COL3 };
					
					
				    /**
				     * Connection the query methods run on: read-only when set by open, read-write
				     * when they fill it themselves through getDataBase; close releases it.
				     */
				    private SQLiteDatabase myDataBase;
				     
				    private final Context myContext;

					public DBHelper(Context context) {
			        super(context, DB_NAME, null, 1);
			        myContext = context;
			        // Static and set by every constructor; the check, copy and open steps all read
			        // it. It is the folder where the framework keeps this context's databases.
			        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
			    }

					  /**
					   * Does nothing when the file already opens. Otherwise getReadableDatabase
					   * runs first so the helper creates a database file at the path, and the copy
					   * then replaces its contents. Any failure in either step surfaces as an
					   * Error, which catch (Exception) blocks do not catch.
					   */
					  public void createDataBase() throws Exception {
				            boolean dbExist =checkDataBase();
				            if(!dbExist){
				                try {
				                	this.getReadableDatabase();                      
				                    copyDataBase();
				                }
				                catch (Exception e) {
				                    throw new Error("Error copiando Base de Datos");
				                }
				            }
				    }
				     
				    /**
				     * True only if the file opens read-only as a database; a failed open leaves
				     * checkDB null, and a successful one is closed at once because only its
				     * existence matters.
				     */
				    private boolean checkDataBase(){
				    	SQLiteDatabase checkDB = null;
				    	try{
				    		String myPath = DB_PATH + DB_NAME;
				    		checkDB = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READONLY);
				    	}catch(SQLiteException e){
				    		//no se ha abierto la base de datos
				    	}
				    	if(checkDB != null){
				    		checkDB.close(); 
				    	}
				    	return checkDB != null;
				    }
				 
				    /**
				     * Copies in 1024-byte chunks until read returns -1 at end of stream, writing
				     * only the count each read returned so the last partial chunk is not padded.
				     */
				    private void copyDataBase() throws IOException{
				    	//Abrimos el fichero de la base de datos propia como entrada
				    	InputStream myInput = myContext.getAssets().open(DB_NAME_Origen);
				    	//Ruta a la base de datos vacía recién creada
				    	String outFileName = DB_PATH + DB_NAME;
				    	//Abrimos la base de datos vacía como salida
				    	OutputStream myOutput = new FileOutputStream(outFileName);
				    	//Transferimos los bytes desde el fichero de entrada al de salida
				    	byte[] buffer = new byte[1024];
				    	int length;
				    	while ((length = myInput.read(buffer))>0){
				    		myOutput.write(buffer, 0, length);
				    	}
				    	//Liberamos los streams
				    	myOutput.flush();
				    	myOutput.close();
				    	myInput.close();
				    }
				    
				    public void open() throws Exception {				 
				        try {
				        	createDataBase();
				        }catch (IOException e) {
				        	throw new Error("Ha sido imposible crear la Base de Datos");
				        }
				        // Opened read-only, so writes through myDataBase after open fail.
				        myDataBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
				    }
				    
				    /**
				     * Closes myDataBase, whether set by open or by a query method, then lets the
				     * superclass close the connection made by getReadableDatabase. Connections
				     * handed out by getDataBase are not tracked here.
				     */
				    @Override
					public synchronized void close() {			
					    if(myDataBase != null){
					    	myDataBase.close();	
					    }
					    super.close();
					}
				   
					/**
					 * Each call opens a new read-write connection that is not stored; whoever
					 * receives it must close it.
					 */
					public SQLiteDatabase getDataBase(){
				        try {
				        	createDataBase();
				        }catch (Exception e) {
				        	throw new Error("Ha sido imposible crear la Base de Datos");
				        }
				        return SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
					}

					/**
					 * Empty because schema and rows come from the copied asset; with the version
					 * fixed at 1 in the constructor, onUpgrade has nothing to do either.
					 */
					@Override
					public void onCreate(SQLiteDatabase db) {
					}

					@Override
					public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						
					}
					
					public Cursor getCursorPalabras(String VPalabraSeleccionada, int pComodines) {
        	
						if(myDataBase==null){
							this.myDataBase = getDataBase();
						}
						String PalabraBuscar = "";
						PalabraBuscar = VPalabraSeleccionada.toUpperCase();
						// Comillas escapadas para usar el texto dentro de literales SQL
						String PalabraSql = PalabraBuscar.replace("'", "''");
						// The outer select pads to four columns, an empty string, palabra, nletras
						// and an empty string, so the word is column 1 and nletras column 2;
						// distinct drops repeated rows.
						String Query =  "select distinct '',palabra,nletras,'' from (";
						Query = Query + "select palabra,nletras,";
						// Words may be longer than the text by up to pComodines letters.
						String where =  " from palabras where length(palabra)<=length('" + PalabraSql + "')+" + pComodines; 
				        //TODO: Buscar forma de pasar comodines a SQL y que todo vaya más rápido
						for (int i = 0; i < PalabraBuscar.length(); i++) {
							// Each text position i becomes a column let<i>. With no blanks every
							// such column must be positive; with blanks they are chained into one
							// sum that is compared after the loop.
							String n = "let" + i;
							if (pComodines==0)
								where = where  + " and " + n + ">0 ";
							else
								where = where + ((i==0) ? " and " + n:" + "+n);
							// let<i> counts how often the word's letter at position i+1 (substr is
							// 1-based) appears in the text, as the text length minus its length
							// with that letter removed; past the word's end it is '1' so shorter
							// words pass. Text SOL, word OS: let0 = 1 for O, let1 = 1 for S, let2
							// = '1'. Only the first text-length letters of a word are tested.
							Query = Query + (((i==0) ? " length('"+ PalabraSql +"')-LENGTH(replace('"+ PalabraSql +"',substr(palabra,"+ i +"+1,1),'')) " + n
									:" ,case when length(palabra)<"+(i+1) + " then '1' else length('"+ PalabraSql +"')-LENGTH(replace('"+ PalabraSql +"',substr(palabra,"+ i +"+1,1),'')) end " + n));					
						}
						// With blanks the summed counts must reach the text length minus the
						// blanks: text CAS with one blank needs let0+let1+let2 >= 2.
						if (pComodines>0)
							where = where + ">=" +(PalabraBuscar.length()- pComodines);
						Query = Query + where + ") order by nletras desc";

						//devolvemos el cursor
						return myDataBase.rawQuery(Query, null);
					}
					
					/**
					 * Builds one select per length limit j+1 and unions them: select j keeps words
					 * of at most j+1 letters that contain each of the text's first j+1 letters.
					 * The letters are bound from vLetras as ?1..?N, and every select reuses those
					 * same numbers.
					 */
					public Cursor getCursorPalabras2(String VPalabraSeleccionada) {
						//TODO: Buscar forma de pasar comodines a SQL y que todo vaya más rápido
						if(myDataBase==null){
							this.myDataBase = getDataBase();
						}
						String PalabraBuscar = "";
						String vCoincidencias = "";
						String Query[] = new String[VPalabraSeleccionada.length()];
						String QueryFinal = "select distinct * from (";
						for (int i = 0; i< Query.length; i++){
							Query[i] = "select * from Palabras";
						}
						
						PalabraBuscar = VPalabraSeleccionada.toUpperCase();
						// ?N in the queries is letter N of the text, passed as a parameter
						String[] vLetras = new String[PalabraBuscar.length()];
						
						for (int i = 0; i < PalabraBuscar.length(); i++) {
							vLetras[i] = PalabraBuscar.substring(i, i + 1);
							// Occurrences of letter i in the whole text; a letter seen once lets
							// the word hold fewer than two copies, otherwise at most that many.
							// Text ANA: A gives <=2, N gives <2.
							int nCoincidencias = PalabraBuscar.length()
									- PalabraBuscar.replace(
											PalabraBuscar.substring(i, i + 1), "").length();
							if (nCoincidencias < 2)
								vCoincidencias = "<2";
							else
								vCoincidencias = "<=" + nCoincidencias;

							for(int j=0;j<Query.length;j++){
								// Letter i joins only the selects with j >= i, so the first select
								// tests just the first letter and the last tests them all.
								if (j>=i) {
									if (i == 0) {// Inicio del bucle
										// The word's count of the letter is the length it loses
										// when the letter is removed, divided by the letter's
										// length, which is 1.
										Query[j] = Query[j]+ (" where length(palabra)<="
												+ (j+1)
												+ " and (upper(palabra) like '%' || ?"
												+ (i + 1)
												+ " || '%' and (length(palabra) - length(replace(palabra, ?"
												+ (i + 1) + ", ''))) / length(?"
												+ (i + 1)
							             		+ ")" + vCoincidencias
												+ ")");
									} else {
										Query[j] = Query[j]+ (" and (upper(palabra) like '%' || ?"
												+ (i + 1)
												+ " || '%' and (length(palabra) - length(replace(palabra, ?"
												+ (i + 1) + ", ''))) / length(?"
												+ (i + 1)
												+ ")" + vCoincidencias 
												+ ")");
									}
								}
							}
						}
						
						
						// Union also removes rows repeated across the selects before the result is
						// sorted by nletras descending.
						for(int j=0;j<Query.length;j++){
							if (j==0) 
								QueryFinal = QueryFinal + Query[j];
							else
								QueryFinal = QueryFinal + " union " + Query[j];
						}
						QueryFinal = QueryFinal + ") order by nletras desc";
						
						Cursor result = myDataBase.rawQuery(QueryFinal, vLetras);
						return result;
						
					}
			
			}

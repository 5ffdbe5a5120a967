package msm.resolveangrywords;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;

/**
 * Search screen. The button runs the lookup in the background and lists the words that fit.
 */
public class msmresolveangrywordsActivity extends Activity {
	
	String listContent[];
	CustomListAdapter adapter;
	ListView listPalabras;
		
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Must come before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);   //will hide title
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //for full screen

        setContentView(R.layout.main);
        
    }

public void eventEncuentra (View view)  {   //Método llamado desde el botón
	 new ProgressTask(msmresolveangrywordsActivity.this).execute();
											//La clase ProgressTask hereda de AsyncTask
 }

public void eventCierra (View view)  {   //Método llamado desde el botón
   finish();
}


/**
 * doInBackground fills listContent and adapter; onPostExecute runs on the UI thread and attaches
 * them.
 */
private class ProgressTask extends AsyncTask<String, Void, Boolean> {

	private ProgressDialog dialog;
	private Activity activity;
	private Context context;

	public ProgressTask(Activity activity) {
		this.activity = activity;
     // como en este caso arrancamos esta clase desde un Activity, no es necesario el context
     this.context = activity;
        dialog = new ProgressDialog(context);
	}

	/** Antes de comenzar en el background */
protected void onPreExecute() {
     dialog.setMessage("Realizando busqueda...");
      dialog.show();
}

/** Una vez terminado doInBackground según lo que hayamos hecho allí mostraremos
   un mensaje o realizaremos otra acción */
     protected void onPostExecute(final Boolean success) {
     	
     	listPalabras = findViewById(R.id.listPalabras);
    	listPalabras.setAdapter(adapter);
    			
          if (dialog.isShowing()) {
               dialog.dismiss();
          }
          
          // On failure, the adapter from the previous search, or null on the first one, is still
          // attached above.
          if (!success) {
              Toast.makeText(context, "Error", Toast.LENGTH_LONG).show();
          }
     }

/** En segundo plano, ejecución en paralelo con el hilo principal para no saturar la UI y evitando 
el molesto error que aparece cuando tardamos más de 5seg.
Ejecutaremos desde aquí todo lo que necesitemos */
@Override
protected Boolean doInBackground(final String... args) {
   try {
  
    	DBHelper myDbHelper = new DBHelper(context);
     	myDbHelper.createDataBase();
     	EditText mEditText = findViewById(R.id.editTextoBuscar);
     	String vCadena = mEditText.getText().toString();
     	// Underscores stand for blanks: they are counted and then removed, e.g. "CAS_" gives 1
     	// blank and the letters "CAS".
     	int vComodines = nCoincidencias(vCadena,"_");
     	vCadena = vCadena.replace("_","");
     	Cursor cur = myDbHelper.getCursorPalabras(vCadena,vComodines);
        // Sized to the number of SQL candidates; j counts the ones that pass CompruebaPalabra.
        listContent = new String[cur.getCount()];
        int j = 0;
        for(cur.moveToFirst();!cur.isAfterLast();cur.moveToNext()){
        	 if(CompruebaPalabra(cur.getString(1),vCadena,vComodines)){
        	 	// Column 1 is the word and column 2 is nletras, following the select in
        	 	// getCursorPalabras.
        	 	listContent[j] = cur.getString(1) + " (" + cur.getString(2) + " letras)" ;
           	 	j++;
        	 }
        }
        cur.close();
        // Solo las palabras que se ajustan, sin huecos vacíos al final
        listContent = Arrays.copyOf(listContent, j);
  
    	adapter = new CustomListAdapter(context, R.layout.custom_list, listContent);

	 } catch (Exception ioe) {
         return false;
     }
     return true;
}


}

private class CustomListAdapter extends ArrayAdapter {

	private Context mContext;
    private int id;
    private String[] items; 

    public CustomListAdapter(Context context, int textViewResourceId, String[] list) 
    {
       super(context, textViewResourceId, list);           
       mContext = context;
       id = textViewResourceId;
       items = list;
    }

    /**
     * Reuses the recycled row view when one is passed, and inflates only when v is null.
     */
    @Override
    public View getView(int position, View v, ViewGroup parent)
    {
         View mView = v ;
         if(mView == null){
             LayoutInflater vi = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
             mView = vi.inflate(id, null);
         }

         TextView text = mView.findViewById(R.id.textView);

                   text.setTextColor(Color.WHITE);

               text.setText(items[position]);               

          return mView;
    }

}
  
 	/**
 	 * Compares how often each letter occurs in the word and in the text. Every copy of a letter
 	 * beyond those in the text takes one of the vComodines blanks, wherever it stands; the word
 	 * fits when the blanks cover them all. With no blanks, "SOL" against "SO" fails at L; with one,
 	 * "CASA" against "CAS" fits.
 	 */
 	private Boolean CompruebaPalabra(String pPalabra,String pCadena, int vComodines) {
 		//true: la palabra se ajusta
 		String s1 = pPalabra.toUpperCase();
 		String s2 = pCadena.toUpperCase();
 		Boolean pCorrecto = true;
 		
 		for (int i = 0; i < s1.length(); i++) {
 			int vEnCadena = nCoincidencias(s2,s1.substring(i,i+1));
 			int vEnPalabra = nCoincidencias(s1,s1.substring(i,i+1));
 			// En la primera aparición de cada letra, cada copia que falta gasta un comodín
 			if (vEnCadena < vEnPalabra && s1.indexOf(s1.substring(i,i+1)) == i) {
 				vComodines = vComodines - (vEnPalabra-vEnCadena);
 				if (vComodines < 0)
 					pCorrecto = false;
 			}
 		}
 		
 		if (!pCorrecto) // La palabra no es correcta
 			return false; 
 		else
 			return true;

 	}
 	
 	/**
 	 * Case-sensitive count of pCaracter in pPalabra, e.g. "A" in "CASA" gives 2.
 	 */
 	private int nCoincidencias(String pPalabra,String pCaracter) {
 		int vRemplaces = 0;
 		int vPosicion = 0;
 		while (pPalabra.indexOf(pCaracter,vPosicion)!=-1) {
 			vRemplaces++;
 			vPosicion = pPalabra.indexOf(pCaracter,vPosicion)+1;
 		}
 		return vRemplaces;
 		
 	}
}

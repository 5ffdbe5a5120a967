/*
 * Holds one word row: id, text, letter count and points, each stored through its setter by every
 * constructor.
 */
package msm.resolveangrywords;

public class Palabra {

	//Variables locales
		private int ID;
		private String vPalabra;
		/**
		 * Boxed Integer, but every constructor sets these through int setters, so the int getters
		 * never unbox null.
		 */
		private Integer NLetras;
		private Integer NPuntos;
		
		//Los constructores
		public Palabra() {
		setID(0);
		setPalabra("");
		setNLetras(0);
		setNPuntos(0);
		}
		/**
		 * Stores id 0; the no-argument constructor also gives empty text and zero counts.
		 */
		public Palabra(String vPalabra, int NLetras, int NPuntos) {
		setID(0);
		setPalabra(vPalabra);
		setNLetras(NLetras);
		setNPuntos(NPuntos);
		}
		public Palabra(int ID, String vPalabra, int NLetras, int NPuntos) {
			setID(ID);
			setPalabra(vPalabra);
			setNLetras(NLetras);
			setNPuntos(NPuntos);
		}
		
		//Captadores y modificadores
		public int getID() {
		return ID;
		}
		public void setID(int iD) {
		ID = iD;
		}
		
		public String getPalabra() {
			return vPalabra;
			}
		public void setPalabra(String pPalabra) {
			vPalabra = pPalabra;
			}
		
		public int getNLetras() {
			return NLetras;
			}
		public void setNLetras(int pNLetras) {
			NLetras = pNLetras;
			}
		
		public int getNPuntos() {
			return NPuntos;
			}
		public void setNPuntos(int pNPuntos) {
			NPuntos = pNPuntos;
			}
	
	
}

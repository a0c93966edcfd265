import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.widgets.Combo;

public class UHCombo {

	private Combo combo = null;//Combo
	/**
	 * Kept parallel to the combo items: position i holds the UH id of combo item i, so every add
	 * or clear must touch both.
	 */
	private Vector<String> identificadores = new Vector<String>();//Identificadores de cada elemento en el combo
	//------------------------------------------------------------------------------------------
	//                        Inicializacion
	//------------------------------------------------------------------------------------------
	public UHCombo(Combo combo){//Constructor
		this.combo = combo;//Guardamos el combo
	}//Fin UHCombo
	//------------------------------------------------------------------------------------------
	//                        Acceso a los Registros UH
	//------------------------------------------------------------------------------------------
	//rellenaUHMateriaClaseDesdeHora: Rellena el combo con las UH de una materiaClase a partir de una UH (Borrando lo anterior)
	//  String idMateriaClase: un identificador de una materiaClase del que listar las UH
	//  Calendar fecha: fecha de cuyo día de la semana se listaran las UH
	//	String idUH: Un identificador de la UH desde la que se listan (null para listarlas todas desde el principio)
	//Variables globales: identificadores (guardan en las posiciones los identificadores de UH que se van añadiendo, para saber luego
	//                     cual esta selecionada
	public void rellenaUHMateriaClaseDesdeHora(String idMateriaClase, Calendar fecha, String idUH){
		//Puede que falten datos
		if(this.combo==null || idMateriaClase==null || fecha==null)return;
		//Primero obtenemos el día de la semana de la fecha
		int diaSemana = fecha.get(Calendar.DAY_OF_WEEK);
		//Obtenemos el identificador que estaba seleccionado anteriormente, si había algo
		String idAntiguo = this.combo.getSelectionIndex()>=0?this.identificadores.get(this.combo.getSelectionIndex()):null;
		// The previous id must be read before this call, because it empties both the combo and the
		// vector.
		this.borrar();//Inicializamos para que no hayan Uh en el combo ni en el vector de identificadores
		//Ahora obtenemos las UHs listadas de esa materiaClase y ordenadas para ese día de la semana
		Vector<Vector<String>> uhs = new Vector<Vector<String>>();
		// Each row holds the UH id at position 0, and positions 1 to 4 are passed to
		// Fecha.formaUHoraria.
		uhs = PCuaderno.MiPCuaderno.bbdd.consultarUHOrdenadaMateriaClase(idMateriaClase, diaSemana);
		//Recorremos el vector, y añadimos al combo solo a partir de la uh con cierto id, si idUH!=null
		boolean idDesde= idUH==null;//true desde el principio, sino decidimos luego
		for(int i=0;i<uhs.size();i++){
			// Once the starting UH is found, every later row is added too, including that one; if
			// idUH is never found, the combo stays empty.
			if(uhs.get(i).get(0).equals(idUH)&&idDesde==false)idDesde=true;//Empezamos a meter desde aquí, incluyéndolo
			if(idDesde==true){//Si toca meterlo en el combo
				//Metemos en el combo la UH
				this.combo.add(Fecha.formaUHoraria(uhs.get(i).get(1),uhs.get(i).get(2),uhs.get(i).get(3),uhs.get(i).get(4)));
				//Además, metemos el identificador de dicha UH en la lista de identificadores
				this.identificadores.add(uhs.get(i).get(0));
			}
		}
		// If the old UH is no longer listed, seleccionarId falls back to the first item.
		if (idAntiguo!=null) this.seleccionarId(idAntiguo);//Intentamos selecionar el antiguo
		else this.combo.select(0);//Sino seleccionamos el primero para poner algo
	}//Fin rellenaUHMateriaClaseDesdeHora
	//borrar: Borra todas las UH del combo
	public void borrar(){
		this.combo.removeAll();
		this.identificadores.clear();
	}//borrar
	//seleccionarId: Dado un identificador de UH lo busca en el combo, y si lo encuentra lo selecciona, sino pone un valor por defecto
	//  String idUH: Un identificador de UH a buscar en el combo
	public void seleccionarId(String idUH){
		// indexOf gives -1 when the id is absent, and SWT ignores an out-of-range index, so the
		// current selection stays.
		this.combo.select(this.identificadores.indexOf(idUH));
		if (this.combo.getSelectionIndex()<0)this.combo.select(0);//Sino seleccionamos el primero para poner algo
	}//Fin seleccionarId
	//getCombo: Devuelve el Combo
	public Combo getCombo(){
		return this.combo;
	}//getCombo
	//idSelecionado: Devuelve el identificador de la Uh seleccionada, o null si ninguna
	public String idSelecionado(){
		return this.combo.getSelectionIndex()>=0?this.identificadores.get(this.combo.getSelectionIndex()):null;
	}//idSelecionado
}

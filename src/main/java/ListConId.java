import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.widgets.List;

/**
 * Clase que envuelve un objeto List añadiendo un vector de identificadores y métodos específicos para
 * la aplicación, con consultas a la base de datos para rellenar la lista.
 *
 */
public class ListConId {

	/**
	 * Holds one id per List item at the same index, so position i of this vector is the id of item
	 * i; every add and clear has to touch both to keep them aligned.
	 */
	private Vector<String> identificadores=new Vector<String>();
	private List objetoList=null;
	

	/**
	 * @return the lista
	 */
	public List lista() {
		return objetoList;
	}



	/**Constructor, pasando el objeto al que referenciará
	 * @param objetoList
	 */
	public ListConId(List objetoList){
		this.objetoList=objetoList;
	}
	
	/** Eliminar todos los items del objeto List y del vector de id.
	 * 
	 */
	public void borrar(){
		objetoList.removeAll();
		identificadores.clear();
	}
	
	/**Quitar la selección de todos los items
	 * 
	 */
	public void deSeleccionarTodo(){
		objetoList.deselectAll();
	}
	
	/**Deshabilitar el objeto List
	 * 
	 */
	public void deshabilitar(){
		objetoList.setEnabled(false);
	}
	
	/**Habilitar el objeto List
	 * 
	 */
	public void habilitar(){
		objetoList.setEnabled(true);
	}
	
	/**Fijar el foco en el objeto List
	 * 
	 */
	public void fijarFoco(){
		objetoList.setFocus();
	}
	
	/**Número de ítems en el objeto List
	 * @return Integer
	 */
	public Integer numeroElementos(){
		return objetoList.getItemCount();
	}
	
	/**Selecciona el último elemento de la lista y lo pone como primero
	 * 
	 */
	public void seleccionarUltimo(){
		// On an empty list i is -1, which select ignores.
		int i=objetoList.getItemCount()-1;
		objetoList.select(i);
		objetoList.setTopIndex(i);
	}
	
	/**Recuperar elementos no seleccionados
	 * @return Vector<Vector<String>> con elementos de los items no seleccionados
	 */
	public Vector<Vector<String>> elementosNoSeleccionados(){
		// Método para obtener los elementos no seleccionados de una lista MultiSelection
		
		Vector<Vector<String>> elementos=new Vector<Vector<String>>();
		
		// Result rows are pairs of [id, text] in list order; the id lookup by i relies on the two
		// collections staying parallel.
		for(int i=0; i<objetoList.getItemCount(); i++){
			if(!objetoList.isSelected(i)){
				Vector<String> elemento= new Vector<String>();
				
				elemento.add(identificadores.get(i));
				elemento.add(objetoList.getItem(i));
				
				elementos.add(elemento);
			}
		}
		return elementos;
	}
	
	/**Id del objeto List seleccionado
	 * @return String con el id
	 */
	public String idSeleccionado(){
		// Método para saber el id de item seleccionado
		String id=null;
		
		if(objetoList.getSelectionCount()==1){
			// With one item selected the result is its id; with several it is the id at the first
			// entry of getSelectionIndices; with none it stays null.
			id = identificadores.get(objetoList.getSelectionIndex());
		} else if(objetoList.getSelectionCount()>1){
			id = identificadores.get(objetoList.getSelectionIndices()[0]);
		}
		return id;
	}
	
	/**Ids de los items del objeto List seleccionados
	 * @return Vector<String> con todos los id
	 */
	public Vector<String> idSeleccionados(){
		Vector<String> seleccionados=new Vector<String>();
		
		if(objetoList.getSelectionIndices()!=null){
			for(int i=0; i<objetoList.getSelectionCount(); i++){
				seleccionados.add(identificadores.get(objetoList.getSelectionIndices()[i]));
			}
			return seleccionados;
		} else {
			return seleccionados;
		}
	}
	
	/**Seleccionar item con el identificador pedido. En caso de identificador a null no hace nada. Si ningún item seleccionado y hay algún item, se selecciona el primero de la lista.
	 * @param id (String con el identificador)
	 */
	public void seleccionarId(String id){
		// Si lista vacía, no hace nada
		// Si id==null:
		//	si no hay nada seleccionado, selecciona el primero que haya (solo si hay algún item)
		if(id!=null){
			objetoList.deselectAll();
			// indexOf returns -1 for an id that is not loaded, and SWT ignores out-of-range
			// indices in select, so nothing gets selected here in that case.
			objetoList.select(identificadores.indexOf(id));
			objetoList.setTopIndex(identificadores.indexOf(id));
		}
		// This runs whether or not an id was given, so a null or unknown id still leaves the first
		// item selected whenever the list has items.
		if(objetoList.getSelectionIndex()<0 && objetoList.getItemCount()>0){
			objetoList.select(0);
		}
	}
	
	/**Seleccionar items del objeto List con los identificadores indicados
	 * @param ids (Vector<String>)
	 */
	public void seleccionarIds(Vector<String> ids){
		// Si ids==null o size==0, borra todo lo seleccionado
		objetoList.deselectAll();
		if(ids!=null && ids.size()>0){
			// Indices follow the order of ids, so the top index is the position of the first
			// requested id, not the smallest index.
			int[] indices = new int[ids.size()];
			
			for(int i=0; i<ids.size(); i++){
				indices[i]=identificadores.indexOf(ids.get(i));
			}
			objetoList.select(indices);
			objetoList.setTopIndex(indices[0]);
			
		}
	}
	
	
	/**String del objeto List seleccionado 
	 * @return String del objeto List seleccionado
	 */
	public String elementoSeleccionado(){
		String elemento=null;
		if(objetoList.getSelectionIndex()>=0){
			elemento=objetoList.getItem(objetoList.getSelectionIndex());
		}
		return elemento;
	}
	
	
	/** Hacer selección de siguiente o anterior elemento si existe en el objeto List
	 */
	public void seleccionarSiguienteOAnterior(){
		// Si hay más de uno:
		// Si no es el último del List, pasa al siguiente
		// Si es último, pasa al anterior
		
		if(objetoList!=null && objetoList.getItemCount()>1){
			// With nothing selected getSelectionIndex is -1, so the first item is chosen. With 3
			// items, selection 0 moves to 1 and selection 2 moves back to 1. In a MULTI list
			// select adds to the current selection.
			if(objetoList.getSelectionIndex()<objetoList.getItemCount()-1){
				objetoList.select(objetoList.getSelectionIndex()+1);
			} else {
				objetoList.select(objetoList.getSelectionIndex()-1);
			}
		}
	}
	
	
	/**Añadir elemento a objeto List
	 * @param id (identificador)
	 * @param elemento (texto del elemento a añadir)
	 */
	public void addElemento(String id, String elemento){
		// Item and id are appended together so their indices stay equal; adding to only one would
		// shift every later id onto the wrong item.
		objetoList.add(elemento);
		identificadores.add(id);
	}

	
	/**Rellenar objeto List con los estudiantes del parcial para un evaluable.
	 * Si idEvalEvaluable está vacío, selecciona los estudiantes sin grupo del evaluable.
	 * Si idEvalEvaluable tiene id del grupo de evaluación, selecciona solo los de ese grupo.
	 * @param idEvaluable
	 * @param idEvalEvaluable
	 */
	public void rellenarEstudiantesGrupoEval(String idEvaluable, String idEvalEvaluable){
		
    	// The previous selection is kept by id before borrar empties both the List and the vector,
    	// so it can be restored after the refill even if the record has moved to another position.
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
    	Vector<Vector<String>> estudiantes;
    	
    	// equals is called on idEvalEvaluable, so the argument must not be null; the empty string
    	// selects students without a group.
    	if(idEvalEvaluable.equals("")) {
    		estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalSinGrupoOEvalEvaluable(idEvaluable);
    	}
    	else {
	    	estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalEvaluable(idEvalEvaluable);
    	}
	    	
		if(estudiantes!=null){
			for(int i=0 ; i<estudiantes.size(); i++){
				// Shown as "column 2, column 1" while the id comes from column 0.
				addElemento(estudiantes.get(i).get(0), estudiantes.get(i).get(2)+", "+estudiantes.get(i).get(1));
			}
		}
	    
		// An old id that is no longer loaded ends with the first item selected, through the
		// fallback in seleccionarId.
		seleccionarId(idAntiguo);
	}
	
	/**Rellenar objeto List con los grupos de evaluación de un evaluable. En primer lugar pondrá opción de "sin grupo"
	 * @param idEvaluable
	 */
	public void rellenarGrupoEvalEvaluable(String idEvaluable){
		
		// The "sin grupo" entry always has the empty id and sits at index 0; the empty string is
		// the value rellenarEstudiantesGrupoEval treats as having no evaluation group.
		addElemento("",BBDD.expSinGrupoEvaluacion); // Primero ponemos opción de "sin grupo"
		// Items are appended to whatever the list already holds; nothing is cleared or restored in
		// this method.
		objetoList.select(0); // Seleccionamos "sin grupo"
		
		Vector<Vector<String>> grupos = PCuaderno.MiPCuaderno.bbdd.consultarEvaluacionesEvaluableGrupos(idEvaluable);
    	
		if(grupos!=null){
			for(int i=0 ; i<grupos.size(); i++){
				addElemento(grupos.get(i).get(0), grupos.get(i).get(4)); // id, nombre
			}
		}
	}
	
	
	/**Rellenar List con los parciales de la materia
	 * @param idMateria (String id de materia)
	 */
	public void rellenarParciales(String idMateria){
		
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
		Vector<Vector<String>> parciales = PCuaderno.MiPCuaderno.bbdd.consultarParcial(idMateria, null);
    	
		if(parciales!=null){
			for(int i=0 ; i<parciales.size(); i++){
				// Numbering starts at 1 from the row position, giving "1: start - end" with both
				// dates formatted from day, month and year columns.
				addElemento(parciales.get(i).get(0), (i+1) + ": " + Fecha.formaFechaDia(parciales.get(i).get(2), parciales.get(i).get(3), parciales.get(i).get(4)) + " - " + Fecha.formaFechaDia(parciales.get(i).get(5), parciales.get(i).get(6), parciales.get(i).get(7)));
			}
		}
	    
		seleccionarId(idAntiguo);
	}
	
	/**Rellenar List con los evaluables de un parcial
	 * @param idMateriaClase
	 * @param parcial
	 */
	public void rellenarEvaluables(String idMateriaClase, Integer parcial){
		
		Vector<Vector<String>> tabla=null;
		
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
		tabla = PCuaderno.MiPCuaderno.bbdd.consultarEvaluablesMateriaClaseParcial(idMateriaClase, parcial);
    	if(tabla!=null){
			for(int i=0 ; i<tabla.size(); i++){
				
				String texto=null;
				
				Calendar fecha=Fecha.fechaHora(tabla.get(i).get(3), tabla.get(i).get(2), tabla.get(i).get(1), tabla.get(i).get(4), tabla.get(i).get(5)); // fecha inicial: (String día, String mes, String año, String hora, String minuto)
				
				// A null column 12 marks an ordinary evaluable; any other value is the id of the
				// evaluable it recovers, and the text then carries "(R)" plus that evaluable's
				// column 9.
				if(tabla.get(i).get(12)==null) {
					texto=Fecha.formaFechaDiaHora(fecha)+" "+tabla.get(i).get(10)+" "+tabla.get(i).get(6);
				}
				else {
					String idEvaluableEsRecuperado = tabla.get(i).get(12);
					
					Vector<Vector<String>> evaluableEsRecuperado = null; 
					if(idEvaluableEsRecuperado != null && !idEvaluableEsRecuperado.isEmpty())
					{
						evaluableEsRecuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(idEvaluableEsRecuperado);
					}
					texto=Fecha.formaFechaDiaHora(fecha)+" (R)"+evaluableEsRecuperado.get(0).get(9)+" "+tabla.get(i).get(6);
				}
				
				addElemento(tabla.get(i).get(0), texto);
				
			}
		}
	    
		seleccionarId(idAntiguo);
	}
	

	/**Rellenar List con los evaluables de un nodo y de sus nodos padres
	 * @param idNodo
	 */
	public void rellenarEvaluablesParaNodo(String idNodo){
		
		Vector<Vector<String>> tabla=null;
		
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
		tabla = PCuaderno.MiPCuaderno.bbdd.consultarEvaluablesParaNodoYPadres(idNodo);
    	if(tabla!=null){
			for(int i=0 ; i<tabla.size(); i++){
				
				String texto=null;
				
				Calendar fecha=Fecha.fechaHora(tabla.get(i).get(3), tabla.get(i).get(2), tabla.get(i).get(1), tabla.get(i).get(4), tabla.get(i).get(5)); // fecha inicial: (String día, String mes, String año, String hora, String minuto)
				
				if(tabla.get(i).get(12)==null) {
					
					// Same columns as rellenarEvaluables, but the date goes at the end of the text
					// instead of the start.
					texto=tabla.get(i).get(10)+" "+tabla.get(i).get(6)+" "+Fecha.formaFechaDiaHora(fecha);
				}
				else {
					String idEvaluableEsRecuperado = tabla.get(i).get(12);
					
					Vector<Vector<String>> evaluableEsRecuperado = null; 
					if(idEvaluableEsRecuperado != null && !idEvaluableEsRecuperado.isEmpty())
					{
						evaluableEsRecuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(idEvaluableEsRecuperado);
					}
					
					texto="(R)"+evaluableEsRecuperado.get(0).get(9)+" "+tabla.get(i).get(6)+" "+Fecha.formaFechaDiaHora(fecha);
				}
				
				addElemento(tabla.get(i).get(0), texto);
				
			}
		}
	    
		seleccionarId(idAntiguo);
	}
	
	
	
	/**Rellenar List con la programación de nodos-enunciados
	 * @param idMateria
	 */
	public void rellenarProgramacionNodos(String idMateria){
		
		Vector<Vector<String>> tabla=null;
		
    	// This list keeps a multiple selection, so every selected id is saved and restored, not
    	// only the first.
    	Vector<String> idAntiguos = idSeleccionados();
    	borrar();
    	
		tabla = PCuaderno.MiPCuaderno.bbdd.consultarProgramacionNodosEnunciados(idMateria, null); // id de cada fila de programacionNodosEnunciado + textoNodoEnunciado (programacion + nodoEnunciado).
    	if(tabla!=null){
			for(int i=0 ; i<tabla.size(); i++){
				addElemento(tabla.get(i).get(0), tabla.get(i).get(1));
			}
		}	    
		seleccionarIds(idAntiguos);
	}
	

	/**Rellenar List con todos los profesores
	 * 
	 */
	public void rellenarProfesores(){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
		Vector<Vector<String>> profesores = PCuaderno.MiPCuaderno.bbdd.consultarProfesor(null);
    	
		if(profesores!=null){
			for(int i=0 ; i<profesores.size(); i++){
				// Only the exact string "TRUE" in column 4 adds the "User" message in parentheses
				// before "column 2, column 1".
				addElemento(profesores.get(i).get(0), (profesores.get(i).get(4).equals("TRUE")?("("+PCuaderno.MiPCuaderno.mensajes.getString("User")+") "):"")+profesores.get(i).get(2) + ", " + profesores.get(i).get(1));
			}
		}
	    
		seleccionarId(idAntiguo);
	}
	

	/**Rellenar List con los tipos de evaluables de la materia indicada
	 * @param idMateria
	 */
	public void rellenarTiposEvaluables(String idMateria){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
		Vector<Vector<String>> tiposEvaluables = PCuaderno.MiPCuaderno.bbdd.consultarTiposEvaluablesParaMateria(idMateria);
    	
		if(tiposEvaluables!=null){
			for(int i=0 ; i<tiposEvaluables.size(); i++){
				addElemento(tiposEvaluables.get(i).get(0), tiposEvaluables.get(i).get(1)+" ("+tiposEvaluables.get(i).get(3)+")");
			}
		}
	    
		seleccionarId(idAntiguo);
	}
	
	/**Rellenar List con todas las enseñanzas
	 */
	public void rellenarEnsenanzas(){
    	
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
    	Vector<Vector<String>> ensenanzas = PCuaderno.MiPCuaderno.bbdd.consultarEnsenanza(null);
    	
		if(ensenanzas!=null){
			for(int i=0 ; i<ensenanzas.size(); i++){
				addElemento(ensenanzas.get(i).get(0), ensenanzas.get(i).get(1));
			}
		}
	    
		seleccionarId(idAntiguo);
		
	}
	
	/**Rellenar List con todos los títulos de la enseñanza indicada
	 * @param idEnsenanza (String con id de ensenanza)
	 */
	public void rellenarTitulos(String idEnsenanza){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	// With a null id the list stays empty and seleccionarId is not called, so no item gets
    	// selected.
    	if(idEnsenanza!=null){
	    	Vector<Vector<String>> titulos = PCuaderno.MiPCuaderno.bbdd.consultarTitulo(idEnsenanza, null);
	    	
			if(titulos!=null){
				for(int i=0 ; i<titulos.size(); i++){
					addElemento(titulos.get(i).get(0), titulos.get(i).get(2));
				}
			}
		    
			seleccionarId(idAntiguo);
    	}
	}
	
	
	/**Rellenar List con todos los niveles del título indicado
	 * @param idTitulo (String con id de titulo)
	 */
	public void rellenarNiveles(String idTitulo){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	if(idTitulo!=null){
	    	Vector<Vector<String>> niveles = PCuaderno.MiPCuaderno.bbdd.consultarNivel(idTitulo, null);
	    	
			if(niveles!=null){
				for(int i=0 ; i<niveles.size(); i++){
					addElemento(niveles.get(i).get(0), niveles.get(i).get(2));
				}
			}
		    
			seleccionarId(idAntiguo);
    	}
	}
	
	/**Rellenar List con todas las Clases del nivel indicado
	 * @param idNivel (String con id de nivel)
	 */
	public void rellenarClases(String idNivel){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	if(idNivel!=null){
	    	Vector<Vector<String>> clases = PCuaderno.MiPCuaderno.bbdd.consultarClase(idNivel, null);
	    	
			if(clases!=null){
				for(int i=0 ; i<clases.size(); i++){
					addElemento(clases.get(i).get(0), clases.get(i).get(2));
				}
			}
		    
			seleccionarId(idAntiguo);
    	}
	}
	
	
	/**Rellenar List con todas las Materias del nivel indicado
	 * @param idNivel (String con id de nivel)
	 */
	public void rellenarMaterias(String idNivel){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	if(idNivel!=null){
	    	Vector<Vector<String>> materias = PCuaderno.MiPCuaderno.bbdd.consultarMateria(idNivel, null);
	    	
			if(materias!=null){
				for(int i=0 ; i<materias.size(); i++){
					addElemento(materias.get(i).get(0), materias.get(i).get(1));
				}
			}
		    
			seleccionarId(idAntiguo);
    	}
	}


	/**Rellenar List con todos los estudiantes de la Clase indicada
	 * @param idClase (String con id de clase)
	 */
	public void rellenarEstudiantes(String idClase){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	if(idClase!=null){
	    	Vector<Vector<String>> estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesClase(idClase, null);
	    	
			if(estudiantes!=null){
				for(int i=0 ; i<estudiantes.size(); i++){
					addElemento(estudiantes.get(i).get(0), estudiantes.get(i).get(1)+", "+estudiantes.get(i).get(2));
				}
			}
		    
			seleccionarId(idAntiguo);
    	}
	}
	

	/**Rellenar List con todos los estudiantes matriculados de la Materia y Clase indicados
	 * @param idMateria (String con id de materia)
	 * @param idClase (String con id de clase)
	 */
	public void rellenarMatriculados(String idMateria, String idClase){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
    	String idMateriaClase= MateriaClase.getIdMateriaClase(idMateria, idClase);
    		
    	// When no materia-clase id is found the list stays empty and nothing is selected.
    	if(idMateriaClase!=null){
	    	Vector<Vector<String>> matriculados = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesMateriaClase(idMateriaClase, null);
	    	
			if(matriculados!=null){
				for(int i=0 ; i<matriculados.size(); i++){
					addElemento(matriculados.get(i).get(0), matriculados.get(i).get(1)+", "+matriculados.get(i).get(2));
				}
			}
		    
			seleccionarId(idAntiguo);
    	}
	}
	
	
	/**Rellenar List con los días no lectivos de la BBDD
	 * 
	 */
	public void rellenarDiasNoLectivos(){
    	String idAntiguo = idSeleccionado();
    	borrar();
    	
    	Vector<Vector<String>> diasNoLectivos=PCuaderno.MiPCuaderno.bbdd.consultarDiasNoLectivos();
		
		if(diasNoLectivos!=null){
			for(int i=0 ; i<diasNoLectivos.size(); i++){
				addElemento(diasNoLectivos.get(i).get(0), Fecha.formaFechaDia(Fecha.fecha(diasNoLectivos.get(i).get(2), diasNoLectivos.get(i).get(3), diasNoLectivos.get(i).get(4)))+" "+diasNoLectivos.get(i).get(5));
			}
		}
		
		seleccionarId(idAntiguo);
		
	}
	
	/**Rellenar List con todas las UHs del profesor. Cada elemento empieza por el día de la semana
	 * y las horas inicial y final.
	 * 
	 */
	public void rellenarUHs(){
    	String idAntiguo = idSeleccionado();
    	
    	borrar();
    	
    	Vector<Vector<String>> uhs= PCuaderno.MiPCuaderno.bbdd.consultarUH(null, null, true);
		
		if(uhs!=null){
			for(int i=0 ; i<uhs.size(); i++){
				Calendar fecha = Calendar.getInstance();
				// Column 2 is read as a Calendar DAY_OF_WEEK value, where SUNDAY is 1 and SATURDAY
				// is 7; only the day of the week matters for the label.
				fecha.set(Calendar.DAY_OF_WEEK, Integer.parseInt(uhs.get(i).get(2)));
				
				addElemento(uhs.get(i).get(0), Fecha.diaCorto(fecha)+" "+
				//Hora inicial
							String.format("%02d", Integer.parseInt(uhs.get(i).get(3)))+":"+String.format("%02d", Integer.parseInt(uhs.get(i).get(4)))+
				//Hora final
							"-"+String.format("%02d", Integer.parseInt(uhs.get(i).get(5)))+":"+String.format("%02d", Integer.parseInt(uhs.get(i).get(6)))+
							" "+uhs.get(i).get(7)+" "+uhs.get(i).get(8)+PCuaderno.MiPCuaderno.mensajes.getString("Ordinal")+uhs.get(i).get(9)+
							" "+uhs.get(i).get(10)+"("+uhs.get(i).get(11)+")"
							
							);
			}
		}
		
		seleccionarId(idAntiguo);
		
	}
	
	/**Rellena el objeto ListConId con los ids del objeto Estudiante de los estudiantes de tutoría del profesor que se cargó en la BBDD y con el String con Apellidos, nombre
	 * 
	 */

	public void rellenaListConIdTutoria(){
		// No previous selection is saved, so after the refill nothing is selected.
		borrar();
		
		Vector<Vector<String>> estudiantes= PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesTutoriaProfesor(PCuaderno.MiPCuaderno.bbdd.consultarIdPropio());
		
		if(estudiantes!=null){
			for(int i=0 ; i<estudiantes.size(); i++){
				
					addElemento(estudiantes.get(i).get(0), estudiantes.get(i).get(2)+", "+estudiantes.get(i).get(1));
					
				}
			}
			
		}
	
}

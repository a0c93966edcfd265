/*
 * Pairs each item of an SWT Tree with a string id through two parallel vectors, and keeps a minute
 * count in each item's data. Leaves get their minutes from the database for a class; each parent
 * holds the sum of its leaves, kept current by actualizaDuracion. ponerNodo fills the vectors
 * depth-first with each parent before its children, so summing the leaves that precede an entry
 * gives its start minute. ponerArbol rebuilds the whole tree and restores a selection, and
 * reajustarProgramacionParaNodoEnMateria rescales the remaining leaves to the available time,
 * stores them and rebuilds.
 */
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class TreeConId {
	private Tree arbol= null;
	/**
	 * Index i here and in ids describes the same item; add, borrarNodo and borrarTodo change both
	 * together.
	 */
	private Vector<TreeItem> nodos = new Vector<TreeItem>(); 
	private Vector<String> ids = new Vector<String>();
	public void add(TreeItem nodo, String id){
		nodos.add(nodo);
		ids.add(id);
	}
	/**
	 * Returns the first match, or null for an unknown id.
	 */
	public TreeItem getNodo(String id){
		Integer indice = ids.indexOf(id);
		return indice >= 0 ? nodos.get(indice) : null;
	}
	public String getId(TreeItem nodo){
		Integer indice = nodos.indexOf(nodo);
		return indice >= 0 ? ids.get(indice) : null;
	}
	public TreeConId(Tree arbol){
		this.arbol = arbol;
	}
	public void fijarFoco(){
		this.arbol.setFocus();
	}
	public String getIdSeleccionado(){
		String id = null;
		if (arbol!=null && arbol.getSelection().length > 0) {
			if (nodos.indexOf(arbol.getSelection()[0]) > -1){
				id = ids.get(nodos.indexOf(arbol.getSelection()[0]));
			}
			else{
				// A selected item missing from the vectors is dumped to standard output and the
				// result stays null.
				imprimeNodos();
			}
		}
		return id;
	}
	public TreeItem getPrimero(){
		return nodos.size()>0 ? nodos.get(0) : null;
	}
	public void borrarTodo(){
		nodos.removeAllElements();
		ids.removeAllElements();
		arbol.removeAll();
	}
	/**
	 * The child count is fixed first and items[0] is removed each time, because every removal
	 * shifts the rest down; nodo itself stays.
	 */
	public void borrarNodosHijo(TreeItem nodo){
		int hijos = nodo.getItems().length;
		for (int i = 0; i < hijos; i++){
			borrarNodo(nodo.getItems()[0]);
		}
	}
	/**
	 * Descendants leave the vectors first; disposing a parent alone would dispose its children
	 * while their entries stayed. An unregistered node gives index -1 and remove throws.
	 */
	public void borrarNodo(TreeItem nodo){
		int hijos = nodo.getItems().length;
		for (int i = 0; i < hijos; i++){
			borrarNodo((nodo.getItem(0)));
		}
		int indice = nodos.indexOf(nodo);
		nodos.remove(indice);
		ids.remove(indice);
		nodo.dispose();
	}

	/**
	 * Expands ancestors so the item is visible and scrolls it to the top. A null node selects the
	 * first registered item instead.
	 */
	public void seleccionar(TreeItem nodo){
		if (nodo != null){		
			expandir(nodo);
			arbol.select(nodo);
			arbol.setTopItem(nodo);
		}
		else if (getPrimero() != null){
			arbol.select(getPrimero());
		}
	}
	public void seleccionar(String idNodo){
		TreeItem nodo = getNodo(idNodo);
		seleccionar(nodo);
	}
	public TreeItem selecionado(){
		TreeItem nodo = null;
		if (arbol.getSelection().length > 0){
			nodo = arbol.getSelection()[0];
		}
		return nodo;
	}
	/**
	 * Requires a non-empty selection, since getSelection()[0] throws otherwise.
	 */
	public boolean seleccionadoTieneHijos(){
		if (arbol.getSelection()[0].getItemCount() > 0) return true;
		return false; 
	}
	public boolean tieneHijos(TreeItem nodo){
		if (nodo.getItemCount() > 0) return true;
		return false; 
	}
	public void expandir(String idNodo){
		TreeItem nodo = getNodo(idNodo);
		expandir(nodo);
	}
	public void expandir(TreeItem nodo){
		// Climbs up and expands from the top down; an already expanded node stops the climb.
		if (nodo != null && !nodo.getExpanded()){
			if (getPadre(nodo) != null) expandir(getPadre(nodo));
			nodo.setExpanded(true);
		}
	}
	public Integer nivel(String idNodo){
		return nivel(getNodo(idNodo));
	}
	/**
	 * Root items are level 1 and their children level 2; null gives 0.
	 */
	public Integer nivel(TreeItem nodo){
		Integer n = 0;
		if (nodo != null){
			n++;
			while (nodo.getParentItem() != null){
				nodo = nodo.getParentItem();
				n++;
			}
			return n;
		}
		else{
			return n;
		}
	}
	public Integer getDuracion(TreeItem nodo){
		return (Integer)nodo.getData();
	}
	/**
	 * Only the change is passed up: a leaf going from 10 to 25 adds 15 to every ancestor, and
	 * missing data counts as 0.
	 */
	public void actualizaDuracion(TreeItem nodo, Integer duracion){
		Integer anterior = nodo.getData()==null ? 0 : (Integer)nodo.getData();
		Integer incremento = duracion - anterior;
		nodo.setData(duracion);
		while (nodo.getParentItem() != null){
			nodo = nodo.getParentItem();
			Integer duracionPadre = (Integer)nodo.getData();
			if (duracionPadre==null) duracionPadre=0;
			duracionPadre = duracionPadre + incremento;
			nodo.setData(duracionPadre);
		}
	}
	/**
	 * Recomputed from the leaves, ignoring stored parent sums; every leaf must already have data
	 * or unboxing throws.
	 */
	public Integer calculaDuracionNodo(TreeItem nodo){
		Integer suma = 0;
		if (nodo.getItemCount() >0){
			for (int i=0 ; i < nodo.getItems().length; i++){	
				suma = suma + calculaDuracionNodo(nodo.getItems()[i]);	
			}
			return suma;
		}
		else{
			suma += (Integer)nodo.getData();
			return suma;
		}
	}
	/**
	 * Minutes elapsed in the current class beyond the start of the node (the leaves before it in
	 * list order). The first entry gets the whole elapsed time; an unregistered node gives -1.
	 */
	public Integer calculaDuracionNodoFinAhora(TreeItem nodo){
		Integer duracion = -1;
		Integer indice = nodos.indexOf(nodo);
		if (indice != null){
			if (indice > 0){
				duracion = MateriaClase.llevaMateriaClase(Calendar.getInstance()) - calculaHastaInicioNodo(nodo);
			}
			else if (indice == 0){
				duracion = MateriaClase.llevaMateriaClase(Calendar.getInstance());
			}
		}
		return duracion;
	}
	/**
	 * Sums only leaves so parent totals are not counted twice; leaves without data count 0.
	 */
	public Integer getDuracionTotal(){
		Integer suma = 0;
		for (int i = 0; i < nodos.size(); i++){
			if (!tieneHijos(nodos.get(i))){
				Integer duracion = getDuracion(nodos.get(i));
				if (duracion == null) duracion = 0;
				suma = suma + duracion;
			}
		}
		return suma;
	}
	/**
	 * End minute of nodo: leaves before it plus its own minutes. With earlier leaves of 10 and 20
	 * and nodo at 15 this gives 45. An unregistered node yields the sum of all leaves.
	 */
	public Integer calculaHastaFinNodo(TreeItem nodo){
		Integer suma = 0;
		int i = 0;
		while (i < nodos.size() ){
			if (nodos.get(i).equals(nodo)){
				Integer duracion = getDuracion(nodo);
				if (duracion == null) duracion = 0;
				suma = suma + duracion;
				break;
			}
			if (!tieneHijos(nodos.get(i))){
				Integer duracion = getDuracion(nodos.get(i));
				if (duracion == null) duracion = 0;
				suma = suma + duracion;
			}
			i++;
		}
		return suma;
	}
	/**
	 * Start minute of nodo: with earlier leaves of 10 and 20 it is 30. A parent comes before its
	 * children, so its start equals its first leaf's.
	 */
	public Integer calculaHastaInicioNodo(TreeItem nodo)
	{
		Integer suma = 0;
		int i = 0;
		while (i < nodos.size() ){
			if (nodos.get(i).equals(nodo)){
				break;
			}
			if (!tieneHijos(nodos.get(i))){
				Integer duracion = getDuracion(nodos.get(i));
				if (duracion == null) duracion = 0;
				suma = suma + duracion;
			}
			i++;
		}
		return suma;
	}
	/**
	 * Leaf whose interval holds the minute; the strict < gives boundaries to the next leaf. With
	 * leaves 10 and 20, minute 5 picks the first, 10 the second, 35 neither so the last entry.
	 * lastElement throws on an empty list.
	 */
	public TreeItem calculaNodoParaMinutos(int minutos){
		TreeItem nodo = null;
		int mi = minutos;
		for (int i = 0; i < nodos.size(); i++){
			if (!tieneHijos(nodos.get(i))){
				Integer duracion = getDuracion(nodos.get(i));
				if (duracion == null) duracion = 0;
				if (mi < duracion){
					nodo = nodos.get(i);
					break;
				}
				else{
					mi = mi - duracion;
				}
			}
		}
		if (nodo == null) nodo = nodos.lastElement();
		return nodo;
	}
	public Integer nNodosHijo(){
		Integer nNodosHijo = 0;
		for (int i = 0; i< nodos.size(); i++){
			if (!tieneHijos(nodos.get(i))) nNodosHijo ++;
		}
		return nNodosHijo;
	}
	/**
	 * Leaves from nodo on are scaled by dispQueda/requQueda. Example: 60 available, 20 before
	 * nodo, 50 required: factor 40/30, so leaves 10 and 20 become 13 and then 40-13=27. The last
	 * entry, always a leaf in this order, takes the remainder so the new minutes add up exactly to
	 * dispQueda.
	 */
	public void reajustarProgramacionParaNodoEnMateria(TreeItem nodo, String idMateria, String idClase) {
		Integer indice = nodos.indexOf(nodo);
		if (indice >=0 && indice < nodos.size()){
			Integer requeridoTotal = getDuracionTotal();
			Integer disponibleTotal = MateriaClase.disponibleMateriaClase(null);
			Integer duraHastaInicioNodo = calculaHastaInicioNodo(nodo);
			Integer dispQueda = disponibleTotal - duraHastaInicioNodo;
			Integer requQueda = requeridoTotal - duraHastaInicioNodo;
			if (dispQueda > 0){
				Double factor = null;
				Integer nNodosHijo = null;
				if (requQueda > 0) 
					factor = (double)dispQueda / (double)requQueda;
				else{
					// With nothing left to scale, minutes are split by the leaf count of the whole
					// tree.
					nNodosHijo = nNodosHijo();
				}
				Integer nuevoRequQueda = 0;
				for (; indice < nodos.size(); indice ++ ){
					nodo = nodos.get(indice);
					if (!tieneHijos(nodo)){
						Integer nuevaDuracion = null;
						if (indice == nodos.size() - 1){
							nuevaDuracion = (dispQueda - nuevoRequQueda);
						}
						else if (factor != null){
							nuevaDuracion = (int)Math.round(calculaDuracionNodo(nodo) * factor);
						}
						else{
							nuevaDuracion = (int)Math.round((double)dispQueda / (double)nNodosHijo);
						}
						nuevoRequQueda += nuevaDuracion;
						// Updates the stored row when one exists for this node and class,
						// otherwise inserts one.
						Vector<Vector<String>> dNodo = PCuaderno.MiPCuaderno.bbdd.consultarProgramacionDuracionNodo(this.getId(nodo), idClase);
						boolean existia = false;
						if (dNodo != null && dNodo.size() > 0){
							PCuaderno.MiPCuaderno.bbdd.modificarProgramcionNodoDuracion(idClase, getId(nodo), String.valueOf(nuevaDuracion));
							existia = true;
						}
						if (!existia){
							PCuaderno.MiPCuaderno.bbdd.insertarProgramacionDuracionNodo(getId(nodo), idClase, nuevaDuracion);
						}
						
					}
				}
				// Rebuilds from the database so items show the stored minutes, keeping the current
				// selection.
				ponerArbol(null, idMateria, idClase);
			}
		}
	}

	public void imprimeNodos(){
		System.out.println("-----------------------------------("+nodos.size()+")");
		for (int i = 0 ; i < nodos.size(); i++){
			System.out.println(" Node "+i+": ("+ids.get(i)+") "+nodos.get(i).getText()+" ("+nodos.get(i).hashCode()+")");
		}
		System.out.println("-----------------------------------");		
	}
	public TreeItem getPadre(TreeItem nodo){
		TreeItem padre = null;
		if (nodo!=null && nodo.getParentItem() != null){
			padre = nodo.getParentItem();
		}
		return padre;
	}
	/**
	 * Returns null for the first sibling or a node not among its siblings.
	 */
	public TreeItem getHermanoAnterior(TreeItem nodo){
		TreeItem nodoHermano = null;
		if (nodo!=null){
			TreeItem[] hermanos = null;
			if (nodo.getParentItem() == null){
				hermanos = arbol.getItems();
			}
			else{
				hermanos = nodo.getParentItem().getItems(); 
			}
			if (hermanos.length > 1 && !hermanos[0].equals(nodo)){
				for (int i = 1; i < hermanos.length; i++){
					if (hermanos[i].equals(nodo)){
						nodoHermano = hermanos[i-1];
						break;
					}
				}
			}
		}
		return nodoHermano;
	}
	public TreeItem getHermanoPosterior(TreeItem nodo){
		TreeItem nodoHermano = null;
		if (nodo!=null){
			TreeItem[] hermanos = null;
			if (nodo.getParentItem() == null){
				hermanos = arbol.getItems();
			}
			else{
				hermanos = nodo.getParentItem().getItems(); 
			}
			if (hermanos.length > 1 && !hermanos[hermanos.length-1].equals(nodo)){
				// Scans backwards from the second-to-last sibling, since the last has no following
				// sibling.
				for (int i = hermanos.length-2; i >= 0; i--){
					if (hermanos[i].equals(nodo)){
						nodoHermano = hermanos[i+1];
						break;
					}
				}
			}
		}
		return nodoHermano;
	}
	/**
	 * Each child is zeroed before recursion so that, when each leaf's stored minutes pass through
	 * actualizaDuracion, the parents are summed again from zero instead of on top of old totals.
	 */
	public void actualizarDuracionNodos(TreeItem nodo){
		TreeItem[] nodosHijo = null;
		if (nodo != null){
			nodosHijo = nodo.getItems();
		}
		else{
			nodosHijo = arbol.getItems();
		}
		if (nodosHijo != null){
			if (nodosHijo.length > 0){
				String sangria = "";
				for (int i=0 ; i < nodosHijo.length; i++){	
					nodosHijo[i].setData(new Integer(0));
					actualizarDuracionNodos(nodosHijo[i]);	
				}
			}
			else if (nodo!=null && MateriaClase.getIdClaseDeTrabajo() != null){
				Vector<Vector<String>> nodoInfo = PCuaderno.MiPCuaderno.bbdd.consultarProgramacionDuracionNodo(getId(nodo), MateriaClase.getIdClaseDeTrabajo());
				if (nodoInfo.size() > 0){
					// Column 2 of the first row holds the minutes; with no row the leaf counts 0.
					actualizaDuracion(nodo, Integer.valueOf(nodoInfo.get(0).get(2)));
				}
				else{
					actualizaDuracion(nodo, new Integer(0));
				}
			}
		}
	}
	public void ponerArbol(String idNodoSeleccionado, String idMateria, String idClase) {
		// The selected id must be read before borrarTodo disposes the items.
		if (idNodoSeleccionado==null && this.selecionado() != null){
			idNodoSeleccionado = this.getIdSeleccionado();
		}
		this.borrarTodo();
		ponerNodo(null, idMateria, idClase);
		if (idNodoSeleccionado != null && this.getNodo(idNodoSeleccionado) != null){
			this.seleccionar(idNodoSeleccionado);
		}
		// With nothing selected, picks the leaf for the minutes already elapsed in the class.
		if (this.selecionado() == null && this.getPrimero() != null){
			this.seleccionar(this.calculaNodoParaMinutos(MateriaClase.llevaMateriaClase(Calendar.getInstance())));
		}
		this.fijarFoco();
	}
	public void ponerNodo(TreeItem nodo, String idMateria, String idClase){
		// Each item is registered before its children are loaded, which gives the parent-first
		// order that the interval sums depend on; column 4 is the text and column 0 the id.
		Vector<Vector<String>> nodosHijo = PCuaderno.MiPCuaderno.bbdd.consultarProgramacionNodoHijos(nodo==null ? null : getId(nodo), idMateria);
		if (nodosHijo != null){
			if (nodosHijo.size() > 0){
				String sangria = "";
				for (int i=0 ; i < nodosHijo.size(); i++){	
					TreeItem hijo = null;
					if (nodo==null){
						hijo = new TreeItem(arbol, 0);
					}
					else{
						hijo = new TreeItem(nodo, 0);
					}
					hijo.setText(nodosHijo.get(i).get(4));
					this.add(hijo, nodosHijo.get(i).get(0));
					ponerNodo(hijo, idMateria, idClase);
				}
			}
			else if (nodo != null && idClase != null){
				Vector<Vector<String>> nodoInfo = PCuaderno.MiPCuaderno.bbdd.consultarProgramacionDuracionNodo(getId(nodo), idClase);
				if (nodoInfo.size() > 0){
					// Adding the leaf's minutes passes them up to its ancestors, whose empty data
					// counts as 0.
					this.actualizaDuracion(nodo, Integer.valueOf(nodoInfo.get(0).get(2)));
				}
				else{
					this.actualizaDuracion(nodo, new Integer(0));
				}
			}
		}
	}
}

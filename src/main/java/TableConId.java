import java.util.Vector;

import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

/**
 * Clase que envuelve un objeto Table con los identificadores de sus columnas y filas y los textos
 * emergentes (tooltips) de cada celda. Ver también ListConId.
 * Los vectores son los internos: quien llama los rellena a la vez que la tabla.
 */
public class TableConId {

	private Table objetoTable = null;
	// Id de cada columna (evaluable), "" en las que no se editan. Puede tener más entradas que
	// columnas (vista Resumen).
	private Vector<String> idColumna = new Vector<String>();
	// Id del estudiante de cada fila, en el orden de las filas.
	private Vector<String> idFila = new Vector<String>();
	// Texto emergente de cada celda, por fila y luego por columna.
	private Vector<Vector<String>> emergente = new Vector<Vector<String>>();

	/**Constructor, pasando el objeto al que referenciará
	 * @param objetoTable
	 */
	public TableConId(Table objetoTable) {
		this.objetoTable = objetoTable;
	}

	/** Eliminar todas las filas y columnas de la tabla y vaciar los vectores.
	 */
	public void borrar() {
		objetoTable.removeAll();
		for (TableColumn columna : objetoTable.getColumns()) {
			columna.dispose();
		}
		idColumna.clear();
		idFila.clear();
		emergente.clear();
	}

	public Table getObjetoTable() {
		return objetoTable;
	}

	public Vector<String> getIdColumna() {
		return idColumna;
	}

	public Vector<String> getIdFila() {
		return idFila;
	}

	public Vector<Vector<String>> getEmergente() {
		return emergente;
	}
}

import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;

/**
 * Clase que envuelve un objeto Combo, asociando un String (identificador) a
 * cada línea mostrada por el objeto combo. Ver también ListConId.
 *
 */
public class ComboConId {

	/**
	 * Initialised when the class loads, from the calling thread's display. Display.getCurrent()
	 * returns null off the SWT UI thread, so the class must first be touched on that thread or its
	 * initialisation fails with a NullPointerException.
	 */
	private static final Color colorNoValido = Display.getCurrent()
			.getSystemColor(SWT.COLOR_RED);/**
												 * En realidad no me hace falta
												 * en un combo, pues no acepta
												 * textos, pero lo mantengo por
												 * simetría con ListConId.
												 */
	private Color color = null;
	/**
	 * Parallel to the combo's items: entry i is the id of item i. Only addElemento and borrar
	 * change both together, and every other method relies on that alignment.
	 */
	private Vector<String> identificadores = new Vector<String>();
	private Combo objetoCombo = null;

	public ComboConId(Combo objetoCombo) {
		super();
		this.objetoCombo = objetoCombo;
		// Kept so that valido(true) can return to the combo's own foreground after an invalid
		// state.
		this.color = objetoCombo.getForeground();
	}

	public void borrar() {
		objetoCombo.removeAll();
		identificadores.clear();
	}

	public void valido(boolean valor) {
		objetoCombo.setForeground(valor ? color : colorNoValido);
	}

	/**
	 * An unknown id gives indexOf -1, and Combo.select ignores an out-of-range index, so the
	 * current selection stays. Null and empty ids skip the lookup, so an entry with id "" is never
	 * chosen by id, only by the fallback to the first item.
	 */
	public void seleccionarId(String id) {
		if (id != null && !id.equals("")) // Compruebo que no sea null, pues
											// indexOf saca excepción
			objetoCombo.select(identificadores.indexOf(id));
		if (objetoCombo.getSelectionIndex() < 0
				&& objetoCombo.getItemCount() > 0)
			objetoCombo.select(0);
	}

	public void seleccionarPrimero() {
		if (objetoCombo.getItemCount() > 0)
			objetoCombo.select(0);
	}

	public String idSeleccionado() {
		String id = null;
		if (objetoCombo.getSelectionIndex() >= 0)
			id = identificadores.get(objetoCombo.getSelectionIndex());
		return id;
	}

	public String eSeleccionado() {
		String elemento = null;
		if (objetoCombo.getSelectionIndex() >= 0)
			elemento = objetoCombo.getItem(objetoCombo.getSelectionIndex());
		return elemento;
	}

	/**
	 * The item and its id are appended in the same call to keep both lists aligned. The id may be
	 * null, empty or repeated; lookups by id find only the first match.
	 */
	public void addElemento(String id, String elemento) {
		objetoCombo.add(elemento);
		identificadores.add(id);
	}

	public void deshabilitar() {
		objetoCombo.setEnabled(false);
	}

	public void habilitar() {
		objetoCombo.setEnabled(true);
	}

	public Integer numeroElementos() {

		return objetoCombo.getItemCount();
	}

	public String primerId() {
		return (identificadores.size() > 0) ? identificadores.firstElement()
				: null;
	}

	/**
	 * The old id is read before borrar, which empties the selection, and is restored at the end.
	 * lista must not be null. Rows whose column 0 equals the list's selected id, or whose column
	 * 12 is non-null, are left out. The entry with id "" is always at index 0, so when the old id
	 * is gone the fallback selects it.
	 */
	public void rellenarConEvaluablesNoRecuNoSeleLista(String idMateriaClase,
			Integer parcial, ListConId lista) {
		Vector<Vector<String>> tabla = null;
		String idAntiguo = null;
		Calendar fecha = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			tabla = PCuaderno.MiPCuaderno.bbdd
					.consultarEvaluablesMateriaClaseParcial(idMateriaClase,
							parcial);
			addElemento("", BBDD.expNo);
			if (tabla != null) {
				for (int i = 0; i < tabla.size(); i++) {
					// Si no es el que está seleccionado en el List Y no es de
					// recuperación:
					if (!tabla.get(i).get(0)
							.equals(lista.idSeleccionado())
							&& tabla.get(i).get(12) == null) {
						fecha = Fecha.fechaHora(tabla.get(i).get(3), tabla.get(
								i).get(2), tabla.get(i).get(1), tabla.get(i)
								.get(4), tabla.get(i).get(5));
						addElemento(
								tabla.get(i).get(0),
								Fecha.formaFechaDiaHora(fecha) + " "
										+ tabla.get(i).get(10) + " "
										+ tabla.get(i).get(6));
					}
				}
			}

			seleccionarId(idAntiguo);
		}
	}

	public void rellenarConListaSalvoSeleccionado(ListConId lista,
			String elementoNulo) {
		Vector<Vector<String>> elementos = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			if (lista != null) {
				elementos = lista.elementosNoSeleccionados();
				if (elementos != null && elementos.size() > 0) {
					// The null entry is added only when the list has other elements; an empty list
					// leaves the combo empty.
					if (elementoNulo != null)
						addElemento("", elementoNulo);
					for (int i = 0; i < elementos.size(); i++)
						addElemento(elementos.get(i).get(0), elementos.get(i)
								.get(1));
					// Index 0 is selected before the old id is restored, so an old id that is not
					// found leaves index 0 selected.
					if (objetoCombo.getItemCount() > 0)
						objetoCombo.select(0);
				}
			}

			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}

	/**
	 * Rellena el combo con todos los tipos de evento disponibles
	 * pre-seleccionando (si es posible) el mismo que estuviera seleccionado
	 * antes.
	 */
	public void rellenarTipoEvento() {
		Vector<Vector<String>> tipos = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			// Añado por si hay que desactivar el filtrado por tipo en vez de
			// seleccionar algún tipo concreto:
			addElemento(String.valueOf(BBDD.idTipoTodos), BBDD.expTodos);
			// Añado todos los tipos:
			tipos = PCuaderno.MiPCuaderno.bbdd.consultarTiposEvento();
			for (int i = 0; i < tipos.size(); i++)
				addElemento(tipos.get(i).get(0), tipos.get(i).get(1));
			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}

	/**
	 * Extrae todos los tipos de evaluables disponibles para una materia
	 * determinada de la BBDD y los pone en el combo, marcando como
	 * seleccionado, si es posible, el mismo tipo que estuviera seleccionado
	 * previamente.
	 * 
	 * @param idMateria
	 *            el identificador de la materia de la que se quiere saber los
	 *            tipos de evaluable disponibles
	 */
	public void rellenarTipoEvaluable(String idMateria) {
		Vector<Vector<String>> tiposEspecificos = null;
		Vector<Vector<String>> tiposGenericos = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();

			// Generic types, queried with a null materia, always go first; the types for idMateria
			// follow them.
			tiposGenericos = PCuaderno.MiPCuaderno.bbdd
					.consultarTiposEvaluablesParaMateria(null);
			if (tiposGenericos != null && tiposGenericos.size() > 0)
				for (int fila = 0; fila < tiposGenericos.size(); fila++)
					addElemento(tiposGenericos.get(fila).get(0),
							tiposGenericos.get(fila).get(1));

			if (idMateria != null) {
				tiposEspecificos = PCuaderno.MiPCuaderno.bbdd
						.consultarTiposEvaluablesParaMateria(idMateria);
				if (tiposEspecificos != null && tiposEspecificos.size() > 0)
					for (int fila = 0; fila < tiposEspecificos.size(); fila++)
						addElemento(tiposEspecificos.get(fila).get(0),
								tiposEspecificos.get(fila).get(1));
			}
			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}

	/**
	 * Rellena el combo con los profesores mostrando en el texto el nombre y el
	 * primer apellido.
	 */
	public void rellenarProfesores() {
		Vector<Vector<String>> profesores = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			profesores = PCuaderno.MiPCuaderno.bbdd.consultarProfesor(null);
			if (profesores != null) {
				for (int i = 0; i < profesores.size(); i++)
					addElemento(profesores.get(i).get(0),
							profesores.get(i).get(1) + ", "
									+ profesores.get(i).get(2));
			}
			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}

	/**
	 * Llena el combo con todas las materias/curso/clase posibles.
	 * 
	 * @param todos
	 *            especifica si debe añadirse una línea para especificar
	 *            "Todos", en cuyo caso el identificador será null y no debe
	 *            usarse como clave para consultas SQL.
	 */
	public void rellenarMateriaClase(boolean todos) {
		Vector<Vector<String>> tabla = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			if (todos)
				addElemento(null, BBDD.expTodos);
			tabla = PCuaderno.MiPCuaderno.bbdd.consultarMateriaClase();
			if (tabla != null) {
				for (int i = 0; i < tabla.size(); i++)
					addElemento(
							tabla.get(i).get(0),
							tabla.get(i)
									.get(1)
									+ PCuaderno.MiPCuaderno.mensajes
											.getString("Ordinal")
									+ tabla.get(i).get(2)
									+ " "
									+ tabla.get(i).get(3)
									+ " ("
									+ tabla.get(i).get(4)
									+ ") "
									+ tabla.get(i).get(5));
			}
			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}

	/**
	 * Llena el combo con todas las materias
	 * 
	 * @param todas
	 *            si es true, se añade una línea con el texto "Todas" al
	 *            principio cuyo identificador asociado es '#Todos'
	 */
	public void rellenarMaterias(boolean todas) {
		Vector<Vector<String>> tabla = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			if (todas)
				addElemento("#Todos", BBDD.expTodas); // Si cambio '#Todos'
														// tengo que
														// modificar
														// ListCaledario.onPaint()
			tabla = PCuaderno.MiPCuaderno.bbdd.consultarMateria(null);
			if (tabla != null) {
				for (int i = 0; i < tabla.size(); i++)
					addElemento(
							tabla.get(i).get(0),
							"("
									+ tabla.get(i).get(1)
									+ " "
									+ tabla.get(i).get(4)
									+ PCuaderno.MiPCuaderno.mensajes
											.getString("Ordinal")
									+ tabla.get(i).get(5) + "-"
									+ tabla.get(i).get(6) + ") "
									+ tabla.get(i).get(2));
			}
			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}

	/**
	 * Llena el combo con clases de una determinada materia si idMateria no es
	 * null o todas las clases si idMateria es null.
	 * 
	 * @param idMateria
	 *            el identificador de materia a la que deben pertenecer las
	 *            clases mostradas o, si es null, entonces muestro simplemente
	 *            todas las clases para todas las materias.
	 * @param idElemento
	 *            lo debes usar junto con el siguiente, elemento. Si ambos son
	 *            no nulos, el combo llevará inicialmente, como primera opción,
	 *            el identificador especificado en idElemento y, como su
	 *            elemento a mostrar asociado en la lista, el especificado en
	 *            elemento. Si idElemento o elemento son null, entonces, no se
	 *            añade este elemento "especial" y solo se muestran las clases
	 *            correspondientes a idMateria o a todas las materias (si
	 *            idMateria también es null).
	 * @param elemento
	 *            el elemento asociado al identificador dado...
	 */
	public void rellenarClases(String idMateria, String idElemento,
			String elemento) {
		Vector<Vector<String>> tabla = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			// Added before the query rows, so when given it is always at index 0 and becomes the
			// fallback selection.
			if (idElemento != null && elemento != null)
				addElemento(idElemento, elemento);
			if (idMateria != null)
				tabla = PCuaderno.MiPCuaderno.bbdd
						.consultarClasesParaMateria(idMateria);
			else {
				// Rellena la tabla con clases para todas las materias.
				tabla = PCuaderno.MiPCuaderno.bbdd.consultarClase(null, null);
			}
			if (tabla != null) {
				for (int i = 0; i < tabla.size(); i++)
					addElemento(
							tabla.get(i).get(0),
							tabla.get(i)
									.get(1)
									+ PCuaderno.MiPCuaderno.mensajes
											.getString("Ordinal")
									+ tabla.get(i).get(2)
									+ " "
									+ tabla.get(i).get(3)
									+ " ("
									+ tabla.get(i).get(7)
									+ ", "
									+ tabla.get(i).get(6) + ")");
			}
			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}

	public void rellenarDiasSemana() {
		Calendar fecha = null;
		String idAntiguo = null;
		if (objetoCombo != null) {
			idAntiguo = idSeleccionado();
			borrar();
			// dia advances modulo NDiasSemana and the loop stops only on equality with
			// PrimerDiaSemanaFestivo, so that value must be reachable from PrimerDiaSemanaLaboral
			// or the loop never ends. Each line's id is the day number as a string.
			for (int dia = Fecha.PrimerDiaSemanaLaboral; dia != Fecha.PrimerDiaSemanaFestivo; dia = (dia + 1)
					% Fecha.NDiasSemana) {
				// A new calendar for each day; only its weekday name is used.
				fecha = Calendar.getInstance();
				fecha.set(Calendar.DAY_OF_WEEK, dia); // Cambio el día de la
														// semana la propia
														// fecha creada por
														// defecto por hoy.
				addElemento(Integer.toString(dia), Fecha.diaLargo(fecha));
			}
			if (objetoCombo.getItemCount() > 0) {
				if (idAntiguo != null)
					seleccionarId(idAntiguo);
				if (objetoCombo.getSelectionIndex() < 0)
					objetoCombo.select(0);
			}
		}
	}
}

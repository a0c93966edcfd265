/*
 * Builds an SWT panel that shows a gradebook table for the selected subject-group and partial,
 * with one row per student. Choosing a class or a partial in its combos updates the working values
 * held by MateriaClase and Parcial, and then the table is rebuilt. The view combo selects Normal,
 * Reducida or Resumen, which list one partial, or Global, which lays every partial side by side
 * with its type averages. TableConId keeps column ids, row ids and per-cell tooltip texts that
 * must stay index-aligned with the table's columns and items. Mouse handlers use those lists to
 * show cell tooltips and, in Normal view only, to open an inline editor that saves a grade through
 * editarNota and then recomputes the affected rows with actualizaGrupoEvaluableTotales.
 */
import java.util.Calendar;
import java.util.HashMap;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class GrupoClase extends Composite {
  
	private Label labelGrupoMateria = null;
	private Combo comboMateriaClase = null;
	/**
	 * Wraps comboMateriaClase; idSeleccionado() on it supplies the class id that every database
	 * query in this panel uses.
	 */
	private ComboConId comboConIdMateriaClase = null;
	private Label labelParcial = null;
	private Combo comboParcial = null;
	private Table tableLista = null;
	/**
	 * Wraps tableLista and holds the parallel lists getIdColumna, getIdFila and getEmergente.
	 * Column k, item r and emergente entry [r][k] must describe the same cell.
	 */
	private TableConId tableConIdLista = null;
	private Label lblVista;
	private Combo comboVista;
	/**
	 * Normal, Reducida, Resumen and Global are the positions of the four comboVista items, in the
	 * order initialize adds them. They are compared against getSelectionIndex().
	 */
	private final Integer Normal = 0;
	private final Integer Reducida = 1;
	private final Integer Resumen = 2;
	private final Integer Global = 3;
	/**
	 * Kept in a field so the view listener can detach it outside Normal view and attach it again
	 * later.
	 */
	private Listener EditarCelda;

	/**
	 * initialize builds every widget and ends by calling actualizar, so the panel is already
	 * filled when the constructor returns.
	 */
	public GrupoClase(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Reloads the class combo and then the partial combo, in that order, and then rebuilds the
	 * table, for example after the underlying data has changed.
	 */
	public void actualizar() {
		comboConIdMateriaClase.rellenarMateriaClase(false);   // Rellenamos el combo y lo posicionamos donde estábamos.
		comboConIdMateriaClase.seleccionarId(MateriaClase.getIdMateriaClaseDeTrabajo());
		Parcial.rellenarParciales(comboParcial);    // Rellenamos el combo de tipo parciales y lo posicionamos en el actual.
		// Partials are numbered from 1 and combo indexes from 0, so partial 1 maps to index 0.
		// This is the inverse of the +1 in the partial combo's listener.
		comboParcial.select(Parcial.getParcial(Fecha.fechaDeTrabajo) -1);
		listarEstudiantes();
	}
	
	/**
	 * Children are laid out in creation order on a six-column grid: group label, class combo,
	 * partial label, partial combo, view label, view combo, and then the table spanning all six
	 * columns below them.
	 */
	private void initialize() {
        GridData gridDataTableLista = new GridData();
        gridDataTableLista.widthHint = 682;
        gridDataTableLista.horizontalSpan = 6;
        gridDataTableLista.verticalAlignment = GridData.FILL;
        gridDataTableLista.grabExcessHorizontalSpace = true;
        gridDataTableLista.grabExcessVerticalSpace = true;
        gridDataTableLista.horizontalAlignment = GridData.FILL;
        labelGrupoMateria = new Label(this, SWT.NONE);
        labelGrupoMateria.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_LabelGrupoMateria_Text"));
        labelGrupoMateria.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_LabelGrupoMateria_ToolTip"));
        GridLayout gridLayoutClase = new GridLayout();
        gridLayoutClase.horizontalSpacing = 2;
        gridLayoutClase.marginWidth = 2;
        gridLayoutClase.marginHeight = 2;
        gridLayoutClase.numColumns = 6;
        gridLayoutClase.verticalSpacing = 2; 
        GridData gridDataClase = new GridData();
        gridDataClase.horizontalAlignment = GridData.FILL;
        gridDataClase.grabExcessHorizontalSpace = true;
        gridDataClase.grabExcessVerticalSpace = true;
        gridDataClase.verticalAlignment = GridData.FILL; 
        setLayoutData(gridDataClase);
        // Called here, between the two labels, so the class combo lands in the second grid cell.
        createComboGrupoMateria();
        setLayout(gridLayoutClase);
        setSize(new Point(685, 340));
        labelParcial = new Label(this, SWT.NONE);
        labelParcial.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_LabelParcial_Text"));
        labelParcial.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_LabelParcial_ToolTip"));
        createComboParcial();
  		lblVista = new Label(this, SWT.NONE);
  		lblVista.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
  		lblVista.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_LabelVista_Text"));
  		lblVista.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_LabelVista_ToolTip"));
		// The combo must exist and have an item selected before listarEstudiantes first runs at
		// the end of this method, because listing reads its selection index.
		comboVista = new Combo(this, SWT.READ_ONLY);
		comboVista.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(final SelectionEvent e) {
				// Activamos la edición de celdas sólo en la vista normal.
				if (comboVista.getSelectionIndex() == PCuaderno.MiPCuaderno.grupoClase.Normal){
					// Editing is only possible in Normal view, where every evaluable has its own
					// column. Removed first, so choosing Normal again does not register it twice.
					tableLista.removeListener(SWT.MouseUp, EditarCelda);
					tableLista.addListener(SWT.MouseUp, EditarCelda);
				}
				else {
					// Outside Normal view a click opens no editor. Evaluable columns are
					// abbreviated, absent, or span several partials, so column indexes no longer
					// match single evaluables one to one.
					tableLista.removeListener(SWT.MouseUp, EditarCelda);
				}
				// Deshabilitamos la selección de parciales en vista Global, y la habilitamos en las otras.
				if (comboVista.getSelectionIndex() == PCuaderno.MiPCuaderno.grupoClase.Global){
					// Global view computes every partial at once, so the chosen partial would have
					// no effect there.
					comboParcial.setEnabled(false);
				}
				else {
					comboParcial.setEnabled(true);
				}
  				// Al cambiar la visualización, actualizamos la tabla.
  				listarEstudiantes();
			}
		});
		GridData gd_comboVista = new GridData(SWT.FILL, SWT.CENTER, false, false, 1, 1);
		gd_comboVista.widthHint = 100;
		comboVista.setLayoutData(gd_comboVista);
		comboVista.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_ComboVista_ToolTip"));
		comboVista.add(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_ComboVista_Element1"));
		comboVista.add(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_ComboVista_Element2"));
		comboVista.add(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_ComboVista_Element3"));
		comboVista.add(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_ComboVista_Element4"));
		// Starts in Normal view, matching the unconditional addListener of EditarCelda further
		// down.
		comboVista.select(Normal);
        tableLista = new Table(this, SWT.BORDER);
        tableLista.setHeaderVisible(true);
        tableLista.setLayoutData(gridDataTableLista);
        tableLista.setLinesVisible(true);
        // Must be created before listarEstudiantes, which fills the table through this wrapper.
        tableConIdLista = new TableConId(tableLista);
        listarEstudiantes();
        tableLista.update();
		// Cancelamos los tooltips de las celdas al salir de la tabla.
        tableLista.addListener(SWT.MouseExit, new Listener() {
          public void handleEvent(Event event) {
            tableLista.setToolTipText(""); 
          }
        });
        // Tooltip a las celdas.
        tableLista.addListener(SWT.MouseMove, new Listener() {
          // Scans rows from the top visible one and tests the pointer against every column's
          // bounds. A match sets the table tooltip from emergente[row][column], so every row's
          // emergente list must have an entry for each column index.
          public void handleEvent(Event event) {
            Rectangle clientArea = tableLista.getClientArea();
            Point puntero = new Point(event.x, event.y);
            int fila = tableLista.getTopIndex();
            while (fila < tableLista.getItemCount()) {
              boolean visible = false;
              TableItem item = tableLista.getItem(fila);
              for (int columna = 0; columna < tableLista.getColumnCount(); columna++) {
                Rectangle rect = item.getBounds(columna);
                if (rect.contains(puntero)) {
                  // The scan keeps going after a match, so if two bounds contained the point, the
                  // last matching column would decide the tooltip.
                  tableLista.setToolTipText(tableConIdLista.getEmergente().get(fila).get(columna));
                }
                if (!visible && rect.intersects(clientArea)) {
                  visible = true;
                }
              }
              // The first row with no cell intersecting the client area lies below the visible
              // part, so no later row can be under the pointer.
              if (!visible) return;
              fila++;  
            }
          }
        });
        // Editamos la nota a pulsación de ratón en la celda.
        final TableEditor editor = new TableEditor(tableLista);
        editor.horizontalAlignment = SWT.CENTER;
        editor.grabHorizontal = true;
        // Uses the same visible-row scan as the tooltip handler. It only reacts on cells whose
        // column id is non-empty: the name, type-average and total columns carry "" ids, so only
        // evaluable cells can be edited.
        EditarCelda = new Listener() {
            public void handleEvent(Event event) {    			
              Rectangle clientArea = tableLista.getClientArea();
              Point puntero = new Point(event.x, event.y);
              int fila = tableLista.getTopIndex();
              while (fila < tableLista.getItemCount()) {
                boolean visible = false;
                TableItem item = tableLista.getItem(fila);
                for (int columna = 0; columna < tableLista.getColumnCount(); columna++) {
                  Rectangle rect = item.getBounds(columna);
                  if (rect.contains(puntero) && ! tableConIdLista.getIdColumna().get(columna).equals("")) {
                	final int fColumna = columna;
                	final String idEstudiante = tableConIdLista.getIdFila().get(fila);
                	final String idEvaluable = tableConIdLista.getIdColumna().get(fColumna);
                	// A null result means the student has no evaluation for this evaluable yet. A
                	// new one is created only when a valid grade is saved.
                	String idEvalEvaluable = PCuaderno.MiPCuaderno.bbdd.consultarIdEvalEstudianteEvaluable(idEstudiante, idEvaluable);
                	// Coloreamos en gris las celdas de los estudiantes que comparten la evaluación.
                	if (idEvalEvaluable != null) coloreaGrupoEvaluable(tableConIdLista, columna, fila, idEvalEvaluable);
                	final Text text = new Text(tableLista, SWT.NONE);
                    text.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Text_ToolTip"));
                    // Copied into a final local so the anonymous listener below can read it.
                    final String fIdEvalEvaluable = idEvalEvaluable;
                    Listener textListener = new Listener() {
                      public void handleEvent(final Event e) {
                    		// Both commit paths follow the same order. When an evaluation already
                    		// exists, its students are read before saving, because an empty text
                    		// may delete the evaluation and its student list with it. When none
                    		// existed, the students can only be read afterwards, using the id that
                    		// editarNota returns.
                    		String idEvalNuevo = null;
                    		Vector<Vector<String>> estudiantesAfectados = null;
                    		switch (e.type) {
                          case SWT.FocusOut:
                        	  if (fIdEvalEvaluable != null) estudiantesAfectados = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalEvaluable(fIdEvalEvaluable);
                        	  idEvalNuevo = editarNota(text.getText(), idEvaluable, idEstudiante);
                        	  if (fIdEvalEvaluable == null) estudiantesAfectados = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalEvaluable(idEvalNuevo);
    	                	  // Recalculates with whichever evaluation id is known: the previous
    	                	  // one, or the one just created.
    	                	  actualizaGrupoEvaluableTotales(tableConIdLista, fColumna, (fIdEvalEvaluable == null) ? idEvalNuevo : fIdEvalEvaluable, estudiantesAfectados);
                	    	  text.dispose();
                	    	  break;
                          // The same listener receives both event types and branches on e.type.
                          case SWT.Traverse:
                        	  switch (e.detail) {
                        	  case SWT.TRAVERSE_RETURN:
                        		if (fIdEvalEvaluable != null) estudiantesAfectados = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalEvaluable(fIdEvalEvaluable);
                      		    idEvalNuevo = editarNota(text.getText(), idEvaluable, idEstudiante);
                        	    if (fIdEvalEvaluable == null) estudiantesAfectados = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalEvaluable(idEvalNuevo);
    	                	    actualizaGrupoEvaluableTotales(tableConIdLista, fColumna, (fIdEvalEvaluable == null) ? idEvalNuevo : fIdEvalEvaluable, estudiantesAfectados);
    	                	    // Tras guardar, se cierra el editor igual que con escape.
                        	  case SWT.TRAVERSE_ESCAPE:
                	    	    text.dispose();
                          		// Cancels the traversal, so Return or Escape only close the editor
                          		// and do not move focus on to another control.
                          		e.doit = false;
                        	  }
                        	  break;
                        	}
                      }
                    };
                    // FocusOut also saves, so clicking elsewhere commits the typed text rather
                    // than discarding it.
                    text.addListener(SWT.FocusOut, textListener);
                    text.addListener(SWT.Traverse, textListener);
                    // Positions the Text over that cell. grabHorizontal, set above, makes it fill
                    // the column width.
                    editor.setEditor(text, item, columna);
                    // Starts from the text the cell already shows, fully selected, so typing
                    // replaces the old grade.
                    text.setText(item.getText(columna));
                    text.selectAll();
                    text.setFocus();
                    // Returns after the first matching cell, so one click opens at most one
                    // editor.
                    return;
                  }
                  if (!visible && rect.intersects(clientArea)) {
                    visible = true;
                  }
                }
                if (!visible) return;
                fila++;  
              }
            }
          };
          tableLista.addListener(SWT.MouseUp, EditarCelda);
          
          actualizar();
	}

	/**
	 * Combo para seleccionar la asignatura y el grupo. Contiene objetos clase, asignaturas que se ajustan a la descripción
	 * 'Asignatura - Grupo'. El objeto seleccionado se hace MateriaClase de Trabajo.
	 */
	private void createComboGrupoMateria() {
		// minimumWidth keeps the class names readable when the window is narrow, while FILL lets
		// the combo take any extra width.
		GridData gridDataComboGrupoMateria = new GridData();
		gridDataComboGrupoMateria.grabExcessHorizontalSpace = true;
		gridDataComboGrupoMateria.verticalAlignment = GridData.CENTER;
		gridDataComboGrupoMateria.horizontalAlignment = GridData.FILL;
		gridDataComboGrupoMateria.minimumWidth = 200;
		comboMateriaClase = new Combo(this, SWT.READ_ONLY);
		comboMateriaClase.setLayoutData(gridDataComboGrupoMateria);
		comboMateriaClase.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Ponemos la clase seleccionada como clase de trabajo.
				MateriaClase.fijarMateriaClase(comboConIdMateriaClase.idSeleccionado());
				// A continuación rellenamos el combo de parciales porque en función de la nueva selección los parciales son diferentes.
		        Parcial.rellenarParciales(comboParcial); 
		        // Por último posicionamos el combo en el parcial de la fecha actual, en vez del parcial que estaba seleccionado.
		        comboParcial.select(Parcial.getParcial(Fecha.fechaDeTrabajo) -1);
		        // Y listamos los estudiantes relativos a la clase seleccionada.
				listarEstudiantes();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		comboMateriaClase.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_ComboMateriaClase_ToolTip"));
		// The wrapper is created last, after the listener that calls idSeleccionado() on it has
		// been registered. That listener only runs on user selection, so this ordering is enough.
		comboConIdMateriaClase = new ComboConId(comboMateriaClase);
	}

	/**
	 * Combo con los parciales de la asignatura. El parcial seleccionado se hace Parcial de Trabajo.
	 */
	private void createComboParcial() {
		GridData gridDataComboParcial = new GridData();
	    gridDataComboParcial.widthHint = 50;
		comboParcial = new Combo(this, SWT.READ_ONLY);
		comboParcial.setLayoutData(gridDataComboParcial);
		comboParcial.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Combo index 0 becomes partial 1, matching the numbering that every partial query
				// below expects.
				Parcial.setParcialDeTrabajo(comboParcial.getSelectionIndex() + 1);
				listarEstudiantes();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
			}
		});
		comboParcial.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_ComboParcial_ToolTip"));
		// Fills the combo without selecting an item. actualizar picks the partial for the current
		// date afterwards.
		Parcial.rellenarParciales(comboParcial);
	}
	
	/**
	 * Saves the text typed for one student and evaluable, and returns the id of the evaluation
	 * that remains, or null if there is none. An empty text deletes the evaluation when field 4 of
	 * its record is "" or field 2 is zero; otherwise field 2 is set to "0" and the record is kept.
	 * A non-empty text that fails validation changes nothing.
	 */
	private String editarNota(String texto, String idEvaluable, String idEstudiante){
		// Looks the evaluation up again instead of trusting the caller's id, so the decision
		// reflects what is stored at the moment of saving.
		String idEvaluacion = PCuaderno.MiPCuaderno.bbdd.consultarIdEvalEstudianteEvaluable(idEstudiante, idEvaluable);
		if (texto.equals("")){
			if (idEvaluacion != null) {
				Vector<Vector<String>> evaluacion =  PCuaderno.MiPCuaderno.bbdd.consultarEval(idEvaluacion);
				// Example: emptying a cell whose evaluation has field 4 non-empty and field 2
				// equal to "7" takes the final branch, which stores "0" and keeps the id; if field
				// 2 were "0", the evaluation would be deleted and null returned.
				if (evaluacion.get(0).get(4).equals("")){
					PCuaderno.MiPCuaderno.bbdd.borrarEvalEvaluable(idEvaluacion);
					idEvaluacion = null;
				}
				else if (Double.parseDouble(evaluacion.get(0).get(2)) == 0) {
					PCuaderno.MiPCuaderno.bbdd.borrarEvalEvaluable(idEvaluacion);
					idEvaluacion = null;
				}
				else {
					PCuaderno.MiPCuaderno.bbdd.modificarNotaEvalEvaluable("0", idEvaluacion);
				}
			}
		}
	    else {
	    	// A null result means the text is not a decimal number accepted up to Numero.notaMax.
	    	// In that case the method returns the id as it was found, which may be null.
	    	String nota = Numero.validarNumeroDecimal(texto, Numero.notaMax, true);
	    	if (nota != null) {
	    		if (idEvaluacion == null) {
	    			// The new id is returned to the caller, which uses it to find the students now
	    			// sharing the evaluation.
	    			idEvaluacion = PCuaderno.MiPCuaderno.bbdd.insertarEvalEstudianteEvaluable(idEstudiante, idEvaluable, nota);
				}
				else {
					PCuaderno.MiPCuaderno.bbdd.modificarNotaEvalEvaluable(nota, idEvaluacion);
				}
			}
	    }
		return idEvaluacion;
	}
	
	/**
	 * Repaints, after an edit, only the rows of the students who share the evaluation, without
	 * rebuilding the table. For each of them it sets the edited cell and its tooltip, then
	 * recomputes that student's type averages and total with the same rules listarEstudiantesNota
	 * uses. mColumna is a table column index, and evaluable k sits in column k+1.
	 */
	private void actualizaGrupoEvaluableTotales(TableConId tableConIdLista, int mColumna, String idEvalEvaluable, Vector<Vector<String>> estudiantes) {
		Vector<Vector<String>> evaluables = new Vector<Vector<String>>();
		Vector<Vector<String>> tiposEvaluable = new Vector<Vector<String>>();
		Color color = tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_BLACK);
		// With no affected students, nothing is queried and the table stays as it was.
		if (estudiantes != null && estudiantes.size() > 0) {
			// Evaluables must come back in the same order listarEstudiantesNota used to build the
			// columns, because column mColumna is read as evaluables[mColumna-1].
			evaluables = PCuaderno.MiPCuaderno.bbdd.consultarEvaluablesMateriaClaseParcial(comboConIdMateriaClase.idSeleccionado(), comboParcial.getSelectionIndex() + 1);
			HashMap<String, Double> tipoMinimo = new HashMap<String, Double>();
			tiposEvaluable = PCuaderno.MiPCuaderno.bbdd.consultarTiposEvaluableMateriaClaseParcial(comboConIdMateriaClase.idSeleccionado(), comboParcial.getSelectionIndex() + 1);
			if (tiposEvaluable != null) {
				for (int i=0; i<tiposEvaluable.size(); i++){
					// Maps each type id (field 0) to its minimum grade (field 4). A grade below
					// that minimum blocks the type's average and the total.
					tipoMinimo.put(tiposEvaluable.get(i).get(0), Double.parseDouble(tiposEvaluable.get(i).get(4)));
				}
			}
			// Buscamos la nota del primer estudiante, para utilizarla como referencia.
			String notaBBDD = PCuaderno.MiPCuaderno.bbdd.consultarEvalNota(evaluables.get(mColumna-1).get(0), estudiantes.get(0).get(0));
			String notaEditada = null;
			if (notaBBDD != null) { 
				notaEditada = Numero.cadenaDecimal(Double.parseDouble(notaBBDD));
				// A grade of 5 or more is shown in dark green and anything lower in red. A cell
				// with no grade stays black.
				if (!notaEditada.equals("")) color = tableConIdLista.getObjetoTable().getDisplay().getSystemColor((Numero.numeroDecimal(notaEditada) >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED);
			}
			else {
				notaEditada = "";
			}
			for (int i=0; i<estudiantes.size(); i++){
				// The student id's position in idFila is also its TableItem index and its
				// emergente row.
				int nfila = tableConIdLista.getIdFila().indexOf(estudiantes.get(i).get(0));
				TableItem fila = tableConIdLista.getObjetoTable().getItem(nfila);
				fila.setText(mColumna, notaEditada);
				fila.setForeground(mColumna, color);
				tableConIdLista.getObjetoTable().getColumn(mColumna).pack();
				// Resumen view has no evaluable columns, so there is no evaluable tooltip to
				// rebuild.
				if (comboVista.getSelectionIndex() != Resumen) {
                      Calendar fecha = Calendar.getInstance(); 
                      // Fields 1 to 5 are year, month, day, hour and minute. Calendar counts
                      // months from 0, hence the -1 on field 2.
                      fecha.set(Integer.parseInt(evaluables.get(mColumna-1).get(1)), Integer.parseInt(evaluables.get(mColumna-1).get(2))-1, 
                              Integer.parseInt(evaluables.get(mColumna-1).get(3)), Integer.parseInt(evaluables.get(mColumna-1).get(4)),  
                              Integer.parseInt(evaluables.get(mColumna-1).get(5))); 
                      // Field 12, when not null, is the id of another evaluable, read with
                      // consultarEvaluable. Its fields then supply the date, type and weight shown
                      // in the tooltip.
                      String idEvaluableEsRecuperado = evaluables.get(mColumna-1).get(12);
                      Vector<Vector<String>> evaluableEsrecuperado = null;
                      Calendar fechaRecuperado = null;
                      if (idEvaluableEsRecuperado != null) {
                    	  evaluableEsrecuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(idEvaluableEsRecuperado);
                    	  fechaRecuperado = Fecha.fecha(evaluableEsrecuperado.get(0).get(3), evaluableEsrecuperado.get(0).get(2), evaluableEsrecuperado.get(0).get(1));
                      }
                      // Replaces the whole tooltip of the edited cell. The stored grade line is
                      // appended further down, when the loop meets this column's evaluation.
                      tableConIdLista.getEmergente().get(nfila).set(mColumna, 
                         ((evaluables.get(mColumna-1).get(12) != null) ?
                          PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteRecuperacion") + " (" +
                          Fecha.formaFechaDia(fechaRecuperado) + " " + evaluableEsrecuperado.get(0).get(5) + 
                          ")\n" : "") +
                          PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteEstudiantes") + " " + estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" +
                          PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteFin") + " " + Fecha.formaFechaDiaHora(fecha) + "\n" + 
                          PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteTipo") + " " + ((idEvaluableEsRecuperado == null) ? evaluables.get(mColumna-1).get(11) : evaluableEsrecuperado.get(0).get(10)) + 
                          ", "+ PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteReferencia") + " " + evaluables.get(mColumna-1).get(6) +  ", "+ PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergentePeso") + " " + ((idEvaluableEsRecuperado == null) ?  Numero.cadenaEntero(Integer.parseInt(evaluables.get(mColumna-1).get(8))) : 
                        	             Numero.cadenaEntero(Integer.parseInt(evaluableEsrecuperado.get(0).get(7)))) + "\n" +
                          PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteEnunciado") + " " + evaluables.get(mColumna-1).get(7));
      				}
				Vector<Vector<String>> notas = null;
				// Each row of notas has the evaluable id in field 1 and the grade in field 2.
				// Field 0 is the evaluation id, and it is empty only on the virtual rows this loop
				// appends.
				notas = PCuaderno.MiPCuaderno.bbdd.consultarEvalEvaluablesPorEstudianteEnMateriaClaseParcial(estudiantes.get(i).get(0), comboConIdMateriaClase.idSeleccionado(), comboParcial.getSelectionIndex() + 1);
				HashMap<String, Double> sumaTipoEvaluable = new HashMap<String, Double>();
				HashMap<String, Double> pesoTipoEvaluable = new HashMap<String, Double>();
				Vector<String> tipoHayMenorMinimo = new Vector<String>();
                for (int j=0; j<notas.size(); j++) {
                	// Column index in idColumna. Subtracting 1 gives the position in evaluables,
                	// because column 0 holds the names.
                	int columna = tableConIdLista.getIdColumna().indexOf(notas.get(j).get(1));
                	// Only the edited column's tooltip gets the grade line. Virtual rows, which
                	// have an empty field 0, never add one.
                	if (columna == mColumna && !notas.get(j).get(0).equals("")) { 
                		String texto = tableConIdLista.getEmergente().get(nfila).get(mColumna);
                		tableConIdLista.getEmergente().get(nfila).set(mColumna, texto + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteNota") + " " + Numero.cadenaDecimal(Double.parseDouble(notas.get(j).get(2))) + " " + 
                			PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteGrupo") + " " + notas.get(j).get(4) + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteObservaciones") + " " + notas.get(j).get(3));
                	}
                    // A grade for an evaluable whose field 12 is set is not averaged directly. If
                    // the student has no grade for the evaluable named by field 12, a virtual row
                    // carrying this grade under that evaluable is appended. Because the loop
                    // rereads notas.size(), it visits that row later. Example: only a 6 recorded
                    // here, nothing for the other evaluable, so the 6 is counted as that
                    // evaluable's grade.
                    if (evaluables.get(columna-1).get(12) != null) {      
                        boolean esta = false;
                        for (int k=0; k<notas.size(); k++) {
                        	if (notas.get(k).get(1).equals(evaluables.get(columna-1).get(12))) {
                        		esta = true;
                        	}
                        }
                        if (!esta) {
                        	Vector<String> notaVirtual = new Vector<String>();
                        	notaVirtual.add("");
                        	notaVirtual.add(evaluables.get(columna-1).get(12));
                        	notaVirtual.add(notas.get(j).get(2));
                        	notas.add(notaVirtual);
                        }
                    }
                    else {
                    	String tipo = evaluables.get(columna-1).get(9);
                    	// Takes the best of the grade and every recovery grade the student has.
                    	// Example: a 4 with recoveries of 6 and 3 counts as 6.
                    	Double nota = new Double(notas.get(j).get(2));
    					// Buscamos recuperaciones para se evaluadas.
    					Vector<Vector<String>> recuperaciones = PCuaderno.MiPCuaderno.bbdd.consultarEvaluableRecuperacionesDe(evaluables.get(columna-1).get(0));
    					if (recuperaciones != null && recuperaciones.size() > 0) {
    						for (int r=0; r<recuperaciones.size(); r++) {
                            	String resultado = PCuaderno.MiPCuaderno.bbdd.consultarEvalNota(recuperaciones.get(r).get(0), estudiantes.get(i).get(0));
                            	if (resultado != null) {
                            		Double nRecuperacion = new Double(resultado);
                            		if (nota < nRecuperacion) nota = nRecuperacion;
                            	}
    						}
    					}
    					// A type is recorded once, the first time any of its grades falls below
    					// its minimum.
    					if (tipoHayMenorMinimo.indexOf(tipo) < 0 && tipoMinimo.containsKey(tipo) && nota < tipoMinimo.get(tipo)) tipoHayMenorMinimo.add(tipo);
                    	// Accumulates a weighted average per type, using the evaluable weight from
                    	// field 8. Example: grades 8 at weight 2 and 5 at weight 1 give a sum of
                    	// 21 and a weight of 3, so the type average is 7.
                    	Double peso = new Double(evaluables.get(columna-1).get(8));
                    	if (sumaTipoEvaluable.containsKey(tipo)) {
                    		sumaTipoEvaluable.put(tipo, sumaTipoEvaluable.get(tipo) + nota*peso);
                    		pesoTipoEvaluable.put(tipo, pesoTipoEvaluable.get(tipo) + peso);
                    	}
                    	else {
                    		sumaTipoEvaluable.put(tipo, nota*peso);
                    		pesoTipoEvaluable.put(tipo, peso);
                    	}
                    }
				}
                Double sumaTipoEvaluableTotal = new Double(0);
                Double pesoTipoEvaluableTotal = new Double(0);
                boolean tieneAlgunaNota = false;
                for (int j=0; j<tiposEvaluable.size(); j++){
                	// Type columns are the last ones before the total. Example: a name column, 4
                	// evaluables, 2 types and a total make 8 columns, so type j=0 is column
                	// 8-2-1+0 = 5.
                	int columna = tableConIdLista.getObjetoTable().getColumnCount() - tiposEvaluable.size() - 1 + j;
                    if (sumaTipoEvaluable.containsKey(tiposEvaluable.get(j).get(0))) {
                    	Double notaTipo = sumaTipoEvaluable.get(tiposEvaluable.get(j).get(0)) / pesoTipoEvaluable.get(tiposEvaluable.get(j).get(0));
                        // A type with a grade below its minimum shows "-" in red, but its average
                        // still enters the weighted total below.
                        if (tipoHayMenorMinimo.indexOf(tiposEvaluable.get(j).get(0)) < 0) {
	                    	fila.setText(columna, Numero.cadena(notaTipo));
	                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor((notaTipo >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED));
                        }
                        else {
	                    	fila.setText(columna, "-");
	                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_RED));
                        }
                    	// Field 3 of the type row is its weight in the total.
                    	Double peso = new Double(tiposEvaluable.get(j).get(3));
                    	sumaTipoEvaluableTotal = sumaTipoEvaluableTotal + notaTipo * peso;
                    	pesoTipoEvaluableTotal = pesoTipoEvaluableTotal + peso;
                    	tieneAlgunaNota = true;
                    }
                    else {
                    	fila.setText(columna, "");
                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_BLACK));
                    }
                }
                int columna = tableConIdLista.getObjetoTable().getColumnCount() - 1;
                if (tieneAlgunaNota) {
                    // The total is the weighted mean of the type averages. Example: 7 at weight 60
                    // and 4 at weight 40 give (420+160)/100 = 5.8.
                    double notaTotal = sumaTipoEvaluableTotal / pesoTipoEvaluableTotal;
                    // Any type flagged below its minimum makes the total "-", whatever its value.
                    if (tipoHayMenorMinimo.size()==0) {
                    	fila.setText(columna, Numero.cadena(notaTotal));
                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor((notaTotal >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED));
                    }
                    else {
                    	fila.setText(columna, "-");
                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_RED));
                    }
                }
                else{
                	// A student left with no grades gets an empty, black total again.
                	fila.setText(columna, "");
                	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_BLACK));
                }
			}
		}
	}
	
	/**
	 * Looks up every student sharing the evaluation and greys their cell in the given column. The
	 * fila parameter is not read. Each student id must be present in idFila, or indexOf gives -1
	 * for getItem.
	 */
	private void coloreaGrupoEvaluable(TableConId tableConIdLista, int columna, int fila, String idEvalEvaluable){
	    Vector<Vector<String>> tabla = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalEvaluable(idEvalEvaluable);
	    for (int i=0; i<tabla.size(); i++){
	      int ifila = tableConIdLista.getIdFila().indexOf(tabla.get(i).get(0));
	      tableConIdLista.getObjetoTable().getItem(ifila).setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_GRAY));
	    }
	}
	
	/**
	 * Global view has its own layout, covering all partials. The other three views share
	 * listarEstudiantesNota, which branches on the view inside.
	 */
	public void listarEstudiantes () {
		if (comboVista.getSelectionIndex() == Global) {
			listarEstudiantesGlobal();
		}
		else {
			listarEstudiantesNota();
		}
	}
	
	/**
	 * Rebuilds the table for the working partial. The columns are the name, then one per evaluable
	 * (except in Resumen), then one per type, then the total. idColumna gets "" for the name, type
	 * and total columns and the evaluable id for each evaluable, in every view.
	 */
	public void listarEstudiantesNota () {
		Integer vista = comboVista.getSelectionIndex();
		Vector<Vector<String>> estudiantes = new Vector<Vector<String>>();
		Vector<Vector<String>> evaluables = new Vector<Vector<String>>();
		Vector<Vector<String>> tiposEvaluable = new Vector<Vector<String>>();
		TableColumn tableColumnLista = null;
		// Called before the early returns below.
		tableConIdLista.borrar();
		if (comboConIdMateriaClase.idSeleccionado() == null) return;
		estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesMateriaClase(comboConIdMateriaClase.idSeleccionado(), null);
		if (estudiantes.size() == 0) return;
		tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
		tableColumnLista.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_Text"));
		// The "" id keeps the name column out of editing and shifts evaluable i to column i+1.
		tableConIdLista.getIdColumna().add("");
		evaluables = PCuaderno.MiPCuaderno.bbdd.consultarEvaluablesMateriaClaseParcial(comboConIdMateriaClase.idSeleccionado(), comboParcial.getSelectionIndex() + 1);
		if (evaluables != null) {
			for (int i=0; i<evaluables.size(); i++) {
			  // Resumen creates no evaluable columns, and further down it adds no evaluable
			  // tooltip entries either.
			  if (vista != Resumen) {
                  Calendar fecha = Calendar.getInstance(); 
                  fecha.set(Integer.parseInt(evaluables.get(i).get(1)), Integer.parseInt(evaluables.get(i).get(2))-1, 
                          Integer.parseInt(evaluables.get(i).get(3)), Integer.parseInt(evaluables.get(i).get(4)),  
                          Integer.parseInt(evaluables.get(i).get(5))); 
				  tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
				  // Reducida headers show one character: the first of field 10, or, when field 12
				  // is set, the first of field 9 of the evaluable it names.
				  if (vista == Reducida) {
					  String idEvaluableEsRecuperado = evaluables.get(i).get(12);
		              if (idEvaluableEsRecuperado == null) {
		            	  tableColumnLista.setText(evaluables.get(i).get(10).substring(0,1));
		              } 
		              else {
		            	  Vector<Vector<String>> evaluableEsrecuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(idEvaluableEsRecuperado);
		            	  tableColumnLista.setText(evaluableEsrecuperado.get(0).get(9).substring(0,1));
		              }
				  }
				  else {
				  	  // Normal headers show field 6, or "..." when that field is empty.
				  	  tableColumnLista.setText(evaluables.get(i).get(6).equals("") ? "..." : evaluables.get(i).get(6));
				  }
				  String idEvaluableEsRecuperado = evaluables.get(i).get(12);
				  Vector<Vector<String>> evaluableEsrecuperado = null;
				  Calendar fechaRecuperado = null;
				  if (idEvaluableEsRecuperado != null) {
					  evaluableEsrecuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(idEvaluableEsRecuperado);
					  fechaRecuperado = Fecha.fecha(evaluableEsrecuperado.get(0).get(3), evaluableEsrecuperado.get(0).get(2), evaluableEsrecuperado.get(0).get(1));
				  }

				  tableColumnLista.setToolTipText(
					  ((evaluables.get(i).get(12) != null) ?
                	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipRecuperacion") + " (" +
                	  Fecha.formaFechaDia(fechaRecuperado) + " " + evaluableEsrecuperado.get(0).get(5) + 
                	  ")\n" : "") +
                	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipFin") + " " + Fecha.formaFechaDiaHora(fecha) + "\n" + 
                	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipTipo") + " " + ((idEvaluableEsRecuperado == null) ? evaluables.get(i).get(11) : evaluableEsrecuperado.get(0).get(10)) + 
                      ", "+ PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipReferencia") + " " + evaluables.get(i).get(6) +  ", "+ PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipPesoTipo") + " " + ((idEvaluableEsRecuperado == null) ? Numero.cadenaEntero(Integer.parseInt(evaluables.get(i).get(8))) : 
                    	  Numero.cadenaEntero(Integer.parseInt(evaluableEsrecuperado.get(0).get(7)))) + "\n" +
                	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipEnunciado") + " " + evaluables.get(i).get(7)
				  );
  				  tableColumnLista.setWidth(80);
  				  tableColumnLista.pack();
	  		      tableColumnLista.setAlignment(SWT.CENTER);
			  }
			  // Added in every view, Resumen included, so indexOf on idColumna still finds each
			  // evaluable's position when grades are processed below.
			  tableConIdLista.getIdColumna().add( evaluables.get(i).get(0) );
			}
		}
		HashMap<String, Double> tipoMinimo = new HashMap<String, Double>();
		tiposEvaluable = PCuaderno.MiPCuaderno.bbdd.consultarTiposEvaluableMateriaClaseParcial(comboConIdMateriaClase.idSeleccionado(), comboParcial.getSelectionIndex() + 1);
		if (tiposEvaluable != null) {
			for (int i=0; i<tiposEvaluable.size(); i++) {
				tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
				tableColumnLista.setText(tiposEvaluable.get(i).get(1));
				tableColumnLista.setToolTipText(
                	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipEnunciado") + " " + tiposEvaluable.get(i).get(2) + "\n" +
                	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipMinimo") + " " + Numero.cadenaDecimal(Double.parseDouble(tiposEvaluable.get(i).get(4))) + "\n" +
                	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipPesoTotal") + " " + Numero.cadenaEntero(Integer.parseInt(tiposEvaluable.get(i).get(3)))
				  );
				tableConIdLista.getIdColumna().add("");
				tableColumnLista.setWidth(80);
				tableColumnLista.pack();
		        tableColumnLista.setAlignment(SWT.CENTER);
				// Same type-to-minimum map as in actualizaGrupoEvaluableTotales, filled while the
				// type columns are created.
				tipoMinimo.put(tiposEvaluable.get(i).get(0), Double.parseDouble(tiposEvaluable.get(i).get(4)));
			}
		}
		
		tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
		tableColumnLista.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_Cabecera_Total"));
		tableConIdLista.getIdColumna().add("");
		tableColumnLista.pack();
		tableColumnLista.setAlignment(SWT.LEFT);

		// Rows are added in the order of estudiantes, and idFila, the TableItems and emergente all
		// receive one entry per student in that order, which keeps their indexes equal.
		for (int i=0; i<estudiantes.size(); i++) {
			Vector<String> emergenteFila = new Vector<String>();	
			
			tableConIdLista.getIdFila().addElement(estudiantes.get(i).get(0));
			TableItem fila = new TableItem(tableConIdLista.getObjetoTable(), SWT.NONE);
	        // One slot per idColumna entry, all starting empty, so cells without a grade show
	        // nothing.
	        String[] columnas = new String[tableConIdLista.getIdColumna().size()];
	        for (int j=0; j<columnas.length; j++) {
	        	columnas[j] = "";
	            if (j==0) {
	            	// The name cell's tooltip holds the name fields and field 3, or nothing after
	            	// the label when field 3 is null.
	            	String emergenteCelda = estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteDatos") + " " + ((estudiantes.get(i).get(3) != null) ? estudiantes.get(i).get(3) : "");
	            	emergenteFila.addElement(emergenteCelda);
	            }
	            else if (j <= ((evaluables != null) ? evaluables.size() : 0)) {
					// In Resumen no entry is added for these slots, so the tooltip list keeps
					// exactly one entry per visible column: name, types and total.
					if (vista != Resumen) {
					      Calendar fecha = Calendar.getInstance(); 
					      fecha.set(Integer.parseInt(evaluables.get(j-1).get(1)), Integer.parseInt(evaluables.get(j-1).get(2))-1, 
					              Integer.parseInt(evaluables.get(j-1).get(3)), Integer.parseInt(evaluables.get(j-1).get(4)),  
					              Integer.parseInt(evaluables.get(j-1).get(5))); 
				          String idEvaluableEsRecuperado = evaluables.get(j-1).get(12);
				          Vector<Vector<String>> evaluableEsrecuperado = null;
				          Calendar fechaRecuperado = null;
				          if (idEvaluableEsRecuperado != null) {
				        	  evaluableEsrecuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(idEvaluableEsRecuperado);
				        	  fechaRecuperado = Fecha.fecha(evaluableEsrecuperado.get(0).get(3), evaluableEsrecuperado.get(0).get(2), evaluableEsrecuperado.get(0).get(1));
				          }
						  emergenteFila.addElement(
							((evaluables.get(j-1).get(12) != null) ?
                            PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteRecuperacion") + " (" +
                            Fecha.formaFechaDia(fechaRecuperado) + " " + evaluableEsrecuperado.get(0).get(5) + 
                            ")\n" : "") +
                            PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteEstudiantes") + " " + estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" +
                            PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteFin") + " " + Fecha.formaFechaDiaHora(fecha) + "\n" + 
                            PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteTipo") + " " + ((idEvaluableEsRecuperado == null) ? evaluables.get(j-1).get(11) : evaluableEsrecuperado.get(0).get(10)) + 
                            ", "+ PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteReferencia") + " " + evaluables.get(j-1).get(6) +  ", "+ PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergentePeso") + " " + ((idEvaluableEsRecuperado == null) ?  Numero.cadenaEntero(Integer.parseInt(evaluables.get(j-1).get(8))) : 
                            	         Numero.cadenaEntero(Integer.parseInt(evaluableEsrecuperado.get(0).get(7)))) + "\n" +
                            PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteEnunciado") + " " + evaluables.get(j-1).get(7)
						  );
	      			}
	            }
				else if ( j == columnas.length - 1){
					// The total cell repeats the student's name tooltip.
					emergenteFila.addElement(emergenteFila.get(0));
				}
				else {
					// Placeholder for a type column. It is replaced after the averages are
					// computed.
					emergenteFila.addElement("");
				}
	        }
	        columnas[0] = estudiantes.get(i).get(1) + ", " + estudiantes.get(i).get(2);
	        fila.setText(columnas);
	        
			Vector<Vector<String>> notas = null;
			notas = PCuaderno.MiPCuaderno.bbdd.consultarEvalEvaluablesPorEstudianteEnMateriaClaseParcial(estudiantes.get(i).get(0), comboConIdMateriaClase.idSeleccionado(), comboParcial.getSelectionIndex() + 1);
			HashMap<String, Double> sumaTipoEvaluable = new HashMap<String, Double>();
			HashMap<String, Double> pesoTipoEvaluable = new HashMap<String, Double>();
			Vector<String> tipoHayMenorMinimo = new Vector<String>();
			if (notas != null) {
				for (int j=0; j<notas.size(); j++) {
					int columna = tableConIdLista.getIdColumna().indexOf(notas.get(j).get(1));
					if (vista != Resumen && !notas.get(j).get(0).equals("")) {
						// Reducida shows the grade through cadenaEntero and Normal through
						// cadenaDecimal. Resumen skips this block, since it has no cell for the
						// grade.
						if (vista == Reducida){
							fila.setText(columna, Numero.cadenaEntero(Double.parseDouble(notas.get(j).get(2))));
						}
						else {
							fila.setText(columna, Numero.cadenaDecimal(Double.parseDouble(notas.get(j).get(2))));
						}
						tableConIdLista.getObjetoTable().getColumn(columna).pack();
						fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor( ((Float.parseFloat(notas.get(j).get(2)) >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED) ));
  						// Appends the grade line to the tooltip entry of this evaluable's cell.
  						emergenteFila.set(columna, emergenteFila.get(columna) + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteNota") + " " + Numero.cadenaDecimal(Double.parseDouble(notas.get(j).get(2))) + " " +
  		                    PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteGrupo") + " " + notas.get(j).get(4) + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteObservaciones") + " " + notas.get(j).get(3) );
					}
                    // Same substitution as in actualizaGrupoEvaluableTotales: a grade for an
                    // evaluable with field 12 set stands in for the evaluable it names, but only
                    // when the student has no grade of their own for that one.
                    if (evaluables.get(columna-1).get(12) != null) {      
                        boolean esta = false;
                        for (int k=0; k<notas.size(); k++) {
                        	if (notas.get(k).get(1).equals(evaluables.get(columna-1).get(12))) {
                        		esta = true;
                        	}
                        }
                        if (!esta) {
                        	Vector<String> notaVirtual = new Vector<String>();
                        	notaVirtual.add("");
                        	notaVirtual.add(evaluables.get(columna-1).get(12));
                        	notaVirtual.add(notas.get(j).get(2));
                        	notas.add(notaVirtual);
                        }
                    }
                    else {
                    	// Each original grade is raised to the best recovery grade the student
                    	// has, before it is weighted into its type.
                    	Double nota = new Double(notas.get(j).get(2));
    					// Buscamos recuperaciones para se evaluadas.
    					Vector<Vector<String>> recuperaciones = PCuaderno.MiPCuaderno.bbdd.consultarEvaluableRecuperacionesDe(evaluables.get(columna-1).get(0));
    					if (recuperaciones != null && recuperaciones.size() > 0) {
    						for (int r=0; r<recuperaciones.size(); r++) {
                            	String resultado = PCuaderno.MiPCuaderno.bbdd.consultarEvalNota(recuperaciones.get(r).get(0), estudiantes.get(i).get(0));
                            	if (resultado != null) {
                            		Double nRecuperacion = new Double(resultado);
                            		if (nota < nRecuperacion) nota = nRecuperacion;
                            	}
    						}
    					}
    		            String tipo = evaluables.get(columna-1).get(9);
    					if (tipoHayMenorMinimo.indexOf(tipo) < 0 && tipoMinimo.containsKey(tipo) && nota < tipoMinimo.get(tipo)) tipoHayMenorMinimo.add(tipo);
    					Double peso = new Double(evaluables.get(columna-1).get(8));
    					if (sumaTipoEvaluable.containsKey(tipo)) {
    						sumaTipoEvaluable.put(tipo, sumaTipoEvaluable.get(tipo) + nota*peso);
    						pesoTipoEvaluable.put(tipo, pesoTipoEvaluable.get(tipo) + peso);
    					}
    					else {
    						sumaTipoEvaluable.put(tipo, nota*peso);
    						pesoTipoEvaluable.put(tipo, peso);
    					}
    				}
				}
			}
			
            Double sumaTipoEvaluableTotal = new Double(0);
            Double pesoTipoEvaluableTotal = new Double(0);
            boolean tieneAlgunaNota = false;
            if (tiposEvaluable != null) {
	            for (int j=0; j<tiposEvaluable.size(); j++){
	            	// Counted from the end of the table, so this index is correct in every view
	            	// whether or not evaluable columns exist.
	            	int columna = tableConIdLista.getObjetoTable().getColumnCount() - tiposEvaluable.size() - 1 + j;
	                if (sumaTipoEvaluable.containsKey(tiposEvaluable.get(j).get(0))) {
	                	Double nota = sumaTipoEvaluable.get(tiposEvaluable.get(j).get(0)) / pesoTipoEvaluable.get(tiposEvaluable.get(j).get(0));
	                    if (tipoHayMenorMinimo.indexOf(tiposEvaluable.get(j).get(0)) < 0) {
	                    	fila.setText(columna, Numero.cadena(nota));
	                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor((nota >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED));
	                    }
	                    else {
	                    	fila.setText(columna, "-");
	                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_RED));
	                    }
	                	Double peso = new Double(tiposEvaluable.get(j).get(3));
	                	sumaTipoEvaluableTotal = sumaTipoEvaluableTotal + nota * peso;
	                	pesoTipoEvaluableTotal = pesoTipoEvaluableTotal + peso;
	                	tieneAlgunaNota = true;
					}
	                // Añadimos a la ventana emergente de los tipos evaluables la información.
	                emergenteFila.set(columna, PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteEstudiantes") + " " + estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" + 
	                		PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteTipo") + " " + tiposEvaluable.get(j).get(2) + "\n" + 
	                		PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergentePesoTotal") + " " + Numero.cadenaEntero(Integer.parseInt(tiposEvaluable.get(j).get(3))));
	            }
            }
            // Without any grade, the total keeps the empty text set from columnas.
            int columna = tableConIdLista.getObjetoTable().getColumnCount() - 1;
            if (tieneAlgunaNota) { 
            	double notaTotal = sumaTipoEvaluableTotal / pesoTipoEvaluableTotal;
            	if (tipoHayMenorMinimo.size()==0) {
            		fila.setText(columna, Numero.cadena(notaTotal));
            		fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor((notaTotal >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED));
            	}
            	else {
            		fila.setText(columna, "-");
            		fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_RED));
            	}
            }

			// Appended after the cells are filled, at the same index as this student's TableItem.
			tableConIdLista.getEmergente().add(emergenteFila);
		}
		tableConIdLista.getObjetoTable().getColumn(0).pack();

	}	
	
	
	/**
	 * First creates the name column and one row per student. Then, for each partial, it appends
	 * that partial's type columns, a partial average column and a blank separator column, filling
	 * them in for every student. A final column holds the mean of the partial averages. Each
	 * student's emergente row grows by the same number of entries as the columns added, so
	 * tooltips stay aligned.
	 */
	public void listarEstudiantesGlobal(){
		Vector<Vector<String>> estudiantes = new Vector<Vector<String>>();
		Vector<Vector<String>> evaluables = new Vector<Vector<String>>();
		Vector<Vector<String>> tiposEvaluable = new Vector<Vector<String>>();
		TableColumn tableColumnLista = null;
		tableConIdLista.borrar();
		if (comboConIdMateriaClase.idSeleccionado() == null) return;
		estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesMateriaClase(comboConIdMateriaClase.idSeleccionado(), null);
		if (estudiantes.size() == 0) return;
		tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
		tableColumnLista.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_Text"));
		tableConIdLista.getIdColumna().add("");
		// Construimos la primera columna con el nombre del estudiante.
		for (int i=0; i<estudiantes.size(); i++) {
			Vector<String> emergenteFila = new Vector<String>();	
			tableConIdLista.getIdFila().addElement(estudiantes.get(i).get(0));
			TableItem fila = new TableItem(tableConIdLista.getObjetoTable(), SWT.NONE);
	        // The table has only the name column at this point, so one string is enough.
	        String[] columnas = new String[1];
        	String emergenteCelda = estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteDatos") + " " + ((estudiantes.get(i).get(3) != null) ? estudiantes.get(i).get(3) : "");
        	emergenteFila.addElement(emergenteCelda);
	        columnas[0] = estudiantes.get(i).get(1) + ", " + estudiantes.get(i).get(2);
	        fila.setText(columnas);
			tableConIdLista.getEmergente().add(emergenteFila);
		}
		// Per-student accumulators indexed like the rows. sumaParciales adds the partial averages
		// that are shown, notasParciales counts the partials with any grade, and
		// hayParcialSuspenso marks a "-" in any partial.
		Vector<Boolean> hayParcialSuspenso = new Vector<Boolean>();
		Vector<Double> sumaParciales = new Vector<Double>();
		Vector<Integer> notasParciales = new Vector<Integer>();
		for (int i=0; i<estudiantes.size(); i++) {
			hayParcialSuspenso.add(new Boolean(false));
			sumaParciales.add(new Double(0.0));
			notasParciales.add(new Integer(0));
		}
		
		// Partials are numbered from 1 to numeroParciales(). Each pass queries that partial alone,
		// whatever the partial combo shows.
		for(int nparcial = 1; nparcial <= Parcial.numeroParciales(); nparcial++){
			
			evaluables = new Vector<Vector<String>>();
			tiposEvaluable = new Vector<Vector<String>>();
		
			evaluables = PCuaderno.MiPCuaderno.bbdd.consultarEvaluablesMateriaClaseParcial(comboConIdMateriaClase.idSeleccionado(), nparcial);
			// No evaluable columns exist in this view, so grades are matched to evaluables through
			// this id list instead of idColumna.
			Vector<String> idEvaluables = new Vector<String>();
			if (evaluables != null) {
				for (int i=0; i<evaluables.size(); i++) {
					idEvaluables.add(evaluables.get(i).get(0));
				}
			}
			HashMap<String, Double> tipoMinimo = new HashMap<String, Double>();
			tiposEvaluable = PCuaderno.MiPCuaderno.bbdd.consultarTiposEvaluableMateriaClaseParcial(comboConIdMateriaClase.idSeleccionado(), nparcial);
			if (tiposEvaluable != null) {
				for (int i=0; i<tiposEvaluable.size(); i++) {
					tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
					tableColumnLista.setText(tiposEvaluable.get(i).get(1));
					tableColumnLista.setToolTipText(
                  	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipEnunciado") + " " + tiposEvaluable.get(i).get(2) + "\n" +
                  	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipMinimo") + " " + Numero.cadenaDecimal(Double.parseDouble(tiposEvaluable.get(i).get(4))) + "\n" +
                  	  PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_ToolTipPesoTotal") + " " + Numero.cadenaEntero(Integer.parseInt(tiposEvaluable.get(i).get(3)))
					  );
					tableConIdLista.getIdColumna().add("");
					tableColumnLista.setWidth(80);
					tableColumnLista.pack();
			        tableColumnLista.setAlignment(SWT.CENTER);
			        tipoMinimo.put(tiposEvaluable.get(i).get(0), Double.parseDouble(tiposEvaluable.get(i).get(4)));
				}
			}
			
			tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
			tableColumnLista.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_Cabecera_Parcial") + " " + String.valueOf(nparcial));
			tableConIdLista.getIdColumna().add("");
			tableColumnLista.pack();
			tableColumnLista.setAlignment(SWT.CENTER);
			
			tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
			tableColumnLista.setText(" ");
			tableConIdLista.getIdColumna().add("");
			tableColumnLista.pack();
			tableColumnLista.setAlignment(SWT.CENTER);
	
			for (int i=0; i<estudiantes.size(); i++) {
				TableItem fila = tableConIdLista.getObjetoTable().getItem(i);
		        int nColumnasNuevas = tiposEvaluable.size() + 1 + 1;  /* Una por cada tipo, una para la media del parcial y una de separación */
		        for (int j=0; j<nColumnasNuevas; j++) {
		            // The partial average cell gets the student's name tooltip, and the type and
		            // separator cells get placeholders. The type entries are overwritten below.
		            if (j==nColumnasNuevas-2) {
		            	String emergenteCelda = estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteDatos") + " " + ((estudiantes.get(i).get(3) != null) ? estudiantes.get(i).get(3) : "");
		            	tableConIdLista.getEmergente().get(i).add(emergenteCelda);
		            }
		            else {
		            	tableConIdLista.getEmergente().get(i).add("");
		            }
		        }
		        
				Vector<Vector<String>> notas = null;
				notas = PCuaderno.MiPCuaderno.bbdd.consultarEvalEvaluablesPorEstudianteEnMateriaClaseParcial(estudiantes.get(i).get(0), comboConIdMateriaClase.idSeleccionado(), nparcial);
				HashMap<String, Double> sumaTipoEvaluable = new HashMap<String, Double>();
				HashMap<String, Double> pesoTipoEvaluable = new HashMap<String, Double>();
				Vector<String> tipoHayMenorMinimo = new Vector<String>();
				if (notas != null) {
					for (int j=0; j<notas.size(); j++) {
						// Position of the graded evaluable within this partial's evaluables list.
						int indiceEvaluables = idEvaluables.indexOf(notas.get(j).get(1));
	                    // Same substitution of recovery grades and best-of-recoveries rule as in
	                    // the other views.
	                    if (evaluables.get(indiceEvaluables).get(12) != null) {      
	                        boolean esta = false;
	                        for (int k=0; k<notas.size(); k++) {
	                        	if (notas.get(k).get(1).equals(evaluables.get(indiceEvaluables).get(12))) {
	                        		esta = true;
	                        	}
	                        }
	                        if (!esta) {
	                        	Vector<String> notaVirtual = new Vector<String>();
	                        	notaVirtual.add("");
	                        	notaVirtual.add(evaluables.get(indiceEvaluables).get(12));
	                        	notaVirtual.add(notas.get(j).get(2));
	                        	notas.add(notaVirtual);
	                        }
	                    }
	                    else {
	                    	Double nota = new Double(notas.get(j).get(2));
	    					// Buscamos recuperaciones para se evaluadas.
	    					Vector<Vector<String>> recuperaciones = PCuaderno.MiPCuaderno.bbdd.consultarEvaluableRecuperacionesDe(evaluables.get(indiceEvaluables).get(0));
	    					if (recuperaciones != null && recuperaciones.size() > 0) {
	    						for (int r=0; r<recuperaciones.size(); r++) {
	                            	String resultado = PCuaderno.MiPCuaderno.bbdd.consultarEvalNota(recuperaciones.get(r).get(0), estudiantes.get(i).get(0));
	                            	if (resultado != null) {
	                            		Double nRecuperacion = new Double(resultado);
	                            		if (nota < nRecuperacion) nota = nRecuperacion;
	                            	}
	    						}
	    					}
	    		            String tipo = evaluables.get(indiceEvaluables).get(9);
	    					if (tipoHayMenorMinimo.indexOf(tipo) < 0 && tipoMinimo.containsKey(tipo) && nota < tipoMinimo.get(tipo)) tipoHayMenorMinimo.add(tipo);
	    					Double peso = new Double(evaluables.get(indiceEvaluables).get(8));
	    					if (sumaTipoEvaluable.containsKey(tipo)) {
	    						sumaTipoEvaluable.put(tipo, sumaTipoEvaluable.get(tipo) + nota*peso);
	    						pesoTipoEvaluable.put(tipo, pesoTipoEvaluable.get(tipo) + peso);
	    					}
	    					else {
	    						sumaTipoEvaluable.put(tipo, nota*peso);
	    						pesoTipoEvaluable.put(tipo, peso);
	    					}
	    				}
					}
				}
				
	            Double sumaTipoEvaluableTotal = new Double(0);
	            Double pesoTipoEvaluableTotal = new Double(0);
	            boolean tieneAlgunaNota = false;
	            if (tiposEvaluable != null) {
		            for (int j=0; j<tiposEvaluable.size(); j++){
		            	// La nota media por tipo de evaluable.
		            	int columna = tableConIdLista.getObjetoTable().getColumnCount() - tiposEvaluable.size() - 1 - 1 + j;
	                    if (sumaTipoEvaluable.containsKey(tiposEvaluable.get(j).get(0))) {
	                    	Double nota = sumaTipoEvaluable.get(tiposEvaluable.get(j).get(0)) / pesoTipoEvaluable.get(tiposEvaluable.get(j).get(0));
	                        if (tipoHayMenorMinimo.indexOf(tiposEvaluable.get(j).get(0)) < 0) {
		                    	fila.setText(columna, Numero.cadena(nota));
		                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor((nota >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED));
	                        }
	                        else {
		                    	fila.setText(columna, "-");
		                    	fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_RED));
	                        }
	                    	Double peso = new Double(tiposEvaluable.get(j).get(3));
	                    	sumaTipoEvaluableTotal = sumaTipoEvaluableTotal + nota * peso;
	                    	pesoTipoEvaluableTotal = pesoTipoEvaluableTotal + peso;
	                    	tieneAlgunaNota = true;
	                    }
		                // Añadimos a la ventana emergente del tipo evaluable la información.
		                tableConIdLista.getEmergente().get(i).set(columna, PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteEstudiantes") + " " + estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" + 
		                		PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteTipo") + " " + tiposEvaluable.get(j).get(2) + "\n" + 
		                		PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergentePesoTotal") + " " + Numero.cadenaEntero(Integer.parseInt(tiposEvaluable.get(j).get(3))));
	                }
	            } 
			    // La columna que corresponda al parcial con la media del total de todo.
			    int columna = tableConIdLista.getObjetoTable().getColumnCount() - 1 - 1;
	            // A partial in which the student has no grade leaves its cell empty and is not
	            // counted toward the global mean.
	            if (tieneAlgunaNota) { 
	            	double notaTotal = sumaTipoEvaluableTotal / pesoTipoEvaluableTotal;
	            	if (tipoHayMenorMinimo.size()==0) {
	            		fila.setText(columna, Numero.cadena(notaTotal));
	            		fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor((notaTotal >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED));
	            		// Sumamos para la media global.
	            		sumaParciales.set(i, sumaParciales.get(i) + notaTotal);
	            	}
	            	else {
	            		// The "-" partial adds nothing to sumaParciales but is still counted
	            		// below. The global cell shows "-" for this student anyway.
	            		hayParcialSuspenso.set(i, true);
	            		fila.setText(columna, "-");
	            		fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_RED));
	            	}
	    			// Anotamos el número de parciales para hacerlo general.
	            	notasParciales.set(i, notasParciales.get(i) + 1);
	            }
			}
			// Repacked after each partial so the name column fits the final contents.
			tableConIdLista.getObjetoTable().getColumn(0).pack();

		}
		
		// The last column, created after every partial block.
		tableColumnLista = new TableColumn(tableConIdLista.getObjetoTable(), SWT.NONE);
		tableColumnLista.setText(PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_TableColumnList_Cabecera_Global"));
		tableConIdLista.getIdColumna().add("");
		tableColumnLista.pack();
		tableColumnLista.setAlignment(SWT.LEFT);
		
		/* Hay que normalizarla en función del número de parciales */
		
		int columna = tableConIdLista.getObjetoTable().getColumnCount() - 1 ;
		// Adds one tooltip entry per student for the new global column, keeping emergente aligned
		// with the column count.
		for(int i=0; i<estudiantes.size(); i++){
			tableConIdLista.getEmergente().get(i).add( estudiantes.get(i).get(1) + "," + estudiantes.get(i).get(2) + "\n" + PCuaderno.MiPCuaderno.mensajes.getString("GrupoClase_Celda_EmergenteDatos") + " " + ((estudiantes.get(i).get(3) != null) ? estudiantes.get(i).get(3) : ""));
		}
		for(int i=0; i<estudiantes.size(); i++){
			TableItem fila = tableConIdLista.getObjetoTable().getItem(i);
			// Sin ninguna nota en ningún parcial la celda queda vacía, como en los parciales.
			if (notasParciales.get(i) == 0) continue;
			if (!hayParcialSuspenso.get(i)) {
				// A plain mean of the partial averages. Example: partials at 6.0 and 8.0 give 7.0.
				// A partial without grades is skipped rather than counted as zero.
				double global = sumaParciales.get(i)/notasParciales.get(i);
				fila.setText(columna, Numero.cadena(global));
				fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor((global >= 5) ? SWT.COLOR_DARK_GREEN : SWT.COLOR_RED));
			}
			else {
				// One "-" partial is enough to make the global result "-".
				fila.setText(columna, "-");
				fila.setForeground(columna, tableConIdLista.getObjetoTable().getDisplay().getSystemColor(SWT.COLOR_RED));
			}
		}

	}

}

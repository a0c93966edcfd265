/*
 * Shows and edits the graded items ("evaluables") of the working subject-class, one partial at a
 * time, in an SWT panel. A change to the subject-class combo or the partial combo reloads the item
 * list through actualizarListaEvaluables. Selecting an item runs actualizarDatosEvaluable, which
 * loads its reference, weight, statement, type, date, hour, programme nodes and the item it
 * recovers, and then runs actualizarGrupoEvaluacion to load its student groups, grades and
 * observations. Each handler writes its change at once through PCuaderno.MiPCuaderno.bbdd and then
 * reloads the affected widgets. The ComboConId, ListConId, FechaCombo and UHCombo wrappers hold
 * the selections that all handlers share. The panel is empty after construction until actualizar
 * is called.
 */
import java.util.Calendar;
import java.util.Vector;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;

public class Evaluable extends Composite {

	private Label labelGrupo = null;
	private Label labelParcial = null;
	private Label labelTipo = null;
	private Label labelReferencia = null;
	private Label labelEnunciado = null;
	private Label labelPeso = null;
	private Label labelFinHora = null;
	private Text textReferencia = null;
	private Text textPeso = null;
	private Text textAreaEnunciado = null;
	private List listEvaluables = null;
	private Combo comboParcial = null;
	private Combo comboTipo = null;
	private Combo comboFinHora = null;
	private Combo comboFinFecha = null;
	private Composite compositeSeleccion = null;
	private Composite compositeAcciones = null;
	private Group groupContenido = null;
	private Group groupCuando = null;
	private Group groupEvaluaciones = null;
	private Button buttonNuevo = null;
	private Button buttonBorrar = null;
	private List listEvaluacionesEstudiantes = null;
	private List listEvaluacionesGrupos = null;
	private Label labelEvaluacionesNota = null;
	private Text textEvaluacionesNota = null;
	private Label labelEvaluacionesObservaciones = null;
	private Label labelEvaluacionesMoverA = null;
	private Text textAreaEvaluacionesObservaciones = null;
	private Group groupEvaluacionesGrupo = null;
	private Group groupEvaluacionesEstudiantes = null;
	private Button buttonEvaluacionesNuevoGrupo = null;
	private Button buttonEvaluacionesBorrarGrupo = null;
	private Combo comboEvaluacionesMoverA = null;
	/**
	 * Wraps the subject-class combo, which is created as a local variable in
	 * createComboGrupoMateria, so the combo is reached only through this wrapper.
	 */
	private ComboConId comboConIdMateriaClase = null;  
	/**
	 * Wraps listEvaluables. Its selected id names the evaluable that every edit handler in the
	 * panel writes to, and a null id puts the detail area into its disabled, empty state.
	 */
	private ListConId listConIdEvaluables = null;
	private ComboConId comboConIdTipo = null;
	/**
	 * Wraps comboFinFecha. The date it reports is written to the selected evaluable together with
	 * the hour from uHComboFin.
	 */
	private FechaCombo fechaComboFin = null;
	/**
	 * Wraps comboFinHora. Its selected id is the hour stored with the evaluable's date.
	 */
	private UHCombo uHComboFin = null;
	/**
	 * Wraps the multi-select student list of the evaluation area. The grade and observations
	 * fields act on its selection.
	 */
	private ListConId listConIdEvaluacionesEstudiantes = null;
	/**
	 * Wraps the group list. Each group id is the id of an evaluation record, so deleting or
	 * renaming a group acts on that record.
	 */
	private ListConId listConIdEvaluacionesGrupos = null;
	private Text textEvaluacionGrupoNombre = null;

	/**
	 * The getters return the widgets themselves rather than their text, so a caller can read or
	 * change what is shown.
	 */
	public Text getTextReferencia() {
		return textReferencia;
	}

	public Text getTextPeso() {
		return textPeso;
	}

	public Text getTextAreaEnunciado() {
		return textAreaEnunciado;
	}

	public Text getTextEvaluacionesNota() {
		return textEvaluacionesNota;
	}

	public Text getTextAreaEvaluacionesObservaciones() {
		return textAreaEvaluacionesObservaciones;
	}

	private Label labelReferenciaGrupo = null;
	/**
	 * Lists the groups a selected student can be moved to. It always holds every group except the
	 * one selected, plus an empty entry for "no group".
	 */
	private ComboConId comboConIdEvaluacionesMoverA = null;
	private Composite composite;
	private Label lblRecupera;
	private Combo comboRecupera;
	/**
	 * Wraps comboRecupera. Its selected id is the evaluable that the current one recovers, and an
	 * empty id means it recovers none.
	 */
	private ComboConId comboConIdEvaluableEsRecuperado = null;
	private Composite compositeRecupera;
	private Label lblMoverA;
	private Combo comboMoverA;
	private Composite compositeCuandoNodo;
	private Label labelNodo;
	private List listNodos;
	/**
	 * Wraps the multi-select list of programme nodes linked to the current evaluable.
	 */
	private ListConId listConIdNodos;

	public Text getTextEvaluacionGrupoNombre() {
		return textEvaluacionGrupoNombre;
	}

	/**
	 * Builds the widgets but loads no data; actualizar has to be called before the panel shows
	 * anything.
	 */
	public Evaluable(Composite parent, int style) {
		super(parent, style);
		initialize();
	}

	/**
	 * Reloads the whole panel from the working subject-class. The order matters: the subject-class
	 * combo must be filled and selected first, because actualizarListaEvaluables clears the list
	 * when it has no selection. The partial combo must be filled before rellenarParcialesMoverA
	 * copies its items. Passing null at the end leaves no evaluable selected, so every editor is
	 * disabled.
	 */
	public void actualizar() {
		comboConIdMateriaClase.rellenarMateriaClase(false);
		comboConIdMateriaClase.seleccionarId(MateriaClase.getIdMateriaClaseDeTrabajo());
		comboConIdTipo.rellenarTipoEvaluable(MateriaClase.getIdMateriaDeTrabajo());
		Parcial.rellenarParciales(comboParcial);
		rellenarParcialesMoverA();
		listConIdNodos.rellenarProgramacionNodos(MateriaClase.getIdMateriaDeTrabajo());
		actualizarListaEvaluables(null);
	}

	/**
	 * Rebuilds the "move to partial" combo from comboParcial, leaving out the selected partial and
	 * putting an empty "do not move" entry first. For example, partials 1, 2 and 3 with partial 2
	 * selected give "", "1", "3". The items are parsed with Integer.valueOf when chosen, so they
	 * must be the partial numbers as text. With one partial or none, the combo is left empty and
	 * disabled.
	 */
	public void rellenarParcialesMoverA() {		
		comboMoverA.removeAll();
		// solo si hay mas de un parcial se puede elegir
		if (comboParcial.getItemCount() > 1) {
			comboMoverA.setEnabled(true);
			comboMoverA.add("");
			for (int i=0; i < comboParcial.getItemCount(); i++) {
				if (comboParcial.getSelectionIndex() != i) {
					comboMoverA.add(comboParcial.getItem(i));
				}
			}
			comboMoverA.select(0);
		} else {
			comboMoverA.setEnabled(false);
		}
	}

	/**
	 * This method initializes this
	 * 
	 */
	private void initialize() {
		// The panel uses a two-column grid. The selection area fills the left column over two
		// rows, the date and nodes block sits top right, and the evaluations group fills the right
		// column from the second row down. The content group lands below the selection area in the
		// left column. createGroupSeleccion must run before createGroupContenido, because the
		// content fields pass listConIdEvaluables to TextoDemorado.add, and that call takes the
		// field's value as it is at that moment.
		GridLayout gridLayoutEvaluable = new GridLayout();
		gridLayoutEvaluable.horizontalSpacing = 2;
		gridLayoutEvaluable.verticalSpacing = 2;
		gridLayoutEvaluable.marginWidth = 2;
		gridLayoutEvaluable.marginHeight = 2;
		gridLayoutEvaluable.numColumns = 2;
		GridData gridDataEvaluable = new GridData();
		gridDataEvaluable.grabExcessHorizontalSpace = true;
		gridDataEvaluable.grabExcessVerticalSpace = true;
		gridDataEvaluable.horizontalAlignment = GridData.FILL;
		gridDataEvaluable.verticalAlignment = GridData.FILL;
		this.setLayoutData(gridDataEvaluable);
		this.setLayout(gridLayoutEvaluable);
		this.setSize(new Point(685, 340));
		createGroupSeleccion();
		createCompositeCuandoNodo();
		createGroupEvaluaciones();
		createGroupContenido();
	}

	/**
	 * This method initializes compositeSeleccion	
	 *
	 */
	private void createGroupSeleccion() {
		// Builds the three-column selection area. The subject-class label and combo form the first
		// row. The evaluable list spans two columns and five rows, and the partial, move-to,
		// action buttons and recovery controls stack in the third column beside it.
		GridLayout gl_compositeSeleccion = new GridLayout();
		gl_compositeSeleccion.numColumns = 3;
		gl_compositeSeleccion.verticalSpacing = 2;
		gl_compositeSeleccion.marginWidth = 2;
		gl_compositeSeleccion.marginHeight = 2;
		gl_compositeSeleccion.horizontalSpacing = 2;
		GridData gd_compositeSeleccion = new GridData();
		gd_compositeSeleccion.widthHint = 300;
		gd_compositeSeleccion.horizontalAlignment = SWT.FILL;
		gd_compositeSeleccion.grabExcessVerticalSpace = true;
		gd_compositeSeleccion.grabExcessHorizontalSpace = true;
		gd_compositeSeleccion.verticalSpan = 2;
		gd_compositeSeleccion.verticalAlignment = SWT.FILL;
		compositeSeleccion = new Composite(this, SWT.NONE);
		compositeSeleccion.setToolTipText("");
		compositeSeleccion.setLayoutData(gd_compositeSeleccion);
		compositeSeleccion.setLayout(gl_compositeSeleccion);
		labelGrupo = new Label(compositeSeleccion, SWT.NONE);
		labelGrupo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		labelGrupo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelGroup_Text"));
		labelGrupo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelGroup_ToolTip"));
		createComboGrupoMateria();
		listEvaluables = new List(compositeSeleccion, SWT.BORDER | SWT.V_SCROLL);
		listEvaluables.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ListEvaluables_ToolTip"));
		GridData gridDataListEvaluables = new GridData();
		gridDataListEvaluables.heightHint = 100;
		gridDataListEvaluables.grabExcessVerticalSpace = true;
		gridDataListEvaluables.grabExcessHorizontalSpace = true;
		gridDataListEvaluables.widthHint = 183;
		gridDataListEvaluables.minimumHeight = 50;
		gridDataListEvaluables.horizontalAlignment = GridData.FILL;
		gridDataListEvaluables.verticalAlignment = GridData.FILL;
		gridDataListEvaluables.horizontalSpan = 2;
		gridDataListEvaluables.verticalSpan = 5;
		listEvaluables.setLayoutData(gridDataListEvaluables);
		listEvaluables.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				actualizarDatosEvaluable();   //al seleccionar una evaluable se rellenan sus datos
			}
		});
		// The wrapper is created after the listener is added. The listener reads
		// listConIdEvaluables only when an event fires, by which time the field has been set.
		listConIdEvaluables = new ListConId(listEvaluables);
		GridData gridDataLabelParcial = new GridData();
		gridDataLabelParcial.grabExcessHorizontalSpace = false;
		gridDataLabelParcial.verticalAlignment = SWT.BOTTOM;
		gridDataLabelParcial.horizontalAlignment = SWT.LEFT;
		labelParcial = new Label(compositeSeleccion, SWT.NONE);
		labelParcial.setLayoutData(gridDataLabelParcial);
		labelParcial.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelParcial_Text"));
		labelParcial.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelParcial_ToolTip"));
		GridData gridDataComboParcial = new GridData();
		gridDataComboParcial.widthHint = 50;
		gridDataComboParcial.verticalAlignment = SWT.TOP;
		gridDataComboParcial.horizontalAlignment = SWT.LEFT;
		comboParcial = new Combo(compositeSeleccion, SWT.READ_ONLY);
		comboParcial.setText("9");
		comboParcial.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ComboParcial_ToolTip"));
		comboParcial.setLayoutData(gridDataComboParcial);
		comboParcial.addSelectionListener(new SelectionListener() {

			public void widgetDefaultSelected(SelectionEvent e) {
				//nada
			}

			public void widgetSelected(SelectionEvent e) {
				actualizarListaEvaluables(null);   //al seleccionar un nuevo parcial se actualiza la lista
				listConIdEvaluables.seleccionarId(null);
				actualizarDatosEvaluable();        //y se borran los datos
				rellenarParcialesMoverA();         //los parciales de destino dependen del parcial seleccionado
				// Combo indices start at 0 and partials at 1, so selecting index 2 makes partial 3
				// the working partial. rellenarParcialesMoverA has already run with the new
				// selection, so the new partial is the one left out of the move-to list.
				Parcial.setParcialDeTrabajo(comboParcial.getSelectionIndex() + 1);
			}
		});
		lblMoverA = new Label(compositeSeleccion, SWT.NONE);
		lblMoverA.setLayoutData(new GridData(SWT.LEFT, SWT.BOTTOM, false, false, 1, 1));
		lblMoverA.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LblMoverA_Text"));
		lblMoverA.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LblMoverA_ToolTip"));

		comboMoverA = new Combo(compositeSeleccion, SWT.READ_ONLY);
		GridData gd_combo = new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 1);
		gd_combo.widthHint = 50;
		comboMoverA.setLayoutData(gd_combo);
		comboMoverA.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ComboMoverA_ToolTip"));
		comboMoverA.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Index 0 is always the "" entry, which means "do not move". Every other item is a
				// partial number as text, so Integer.valueOf reads it directly. With no evaluable
				// selected there is nothing to move, and the choice goes back to "".
				if (listConIdEvaluables.idSeleccionado() == null) comboMoverA.select(0);
				else if (!comboMoverA.getItem(comboMoverA.getSelectionIndex()).equals("")) {
					// Moving sets the evaluable's date to the first working date and hour from the
					// destination partial's start. The work is done on a clone, so the Calendar
					// that Parcial returned is not passed on to later calls or to
					// Fecha.fechaDeTrabajo.
					Calendar fecha = null;
					int pSeleccionado = Integer.valueOf(comboMoverA.getItem(comboMoverA.getSelectionIndex()));
					fecha = (Calendar) Parcial.getFechaInicioParcial(pSeleccionado).clone();
					fecha = Fecha.getFechaHoraLaboralOSiguiente(fecha, true);
					// A null date means no date could be found. The evaluable's record and the
					// working date are then left unchanged, but the view still switches to the
					// destination partial below.
					if (fecha != null) { 
						Vector<Vector<String>> uhs = new Vector<Vector<String>>();
						// Asks for the subject-class's teaching hours on the weekday of the new
						// date and stores the first row's first column as the hour. If that
						// weekday has no hours, the evaluable keeps its old date, yet the working
						// date still moves.
						uhs = PCuaderno.MiPCuaderno.bbdd.consultarUHOrdenadaMateriaClase(MateriaClase.getIdMateriaClaseDeTrabajo(), fecha.get(Calendar.DAY_OF_WEEK));
						if (uhs != null && uhs.size() > 0) { 
							PCuaderno.MiPCuaderno.bbdd.modificarFechaHoraEvaluable(listConIdEvaluables.idSeleccionado(), fecha, uhs.get(0).get(0));
						}
						Fecha.fechaDeTrabajo = fecha;
					}
					// Switches the partial combo to the destination, for example item "3" to index
					// 2. A programmatic select in SWT fires no selection event, so the partial
					// listener does not run. That is why the move-to list, the evaluable list
					// (keeping the moved item selected) and the detail area are refreshed
					// explicitly here.
					comboParcial.select(Integer.valueOf(comboMoverA.getItem(comboMoverA.getSelectionIndex())).intValue() - 1);
					rellenarParcialesMoverA();
					actualizarListaEvaluables(listConIdEvaluables.idSeleccionado());
					actualizarDatosEvaluable();
				}
			}
		});
		
		GridData gd_compositeAcciones = new GridData();
		gd_compositeAcciones.horizontalAlignment = GridData.BEGINNING;
		gd_compositeAcciones.verticalAlignment = GridData.END;
		GridLayout gl_compositeAcciones = new GridLayout();
		gl_compositeAcciones.horizontalSpacing = 2;
		gl_compositeAcciones.marginWidth = 2;
		gl_compositeAcciones.marginHeight = 2;
		gl_compositeAcciones.numColumns = 1;
		gl_compositeAcciones.verticalSpacing = 2;
		compositeAcciones = new Composite(compositeSeleccion, SWT.NONE);
		compositeAcciones.setLayout(gl_compositeAcciones);
		compositeAcciones.setLayoutData(gd_compositeAcciones);
		buttonNuevo = new Button(compositeAcciones, SWT.NONE);
		buttonNuevo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_Text"));
		buttonNuevo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_ToolTip"));
		// Each check stops at the first failure and shows its message. The checks are:
		// subject-classes exist, one is selected, the working subject-class has a timetable,
		// partials exist, one is selected, and evaluable types exist. If no type is selected, the
		// first type is used.
		buttonNuevo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (comboConIdMateriaClase.numeroElementos().equals(0) ) {
					PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_Error_NoSubjectClass"));
				} else {
					if (comboConIdMateriaClase.idSeleccionado() == null){
						PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_Error_NoSelSubjectClass"));
					} else {
						//se tiene que tener horario lectivo
						if (PCuaderno.MiPCuaderno.bbdd.consultarUHvacio(MateriaClase.getIdMateriaClaseDeTrabajo())) {
							PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_Error_NoSchedule"));
						} else {
							if (comboParcial.getItemCount() == 0) {
								PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_Error_NoPartial"));
							} else {
								if (comboParcial.getSelectionIndex() < 0) {
									PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_Error_NoSelPartial"));
								} else {
									//se tiene que tener algún tipo de evaluable
									if (comboConIdTipo.numeroElementos().equals(0) ) {
										PCuaderno.MiPCuaderno.error(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonNueva_Error_NoType"));
									} else {
										/// Crea una nueva evaluable
										String tipo = comboConIdTipo.idSeleccionado();
										if (tipo == null) tipo = comboConIdTipo.primerId();
										// The new record's id is returned and read straight back,
										// because its date is set by the insert, not by this
										// panel. Columns 3, 2 and 1 are passed to Fecha.fecha in
										// that order, the same order used wherever a stored date
										// is read.
										String id = PCuaderno.MiPCuaderno.bbdd.insertarEvaluable(tipo );  
										Vector<Vector<String>> evaluable = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(id);
										Calendar fecha = Fecha.fecha(evaluable.get(0).get(3), evaluable.get(0).get(2), evaluable.get(0).get(1));
										int parcial = Parcial.getParcial(fecha);
										// If the stored date falls in another partial, the combo
										// is switched to it so the new evaluable appears in the
										// reloaded list. For example, with partial 1 selected and
										// a date in partial 2, index 1 is selected. Focus then
										// goes to the reference field, ready for typing.
										if (comboParcial.getSelectionIndex() + 1 != parcial) comboParcial.select(parcial - 1);
										actualizarListaEvaluables(id);
										textReferencia.setFocus();
									}
								}
							}
						}
					}
				}
			}
		});
		buttonBorrar = new Button(compositeAcciones, SWT.NONE);
		buttonBorrar.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonBorrar_Text"));
		buttonBorrar.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonBorrar_ToolTip"));
		buttonBorrar.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Before the delete, every evaluable that recovers the selected one has its
				// recovery link set to "", so none is left pointing at a deleted id. The list is
				// then reloaded with nothing selected. The button is enabled only while an
				// evaluable is selected.
				Vector<Vector<String>> recuperaciones = PCuaderno.MiPCuaderno.bbdd.consultarEvaluableRecuperacionesDe(listConIdEvaluables.idSeleccionado());
				for (int i = 0; i < recuperaciones.size(); i++) {
					PCuaderno.MiPCuaderno.bbdd.modificarEvaluableRecupera(recuperaciones.get(i).get(0), "");
				}
				PCuaderno.MiPCuaderno.bbdd.borrarEvaluable(listConIdEvaluables.idSeleccionado());
				actualizarListaEvaluables(null);
			}
		});
		// Holds the recovery label and combo with no margins or spacing, so they line up with the
		// widgets around them.
		compositeRecupera = new Composite(compositeSeleccion, SWT.NONE);
		compositeRecupera.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 4, 1));
		GridLayout gl_compositeRecupera = new GridLayout(2, false);
		gl_compositeRecupera.verticalSpacing = 0;
		gl_compositeRecupera.marginWidth = 0;
		gl_compositeRecupera.marginHeight = 0;
		gl_compositeRecupera.horizontalSpacing = 0;
		compositeRecupera.setLayout(gl_compositeRecupera);
		lblRecupera = new Label(compositeRecupera, SWT.NONE);
		lblRecupera.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		lblRecupera.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelRecupera_Text"));
		lblRecupera.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelRecupera_ToolTip"));
		comboRecupera = new Combo(compositeRecupera, SWT.READ_ONLY);
		GridData gd_comboRecupera = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comboRecupera.widthHint = 100;
		comboRecupera.setLayoutData(gd_comboRecupera);
		comboRecupera.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ComboRecupera_ToolTip"));
		comboRecupera.addSelectionListener(new SelectionListener() {
			@Override
			public void widgetDefaultSelected(SelectionEvent e) {
			}
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Stores the chosen recovered evaluable, where "" clears the link. For a real id,
				// the recovered evaluable's date (columns 3, 2, 1) and hour (column 4) are copied
				// to this one, so a recovery sits in the same slot. The reload that follows runs
				// actualizarDatosEvaluable, which then shows the recovered item's weight and type
				// and locks them.
				if (comboConIdEvaluableEsRecuperado.idSeleccionado() != null) {
					PCuaderno.MiPCuaderno.bbdd.modificarEvaluableRecupera(listConIdEvaluables.idSeleccionado(), comboConIdEvaluableEsRecuperado.idSeleccionado());
					if (!comboConIdEvaluableEsRecuperado.idSeleccionado().equals("")) {
						Vector<Vector<String>> recuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(comboConIdEvaluableEsRecuperado.idSeleccionado());
						if (recuperado != null && recuperado.size() > 0) {
							PCuaderno.MiPCuaderno.bbdd.modificarFechaHoraEvaluable(listConIdEvaluables.idSeleccionado(), Fecha.fecha(recuperado.get(0).get(3), recuperado.get(0).get(2), recuperado.get(0).get(1)), recuperado.get(0).get(4));
						}
					}
				}
				actualizarListaEvaluables(listConIdEvaluables.idSeleccionado());
				
			}
		});
		comboConIdEvaluableEsRecuperado = new ComboConId(comboRecupera);
	}

	/**
	 * This method initializes comboGrupoMateria	
	 *
	 */
	private void createComboGrupoMateria() {
		// The subject-class combo spans two columns of the selection grid, beside its label.
		GridData gridDataComboGrupoMateria = new GridData();
		gridDataComboGrupoMateria.horizontalSpan = 2;
		gridDataComboGrupoMateria.widthHint = 100;
		gridDataComboGrupoMateria.horizontalAlignment = GridData.FILL;
		gridDataComboGrupoMateria.verticalAlignment = GridData.CENTER;
		Combo comboMateriaClase = new Combo(compositeSeleccion, SWT.READ_ONLY);
		comboMateriaClase.setText("XXXXX");
		comboMateriaClase.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ComboMateriaClase_ToolTip"));
		comboMateriaClase.setLayoutData(gridDataComboGrupoMateria);
		comboMateriaClase.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				//Selecciona la nueva Clase de trabajo y actualiza evaluables y nodos
				MateriaClase.fijarMateriaClase(comboConIdMateriaClase.idSeleccionado());
				if (!PCuaderno.MiPCuaderno.bbdd.consultarUHvacio(comboConIdMateriaClase.idSeleccionado())) {
					Parcial.rellenarParciales(comboParcial);
				} else {
					comboParcial.removeAll();
				}
				rellenarParcialesMoverA();
				comboConIdTipo.rellenarTipoEvaluable(MateriaClase.getIdMateriaDeTrabajo());
				listConIdNodos.rellenarProgramacionNodos(MateriaClase.getIdMateriaDeTrabajo());
				actualizarListaEvaluables(null);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//nada
			}
		});
		comboConIdMateriaClase = new ComboConId(comboMateriaClase);
	}

	/**
	 * This method initializes groupContenido	
	 *
	 */
	private void createGroupContenido() {
		// A one-column group: the type, reference and weight row comes first, then the statement
		// label and a multi-line text that takes the spare height.
		GridLayout gridLayoutgroupContenido = new GridLayout();
		gridLayoutgroupContenido.verticalSpacing = 2;
		gridLayoutgroupContenido.marginWidth = 2;
		gridLayoutgroupContenido.marginHeight = 2;
		gridLayoutgroupContenido.horizontalSpacing = 2;
		GridData gridDataGroupContenido = new GridData();
		gridDataGroupContenido.widthHint = 300;
		gridDataGroupContenido.minimumHeight = 50;
		gridDataGroupContenido.horizontalAlignment = GridData.FILL;
		gridDataGroupContenido.grabExcessHorizontalSpace = true;
		gridDataGroupContenido.grabExcessVerticalSpace = true;
		gridDataGroupContenido.verticalAlignment = GridData.FILL;
		groupContenido = new Group(this, SWT.NONE);
		groupContenido.setText("Contenido");
		groupContenido.setLayout(gridLayoutgroupContenido);
		groupContenido.setLayoutData(gridDataGroupContenido);
		createComboTipo();
		GridData gridDataLabelEnunciado = new GridData();
		gridDataLabelEnunciado.verticalAlignment = GridData.END;
		gridDataLabelEnunciado.horizontalAlignment = SWT.BEGINNING;
		labelEnunciado = new Label(groupContenido, SWT.NONE);
		labelEnunciado.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEnunciado_Text"));
		labelEnunciado.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEnunciado_ToolTip"));
		labelEnunciado.setLayoutData(gridDataLabelEnunciado);
		GridData gridDataTextAreaEnunciado = new GridData();
		gridDataTextAreaEnunciado.heightHint = 15;
		gridDataTextAreaEnunciado.minimumHeight = 15;
		gridDataTextAreaEnunciado.horizontalAlignment = GridData.FILL;
		gridDataTextAreaEnunciado.verticalAlignment = GridData.FILL;
		gridDataTextAreaEnunciado.grabExcessHorizontalSpace = true;
		gridDataTextAreaEnunciado.grabExcessVerticalSpace = true;
		textAreaEnunciado = new Text(groupContenido, SWT.V_SCROLL |SWT.MULTI | SWT.WRAP | SWT.BORDER);
		textAreaEnunciado.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_TextAreaEnunciado_ToolTip"));
		textAreaEnunciado.setLayoutData(gridDataTextAreaEnunciado);
		// The statement is not saved by this class. The text is registered with TextoDemorado
		// together with listConIdEvaluables. actualizarDatosEvaluable calls
		// TextoDemorado.escribeSiHay before switching records and loads values with
		// modificaSinActualizar.
		TextoDemorado.add(textAreaEnunciado, false, 512, null, null, true, listConIdEvaluables, null);
	}


	/**
	 * This method initializes comboTipo	
	 *
	 */
	private void createComboTipo() {
		// A six-column row holding the label and field pairs for type, reference and weight.
		composite = new Composite(groupContenido, SWT.NONE);
		composite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		GridLayout gl_composite = new GridLayout(6, false);
		gl_composite.verticalSpacing = 0;
		gl_composite.marginWidth = 2;
		gl_composite.marginHeight = 0;
		gl_composite.horizontalSpacing = 2;
		composite.setLayout(gl_composite);
		labelTipo = new Label(composite, SWT.NONE);
		labelTipo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		labelTipo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelTipo_Text"));
		labelTipo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelTipo_ToolTip"));
		comboTipo = new Combo(composite, SWT.READ_ONLY);
		GridData gd_comboTipo = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comboTipo.widthHint = 20;
		comboTipo.setLayoutData(gd_comboTipo);
		comboTipo.setText("XXX");
		comboTipo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ComboTipo_ToolTip"));
		comboTipo.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				// Saves the new type for the selected evaluable, then refills only the list. The
				// detail fields and the current selection are not reloaded.
				PCuaderno.MiPCuaderno.bbdd.modificarTipoDeEvaluable(listConIdEvaluables.idSeleccionado(), comboConIdTipo.idSeleccionado());
				actualizarSoloListaEvaluables();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//nada
			}
		});
		comboConIdTipo = new ComboConId(comboTipo);
		labelReferencia = new Label(composite, SWT.NONE);
		labelReferencia.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		labelReferencia.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelReferencia_Text"));
		labelReferencia.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelReferencia_ToolTip"));
		textReferencia = new Text(composite, SWT.BORDER);
		GridData gd_textReferencia = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_textReferencia.widthHint = 20;
		textReferencia.setLayoutData(gd_textReferencia);
		textReferencia.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_TextReferencia_ToolTip"));
		TextoDemorado.add(textReferencia, false, 8, null, null, false, listConIdEvaluables, null);
		labelPeso = new Label(composite, SWT.NONE);
		labelPeso.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 1, 1));
		labelPeso.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelPeso_Text"));
		labelPeso.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelPeso_ToolTip"));
		textPeso = new Text(composite, SWT.BORDER);
		GridData gd_textPeso = new GridData(SWT.FILL , SWT.CENTER, true, false, 1, 1);
		gd_textPeso.minimumHeight = 15;
		gd_textPeso.heightHint = 15;
		gd_textPeso.widthHint = 20;
		textPeso.setLayoutData(gd_textPeso);
		textPeso.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_TextPeso_ToolTip"));
		TextoDemorado.add(textPeso, true, 3, null, null, false, listConIdEvaluables, null);
	}

	/**
	 * A two-column block: the date group is top left, the node list spans both rows on the right,
	 * and the node label sits bottom right of the first column.
	 */
	private void createCompositeCuandoNodo() {
		compositeCuandoNodo = new Composite(this, SWT.NONE);
		compositeCuandoNodo.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false, 1, 1));
		GridLayout gl_compositeCuandoNodo = new GridLayout(2, false);
		gl_compositeCuandoNodo.marginRight = 0;
		gl_compositeCuandoNodo.verticalSpacing = 2;
		gl_compositeCuandoNodo.marginWidth = 0;
		gl_compositeCuandoNodo.horizontalSpacing = 2;
		compositeCuandoNodo.setLayout(gl_compositeCuandoNodo);
		createGroupCuando();
		createGroupNodo();
	}

	/**
	 * This method initializes groupCuando	
	 *
	 */
	private void createGroupCuando() {
		GridLayout gridLayoutGroupCuando = new GridLayout();
		gridLayoutGroupCuando.numColumns = 2;
		gridLayoutGroupCuando.horizontalSpacing = 2;
		gridLayoutGroupCuando.marginWidth = 2;
		gridLayoutGroupCuando.marginHeight = 2;
		gridLayoutGroupCuando.verticalSpacing = 2;
		groupCuando = new Group(compositeCuandoNodo, SWT.NONE);
		groupCuando.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		groupCuando.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_GroupCuando_Text"));
		groupCuando.setLayout(gridLayoutGroupCuando);
		comboFinFecha = new Combo(groupCuando, SWT.READ_ONLY);
		GridData gd_comboFinFecha = new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1);
		gd_comboFinFecha.widthHint = 120;
		gd_comboFinFecha.minimumWidth = 120;
		comboFinFecha.setLayoutData(gd_comboFinFecha);
		comboFinFecha.addSelectionListener(new SelectionListener() {
			// The hour saved is whatever uHComboFin has selected after being refilled for the new
			// date, because no hour is chosen explicitly here. Only the list is refilled, because
			// a new date can change the item's position in it. The chosen date also becomes the
			// working date.
			public void widgetSelected(SelectionEvent e) {
				//Al seleccionar una nueva fecha, se actualiza la hora
				String idMateriaClase = comboConIdMateriaClase.idSeleccionado();
				uHComboFin.rellenaUHMateriaClaseDesdeHora(idMateriaClase, fechaComboFin.fechaSeleccionada(), null);
				//se actualiza también la fecha y hora de la evaluación
				PCuaderno.MiPCuaderno.bbdd.modificarFechaHoraEvaluable(listConIdEvaluables.idSeleccionado(), fechaComboFin.fechaSeleccionada(), uHComboFin.idSelecionado());
				actualizarSoloListaEvaluables(); //si cambia la fecha, cambia la posición en la lista de evaluables
				Fecha.fechaDeTrabajo = fechaComboFin.fechaSeleccionada();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//nada
			}
		});
		fechaComboFin = new FechaCombo(comboFinFecha);
		labelFinHora = new Label(groupCuando, SWT.NONE);
		labelFinHora.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelFinHora_Text"));
		comboFinHora = new Combo(groupCuando, SWT.READ_ONLY);
		GridData gd_comboFinHora = new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1);
		gd_comboFinHora.widthHint = 90;
		gd_comboFinHora.minimumWidth = 90;
		comboFinHora.setLayoutData(gd_comboFinHora);
		// Saves the date and hour together, since the store call always takes both.
		comboFinHora.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				PCuaderno.MiPCuaderno.bbdd.modificarFechaHoraEvaluable(listConIdEvaluables.idSeleccionado(), fechaComboFin.fechaSeleccionada(), uHComboFin.idSelecionado());
				actualizarSoloListaEvaluables();
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//nada
			}
		});
		uHComboFin = new UHCombo(comboFinHora);
	}

	/**
	 * This method initializes groupNodo	
	 *
	 */
	private void createGroupNodo() {
		
		// Multi-select list. Each selection change writes the whole set of selected node ids for
		// the current evaluable, not just the one that changed.
		listNodos = new List(compositeCuandoNodo, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		GridData gd_listNodo = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 2);
		gd_listNodo.heightHint = 45;
		gd_listNodo.minimumHeight = 45;
		gd_listNodo.widthHint = 200;
		gd_listNodo.minimumWidth = 200;
		listNodos.setLayoutData(gd_listNodo);
		listNodos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ListNodo_ToolTip"));
		listNodos.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				//se actualiza la relación entre evaluable y nodos
				PCuaderno.MiPCuaderno.bbdd.modificarEvaluableNodo(listConIdEvaluables.idSeleccionado(), listConIdNodos.idSeleccionados());
			}
		});
		listConIdNodos = new ListConId(listNodos);
		
		labelNodo = new Label(compositeCuandoNodo, SWT.NONE);
		labelNodo.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, false, false, 1, 1));
		labelNodo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelNodo_Text"));
	}

	
	/**
	 * This method initializes groupEvaluaciones	
	 *
	 */
	private void createGroupEvaluaciones() {
		// Three-column grid. The group box takes one column and the student box two in the first
		// row. The observations label, grade label and grade text form the second row, and the
		// observations text spans all three columns below.
		GridData gridDataGroupEvaluaciones = new GridData();
		gridDataGroupEvaluaciones.widthHint = 300;
		gridDataGroupEvaluaciones.horizontalAlignment = GridData.FILL;
		gridDataGroupEvaluaciones.grabExcessHorizontalSpace = true;
		gridDataGroupEvaluaciones.grabExcessVerticalSpace = true;
		gridDataGroupEvaluaciones.verticalSpan = 2;
		gridDataGroupEvaluaciones.verticalAlignment = GridData.FILL;
		GridLayout gridLayoutGroupEvaluaciones = new GridLayout();
		gridLayoutGroupEvaluaciones.horizontalSpacing = 2;
		gridLayoutGroupEvaluaciones.marginWidth = 2;
		gridLayoutGroupEvaluaciones.marginHeight = 2;
		gridLayoutGroupEvaluaciones.numColumns = 3;
		gridLayoutGroupEvaluaciones.verticalSpacing = 2;
		groupEvaluaciones = new Group(this, SWT.NONE);
		groupEvaluaciones.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_GroupEvaluaciones_Text"));
		groupEvaluaciones.setLayoutData(gridDataGroupEvaluaciones);
		groupEvaluaciones.setLayout(gridLayoutGroupEvaluaciones);
		createGroupEvaluacionesGrupo();
		createGroupEvaluacionesEstudiantes();
		labelEvaluacionesObservaciones = new Label(groupEvaluaciones, SWT.NONE);
		labelEvaluacionesObservaciones.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEvaluacionesObservaciones_Text"));
		labelEvaluacionesObservaciones.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEvaluacionesObservaciones_ToolTip"));
		GridData gridDataLabelEvaluacionesNota = new GridData();
		gridDataLabelEvaluacionesNota.grabExcessHorizontalSpace = true;
		gridDataLabelEvaluacionesNota.verticalAlignment = GridData.CENTER;
		gridDataLabelEvaluacionesNota.horizontalAlignment = GridData.END;
		labelEvaluacionesNota = new Label(groupEvaluaciones, SWT.NONE);
		labelEvaluacionesNota.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEvaluacionesNota_Text"));
		labelEvaluacionesNota.setLayoutData(gridDataLabelEvaluacionesNota);
		labelEvaluacionesNota.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEvaluacionesNota_ToolTip"));
		textEvaluacionesNota = new Text(groupEvaluaciones, SWT.BORDER);
		textEvaluacionesNota.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEvaluacionesNota_ToolTip"));
		// The grade field is registered with both the student list and the evaluable list, plus
		// Numero.notaMax. Its stored record therefore depends on the student as well as the
		// evaluable.
		TextoDemorado.add(textEvaluacionesNota, true, 1, 2, Numero.notaMax, true, listConIdEvaluacionesEstudiantes, listConIdEvaluables);
		GridData gridDataTextAreaEvaluacionesObservaciones = new GridData();
		gridDataTextAreaEvaluacionesObservaciones.minimumHeight = 15;
		gridDataTextAreaEvaluacionesObservaciones.heightHint = 15;
		gridDataTextAreaEvaluacionesObservaciones.horizontalSpan = 3;
		gridDataTextAreaEvaluacionesObservaciones.verticalAlignment = GridData.FILL;
		gridDataTextAreaEvaluacionesObservaciones.grabExcessHorizontalSpace = true;
		gridDataTextAreaEvaluacionesObservaciones.grabExcessVerticalSpace = true;
		gridDataTextAreaEvaluacionesObservaciones.horizontalAlignment = GridData.FILL;
		textAreaEvaluacionesObservaciones = new Text(groupEvaluaciones, SWT.V_SCROLL | SWT.MULTI| SWT.WRAP | SWT.BORDER );
		textAreaEvaluacionesObservaciones.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_TextAreaEvaluacionesObservaciones_ToolTip"));
		textAreaEvaluacionesObservaciones.setLayoutData(gridDataTextAreaEvaluacionesObservaciones);
		TextoDemorado.add(textAreaEvaluacionesObservaciones, false, 512, null, null, true, listConIdEvaluacionesEstudiantes, listConIdEvaluables);
	}

	/**
	 * This method initializes groupEvaluacionesGrupo	
	 *
	 */
	private void createGroupEvaluacionesGrupo() {
		// Three-column grid: the group list spans the full width, then the name label with a text
		// spanning two columns, then the "new" button over two columns and the "delete" button.
		GridLayout gridLayoutGroupEvaluacionesGrupo = new GridLayout();
		gridLayoutGroupEvaluacionesGrupo.horizontalSpacing = 2;
		gridLayoutGroupEvaluacionesGrupo.marginWidth = 2;
		gridLayoutGroupEvaluacionesGrupo.marginHeight = 2;
		gridLayoutGroupEvaluacionesGrupo.numColumns = 3;
		gridLayoutGroupEvaluacionesGrupo.verticalSpacing = 2;
		GridData gridDataGroupEvaluacionesGrupo = new GridData();
		gridDataGroupEvaluacionesGrupo.widthHint = 100;
		gridDataGroupEvaluacionesGrupo.horizontalAlignment = GridData.FILL;
		gridDataGroupEvaluacionesGrupo.verticalSpan = 1;
		gridDataGroupEvaluacionesGrupo.horizontalSpan = 1;
		gridDataGroupEvaluacionesGrupo.grabExcessHorizontalSpace = true;
		gridDataGroupEvaluacionesGrupo.verticalAlignment = GridData.FILL;
		groupEvaluacionesGrupo = new Group(groupEvaluaciones, SWT.NONE);
		groupEvaluacionesGrupo.setLayoutData(gridDataGroupEvaluacionesGrupo);
		groupEvaluacionesGrupo.setLayout(gridLayoutGroupEvaluacionesGrupo);
		groupEvaluacionesGrupo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_GroupEvaluacionesGrupo_Text"));
		groupEvaluacionesGrupo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_GroupEvaluacionesGrupo_ToolTip"));
		GridData gridDataListEvaluacionesGrupos = new GridData();
		gridDataListEvaluacionesGrupos.minimumHeight = 45;
		gridDataListEvaluacionesGrupos.horizontalAlignment = GridData.FILL;
		gridDataListEvaluacionesGrupos.grabExcessVerticalSpace = true;
		gridDataListEvaluacionesGrupos.horizontalSpan = 3;
		gridDataListEvaluacionesGrupos.grabExcessHorizontalSpace = true;
		gridDataListEvaluacionesGrupos.heightHint = 45;
		gridDataListEvaluacionesGrupos.widthHint = -1;
		gridDataListEvaluacionesGrupos.verticalAlignment = GridData.FILL;
		listEvaluacionesGrupos = new List(groupEvaluacionesGrupo, SWT.BORDER | SWT.V_SCROLL);
		listEvaluacionesGrupos.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ListEvaluacionesGrupos_ToolTip"));
		listEvaluacionesGrupos.setLayoutData(gridDataListEvaluacionesGrupos);
		listEvaluacionesGrupos.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Selecting a group updates the name field and buttons, loads that group's
				// students, and rebuilds the move-to combo without the selected group.
				actualizarNombreNuevoBorrar();
				actualizarEstudiantesEvaluacion();
				comboConIdEvaluacionesMoverA.rellenarConListaSalvoSeleccionado(listConIdEvaluacionesGrupos, "");
			}
		});
		listConIdEvaluacionesGrupos = new ListConId(listEvaluacionesGrupos);
		labelReferenciaGrupo = new Label(groupEvaluacionesGrupo, SWT.NONE);
		labelReferenciaGrupo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelReferenciaGrupo_Text"));
		GridData gridDataTextEvaluacionGrupoNombre = new GridData();
		gridDataTextEvaluacionGrupoNombre.horizontalAlignment = GridData.FILL;
		gridDataTextEvaluacionGrupoNombre.grabExcessHorizontalSpace = true;
		gridDataTextEvaluacionGrupoNombre.horizontalSpan = 2;
		gridDataTextEvaluacionGrupoNombre.verticalAlignment = GridData.CENTER;
		textEvaluacionGrupoNombre = new Text(groupEvaluacionesGrupo, SWT.BORDER);
		// The widget limit and the limit passed to TextoDemorado.add are both 10.
		textEvaluacionGrupoNombre.setTextLimit(10);
		textEvaluacionGrupoNombre.setLayoutData(gridDataTextEvaluacionGrupoNombre);
		TextoDemorado.add(textEvaluacionGrupoNombre, false, 10, null, null, false, listConIdEvaluacionesGrupos, null);
		GridData gridDataButtonEvaluacionesNuevoGrupo = new GridData();
		gridDataButtonEvaluacionesNuevoGrupo.horizontalSpan = 2;
		buttonEvaluacionesNuevoGrupo = new Button(groupEvaluacionesGrupo, SWT.NONE);
		buttonEvaluacionesNuevoGrupo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonEvaluacionesNuevoGrupo_Text"));
		buttonEvaluacionesNuevoGrupo.setLayoutData(gridDataButtonEvaluacionesNuevoGrupo);
		buttonEvaluacionesNuevoGrupo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonEvaluacionesNuevoGrupo_ToolTip"));
		buttonEvaluacionesNuevoGrupo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Creando un grupo, podrían estar seleccionados uno o más estudiantes
				// En el caso de que esté seleccionado un estudiante que ya tuviera creado un grupo para este evaluable
				//    se renombrará ese grupo, el resto de estudiantes con grupo previo para este evaluable se eliminarán de ese grupo
				//    y el resto de los estudiantes seleccionados pasarán a ser parte del nuevo grupo
				// Si no hay ningún estudiante seleccionado previo con nota para ese evaluable, la primera de las seleccionadas se marcará con
				//    nota, el resto ellos se marcarán respecto a él en el cuaderno
				
				String idEval = PCuaderno.MiPCuaderno.bbdd.consultarIdEvalEstudianteEvaluable(
						listConIdEvaluacionesEstudiantes.idSeleccionado(), listConIdEvaluables.idSeleccionado());
				
				// The loops below run from index 1, so element 0 of the multi-selection is never
				// handled in them. The student behind idSeleccionado is handled through idEval
				// instead. For example, with A, B and C selected and A already in evaluation E:
				// the evaluation records of B and C are deleted, E gets the default group name,
				// and B and C are added to E.
				int nEstudiantes = listConIdEvaluacionesEstudiantes.idSeleccionados().size();

				//los estudiantes seleccionados que están en grupo previo se sacan de ese grupo
				for (int i = 1; i < nEstudiantes; i++) {
					PCuaderno.MiPCuaderno.bbdd.borrarEvalEvaluable(PCuaderno.MiPCuaderno.bbdd.consultarIdEvalEstudianteEvaluable(listConIdEvaluacionesEstudiantes.idSeleccionados().get(i), listConIdEvaluables.idSeleccionado()));
				}
				if (idEval != null) {
					//hay un grupo previo y se le pone el nombre nuevo
					PCuaderno.MiPCuaderno.bbdd.modificarGrupoEvalEvaluable(BBDD.expNuevoGrupoEvaluacion, idEval);
					//el resto de las personas seleccionadas se incorporan a ese nuevo grupo
					for (int i = 1; i < nEstudiantes; i++) {
						PCuaderno.MiPCuaderno.bbdd.insertarEstudianteGrupoEvalEvaluable(listConIdEvaluacionesEstudiantes.idSeleccionados().get(i), idEval);
					}
				} else {
					//no hay grupo previo, que se creará con la primera persona, debe estar seleccionada
					//La persona, que además se seleccionará, será siempre calificada
					idEval = PCuaderno.MiPCuaderno.bbdd.insertarEvalEstudianteEvaluable(listConIdEvaluacionesEstudiantes.idSeleccionado(), listConIdEvaluables.idSeleccionado(), "0");
					//a su grupo le ponemos el nombre por defecto
					PCuaderno.MiPCuaderno.bbdd.modificarGrupoEvalEvaluable(BBDD.expNuevoGrupoEvaluacion, idEval);
					//los demás estudiantes seleccionados se incorporan a ese grupo
					for (int i = 1; i < nEstudiantes; i++) {
						PCuaderno.MiPCuaderno.bbdd.insertarEstudianteGrupoEvalEvaluable(listConIdEvaluacionesEstudiantes.idSeleccionados().get(i), idEval);
					}
				}				

				// actualizarGrupoEvaluacion restores the previously selected group. The new group
				// is therefore selected afterwards, and the dependent widgets are refreshed again
				// for it.
				actualizarGrupoEvaluacion();
				listConIdEvaluacionesGrupos.seleccionarId(idEval);
				actualizarNombreNuevoBorrar();
				actualizarEstudiantesEvaluacion();
				comboConIdEvaluacionesMoverA.rellenarConListaSalvoSeleccionado(listConIdEvaluacionesGrupos, "");
			}
		});
		GridData gridDataButtonEvaluacionesBorrarGrupo = new GridData();
		gridDataButtonEvaluacionesBorrarGrupo.horizontalAlignment = GridData.END;
		gridDataButtonEvaluacionesBorrarGrupo.verticalAlignment = GridData.CENTER;
		buttonEvaluacionesBorrarGrupo = new Button(groupEvaluacionesGrupo, SWT.NONE);
		buttonEvaluacionesBorrarGrupo.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonEvaluacionesBorrarGrupo_Text"));
		buttonEvaluacionesBorrarGrupo.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ButtonEvaluacionesBorrarGrupo_ToolTip"));
		buttonEvaluacionesBorrarGrupo.setLayoutData(gridDataButtonEvaluacionesBorrarGrupo);
		buttonEvaluacionesBorrarGrupo.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Deletes the evaluation record of the selected group (a group's id is that
				// record's id), whether or not one of its students is selected.
				PCuaderno.MiPCuaderno.bbdd.borrarEvalEvaluable(listConIdEvaluacionesGrupos.idSeleccionado());
				// Reloads the groups, the students, the name field and the move-to combo for the
				// same evaluable.
				actualizarGrupoEvaluacion();
			}
		});
	}

	/**
	 * This method initializes groupEvaluacionesEstudiantes	
	 *
	 */
	private void createGroupEvaluacionesEstudiantes() {
		// One-column group: the multi-select student list above the move-to label and combo.
		GridLayout gridLayoutGroupEvaluacionesEstudiantes = new GridLayout();
		gridLayoutGroupEvaluacionesEstudiantes.horizontalSpacing = 2;
		gridLayoutGroupEvaluacionesEstudiantes.marginWidth = 2;
		gridLayoutGroupEvaluacionesEstudiantes.marginHeight = 2;
		gridLayoutGroupEvaluacionesEstudiantes.numColumns = 1;
		gridLayoutGroupEvaluacionesEstudiantes.verticalSpacing = 2;
		GridData gridDataGroupEvaluacionesEstudiantes = new GridData();
		gridDataGroupEvaluacionesEstudiantes.horizontalAlignment = GridData.FILL;
		gridDataGroupEvaluacionesEstudiantes.verticalSpan = 1;
		gridDataGroupEvaluacionesEstudiantes.horizontalSpan = 2;
		gridDataGroupEvaluacionesEstudiantes.grabExcessHorizontalSpace = true;
		gridDataGroupEvaluacionesEstudiantes.grabExcessVerticalSpace = true;
		gridDataGroupEvaluacionesEstudiantes.widthHint = 175;
		gridDataGroupEvaluacionesEstudiantes.verticalAlignment = GridData.FILL;
		groupEvaluacionesEstudiantes = new Group(groupEvaluaciones, SWT.NONE);
		groupEvaluacionesEstudiantes.setLayoutData(gridDataGroupEvaluacionesEstudiantes);
		groupEvaluacionesEstudiantes.setLayout(gridLayoutGroupEvaluacionesEstudiantes);
		groupEvaluacionesEstudiantes.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_GroupEvaluacionesEstudiantes_Text"));
		GridData gridDataListEvaluacionesEstudiantes = new GridData();
		gridDataListEvaluacionesEstudiantes.minimumHeight = 45;
		gridDataListEvaluacionesEstudiantes.grabExcessHorizontalSpace = true;
		gridDataListEvaluacionesEstudiantes.horizontalAlignment = GridData.FILL;
		gridDataListEvaluacionesEstudiantes.verticalAlignment = GridData.FILL;
		gridDataListEvaluacionesEstudiantes.grabExcessVerticalSpace = true;
		gridDataListEvaluacionesEstudiantes.heightHint = 45;
		listEvaluacionesEstudiantes = new List(groupEvaluacionesEstudiantes, SWT.BORDER | SWT.V_SCROLL | SWT.MULTI);
		listEvaluacionesEstudiantes.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ListEvaluacionesEstudiantes_ToolTip"));
		listEvaluacionesEstudiantes.setLayoutData(gridDataListEvaluacionesEstudiantes);
		listEvaluacionesEstudiantes.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// With more than one student selected, actualizarNotaObservaciones blanks and
				// disables the grade field.
				actualizarNotaObservaciones();
			}
		});
		listConIdEvaluacionesEstudiantes = new ListConId(listEvaluacionesEstudiantes);
		GridData gridDataLabelEvaluacionesMoverA = new GridData();
		gridDataLabelEvaluacionesMoverA.horizontalAlignment = GridData.END;
		gridDataLabelEvaluacionesMoverA.verticalAlignment = GridData.CENTER;
		labelEvaluacionesMoverA = new Label(groupEvaluacionesEstudiantes, SWT.NONE);
		labelEvaluacionesMoverA.setText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEvaluacionesMoverA_Text"));
		labelEvaluacionesMoverA.setLayoutData(gridDataLabelEvaluacionesMoverA);
		labelEvaluacionesMoverA.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_LabelEvaluacionesMoverA_ToolTip"));
		createComboEvaluacionesMoverA();
	}

	/**
	 * This method initializes comboEvaluacionesMoverA	
	 *
	 */
	private void createComboEvaluacionesMoverA() {
		// The wrapper is created before the listener is added, so the listener can rely on
		// comboConIdEvaluacionesMoverA at event time.
		GridData gridDataComboEvaluacionesMoverA = new GridData();
		gridDataComboEvaluacionesMoverA.widthHint = 100;
		gridDataComboEvaluacionesMoverA.horizontalAlignment = GridData.FILL;
		gridDataComboEvaluacionesMoverA.verticalAlignment = GridData.CENTER;
		gridDataComboEvaluacionesMoverA.grabExcessHorizontalSpace = true;
		comboEvaluacionesMoverA = new Combo(groupEvaluacionesEstudiantes, SWT.READ_ONLY);
		comboEvaluacionesMoverA.setToolTipText(PCuaderno.MiPCuaderno.mensajes.getString("Evaluable_ComboEvaluacionesMoverA_ToolTip"));
		comboEvaluacionesMoverA.setLayoutData(gridDataComboEvaluacionesMoverA);
		comboConIdEvaluacionesMoverA = new ComboConId(comboEvaluacionesMoverA);
		comboEvaluacionesMoverA.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent e) {
				if (comboEvaluacionesMoverA.getSelectionIndex() >= 0) {  //si hay selección se mueve, puede estar "" para borrar los seleccionadas de aquí y ponerla en "zona sin grupo"
					if (comboConIdEvaluacionesMoverA.idSeleccionado().equals("") && comboConIdEvaluacionesMoverA.eSeleccionado().equals("") ) {
						//si se selecciona el nombre vacio y no se encuentra en la lista, se deselecciona, se deja en blanco y no se "mueve"
						comboEvaluacionesMoverA.select(-1);
					} else {
						//mover los seleccionados a donde corresponde
						String idEval = PCuaderno.MiPCuaderno.bbdd.consultarIdEvalEstudianteEvaluable(listConIdEvaluacionesEstudiantes.idSeleccionado(), listConIdEvaluables.idSeleccionado());
						// The student's current group is handled first. If the selected group has
						// more students than are selected, only the selected ones are detached.
						// For example, 3 in the group with 2 selected leaves 1. Otherwise the
						// whole evaluation record is deleted, grade included.
						if (idEval != null) {
							//hay grupo previo para el estudiante y hay que analizar cómo los borramos.
							Vector<Vector<String>> estudiantes = PCuaderno.MiPCuaderno.bbdd.consultarEstudiantesEvalEvaluable(listConIdEvaluacionesGrupos.idSeleccionado());
							int ne = listConIdEvaluacionesEstudiantes.idSeleccionados().size();
							if (estudiantes.size() >  ne) {
								//si quedan estudiantes en el grupo, los seleccionados se desvinculan y el grupo mantiene la nota (si la tuviera).
								for (int i=0; i< ne; i++) {
									PCuaderno.MiPCuaderno.bbdd.borrarEstudianteGrupoEvalEvaluable(listConIdEvaluacionesEstudiantes.idSeleccionados().get(i), listConIdEvaluacionesGrupos.idSeleccionado());
								}
							} else {
								//si se mueven todos y el grupo queda vacío, se borra el grupo (tuviera o no nota). Así se reinicia
								PCuaderno.MiPCuaderno.bbdd.borrarEvalEvaluable(idEval);
							}
						}
						// A null destination is treated like "". Both leave the moved students
						// with no group, and nothing is inserted.
						idEval = comboConIdEvaluacionesMoverA.idSeleccionado();
						if (idEval == null) idEval = "";
						if (!idEval.equals("")) {   //con "" se mueven a zona sin grupo y no se inserta nada
							//el identificador de evaluación corresponde al grupo de destino
							int ne = listConIdEvaluacionesEstudiantes.idSeleccionados().size();
							for (int i=0; i< ne; i++) {
								PCuaderno.MiPCuaderno.bbdd.insertarEstudianteGrupoEvalEvaluable(listConIdEvaluacionesEstudiantes.idSeleccionados().get(i), idEval);
							}
						}
						// The refresh then selects the destination group and runs the same
						// dependent updates as a manual group selection.
						actualizarGrupoEvaluacion();
						listConIdEvaluacionesGrupos.seleccionarId(idEval);
						actualizarNombreNuevoBorrar();
						actualizarEstudiantesEvaluacion();
						comboConIdEvaluacionesMoverA.rellenarConListaSalvoSeleccionado(listConIdEvaluacionesGrupos, "");
					}
				}
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				//nada
			}
		});
	}

	//******************************************************************************

	public void actualizarListaEvaluables(String idSeleccionado) {
		// Always ends with actualizarDatosEvaluable, so the detail area matches the list. Passing
		// null leaves nothing selected and disables the editors. Passing an id reselects that
		// evaluable after the reload.
		if (comboConIdMateriaClase.idSeleccionado() == null || comboParcial.getSelectionIndex() < 0 ) {																		//sin clase y sin parcial no se muestra nada
			listConIdEvaluables.borrar();
		} else {
			actualizarSoloListaEvaluables();
			listConIdEvaluables.seleccionarId(idSeleccionado);   //se selecciona si tiene
		}
		actualizarDatosEvaluable();  //se consultará si hay algo seleccionado
	}

	/**
	 * Refills the list for the selected subject-class and partial number (combo index + 1). It
	 * leaves the detail area and the other widgets untouched, which is why the edit handlers use
	 * it to keep their fields as they are.
	 */
	public void actualizarSoloListaEvaluables() {
		listConIdEvaluables.rellenarEvaluables(comboConIdMateriaClase.idSeleccionado(), comboParcial.getSelectionIndex() + 1);
	}

	private void actualizarDatosEvaluable()  {
		// No evaluable is selected: every detail field is cleared and disabled, including the
		// group area, the recovery combo and the delete button.
		if (listConIdEvaluables.idSeleccionado() == null) {
			comboConIdEvaluableEsRecuperado.borrar();
			comboConIdEvaluableEsRecuperado.deshabilitar();
			textReferencia.setEnabled(false); 
			textReferencia.setText("");
			textPeso.setEnabled(false);        
			textPeso.setText("");
			textAreaEnunciado.setEnabled(false);     
			textAreaEnunciado.setText("");
			textAreaEvaluacionesObservaciones.setEnabled(false); 		
			textAreaEvaluacionesObservaciones.setText("");
			textEvaluacionesNota.setEnabled(false); 		
			textEvaluacionesNota.setText("");
			comboConIdTipo.deshabilitar();
			fechaComboFin.borrar();
			fechaComboFin.deshabilitar();			
			uHComboFin.borrar();
			uHComboFin.getCombo().setEnabled(false);
			listConIdNodos.deSeleccionarTodo();
			listConIdNodos.deshabilitar();
			listConIdEvaluacionesEstudiantes.deshabilitar();
			listConIdEvaluacionesGrupos.borrar();
			listConIdEvaluacionesGrupos.deshabilitar();
			textEvaluacionGrupoNombre.setEnabled(false);
			textEvaluacionGrupoNombre.setText("");
			comboEvaluacionesMoverA.setEnabled(false);
			buttonEvaluacionesBorrarGrupo.setEnabled(false);
			buttonEvaluacionesNuevoGrupo.setEnabled(false);
			buttonBorrar.setEnabled(false);
		} else {
			// Pending delayed text edits are written before the fields are overwritten with the
			// new record. Without this, an edit in progress could be lost or saved to the wrong
			// evaluable.
			TextoDemorado.escribeSiHay();
			Vector<Vector<String>> evaluable = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(listConIdEvaluables.idSeleccionado());
			// Columns of the evaluable row as used here: 0 id, 1 to 3 the date parts, 4 hour id, 5
			// reference, 6 statement, 7 weight, 8 type, 11 the id of the evaluable it recovers
			// (empty or null for none).
			String idEvaluable = evaluable.get(0).get(0);
			String idEvaluableEsRecuperado = evaluable.get(0).get(11);
			Vector<Vector<String>> evaluableEsRecuperado = null;
			if (idEvaluableEsRecuperado != null && !idEvaluableEsRecuperado.isEmpty()) {
				evaluableEsRecuperado = PCuaderno.MiPCuaderno.bbdd.consultarEvaluable(idEvaluableEsRecuperado);
			}
			Vector<Vector<String>> evaluablesRecuperaciones = PCuaderno.MiPCuaderno.bbdd.consultarEvaluableRecuperacionesDe(idEvaluable);
			comboConIdEvaluableEsRecuperado.borrar();
			comboConIdEvaluableEsRecuperado.deshabilitar();
			// The recovery combo is filled and enabled only when no other evaluable recovers this
			// one. An evaluable that is itself recovered therefore cannot be marked as a recovery.
			// Otherwise the combo stays empty and disabled.
			if (evaluablesRecuperaciones == null || evaluablesRecuperaciones.size() == 0) {
				//si no sirve para recuperación de ninguna evaluación, se puede elegir a cuál pertenece
				//vale para recuperación la que no recupere a nadie y no se seleccione a sí mismo
				comboConIdEvaluableEsRecuperado.rellenarConEvaluablesNoRecuNoSeleLista(comboConIdMateriaClase.idSeleccionado(),
				                                                                       comboParcial.getSelectionIndex() + 1,
				                                                                       listConIdEvaluables);
				comboConIdEvaluableEsRecuperado.habilitar();
				if (evaluableEsRecuperado == null) {
					comboConIdEvaluableEsRecuperado.seleccionarPrimero();
				} else {
					comboConIdEvaluableEsRecuperado.seleccionarId(idEvaluableEsRecuperado);
				}
			}
			TextoDemorado.modificaSinActualizar(textReferencia, evaluable.get(0).get(5));
			// A recovery shows the recovered evaluable's weight and type, and those fields are
			// disabled. When it recovers nothing, its own values are shown and the type combo is
			// enabled.
			if (evaluableEsRecuperado == null) {
				TextoDemorado.modificaSinActualizar(textPeso, evaluable.get(0).get(7));
			} else {
				TextoDemorado.modificaSinActualizar(textPeso,evaluableEsRecuperado.get(0).get(7));
 				textPeso.setEnabled(false);
			}
			if (evaluableEsRecuperado == null) {
				comboConIdTipo.seleccionarId(evaluable.get(0).get(8));
				comboTipo.setEnabled(true);
			} else {
				comboConIdTipo.seleccionarId(evaluableEsRecuperado.get(0).get(8));
 				comboTipo.setEnabled(false);
			}
			TextoDemorado.modificaSinActualizar(textAreaEnunciado, evaluable.get(0).get(6));
			textAreaEnunciado.setEnabled(true);
			// The date choices come from the evaluable's own partial, or, for a recovery, from no
			// partial and the recovered evaluable's date. The stored date is selected next, then
			// the hours for that date are loaded and the stored hour (column 4) is selected.
			if (evaluableEsRecuperado == null) {
				fechaComboFin.rellenarLectivosParcialDesdeFechaMateria(comboParcial.getSelectionIndex() + 1, null, true);
			} else {
				fechaComboFin.rellenarLectivosParcialDesdeFechaMateria(null, Fecha.fecha(evaluableEsRecuperado.get(0).get(3), evaluableEsRecuperado.get(0).get(2), evaluableEsRecuperado.get(0).get(1)), true);				
			}
			fechaComboFin.seleccionarFecha(Fecha.fecha(evaluable.get(0).get(3), evaluable.get(0).get(2), evaluable.get(0).get(1)));
			fechaComboFin.habilitar();
			uHComboFin.rellenaUHMateriaClaseDesdeHora(MateriaClase.getIdMateriaClaseDeTrabajo(), fechaComboFin.fechaSeleccionada(), null);
			uHComboFin.seleccionarId(evaluable.get(0).get(4));
			uHComboFin.getCombo().setEnabled(true);
			listConIdNodos.habilitar();
			// All nodes are cleared before the linked ones are selected, so no selection is
			// carried over from the previously shown evaluable.
			listConIdNodos.deSeleccionarTodo();
			Vector <String> nodos = PCuaderno.MiPCuaderno.bbdd.consultarIdProgramacionNodoParaEvaluable(evaluable.get(0).get(0));
			listConIdNodos.seleccionarIds(nodos);
			// Loads the groups before enabling the lists, then refreshes the grade and
			// observations for the current student selection.
			actualizarGrupoEvaluacion();
			listConIdEvaluacionesGrupos.habilitar();
			listConIdEvaluacionesEstudiantes.habilitar();
			actualizarNotaObservaciones();
			buttonBorrar.setEnabled(true);
		}
	}

	/**
	 * Without a selected group the student list is emptied. The grade and observations are
	 * refreshed either way, so they never belong to a student who is no longer listed.
	 */
	private void actualizarEstudiantesEvaluacion() {
		if (listConIdEvaluacionesGrupos.idSeleccionado() != null) {
			listConIdEvaluacionesEstudiantes.rellenarEstudiantesGrupoEval(listConIdEvaluables.idSeleccionado(), listConIdEvaluacionesGrupos.idSeleccionado());
		} else {
			listConIdEvaluacionesEstudiantes.borrar();
		}
		actualizarNotaObservaciones();
	}

	public void actualizarGrupoEvaluacion() {
		// The old selection is saved before the list is emptied and refilled, then restored. The
		// dependent widgets are then rebuilt in the same order a manual group selection uses.
		String idAntiguo = listConIdEvaluacionesGrupos.idSeleccionado();
		listConIdEvaluacionesGrupos.borrar();
		listConIdEvaluacionesGrupos.rellenarGrupoEvalEvaluable(listConIdEvaluables.idSeleccionado());
		if (idAntiguo != null ) listConIdEvaluacionesGrupos.seleccionarId(idAntiguo); 
		actualizarNombreNuevoBorrar();
		actualizarEstudiantesEvaluacion();
		comboConIdEvaluacionesMoverA.rellenarConListaSalvoSeleccionado(listConIdEvaluacionesGrupos, "");
		// The move-to combo is enabled only when it has items to choose from.
		if (comboConIdEvaluacionesMoverA.numeroElementos().intValue() > 0) {
			comboConIdEvaluacionesMoverA.habilitar();
		} else {
			comboConIdEvaluacionesMoverA.deshabilitar();
		}
	}

	public void actualizarNotaObservaciones() {
		// Only the grade field is blanked when several students are selected. The observations
		// text is left as it is.
		if (listConIdEvaluacionesEstudiantes.idSeleccionados().size() > 1) {
			//si hay mas de un estudiante seleccionado no se visualiza nota ni se puede tocar 
			TextoDemorado.modificaSinActualizar(textEvaluacionesNota, "");
			textEvaluacionesNota.setEnabled(false);
		} else {
			textEvaluacionesNota.setEnabled(true);
			// The grade is read for the selected evaluable and student, parsed as a double and
			// formatted with Numero.cadenaDecimal. With no grade stored, both fields are blanked
			// and the observations text is disabled.
			String nota = PCuaderno.MiPCuaderno.bbdd.consultarEvalNota(listConIdEvaluables.idSeleccionado(),listConIdEvaluacionesEstudiantes.idSeleccionado());
			if (nota != null) {
				TextoDemorado.modificaSinActualizar(textEvaluacionesNota, Numero.cadenaDecimal(Double.parseDouble(nota)));
				TextoDemorado.modificaSinActualizar(textAreaEvaluacionesObservaciones, PCuaderno.MiPCuaderno.bbdd.consultarEvalObservaciones(listConIdEvaluables.idSeleccionado(),listConIdEvaluacionesEstudiantes.idSeleccionado()));
			} else {
				TextoDemorado.modificaSinActualizar(textEvaluacionesNota, "");
				TextoDemorado.modificaSinActualizar(textAreaEvaluacionesObservaciones, "");
				textAreaEvaluacionesObservaciones.setEnabled(false);
			}
		}
	}

	private void actualizarNombreNuevoBorrar() {
		// No group selected, or an empty id, allows only "new group". A selected group shows its
		// displayed name in the name field and allows only "delete".
		if (listConIdEvaluacionesGrupos.idSeleccionado() == null || listConIdEvaluacionesGrupos.idSeleccionado().equals("") ){
			TextoDemorado.modificaSinActualizar(textEvaluacionGrupoNombre,"");
			textEvaluacionGrupoNombre.setEnabled(false);
			buttonEvaluacionesBorrarGrupo.setEnabled(false);
			buttonEvaluacionesNuevoGrupo.setEnabled(true);
		} else {
			TextoDemorado.modificaSinActualizar(textEvaluacionGrupoNombre,listConIdEvaluacionesGrupos.elementoSeleccionado());
			buttonEvaluacionesBorrarGrupo.setEnabled(true);
			buttonEvaluacionesNuevoGrupo.setEnabled(false);
		}
	}

}
